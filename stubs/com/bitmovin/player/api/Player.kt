// Stand-in for Bitmovin's Player API (com.bitmovin.player:player, not served): a player that keeps its state and sends its events, decoding nothing.
package com.bitmovin.player.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.AudioTrack
import com.bitmovin.player.api.media.SubtitleTrack
import com.bitmovin.player.api.media.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.vastclient.internal.AdClient
import com.bitmovin.vastclient.internal.AdClientResponse
import com.bitmovin.vastclient.internal.util.Ok
import kotlinx.coroutines.runBlocking
import java.net.URL
import kotlin.reflect.KClass

interface Player {
    val isPlaying: Boolean
    var volume: Int
    val currentTime: Double
    val duration: Double
    val playbackVideoData: VideoData?
    val source: SourceConfig?
    var playbackSpeed: Float
    val availableAudio: List<AudioTrack>
    val audio: AudioTrack?
    val availableSubtitles: List<SubtitleTrack>
    val subtitle: SubtitleTrack?
    val availableVideoQualities: List<VideoQuality>
    val videoQuality: VideoQuality?
    /** The highest bitrate the automatic quality choice may pick; 0 for no limit. */
    var maxSelectableVideoBitrate: Int

    fun load(sourceConfig: SourceConfig)
    fun unload()
    fun destroy()
    fun play()
    fun pause()
    fun seek(time: Double)
    fun setAudio(trackId: String)
    fun setSubtitle(trackId: String?)
    /** null goes back to the automatic choice. */
    fun setVideoQuality(qualityId: String?)
    /** Ad breaks: the VAST of a "pre" break plays before the content (resolved with the VAST client). */
    fun scheduleAd(adItem: AdItem)
    val isAd: Boolean
    fun skipAd()
    fun <E : PlayerEvent> on(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : PlayerEvent> on(eventClass: Class<E>, listener: EventListener<E>)

    data class VideoData(val width: Int, val height: Int)

    companion object {
        @JvmStatic
        fun create(context: Context): Player = LocalPlayer()
    }
}

/**
 * Reads the HLS playlists of its source (variants, audio and subtitle renditions, segment
 * durations) and moves its position with the clock while playing.
 */
private class LocalPlayer : Player {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Pair<Class<*>, (PlayerEvent) -> Unit>>()
    private var positionAt = 0.0
    private var playingSince = 0L
    private var ready = false
    private var manualQuality: VideoQuality? = null
    private var lastQuality: VideoQuality? = null
    private var loadId = 0
    private var preRoll: AdItem? = null
    private var adSkipOffset = -1.0
    private var adStartedAt = 0L

    override var isPlaying = false
    override var isAd = false
    override var volume = 100
    override var duration = 0.0
    override var source: SourceConfig? = null
    override var playbackSpeed = 1f
        set(value) { positionAt = currentTime; playingSince = SystemClock.uptimeMillis(); field = value }
    override var availableAudio: List<AudioTrack> = emptyList()
    override var audio: AudioTrack? = null
    override var availableSubtitles: List<SubtitleTrack> = emptyList()
    override var subtitle: SubtitleTrack? = null
    override var availableVideoQualities: List<VideoQuality> = emptyList()
    override var maxSelectableVideoBitrate = 0
        set(value) { field = value; qualityChanged() }

    override val currentTime: Double
        get() = if (isPlaying) minOf(duration, positionAt + (SystemClock.uptimeMillis() - playingSince) / 1000.0 * playbackSpeed) else positionAt

    /**
     * With no manual choice, this stub takes the highest bitrate under the limit, or the lowest
     * one when none fits. It never adapts to bandwidth, unlike Bitmovin's adaptive quality choice.
     */
    override val videoQuality: VideoQuality?
        get() = manualQuality ?: availableVideoQualities.filter { maxSelectableVideoBitrate <= 0 || it.bitrate <= maxSelectableVideoBitrate }
            .maxByOrNull { it.bitrate } ?: availableVideoQualities.minByOrNull { it.bitrate }

    override val playbackVideoData: Player.VideoData?
        get() = videoQuality?.let { Player.VideoData(it.width, it.height) }

    override fun load(sourceConfig: SourceConfig) {
        unload()
        source = sourceConfig
        val id = loadId
        Thread({
            val event = try {
                readPlaylists(sourceConfig.url)
                null
            } catch (e: Exception) {
                PlayerEvent.Error(2001, "Source could not be loaded: ${sourceConfig.url} ($e)")
            }
            handler.post {
                if (id != loadId) return@post
                if (event != null) {
                    emit(event)
                } else {
                    ready = true
                    emit(PlayerEvent.Ready())
                    qualityChanged()
                }
            }
        }, "LocalPlayer load").start()
    }

    private fun readPlaylists(url: String) {
        val lines = URL(url).readText().lines()
        // Only HLS is read here, so any other source ends in an Error event. Bitmovin's player
        // also loads DASH and progressive sources.
        require(lines.firstOrNull()?.startsWith("#EXTM3U") == true) { "not an HLS playlist" }
        val audio = mutableListOf<AudioTrack>()
        val subtitles = mutableListOf<SubtitleTrack>()
        val qualities = mutableListOf<VideoQuality>()
        var seconds = 0.0
        for ((i, line) in lines.withIndex()) {
            when {
                line.startsWith("#EXT-X-MEDIA:") -> {
                    val name = attribute(line, "NAME") ?: continue
                    val language = attribute(line, "LANGUAGE")
                    when (attribute(line, "TYPE")) {
                        "AUDIO" -> audio += AudioTrack(language ?: name, name, language)
                        "SUBTITLES" -> subtitles += SubtitleTrack(language ?: name, name, language, attribute(line, "URI")?.let { URL(URL(url), it).toString() })
                    }
                }
                line.startsWith("#EXT-X-STREAM-INF:") -> {
                    val resolution = attribute(line, "RESOLUTION")?.split("x")
                    qualities += VideoQuality("q${qualities.size}", attribute(line, "BANDWIDTH")?.toInt() ?: 0,
                        resolution?.getOrNull(0)?.toInt() ?: 0, resolution?.getOrNull(1)?.toInt() ?: 0, URL(URL(url), lines[i + 1].trim()).toString())
                }
                line.startsWith("#EXTINF:") -> seconds += line.substringAfter(':').substringBefore(',').toDouble()
            }
        }
        if (qualities.isNotEmpty()) {
            // The first variant that loads gives the duration (a download keeps only one).
            val media = qualities.firstNotNullOfOrNull { runCatching { URL(it.url).readText() }.getOrNull() }
                ?: throw java.io.IOException("no variant playlist loads")
            seconds = media.lines().filter { it.startsWith("#EXTINF:") }.sumOf { it.substringAfter(':').substringBefore(',').toDouble() }
        }
        duration = seconds
        availableAudio = audio
        this.audio = audio.firstOrNull()
        availableSubtitles = subtitles
        availableVideoQualities = qualities
    }

    private fun attribute(line: String, name: String): String? =
        Regex("[:,]$name=(\"([^\"]*)\"|[^,]*)").find(line)?.let { it.groups[2]?.value ?: it.groups[1]?.value }

    override fun unload() {
        // Unloading sends no event here, while Bitmovin's player reports it to listeners.
        loadId++
        handler.removeCallbacksAndMessages(null)
        isPlaying = false
        ready = false
        positionAt = 0.0
        duration = 0.0
        source = null
        availableAudio = emptyList()
        audio = null
        availableSubtitles = emptyList()
        subtitle = null
        availableVideoQualities = emptyList()
        manualQuality = null
        lastQuality = null
        isAd = false
    }

    override fun destroy() {
        unload()
        listeners.clear()
    }

    override fun play() {
        if (!ready || isPlaying || isAd) return
        val ad = preRoll
        if (ad != null) {
            preRoll = null
            return playAd(ad)
        }
        if (positionAt >= duration) positionAt = 0.0
        playingSince = SystemClock.uptimeMillis()
        isPlaying = true
        emit(PlayerEvent.Playing(positionAt))
        tick()
    }

    private fun tick() {
        handler.postDelayed({
            if (!isPlaying) return@postDelayed
            val time = currentTime
            emit(PlayerEvent.TimeChanged(time))
            if (time >= duration) {
                positionAt = duration
                isPlaying = false
                emit(PlayerEvent.PlaybackFinished())
            } else {
                tick()
            }
        }, 1000)
    }

    override fun scheduleAd(adItem: AdItem) {
        // Only a "pre" break is kept. Other positions, such as "post" or a time offset, are
        // dropped here, although Bitmovin's player schedules them.
        if (adItem.position == "pre") preRoll = adItem
    }

    /** Resolves the break's VAST and plays its first linear creative for its duration; then the content. */
    private fun playAd(adItem: AdItem) {
        isAd = true
        val id = loadId
        Thread({
            val creative = runCatching {
                // Only the first source's tag is tried, with no fallback to the other sources that
                // Bitmovin's player uses for an AdItem with several sources.
                val result = runBlocking { AdClient.create { macros, _ -> macros }.fetchAndResolve(adItem.sources.first().tag) }
                ((result as Ok).value as AdClientResponse.Vast).response.ads.flatMap { it.creatives }.first { it.duration != null }
            }
            handler.post {
                if (id != loadId) return@post
                val linear = creative.getOrNull()
                if (linear == null) {
                    emit(PlayerEvent.AdError("No linear ad: ${creative.exceptionOrNull()}"))
                    return@post endAd()
                }
                val duration = seconds(linear.duration!!)
                adSkipOffset = linear.skipOffset?.let { seconds(it) } ?: -1.0
                adStartedAt = SystemClock.uptimeMillis()
                emit(PlayerEvent.AdStarted(duration, adSkipOffset))
                handler.postDelayed(::adFinished, (duration * 1000).toLong())
            }
        }, "LocalPlayer ad").start()
    }

    private fun seconds(time: String): Double =
        time.split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() }

    private fun adFinished() {
        if (!isAd) return
        emit(PlayerEvent.AdFinished())
        endAd()
    }

    override fun skipAd() {
        if (isAd && adSkipOffset >= 0 && SystemClock.uptimeMillis() - adStartedAt >= adSkipOffset * 1000) {
            handler.removeCallbacksAndMessages(null)
            emit(PlayerEvent.AdSkipped())
            endAd()
        }
    }

    private fun endAd() {
        isAd = false
        play()
    }

    override fun pause() {
        // An ad never sets isPlaying, so pausing does nothing during an ad here, while Bitmovin's
        // player can pause ads.
        if (!isPlaying) return
        positionAt = currentTime
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        emit(PlayerEvent.Paused(positionAt))
    }

    override fun seek(time: Double) {
        if (!ready) return
        val from = currentTime
        positionAt = time.coerceIn(0.0, duration)
        playingSince = SystemClock.uptimeMillis()
        emit(PlayerEvent.Seek(PlayerEvent.SeekPosition(from), PlayerEvent.SeekPosition(positionAt)))
        emit(PlayerEvent.TimeChanged(positionAt))
    }

    override fun setAudio(trackId: String) {
        audio = availableAudio.firstOrNull { it.id == trackId } ?: audio
    }

    override fun setSubtitle(trackId: String?) {
        subtitle = availableSubtitles.firstOrNull { it.id == trackId }
    }

    override fun setVideoQuality(qualityId: String?) {
        manualQuality = availableVideoQualities.firstOrNull { it.id == qualityId }
        qualityChanged()
    }

    private fun qualityChanged() {
        val quality = videoQuality
        if (ready && quality != null && quality != lastQuality) {
            lastQuality = quality
            emit(PlayerEvent.VideoPlaybackQualityChanged(quality.bitrate, quality.width, quality.height))
        }
    }

    override fun <E : PlayerEvent> on(eventClass: KClass<E>, action: (E) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        listeners += eventClass.java to { e: PlayerEvent -> action(e as E) }
    }

    override fun <E : PlayerEvent> on(eventClass: Class<E>, listener: EventListener<E>) {
        @Suppress("UNCHECKED_CAST")
        listeners += eventClass to { e: PlayerEvent -> listener.onEvent(e as E) }
    }

    private fun emit(event: PlayerEvent) {
        for ((type, action) in listeners.toList()) {
            if (type.isInstance(event)) action(event)
        }
    }
}
