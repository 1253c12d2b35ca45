package com.obmemex.nowplayer.view.more

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.headerTextStyle

// Shared composable lambdas used by the More2 screen.
@Suppress("ObjectPropertyName")
object ComposableSingletonsMore2Kt {
  // Start of properties and functions representing Compose lambdas
  internal var doneLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.done), style = headerTextStyle)
  }
  // End of properties and functions representing Compose lambdas
}
