/*
 * Builds Coil ImageRequests for channel logos, programme art, VOD images and blurred backgrounds.
 * Every request starts in createRequestBuilder, which asks for software ARGB_8888 bitmaps and adds
 * a signature parameter to some network URLs. Fallbacks work through error listeners: when the
 * first image fails, a second request is enqueued and its result is pushed into the failed
 * request's target by showInTarget. The loadImage overloads all end in loadImageBase, where a
 * width and height of -1 mean no explicit size.
 */
package com.obmemex.nowplayer.composeUI

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.URLUtil
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.size.Scale
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.BlurHelper
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog
import java.io.ByteArrayOutputStream

object ComposeImageUtils {
    /**
     * The id goes through AppUtil.parseInt and back to a string before the logo path is built. The
     * language check and isGray are passed inverted, and the size is fixed at 200 by 150.
     */
    fun getLiveChannelIconPath(channel_id: String?, isGray: Boolean): String {
        return NPXCatalog.getChannelLogoPath(
            "" + AppUtil.parseInt(channel_id),
            !LanguageUtil.isEnglish(),
            !isGray, 200, 150
        )
    }

    fun loadProgramIcon(
        context: Context,
        path: String
    ): ImageRequest {
        return createRequestBuilder(context, path)
            .error(R.drawable.share_program_bg_watermark).build()
    }

    fun loadLiveChannelIcon(
        context: Context,
        portraitImage: String,
        channel_id: String?, isGray: Boolean
    ): ImageRequest {
        // With no portrait image, the request goes straight to the channel logo and carries no
        // error listener.
        if (TextUtils.isEmpty(portraitImage)) {
            return loadLiveChannelIcon(context, channel_id, isGray)
        }
        return createRequestBuilder(context, portraitImage)
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    // Passing an empty portrait sends the retry down the branch above, so a
                    // failure falls back to the logo once and stops there.
                    showInTarget(context, request, loadLiveChannelIcon(context, "", channel_id, isGray))
                }
            }).build()
    }

    fun loadLiveChannelIcon(context: Context, channel_id: String?, isGray: Boolean): ImageRequest {
        return createRequestBuilder(
            context,
            getLiveChannelIconPath(channel_id, isGray)
        ).build()
    }

    fun loadLiveChannelBackground(
        context: Context,
        channel_id: String?, isGray: Boolean
    ): ImageRequest {
        // The same logo path is both the data and the blur transformation's path argument,
        // downscaled by 0.1 with blur level 20.
        return createRequestBuilder(
            context, getLiveChannelIconPath(channel_id, isGray)
        )
            .transformations(
                BlurHelper.getBlurTransformationForColi(
                    context,
                    getLiveChannelIconPath(channel_id, isGray),
                    .1f,
                    20
                )
            ).build()

    }

    fun loadImage(context: Context, imagePath: String): ImageRequest? {
        return loadImage(context, imagePath, "")
    }

    fun loadImage(
        context: Context,
        imagePath: String, secondPath: String?
    ): ImageRequest? {
        return loadImage(context, imagePath, secondPath, -1, -1)
    }

    fun loadImage(
        context: Context,
        imagePath: String?, secondPath: String?,
        width: Int, height: Int
    ): ImageRequest? {
        // For example, ("a", "b") loads a and falls back to b on error. ("", "b") loads b with no
        // further fallback. ("", "") returns null.
        return if (!TextUtils.isEmpty(imagePath)) {
            loadImageBase(context, imagePath, secondPath, width, height)
        } else {
            if (TextUtils.isEmpty(secondPath)) {
                return null
            }
            loadImageBase(context, secondPath!!, "", width, height)
        }
    }

    /**
     * Loads [fallback] into the target of the failed [request], through onStart, the one call that
     * the target of an AsyncImagePainter shows.
     */
    private fun showInTarget(context: Context, request: ImageRequest, fallback: ImageRequest) {
        context.imageLoader.enqueue(fallback.newBuilder().target(onSuccess = { request.target?.onStart(it) }).build())
    }

    private fun loadImageBase(
        context: Context,
        imagePath: String?, secondPath: String?,
        width: Int, height: Int
    ): ImageRequest {
        var loader = createRequestBuilder(context, imagePath)
            .listener(object : ImageRequest.Listener {

                override fun onError(request: ImageRequest, result: ErrorResult) {
                    if (secondPath != null) {
                        // The fallback is built with an empty second path, so the chain ends after
                        // one retry.
                        if (!TextUtils.isEmpty(secondPath))
                            showInTarget(context, request, loadImageBase(context, secondPath, "", width, height))
                    }
                }
            })
        // A size is set only when both dimensions are given. Otherwise Coil picks the size.
        if (width != -1 && height != -1) {
            loader = loader.size(width, height).scale(Scale.FILL)
        }
        return loader.build()
    }

    fun loadVodImageBlur(
        context: Context, url : String,
        scale : Float = .5f, blurLevel : Int = 50): ImageRequest {
        return createRequestBuilder(context, url)
            .error(R.drawable.bg_loading_cat)
            .diskCachePolicy(CachePolicy.ENABLED)
            .transformations(BlurHelper
                .getBlurTransformationForColi(
                context, url, scale, blurLevel
            )
            ).build()
    }

    fun blurBackground(
        context: Context,
        bg: Bitmap,
        scale : Float = .2f,
        blurLevel : Int = 50
    ): ImageRequest {
        val stream = ByteArrayOutputStream()
        // The bitmap is encoded as JPEG at quality 50, and its bytes become the request data.
        bg.compress(Bitmap.CompressFormat.JPEG, 50, stream)
        return ImageRequest.Builder(context)
            .data(stream.toByteArray())
            .allowHardware(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888).diskCachePolicy(CachePolicy.ENABLED)
            .transformations(
                BlurHelper
                    .getBlurTransformationForColi(
                        context, "bg", scale, blurLevel
                    )
            ).apply{
                // data() already holds the copy made by toByteArray(), so clearing the stream does
                // not affect the request.
                stream.reset()
            }
            .build()

    }

    fun createRequestBuilder(
        context: Context,
        url: String?
    ): ImageRequest.Builder {
       val loader = ImageRequest.Builder(context)
           .data(url)
           .allowHardware(false)
           .bitmapConfig(Bitmap.Config.ARGB_8888)

        // setParameter also adds the value to Coil's memory cache key by default, so signed and
        // unsigned loads of a URL are cached apart.
        if (shouldIncludeSignature(url)) {
            loader.setParameter("signature", NPXApplication.glideAppSignature)
        }

        return loader
    }

    private fun shouldIncludeSignature(url: String?): Boolean {
        // Only http or https URLs are signed, and only when they contain one of the three path
        // fragments below.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false
        }
        return (url!!.contains("shares/channelPreview") || url.contains("/tent/") || url.contains("shares/vod_images/vi_vodlibrary_desc_t"))
    }

}
