package jsonrpc

import net.minidev.json.JSONObject

/**
 * A JSON-RPC 2.0 request; toString gives its JSON text. Named params win over positional ones.
 */
class JsonRpcRequest {
    var method: String = ""
    var namedParams: Map<String, Any?>? = null
    var positionalParams: List<Any?>? = null
    var id: Any? = null

    override fun toString(): String {
        val json = JSONObject()
        json["jsonrpc"] = "2.0"
        json["method"] = method
        val named = namedParams
        val positional = positionalParams
        if (named != null) {
            json["params"] = named
        } else if (positional != null) {
            json["params"] = positional
        }
        json["id"] = id
        return json.toJSONString()
    }
}
