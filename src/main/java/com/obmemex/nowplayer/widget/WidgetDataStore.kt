/*
 * Stores one widget's preferences in an app-private file named from the widget id. For example, id
 * 42 gives "widget_prefs__42.pb", with a double underscore because the prefix already ends in one.
 * Save, read and delete each switch to the IO dispatcher and swallow every exception, so callers
 * never see an error. A missing or unreadable file simply reads as null.
 */
package com.obmemex.nowplayer.widget

import android.content.Context
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val DATA_STORE_FILE_NAME = "widget_prefs_"

internal suspend fun Context.saveWidgetData(appWidgetId: Int, data: WidgetPreferences) = withContext(Dispatchers.IO){
    try {
        // MODE_PRIVATE replaces any earlier file for the same widget.
        openFileOutput("${DATA_STORE_FILE_NAME}_${appWidgetId}.pb", Context.MODE_PRIVATE).run fileStream@{
            ObjectOutputStream(this).run {
                WidgetPreferencesSerializer.writeTo(data, this)

                try {
                    // Closes the object stream, then the file stream; an exception thrown while
                    // writing skips both closes.
                    close()
                    this@fileStream.close()
                } catch(e: Exception){
                    //ignore
                }
            }
        }
    } catch (e: Exception){
        //ignore
    }
}

/**
 * Returns null when the file is absent or WidgetPreferencesSerializer fails to read it.
 */
internal suspend fun Context.readWidgetData(appWidgetId: Int): WidgetPreferences? = withContext(Dispatchers.IO){
    var r: WidgetPreferences? = null
    try {
        openFileInput("${DATA_STORE_FILE_NAME}_${appWidgetId}.pb").run fileStream@{
            ObjectInputStream(this).run {
                r = WidgetPreferencesSerializer.readFrom(this)

                try {
                    close()
                    this@fileStream.close()
                } catch(e: Exception) {
                    //ignore
                }
            }
        }
    } catch(e: Exception) {
        //ignore
    }
    r
}

internal suspend fun Context.deleteWidgetData(appWidgetId: Int) = withContext(Dispatchers.IO) {
    try {
        // Uses the same file name pattern as save and read, so all three must keep it identical.
        deleteFile("${DATA_STORE_FILE_NAME}_${appWidgetId}.pb")
    } catch(e: Exception) {
        //ignore
    }
}
