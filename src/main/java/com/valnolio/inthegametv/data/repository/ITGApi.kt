package com.valnolio.inthegametv.data.repository

import com.google.gson.Gson
import com.valnolio.inthegametv.flexi.data.NetworkCallExecutorImpl
import com.valnolio.inthegametv.network.ITGEnvironment
import java.lang.reflect.Type

/**
 * The ITG backend's JSON endpoints: channels/{slug}, flexis/{id}, sequences/{id}, users/{id}.
 */
class ITGApi(
    private val environment: ITGEnvironment,
    private val network: NetworkCallExecutorImpl = NetworkCallExecutorImpl(),
    private val gson: Gson = Gson()
) {
    /**
     * The parsed answer, or null when the request fails.
     */
    suspend fun <T> get(path: String, type: Type): T? =
        network.executeGet(environment.apiUrl(path))?.let { gson.fromJson<T>(it, type) }

    suspend fun post(path: String, body: Any): Boolean =
        network.executePost(environment.apiUrl(path), gson.toJson(body)) != null
}
