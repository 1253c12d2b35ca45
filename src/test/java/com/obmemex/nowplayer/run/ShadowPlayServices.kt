package com.obmemex.nowplayer.run

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's Google Play services, for the host: available, as on a phone with the Play Store (Robolectric has no
 * Play services package, and a faked one would fail Google's signature check).
 */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    @Implementation
    protected fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    @Implementation
    protected fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
