/*
 * Closes the dialog by setting the shared showDialog state to false.
 */
package com.obmemex.nowplayer.view.ondemand

internal class DismissDialog(private val showDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDialog.value = false }
}
