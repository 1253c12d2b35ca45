package com.obmemex.nowplayer.view.ondemand

import com.google.gson.Gson
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The old detail pages' shared part: a series' trailers and bonus videos, as the catalogue answers the series. */
@RunWith(RobolectricTestRunner::class)
class F_Detail_VOD_BaseTest {
    @Test fun aSeriesWhoseEpisodeHasNoTrailersKeepsTheSeriesTrailer() {
        // the series' trailer, and an episode that the catalogue gives without trailers
        val series = Gson().fromJson("""{"seriesId":"S4001","trailers":[{"episodeId":"T4001"}],"episode":[{"episodeId":"P4001"}]}""",
            NPXGetVodSeriesDetailDataModel::class.java)
        val page = F_Detail_VOD_Base()
        page.initSeriesTrailerArray(series)
        assertEquals(listOf("T4001"), page.bonusVideos.map { it.episodeId })
        assertEquals(listOf("T4001"), page.trailers.map { it.episodeId })
    }
}
