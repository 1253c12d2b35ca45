package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.Ad
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result

/**
 * Maps a parsed VAST document to a [VastResponse] of inline ads; the response fails as a whole when
 * one of its ads fails to resolve.
 */
internal class AdResponseMapper(private val inlineAdResolver: InlineAdResolver) {

    suspend fun map(document: VastDocument, errorUrls: MutableList<String>): Result<VastResponse, Error> {
        if (document.ads.isEmpty()) return Err(Error.NoAds)
        val ads = mutableListOf<Ad>()
        for (ad in document.ads) {
            when (val resolved = inlineAdResolver.resolve(ad, errorUrls)) {
                is Ok -> ads += resolved.value
                is Err -> return resolved
            }
        }
        return Ok(VastResponse(document.version, ads))
    }
}
