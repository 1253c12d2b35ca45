package com.obmemex.nowplayer.view.mynow

import android.app.Application
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My NOW's recordings: the series rows in the order the page lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class F_SP_MyNow_RecordingsTest {
    /** A series recording that is its group's row (no schedule id); "T" groups by schInputId, others by seriesId and channelId. */
    private fun recording(type: String, id: String, date: String?) = NPXMyNowGetPVRItemsResponseModel().apply {
        progType = type
        if (type == "T") schInputId = id else { seriesId = id; channelId = "101" }
        recStartDate = date
    }

    /** The series rows that sortSeriesList (private, the page's only sort of its groups) makes of these recordings, with no single programmes. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(series: List<NPXMyNowGetPVRItemsResponseModel>): List<NPXMyNowGetPVRItemsResponseModel> {
        val sort = F_SP_MyNow_Recordings::class.java.getDeclaredMethod("sortSeriesList", List::class.java, List::class.java)
        sort.isAccessible = true
        return sort.invoke(F_SP_MyNow_Recordings(), ArrayList(series), ArrayList<NPXMyNowGetPVRItemsResponseModel>()) as List<NPXMyNowGetPVRItemsResponseModel>
    }

    @Test fun timeBasedGroupsComeFirstWhereTheDatesDoNotDecide() {
        // 32 dated groups of another type, then 32 undated "T" groups: enough for the sort to merge two runs
        val others = (10..41).map { recording("P", "S$it", "20250101120000") }
        val timed = (10..41).map { recording("T", "T$it", null) }
        assertEquals(timed + others, rows(others + timed))
    }
}
