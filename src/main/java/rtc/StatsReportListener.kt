/*
 * Receives each connection statistics report, built as one JSON object.
 */
package rtc

import org.json.JSONObject

interface StatsReportListener {
    fun onStatsReport(stats: JSONObject)
}
