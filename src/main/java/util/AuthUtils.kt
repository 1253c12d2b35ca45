package util

import android.net.Uri
import android.util.Base64
import org.json.JSONObject

/**
 * Reads the sync access token, a JWT whose payload names the sync server ("url") and the group
 * ("groupId"); its signature is the key the server checks.
 */
object AuthUtils {

    class AuthResult(val url: String?, val groupId: String?)

    /** The token's signature, or null when the token is not header.payload.signature. */
    fun getKey(accessToken: String?): String? {
        val parts = accessToken?.split('.') ?: return null
        if (parts.size != 3 || parts.any { it.isEmpty() }) return null
        return parts[2]
    }

    /**
     * The socket URL of the group, carrying group, name and key; a null url when the payload
     * cannot be read or names no server.
     */
    fun authenticate(accessToken: String?, key: String?, name: String?): AuthResult {
        val payload = try {
            val part = accessToken?.split('.')?.getOrNull(1) ?: return AuthResult(null, null)
            JSONObject(String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8))
        } catch (e: Exception) {
            Logger.error("Unreadable token: ${e.message}")
            return AuthResult(null, null)
        }
        val server = payload.optString("url")
        val groupId = payload.optString("groupId")
        if (server.isEmpty() || groupId.isEmpty()) return AuthResult(null, null)
        val url = Uri.parse(server).buildUpon()
            .appendQueryParameter("groupId", groupId)
            .appendQueryParameter("name", name ?: "")
            .appendQueryParameter("key", key ?: "")
            .build().toString()
        return AuthResult(url, groupId)
    }
}
