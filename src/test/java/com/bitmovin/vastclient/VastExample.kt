/*
 * Starts the local server, resolves a wrapper VAST and a VMAP schedule with a client that fills no
 * macros, prints each result, and stops the server.
 */
package com.bitmovin.vastclient

import com.bitmovin.vastclient.internal.AdClient
import com.bitmovin.vastclient.internal.AdClientResponse
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.runBlocking
import localserver.LocalServer

/** README example: resolves a VAST wrapper chain and a VMAP served by the local server and prints the ads. */
fun main() = runBlocking {
    val server = LocalServer.start(0)
    val client = AdClient.create { macros, _ -> macros }
    for (path in listOf("vast/wrapper-outer.xml", "vmap/schedule.xml")) {
        println("== $path")
        // A VAST response prints directly; a VMAP response prints each break with its offset and
        // its VAST result, when there is one.
        when (val result = client.fetchAndResolve("${server.url()}/ads.example/$path")) {
            is Ok -> when (val response = result.value) {
                is AdClientResponse.Vast -> printVast("", Ok(response.response))
                is AdClientResponse.Vmap -> response.response.adBreaks.forEach {
                    println("break ${it.adBreak.breakId} at ${it.adBreak.timeOffset}:")
                    it.vast?.let { vast -> printVast("  ", vast) }
                }
            }
            is Err -> println("failed: ${result.error}")
        }
    }
    server.stop()
}

private fun printVast(indent: String, vast: Result<VastResponse, *>) {
    // A failed VAST prints one line and returns; otherwise each ad prints a summary and one line
    // per creative with its duration, skip offset, media URLs and tracking counts per event.
    if (vast is Err) return println("${indent}failed: ${vast.error}")
    (vast as Ok).value.ads.forEach { ad ->
        println("${indent}ad ${ad.id} \"${ad.adTitle}\" from ${ad.adSystem}, ${ad.wrappers.size} wrapper(s), ${ad.impressionUrls.size} impression URL(s)")
        ad.creatives.forEach { c ->
            println("$indent  ${c.duration}${c.skipOffset?.let { ", skippable after $it" }.orEmpty()}, media ${c.mediaFiles.map { it.url }}, tracking ${c.trackingEvents.mapValues { it.value.size }}")
        }
    }
}
