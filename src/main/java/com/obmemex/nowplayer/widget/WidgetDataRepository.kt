/*
 * Loads the program list for a home-screen widget over REST, turns it into WidgetData entries,
 * stores them per widget id and passes the saved WidgetPreferences to a callback. refreshData
 * picks one of two callbackFlows: the landing-screen rails when railId is "default", or a
 * schedule-detail request for any other railId. Each flow turns a task's success or failure
 * listener into at most one emission and then closes itself. The shared IO scope runs collection,
 * saving and close's deletion off the caller's thread.
 */
package com.obmemex.nowplayer.widget

import android.content.Context
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class WidgetDataRepository {

    companion object {

        /**
         * Shared by every call on the companion, so all refresh and delete work runs on
         * Dispatchers.IO under one Job.
         */
        val scope = CoroutineScope(Job() + Dispatchers.IO)

        /**
         * Returns at once; the deletion finishes later on the IO scope, and a null context deletes
         * nothing.
         */
        fun close(context: Context?, appWidgetId: Int): Unit {
            scope.launch {
                val ctx = context?.applicationContext
                if (ctx != null) {
                    ctx.deleteWidgetData(appWidgetId)
                }
            }
        }

        fun refreshData(
            ctx: Context,
            appWidgetId: Int,
            railId: String,
            callback: (WidgetPreferences) -> Unit
        ): Unit {
            // The application context is captured by the flows and the launched block, so they
            // keep no reference to a shorter-lived context.
            val ctx = ctx.applicationContext

            // The language is set before either request is posted, so the response follows the
            // context's language.
            NMAFWidgetHelper.setLanguage(LanguageUtil.getContextLanguage(ctx))
            val defaultSchedule = callbackFlow<List<WidgetData>?> {
                val inputModel = DataModels.NPXContentWiseHomeMenuGetLandingInputModel()
                inputModel.screen = "soccerHome2"

                val task = NMAFWidgetHelper.postRest(ctx, inputModel)

                task.addOnSuccessListener { payload ->
                    val model = NMAFWidgetHelper.getGson()
                        .fromJson(payload, DataModels.NPXContentWiseHomeMenuGetLandingOutputModel::class.java)
                        // A null parse result emits null, which the map step below turns into the
                        // "empty" placeholder.
                        if (model != null) {
                        // Prefer the live rail, fall back to the coming-up rail
                        val match: DataModels.NPXContentWiseHomeMenuRailModel? =
                            model.data?.find { "sport_live" == it.type }
                                ?: model.data?.find { "sport_comingup" == it.type }
                        if (match != null) {
                            // createWidgetList keeps at most the first ten entries of the chosen
                            // rail.
                            trySendBlocking(createWidgetList(match))
                        }
                        else {
                            trySendBlocking(null)
                        }
                    }
                        else {
                        trySendBlocking(null)
                    }
                    channel.close()
                }
                task.addOnFailureListener {
                    trySendBlocking(null)
                    channel.close()
                }
                // awaitClose keeps this flow open until a listener closes the channel after the
                // reply, so the collecting coroutine then completes.
                awaitClose {  channel.close() }
            }

            // Only the literal "default" takes the landing-rail path; any other value is sent as
            // the schedule id.
            val schedule = if ("default" != railId) {
                callbackFlow {
                    val inputModel = DataModels.NPXSportScheduleDetailInputModel(railId, 14)
                    val task = NMAFWidgetHelper.postRest(ctx, inputModel)
                    task.addOnSuccessListener { payload ->
                        val model = NMAFWidgetHelper.getGson()
                            .fromJson(payload, DataModels.NPXSportScheduleDetailOutputModel::class.java)
                        // Unlike the default path, a null model here emits nothing, so the flow
                        // ends without a value and neither saving nor the callback happens.
                        if (model != null)
                            trySendBlocking(createWidgetList(model.data))
                        channel.close()
                    }
                    // With no emission, the widget's saved data stays as it was and the callback
                    // is not called.
                    task.addOnFailureListener {
                        // failures emit nothing
                        channel.close()
                    }
                    awaitClose {  channel.close() }
                }
            } else
                defaultSchedule

            scope.launch {

                // A null or empty list becomes one entry with program id "empty", so a failed
                // default request still stores and reports a one-item list.
                schedule.map { list ->
                    val list = if (list.isNullOrEmpty()) {
                        mutableListOf(
                            WidgetData.newBuilder().setProgramId("empty").build()
                        )
                    } else {
                        list
                    }

                    val prefs = WidgetPreferences.newBuilder()
                        .setAppWidgetId(appWidgetId)
                        .setScheduleId(railId)
                        .clearWidgetDataList()
                        .addAllWidgetDataList(list)
                        .build()
                    // Saving happens before the callback, so the callback always receives data
                    // that is already stored.
                    ctx.saveWidgetData(appWidgetId, prefs)
                    prefs
                }.collectLatest {
                    callback(it)
                }
            }
            return
        }

        /**
         * Null rails or null lists give an empty result. take(10) runs before nulls are skipped,
         * so 15 programs with one null among the first ten give nine entries.
         */
        private fun createWidgetList(data: DataModels.NPXContentWiseHomeMenuRailModel?): List<WidgetData> {
            val result: MutableList<WidgetData> = mutableListOf()
            if (data != null) {
                data.list?.take(10)?.forEach { program ->
                    if (program != null) {
                        // Called before the builder reads program.image, so the stored entry holds
                        // the patched image URL.
                        program.patchImageUrl()
                        val prog = WidgetData.newBuilder()
                            .setProgramId(program.id)
                            .setChannelId(program.channelId.toString())
                            .setProgramName(program.progName)
                            .setStartTime(program.actualStartTime)
                            .setEndTime(program.endTime)
                            .setImage(program.image)
                            .build()
                        result.add(prog)
                    }
                }
            }
            return result
        }
    }
}
