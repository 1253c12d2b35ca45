/*
 * Blurs a bitmap by shrinking it by scale and then running a horizontal and then a vertical
 * box-blur pass over its pixels. Glide and Coil get the same blur through the two factory methods.
 * Each builds its cache key from key, scale and radius, so a change in any of them makes a
 * separate cache entry. The result keeps the reduced size; Glide's outWidth and outHeight are not
 * used.
 */
package com.obmemex.nowplayer.helper.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import coil.size.Size
import coil.transform.Transformation
import java.security.MessageDigest

/**
 * Blurred images for backgrounds: the picture is scaled down by scale and box-blurred with the
 * given radius (px of the scaled picture), for Glide and for Coil. key names the picture in the
 * caches.
 */
object BlurHelper {

    @JvmStatic
    fun getBlurTransformation(context: Context, key: String, scale: Float, radius: Int): BitmapTransformation =
        object : BitmapTransformation() {
            private val id = "BlurHelper:$key:$scale:$radius"

            override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
                blur(toTransform, scale, radius)

            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                messageDigest.update(id.toByteArray())
            }

            // Equality goes by the id string, so two instances built with the same key, scale and
            // radius count as the same transformation for Glide's caches.
            override fun equals(other: Any?) = other is BitmapTransformation && other.toString() == toString()

            override fun hashCode() = id.hashCode()

            override fun toString() = id
        }

    @JvmStatic
    fun getBlurTransformationForColi(context: Context, key: String, scale: Float, radius: Int): Transformation =
        object : Transformation {
            override val cacheKey = "BlurHelper:$key:$scale:$radius"

            override suspend fun transform(input: Bitmap, size: Size): Bitmap = blur(input, scale, radius)
        }

    @JvmStatic
    fun blur(source: Bitmap, scale: Float, radius: Int): Bitmap {
        // Each side is at least 1 px. Example: 1080x608 at scale 0.1 gives 108x60.
        val w = Math.max(1, (source.width * scale).toInt())
        val h = Math.max(1, (source.height * scale).toInt())
        // The copy to ARGB_8888 makes getPixels return 8-bit channels in the ARGB packing that
        // boxBlur unpacks.
        val small = Bitmap.createScaledBitmap(source.copy(Bitmap.Config.ARGB_8888, false), w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        // The column pass reads the row pass's output, so each pixel ends up averaging a square of
        // up to (2*radius+1) pixels per side.
        boxBlur(pixels, w, h, radius, true)
        boxBlur(pixels, w, h, radius, false)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /** One pass of a box blur, along the rows or the columns. */
    private fun boxBlur(pixels: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        // A radius below 1 leaves the pixels unchanged.
        if (radius < 1) return
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        // Each line is copied out first, because averages are written back into pixels while later
        // ones in the same line still need the original values.
        val line = IntArray(len)
        for (l in 0 until lines) {
            for (i in 0 until len) line[i] = pixels[if (horizontal) l * w + i else i * w + l]
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                // The window is cut at the edges, so edge pixels average fewer samples. Example:
                // with radius 2, i=0 averages samples 0 to 2, so n is 3, while interior pixels use
                // n=5.
                for (j in Math.max(0, i - radius)..Math.min(len - 1, i + radius)) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                // Each channel is averaged on its own and packed back as ARGB; integer division
                // rounds each average down.
                pixels[if (horizontal) l * w + i else i * w + l] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
