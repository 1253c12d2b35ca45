/*
 * Builds a horizontal metadata row for a VOD detail grid item from the loaded vodData: audio
 * languages, subtitle languages, a version label and a 4K icon. Each entry is drawn only when its
 * value is present, or, for the icon, when OnDemandUtil.is4KContent returns true, so the row can
 * end up empty. Nothing is composed while vodData is null.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.viewModel.VODViewModel

@Composable
internal fun LazyGridItemScope.VodDetailLanguages(state: State<VODViewModel.DataLoadState>) {
    val vodData = state.value.vodData
    vodData ?: return

    Row(
        modifier = Modifier
            .clearAndSetSemantics {}
            .fillMaxWidth()
            .background(npxColor.background)
            .padding(
                horizontal = LayoutDimensions.horizontalPadding,
                vertical = LayoutDimensions.verticalPadding
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(space = LayoutDimensions.mediumPadding),
        content = {

            val audioLanguageShort = vodData.audioLanguageShort
            if (audioLanguageShort.isNullOrEmpty().not()) {
                // weight with fill set to false lets each entry shrink to share the row's width,
                // but it never stretches an entry past the size of its own content.
                LabelWithIconRow(
                    iconSize = 24.dp,
                    iconRes = R.drawable.ic_meta_audio,
                    text = audioLanguageShort.joinToString(", "),
                    modifier = Modifier.weight(1f, false)
                )
            }

            val subtitleLanguageShort = vodData.subtitleLanguageShort
            if (subtitleLanguageShort.isNullOrEmpty().not()) {
                LabelWithIconRow(
                    iconSize = 24.dp,
                    iconRes = R.drawable.ic_meta_subtitle,
                    text = subtitleLanguageShort.joinToString(", "),
                    modifier = Modifier.weight(1f, false)
                )
            }

            val version = vodData.version
            if (version != null) {
                val concatVersion =
                    if (AppUtil.isTablet() && version.length > 25) {
                        val hasMoreLines = version.length > 25
                        val v: String = if (hasMoreLines) version.substring(0, 25)
                            .plus("...") else version
                        v
                    } else {
                        version
                    }
                // The smaller weight of .85 gives the version label a smaller share of the row's
                // width than the language entries, which use a weight of 1.
                Label(
                    freeText = concatVersion,
                    iconSize = 24.dp,
                    modifier = Modifier.weight(.85f, false)
                )
            }

            if (OnDemandUtil.is4KContent(vodData)) {
                // The 4K entry passes an empty text, so the UHD drawable is what marks it.
                LabelWithIconRow(
                    iconSize = 24.dp,
                    iconRes = R.drawable.ic_uhd,
                    text = "",
                    modifier = Modifier.weight(1f, false)
                )
            }
        }
    )
}
