package model

/**
 * One ICE server from the server's getIce reply. url and password are the first url and the
 * credential, the form the peer connection builder takes.
 */
class IceServer(var urls: List<String>, var username: String, var credential: String) {
    val url: String?
        get() = urls.firstOrNull()

    val password: String?
        get() = credential
}
