/*
 * Wraps a lambda as a LiveData Observer whose equality and hash code follow the wrapped function.
 * Two wrappers around the same function instance therefore count as equal observers.
 */
package com.obmemex.nowplayer.view.share

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (t: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(result: Any?) {
        function(result)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equality is only possible with observers that also expose a function delegate; the delegates
     * are then compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
