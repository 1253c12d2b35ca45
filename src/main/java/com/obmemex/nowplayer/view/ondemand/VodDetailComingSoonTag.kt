/*
 * Shows a one-line coming-soon label for a VOD detail grid item, using the vodData of the loaded
 * state. OnDemandUtilExtension.initComingSoonTag supplies the label text. Nothing is drawn when
 * the data is absent or when that text is null or empty.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.viewModel.VODViewModel

@Composable
internal fun LazyGridItemScope.VodDetailComingSoonTag(state: State<VODViewModel.DataLoadState>) {
    val vodData = state.value.vodData
    val context= LocalContext.current
    // Returns before composing anything while vodData is null, so the row takes no space until the
    // data has loaded.
    vodData ?: return

    val releaseDate = OnDemandUtilExtension.initComingSoonTag(context,vodData)
    // A null or empty result means there is no tag to show. The early return also lets releaseDate
    // be used as a non-null String below.
    if (releaseDate.isNullOrEmpty()) return

    // clearAndSetSemantics with an empty block hides the row and its text from accessibility
    // services. The text stays on one line and ends in an ellipsis when it is too wide for the
    // row.
    Row(
        modifier = Modifier
            .clearAndSetSemantics {}
            .wrapContentHeight()
            .fillMaxWidth(fraction = 1.0F)
            .background(npxColor.background)
            .padding(
                horizontal = LayoutDimensions.horizontalPadding,
                vertical = 0.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(LayoutDimensions.verticalPadding),
        content = {
            Text(
                text = releaseDate,
                modifier = Modifier.wrapContentSize(),
                color = npxColor.secondary,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = montserratTypography.subtitle1
            )
        }
    )
}
