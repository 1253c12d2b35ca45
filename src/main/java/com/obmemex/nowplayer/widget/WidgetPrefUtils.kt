/*
 * Keeps each home-screen widget's chosen sport schedule option as Gson JSON in a "widget_config"
 * Pref store, keyed by the widget id. The same store also serves the lookup of the option's id and
 * the removal of the entry. Saving ignores a null option, so a widget's earlier choice is kept. A
 * Context extension also resolves a string resource in a requested locale through a context built
 * from a copied configuration.
 */
package com.obmemex.nowplayer.widget

import android.content.Context
import android.content.res.Configuration
import com.obmemex.nowplayer.helper.util.Pref
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import java.util.Locale

object WidgetPrefUtils {
    private const val WIDGET_PREF_NAME = "widget_config"
    private const val WIDGET_CONFIG_PREFIX = "npxWidget_"

    /**
     * Copies the configuration instead of changing resources.configuration, so the caller's
     * context keeps its locale and only the returned string is localized.
     */
    fun Context.getLocaleStringResource(requestedLocale: Locale, resourceId: Int): String {
        // Get the current configuration
        val config = Configuration(resources.configuration)

        // Set the desired locale
        config.setLocale(requestedLocale)

        // Create a context with the new configuration
        val localizedContext = createConfigurationContext(config)

        // Get the string in the requested locale
        return localizedContext.getText(resourceId).toString()
    }

    internal fun saveWidgetOption(context: Context, appWidgetId: Int, selectedOption: DataModels.NPXSportScheduleListModel?) {
        selectedOption?.let { option ->
            val prefs = Pref(context, WIDGET_PREF_NAME)
            // Widget 42 is stored under npxWidget_42, so each widget id holds at most one option
            // and a later save overwrites it.
            prefs.putString("${WIDGET_CONFIG_PREFIX}${appWidgetId}", optionToJsonString(option))
        }
    }

    internal fun loadWidgetOption(context: Context, appWidgetId: Int): DataModels.NPXSportScheduleListModel? {
        val prefs = Pref(context, WIDGET_PREF_NAME)
        // Reads the same key that saveWidgetOption writes, with "" given as the default for a
        // missing entry.
        prefs.getString("${WIDGET_CONFIG_PREFIX}${appWidgetId}", "")?.let{
            return NMAFWidgetHelper.getGson().fromJson(it, DataModels.NPXSportScheduleListModel::class.java) ?: null
        }
        return null
    }

    internal fun loadWidgetOptionId(context: Context, appWidgetId: Int): String {
        // Falls back to "default" when no option is stored for this widget or the stored option's
        // dataId is null.
        return loadWidgetOption(context, appWidgetId)?.dataId ?: "default"
    }

    internal fun deleteWidgetOption(context: Context, appWidgetId: Int) {
        val prefs = Pref(context, WIDGET_PREF_NAME)
        // After this, loadWidgetOptionId for the same id returns "default".
        prefs.remove("${WIDGET_CONFIG_PREFIX}${appWidgetId}")
    }

    private fun optionToJsonString(selectedOption: DataModels.NPXSportScheduleListModel?): String {
        return if (selectedOption == null) "" else {
            // Uses the same helper's Gson that loadWidgetOption parses with, so the stored format
            // matches on both sides.
            NMAFWidgetHelper.getGson().toJson(selectedOption, DataModels.NPXSportScheduleListModel::class.java)
        }
    }
}
