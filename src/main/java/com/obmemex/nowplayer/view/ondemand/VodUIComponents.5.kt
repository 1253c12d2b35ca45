package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.google.accompanist.flowlayout.FlowRow
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.vod_meta_light_gray

/**
 * Shows a one-line label followed by tags that wrap onto extra lines; tapping a tag passes that
 * tag's own text to gotoSearch. With an empty tags array only the label shows.
 */
@Composable
fun SearchableTag(
    title: String,
    tags: Array<String>,
    gotoSearch: (String) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(), Arrangement.Start, Alignment.Top
    ) {
        // Fixed at 24dp high, the same as each tag, so with Alignment.Top the label lines up with
        // the first row of tags. The 60dp minimum keeps tags at one start position for short
        // titles.
        Text(
            title,
            Modifier
                .defaultMinSize(minWidth = 60.dp)
                .height(24.dp)
                .padding(0.dp),
            color = vod_meta_light_gray,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.body2
        )
        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
        // mainAxisSpacing separates tags on one line, and crossAxisSpacing separates wrapped
        // lines.
        FlowRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Top)
                .padding(0.dp),
            mainAxisSpacing = LayoutDimensions.mediumPadding,
            crossAxisSpacing = LayoutDimensions.smallPadding
        ) {
            // Setting minWidth to 0dp lifts the Button's default minimum size, so a tag is as wide
            // as its text plus 16dp on each side. RoundedCornerShape(50) rounds the corners by 50
            // percent, which gives a pill shape.
            tags.forEach { tag ->
                Button(
                    onClick = { gotoSearch(tag) },
                    modifier = Modifier
                        .padding(0.dp)
                        .height(24.dp)
                        .defaultMinSize(
                            minWidth = 0.dp,
                            minHeight = 24.dp
                        )
                        .weight(1f),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = colorResource(id = R.color.tag_gray_2),
                    ),
                    contentPadding = PaddingValues(
                        16.dp, 0.dp
                    )
                ) {
                    Text(tag)
                }
            }
        }
    }
}
