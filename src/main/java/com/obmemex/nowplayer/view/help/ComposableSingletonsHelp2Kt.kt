package com.obmemex.nowplayer.view.help

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.headerTextStyle

// Shared composable lambdas used by the Help2 screen.
@Suppress("ObjectPropertyName")
object ComposableSingletonsHelp2Kt {
  // Start of properties and functions representing Compose lambdas
  internal var backIcon: @Composable () -> Unit = {
      Icon(painter = painterResource(R.drawable.ic_back), contentDescription =
      stringResource(R.string.back))
  }

  /**
   * Receiver is RowScope, so this lambda can only run inside a RowScope. It shows the same done
   * label and header style as the More2 top bar.
   */
  internal var doneLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.done), style = headerTextStyle)
  }
  // End of properties and functions representing Compose lambdas
}
