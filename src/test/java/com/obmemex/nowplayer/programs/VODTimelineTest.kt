/*
 * Checks that startDownload fetches and parses an event file from a URL. The local server answers
 * a GET whose path begins with the host of the URL given to startDownload, with one GOAL event.
 * await waits for the completion callback's boolean, and the test expects exactly one parsed event
 * with progRelSeconds 760.
 */
package com.obmemex.nowplayer.programs

import com.obmemex.nowplayer.utils.DownloadResource
import localserver.ServerRule
import localserver.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TV+ timeline: startDownload fetches the event file at the URL it is given and parses its events. */
@RunWith(RobolectricTestRunner::class)
class VODTimelineTest {
    @get:Rule val local = ServerRule()

    @Test fun startDownloadFetchesAndParsesTheGivenFile() {
        local.server.on("GET", "/chapters.example/VOD001/VOD0001_en.json") { _ ->
            """{"data": {"events": [{"chapterId": 1, "npvrId": "", "productId": "VOD0001", "eventDateTime": "", "refId": "",
                "source": "", "eventMinute": "12", "progRelSeconds": 760, "eventTypeCode": "G", "eventTypeName": "GOAL",
                "titleLine1": "Goal", "titleLine2": "", "subTitleLine1": "Home 1 - 0", "subTitleLine2": "", "displayTextTime": "12'"}]}}"""
        }
        val timeline = VODTimeline()
        // DownloadEventData is created from this timeline, which is why its parsed events are read
        // from timeline.eventList below.
        val ok = await<Boolean> { done ->
            timeline.DownloadEventData(DownloadResource.DownloadCompleteCallback { done(it) }).startDownload("http://chapters.example/VOD001/VOD0001_en.json")
        }
        assertTrue(ok)
        // single() fails unless exactly one event was parsed.
        assertEquals(760, timeline.eventList.single().progRelSeconds)
    }
}
