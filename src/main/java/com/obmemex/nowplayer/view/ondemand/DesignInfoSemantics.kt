package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

class DesignInfoSemantics(private val measurer: Measurer2) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Registers the measurer as the semantics design-info provider on each receiver this is
        // applied to.
        receiver.setDesignInfoProvider(measurer)
    }
}
