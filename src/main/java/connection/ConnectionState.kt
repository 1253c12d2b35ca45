package connection

/**
 * State of the signalling socket. CLOSED is set before a close the SDK asks for, so the close
 * that follows is not taken for a lost connection.
 */
enum class ConnectionState { CONNECTING, CONNECTED, CLOSED }
