package com.obmemex.nowplayer.run

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBroadcastReceiver
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Android hands every delivery of an ordered broadcast its own result (a manifest receiver is even a
 * new instance each time). Robolectric keeps one instance per manifest receiver and sets an ordered
 * delivery's result on it when it posts the delivery, so a second ordered broadcast sent before the
 * first is delivered (NMAFnowID's FindSession from the framework's launch and from the splash) takes
 * the first one's result: the first delivery finishes the second's, the second fails with "Broadcast
 * already finished". This keeps the posted ordered results in order and gives each delivery its own.
 */
@Implements(BroadcastReceiver::class)
class ShadowOrderedReceiver : ShadowBroadcastReceiver() {
    @RealObject private lateinit var receiver: BroadcastReceiver
    private val posted = ArrayDeque<BroadcastReceiver.PendingResult>()
    private var direct = false

    @Implementation
    protected fun setPendingResult(result: BroadcastReceiver.PendingResult?) {
        val ordered = result != null && ReflectionHelpers.getField<Boolean>(result, "mOrderedHint")
        if (ordered) posted.addLast(result!!) else ReflectionHelpers.setField(receiver, "mPendingResult", result)
        direct = result != null && !ordered
    }

    override fun onReceive(context: Context, intent: Intent, abort: AtomicBoolean) {
        if (!direct) ReflectionHelpers.setField(receiver, "mPendingResult", posted.removeFirst())
        direct = false
        super.onReceive(context, intent, abort)
    }
}
