package com.obmemex.nowplayer.run

import com.google.firebase.iid.FirebaseInstanceId
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * The phone's Firebase instance ID, for the host: the FCM token that Play services gave the app ([token], set by AppHost at the
 * app's first start; Robolectric has no Play services to ask, and the library would ask Google's servers for it).
 */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {
    @Implementation
    protected fun getToken(): String? = token

    companion object {
        @JvmField
        var token: String? = null

        @JvmStatic
        @Implementation
        protected fun getInstance(): FirebaseInstanceId = Shadow.newInstanceOf(FirebaseInstanceId::class.java)
    }
}
