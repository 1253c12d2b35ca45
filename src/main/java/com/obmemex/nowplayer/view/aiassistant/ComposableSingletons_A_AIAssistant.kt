package com.obmemex.nowplayer.view.aiassistant

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.headerTextStyle

// Label shown inside the "done" text button.
internal val doneButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.done), style = headerTextStyle)
}
