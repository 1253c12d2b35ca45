package com.valnolio.inthegametv.network

/**
 * The ITG backend the SDK talks to. The base URL is given by the host app; nothing here names a
 * server.
 */
class ITGEnvironment(baseUrl: String) {

    val baseUrl: String = baseUrl.trimEnd('/')

    /**
     * Absolute URLs are kept; a relative resource path is placed under the backend's resources.
     */
    fun prepareResourceBiUrl(path: String): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path
        else "$baseUrl/resources/${path.trimStart('/')}"

    fun apiUrl(path: String): String = "$baseUrl/${path.trimStart('/')}"
}
