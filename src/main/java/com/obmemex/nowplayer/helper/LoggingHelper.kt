/*
 * Builds analytics records and sends them to two sinks. Pixel logs go as URL-style query strings
 * to NMAFLogging.addPixelLog. GTM events go as a Bundle to NMAFLogging.addFALog and, when a
 * framework context exists, to the Tealium instance held by TealiumHelper. The GTM overloads all
 * end in gtmLogEvent, which stamps login, binding, language, profile and user fields from
 * NowIDClient onto the bundle. The pixel parent value is the only mutable state and is set and
 * read through its own setter and getter.
 */
package com.obmemex.nowplayer.helper

import android.os.Bundle
import android.text.TextUtils

import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging
import com.tealium.dispatcher.TealiumEvent

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

object LoggingHelper {
    private const val DEBUG = false

    private const val gtm_current_page = ""
    private var parentValue_pixelLog = ""

    private const val parentValue_gtmLog = ""

    private val PROGRAM_NAME_KEY_VALUES = mutableListOf<String>(
            "vodFullTitle", "seriesFullTitle", "epgFullTitle"
    )


    // Pixel Logging
    @JvmStatic
    fun pixelLog(log: String?) {
        try {
            // Null or empty input is dropped; otherwise the whole string is URL-encoded as one
            // value.
            if (!TextUtils.isEmpty(log))
                NMAFLogging.addPixelLog(log?.let { URLEncoder.encode(log, "UTF-8") })
        } catch (e: UnsupportedEncodingException) {
        }
    }

    fun pixelLog(event: String?, params: Bundle?) {
        try {
            val log = StringBuilder(event)

            // Only non-empty keys with String values are appended. Values are encoded, but keys
            // and the event are not, so event "play" with id="a b" gives "play&id=a+b".
            params?.keySet()?.forEach {
                if (!(it.isNullOrEmpty())) {
                    val value = params.getString(it)
                    if (value != null) {
                        log.append("&" + it + "=" + URLEncoder.encode(value, "UTF-8"))
                    }
                }
            }
            NMAFLogging.addPixelLog(log.toString())
        } catch (e: UnsupportedEncodingException) {
        }
    }

    // MUP profile logging
    fun mupPixelLog(log: String, mupId: String?, name: String?, iconId: String?, iconId2: String?, type: String?) {
        val mupData = StringBuilder(log)
        mupData.append("&infomupID=" + OnDemandUtil.getPriorityString(mupId))
        try {
            // Only the name is URL-encoded; the other fields are appended as returned.
            mupData.append("&infomupName=" + URLEncoder.encode(OnDemandUtil.getPriorityString(name), "UTF-8"))
            mupData.append("&infomupIconID=" + OnDemandUtil.getPriorityString(iconId))
            mupData.append("&infomupIconID2=" + OnDemandUtil.getPriorityString(iconId2))
            mupData.append("&infomupprofileType=" + OnDemandUtil.getPriorityString(type))
        } catch (e: UnsupportedEncodingException) {
        }
        NMAFLogging.addPixelLog(mupData.toString())
    }

    fun mupPixelLog(log: String, profile: WebTVAPIModels.NPXMupProfileModel?) {

        if (profile != null) {
            mupPixelLog(log, profile.mupId, profile.name, profile.iconId, profile.iconId2, profile.type)
        } else {
            // A null profile still logs, with every field passed as an empty string.
            mupPixelLog(log, "", "", "", "","")
        }

    }

    // Pixel Log parent Value
    fun pixelSetParentValue(s: String) {
        parentValue_pixelLog = s
    }

    fun pixelGetParentValue(): String {
        return OnDemandUtil.getPriorityString(parentValue_pixelLog)
    }

    // GTM Logging
    fun gtmMupLogEvent(eventName: String?, args: Bundle?) {
        gtmLogEvent(eventName, args ?: Bundle())
    }

    @JvmStatic
    fun gtmMupLogEvent(eventName: String?) {

        // Falls back to NORMAL when no profile is selected, which matches gtmLogEvent's own
        // default.
        gtmMupLogEvent(eventName,if (NowIDClient.getInstance().currentProfile == null) "NORMAL"
        else NowIDClient.getInstance().currentProfile.type)

    }

    fun gtmMupLogEvent(eventName: String?, profileType: String?) {

        var bundle :Bundle? = null

        // A null or empty type leaves the bundle null, so gtmLogEvent adds Profile_Type itself.
        if (!TextUtils.isEmpty(profileType)){
            bundle = Bundle().also { it.putString("Profile_Type",profileType) }
        }
        gtmLogEvent(eventName,bundle)

    }

    @JvmOverloads
    @JvmStatic
    fun gtmLogEvent(eventName: String?, args: Bundle? = null) {
        // A caller's bundle is filled in place, so it holds the added fields after the call.
        val bundle = args ?: Bundle()
        val iClient: NowIDClient = NowIDClient.getInstance()

        bundle.putString("login_status", if (iClient.isLoggedIn) "login" else "2Nguest")
        bundle.putString("bind_status", if (iClient.isFSABound) "bound" else "unbound")
        bundle.putString("lang", if (LanguageUtil.isEnglish()) "eng" else "chi")
        // A Profile_Type already supplied by the caller is kept rather than overwritten.
        if (!bundle.containsKey("Profile_Type")) bundle.putString(
                "Profile_Type", if (NowIDClient.getInstance().currentProfile == null) "NORMAL" else NowIDClient.getInstance().currentProfile.type
        )
        if (iClient.isLoggedIn) {
            bundle.putString("user_id", iClient.npId)
            bundle.putString("now_id", iClient.nowId)
            val userType: String
            // A logged-in user with no fsa is reported as Guest and gets no fsa field.
            if (iClient.fsa == null || iClient.fsa.isEmpty()) {
                userType = "Guest"
            } else {
                // user type 3 is reported as IPTV, any other bound user as OTT
                userType = if (iClient.userType == 3) "IPTV" else "OTT"
                bundle.putString("fsa", iClient.fsa)
            }
            bundle.putString("user_type", userType)
        }
        NMAFLogging.addFALog(eventName ?: "", bundle)

        // Tealium tracking is skipped while the framework has no base context. When it runs,
        // TealiumHelper.init must already have run, or the lateinit access throws.
        if (NMAFFramework.getSharedInstance().baseContext != null) {
            var trackData: HashMap<String, String> = HashMap<String, String>()
            bundle?.keySet()?.forEach {
                // Non-String values read as null through getString and are sent as empty strings.
                trackData.put(it,bundle.getString(it) ?: "")
            }
            TealiumHelper.tealium.track(TealiumEvent(eventName ?: "", trackData))
        }

    }
}
