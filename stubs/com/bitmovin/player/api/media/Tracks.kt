// Stand-in for Bitmovin's AudioTrack, SubtitleTrack and VideoQuality (com.bitmovin.player:player, not served): what a loaded source offers.
package com.bitmovin.player.api.media

data class AudioTrack(val id: String, val label: String, val language: String?)

data class SubtitleTrack(val id: String, val label: String, val language: String?, val url: String?)

data class VideoQuality(val id: String, val bitrate: Int, val width: Int, val height: Int, val url: String)
