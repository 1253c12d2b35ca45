/*
 * Acts as a semantics block that sets the given ConstraintLayout measurer as the node's
 * design-info provider, so tooling that reads semantics can query layout data from it.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

class ConstraintLayoutDesignInfo(
              private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {

            override fun invoke(receiver: SemanticsPropertyReceiver) {
                        receiver.designInfoProvider = measurer
            }

}
