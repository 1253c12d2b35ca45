/*
 * Each build() creates a new VastTracker over the shared fetcher and macro resolver.
 */
package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.macro.MacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2

internal class AdTrackerBuilder(
    private val fetcher: HttpFetcher2,
    private val macroResolver: MacroResolver,
) {
    fun build(): VastTracker = VastTracker(fetcher, macroResolver)
}
