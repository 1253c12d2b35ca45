package com.bitmovin.vastclient.internal

/** A resolved VAST document: every ad is an inline ad, with the tracking of its wrappers merged in. */
data class VastResponse(
    val version: String,
    val ads: List<Ad>,
)

/**
 * One VAST ad. While parsed, a wrapper has its [adTagUri]; once resolved, [adTagUri] is null and
 * [wrappers] lists the ad tag URLs followed to reach it, outermost first.
 */
data class Ad(
    val id: String?,
    val sequence: Int?,
    val adSystem: String?,
    val adTitle: String?,
    val impressionUrls: List<String>,
    val errorUrls: List<String>,
    val creatives: List<Creative>,
    val adTagUri: String? = null,
    val wrappers: List<String> = emptyList(),
)

/**
 * One creative; the fields after [sequence] come from its Linear element. [trackingEvents] maps an
 * event ("start", "firstQuartile", "complete", ...) to its URLs.
 */
data class Creative(
    val id: String?,
    val sequence: Int?,
    val duration: String?,
    val skipOffset: String?,
    val mediaFiles: List<MediaFile>,
    val trackingEvents: Map<String, List<String>>,
    val clickThrough: String?,
    val clickTrackingUrls: List<String>,
)

data class MediaFile(
    val url: String,
    val type: String?,
    val delivery: String?,
    val width: Int?,
    val height: Int?,
    val bitrate: Int?,
)
