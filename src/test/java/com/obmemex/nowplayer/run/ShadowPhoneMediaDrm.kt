package com.obmemex.nowplayer.run

import android.media.MediaDrm
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

/** The phone's DRM schemes, for the host: Widevine, which every certified Android phone has (Robolectric reports none). */
@Implements(MediaDrm::class)
class ShadowPhoneMediaDrm {
    companion object {
        private val WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")

        @JvmStatic
        @Implementation
        protected fun isCryptoSchemeSupported(uuid: UUID): Boolean = uuid == WIDEVINE
    }
}
