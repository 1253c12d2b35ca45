/*
 * Warms the image cache from a design JSON by collecting image URLs from its sections, turning
 * each into a resource URL through the environment and loading it through ImageUtils. "0_basic"
 * holds an image object directly, while the overlay, module and device sections hold named
 * children that may each carry one. Failures are printed, not thrown.
 */
package com.valnolio.inthegametv.utils

import android.content.Context
import com.google.gson.JsonObject
import com.valnolio.inthegametv.network.ITGEnvironment

internal object ImagePreloader {

    fun JsonObject.preloadImagesInDesign(itgEnvironment: ITGEnvironment, context: Context) {
        // One try covers all four sections, so an exception in one skips the sections after it.
        try {
            getAsJsonObject("0_basic").run {
                preloadImages(this, itgEnvironment, context)
            }

            getAsJsonObject("1_overlays").run {
                preloadImagesInChildren(this, itgEnvironment, context)
            }

            getAsJsonObject("2_modules").run {
                preloadImagesInChildren(this, itgEnvironment, context)
            }

            getAsJsonObject("3_devices").run {
                preloadImagesInChildren(this, itgEnvironment, context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun preloadImagesInChildren(root: JsonObject, itgEnvironment: ITGEnvironment, context: Context) {
        root.entrySet()?.forEach {
            val value = it.value

            if (value.isJsonObject) {
                preloadImages(value.asJsonObject, itgEnvironment, context)
            }
        }
    }

    private fun preloadImages(json: JsonObject, itgEnvironment: ITGEnvironment, context: Context) {
        try {
            json.getAsJsonObject("image")?.run {
                entrySet()?.forEach {
                    // toString on a primitive gives its JSON form, so the quotes around a string
                    // value are stripped here.
                    val url = it.value.asJsonPrimitive.toString().replace("\"", "")

                    if (url.isNotEmpty()) {
                        val prepareUrl = itgEnvironment.prepareResourceBiUrl(url)
                        Logger.d("ImagePreloader", "preloadImages prepared url = $prepareUrl")
                        with(ImageUtils) { context.loadImage(prepareUrl) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
