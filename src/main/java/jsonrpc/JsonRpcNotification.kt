package jsonrpc

/**
 * An incoming JSON-RPC 2.0 notification: a method and its named params.
 */
class JsonRpcNotification(private val method: String, private val namedParams: Map<String, Any>?) {
    fun getMethod(): String = method

    fun getNamedParams(): Map<String, Any>? = namedParams
}
