/*
 * Parses one JSON reply into typed fields and a flat list of string maps. Construction runs
 * getJSONObjectSessionId, then getJSONObjectValues, which builds values and, along the way, fills
 * the scalar fields, mIceServers and userJsonArray. value, participantList, serviceMode and
 * toString then only read that state. Nothing is recomputed if a mutable field is changed after
 * construction.
 */
package com.wt.sdk

import com.wt.sdk.data.participant.Participant
import rtc.IceServer
import rtc.ServiceMode
import converter.ParticipantConverter
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import java.util.Vector

class SessionResponse(
    var id: Int,
    jsonObject: JSONObject
) {
    /**
     * Gets one IceServer per element of the "value" array. An element without urls, username or
     * credential keeps the empty defaults rather than being skipped.
     */
    val mIceServers: MutableList<IceServer> = mutableListOf()
    var participantId: String = ""
    var secret: String = ""
    var sdpAnswer: String = ""
    var ok: String = ""
    var data: String = ""
    var message: String = ""
    /**
     * Holds the raw string of the "serviceMode" key. It stays empty when the key is absent, which
     * serviceMode treats as SFU.
     */
    private var serviceModeJson = ""
    /**
     * Holds whichever array was read last. When a reply has both "value" and "participants", the
     * participants array replaces the value array here.
     */
    private var userJsonArray: JSONArray = JSONArray()
    var sessionId: String = ""
    var values: List<HashMap<String, String>> = emptyList()

    /**
     * The property initializers above run before this block because they come first in the class.
     * An initializer placed after it would overwrite what getJSONObjectValues assigned.
     */
    init {
        sessionId = getJSONObjectSessionId(jsonObject)
        values = getJSONObjectValues(jsonObject)
    }

    private fun getJSONObjectValues(obj: JSONObject): List<HashMap<String, String>> {
        val vhm = Vector<HashMap<String, String>>()
        if (obj.containsKey("value")) {
            // A present but non-array "value" throws ClassCastException here, while a JSON null is
            // simply ignored.
            val jsonArray: JSONArray? = obj["value"] as JSONArray?
            if (jsonArray != null)
                userJsonArray = jsonArray
            if (jsonArray != null) {
                for (i in jsonArray.indices) {
                    val hm = HashMap<String, String>()
                    // Each array element must be a JSONObject, or the cast throws and construction
                    // fails.
                    val jo = jsonArray[i] as JSONObject

                    val iceServer = IceServer(emptyList(), "", "")
                    for (k in jo.keys) {
                        val v = jo[k]

                        // urls and username go only into the ice server, not into the value map
                        if (k == "urls") {
                            jo[k]?.let { value ->
                                val urls = mutableListOf<String>()
                                if (value is JSONArray) {
                                    for (url in value) {
                                        urls.add(url.toString())
                                    }
                                } else {
                                    // A single url string is wrapped in a one-element list, so
                                    // iceServer.urls is always a list.
                                    urls.add(jo[k].toString())
                                }
                                iceServer.urls = urls
                            }
                            continue
                        } else if (k == "username") {
                            jo[k]?.let { value ->
                                iceServer.username = value.toString()
                            }
                            continue
                        } else if (k == "credential") {
                            jo[k]?.let { value ->
                                iceServer.credential = value.toString()
                            }
                        }

                        // JSON nulls become empty strings, so no map holds a null value.
                        hm[k] = v?.toString() ?: ""
                    }
                    mIceServers.add(iceServer)
                    vhm.add(hm)
                }
            }
        }
        if (obj.containsKey("participants")) {
            val jsonArray: JSONArray? = obj["participants"] as JSONArray?
            if (jsonArray != null)
                userJsonArray = jsonArray
            if (jsonArray != null) {
                for (i in jsonArray.indices) {
                    val hm = HashMap<String, String>()
                    val jo = jsonArray[i] as JSONObject
                    for (k in jo.keys) {
                        val v = jo[k]
                        hm[k] = v?.toString() ?: ""
                    }
                    vhm.add(hm)
                }
            }
        }
        // Each scalar key below appends its own one-entry map. As a result, values mixes
        // per-element maps with single-key maps, in this fixed order. A JSON null value turns into
        // the text "null" through Any?.toString().
        if (obj.containsKey("serviceMode")) {
            serviceModeJson = obj["serviceMode"].toString()
            val hm = HashMap<String, String>()
            hm["serviceMode"] = serviceModeJson
            vhm.add(hm)
        }
        if (obj.containsKey("secret")) {
            secret = obj["secret"].toString()
            val hm = HashMap<String, String>()
            hm["secret"] = secret
            vhm.add(hm)
        }
        if (obj.containsKey("sdpAnswer")) {
            sdpAnswer = obj["sdpAnswer"].toString()
            val hm = HashMap<String, String>()
            hm["sdpAnswer"] = sdpAnswer
            vhm.add(hm)
        }
        if (obj.containsKey("ok")) {
            ok = obj["ok"].toString()
            val hm = HashMap<String, String>()
            hm["ok"] = ok
            vhm.add(hm)
        }
        if (obj.containsKey("participantId")) {
            participantId = obj["participantId"].toString()
            val hm = HashMap<String, String>()
            hm["participantId"] = participantId
            vhm.add(hm)
        }

        if (obj.containsKey("data")) {
            data = obj["data"].toString()
            val hm = HashMap<String, String>()
            hm["data"] = data
            vhm.add(hm)
        }
        if (obj.containsKey("msg")) {
            message = obj["msg"].toString()
            val hm = HashMap<String, String>()
            hm["msg"] = message
            vhm.add(hm)
        }
        return vhm
    }

    private fun getJSONObjectSessionId(obj: JSONObject): String {
        return if (obj.containsKey("sessionId")) {
            obj["sessionId"].toString()
        } else ""
    }

    /**
     * Returns one entry per map in values, with null where that map lacks the key. For values
     * [{urls...}, {secret=s}], value("secret") gives [null, "s"], so callers must filter out the
     * nulls.
     */
    fun value( key: String): List<String?> {
        val strSL = Vector<String?>()
        for (hm in values) {
            strSL.add(hm[key])
        }
        return strSL
    }

    private fun valuesToString(): String {
        val sb = StringBuilder()
        for (hm in values) {
            sb.append("{")
            for ((k, v) in hm) {
                sb.append(k)
                sb.append("=")
                sb.append(v)
                sb.append(", ")
            }
            sb.append("},")
        }
        return sb.toString()
    }

    /**
     * Converts every element of userJsonArray through ParticipantConverter. If only "value" was
     * present, this means the ICE server objects are converted. Any non-object element throws
     * ClassCastException.
     */
    fun participantList(): List<Participant> {
        val participantList = mutableListOf<Participant>()
        for (i in userJsonArray.indices) {
            val jo = userJsonArray[i] as JSONObject

            val participant = ParticipantConverter.convert(jo)

            participantList.add(participant)
        }
        return participantList
    }

    /**
     * Only the exact string "mesh" selects MESH. Any other text, including an empty string for an
     * absent key, gives SFU.
     */
    fun serviceMode(): ServiceMode =
        if (serviceModeJson == "mesh") {
            ServiceMode.MESH
        } else {
            ServiceMode.SFU
        }

    /**
     * responseId and sessionId are always printed. ok, message, participants, data and values
     * appear only when non-empty, so an empty sessionId still shows as "sessionId=".
     */
    override fun toString(): String {
        val sb = StringBuffer("SessionResponse: ")

        sb.append("responseId")
        sb.append("=")
        sb.append(id)

        sb.append(", ")
        sb.append("sessionId")
        sb.append("=")
        sb.append(sessionId)

        if (ok.isNotEmpty()) {
            sb.append(", ")
            sb.append("ok")
            sb.append("=")
            sb.append(ok)
        }
        if (message.isNotEmpty()) {
            sb.append(", ")
            sb.append("message")
            sb.append("=")
            sb.append(message)
        }
        if (userJsonArray.isNotEmpty()) {
            sb.append(", ")
            sb.append("participants")
            sb.append("=")
            sb.append(userJsonArray.toString())
        }
        if (data.isNotEmpty()) {
            sb.append(", ")
            sb.append("data")
            sb.append("=")
            sb.append(data)
        }
        if (values.isNotEmpty()) {
            sb.append(", ")
            sb.append("values")
            sb.append("=")
            sb.append(values.toString())
        }

        return sb.toString()
    }
}
