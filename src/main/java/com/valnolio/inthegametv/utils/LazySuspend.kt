/*
 * Runs a suspending block at most once per instance and hands every caller its result.
 */
package com.valnolio.inthegametv.utils

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicReference

class LazySuspend<out T>(private val block: suspend () -> T) {
    private val value = AtomicReference<Deferred<T>>()

    suspend operator fun invoke(): T {
        return (value.get() ?: coroutineScope {
            // the async block is only started when no Deferred has been stored yet
            val created = async(start = CoroutineStart.LAZY) { block() }
            // Only the caller whose compareAndSet wins starts its Deferred; a losing caller
            // cancels its unstarted one and awaits the stored winner.
            if (value.compareAndSet(null, created)) created.also { it.start() }
            else { created.cancel(); value.get() }
        }).await()
    }
}
