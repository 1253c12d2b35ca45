/*
 * Serves as the semantics lambda of a constraint layout, attaching the supplied measurer to the
 * semantics node as its design-info provider.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

public class ConstraintLayoutSemantics(private val measurer:Measurer2) :
	Function1<SemanticsPropertyReceiver, Unit> {
	override fun invoke(receiver:SemanticsPropertyReceiver) {
		// Each invocation assigns the same measurer again.
		receiver.designInfoProvider = measurer
	}
}
