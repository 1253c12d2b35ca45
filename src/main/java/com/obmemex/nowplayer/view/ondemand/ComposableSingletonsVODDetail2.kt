package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.EmptyBox
import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.composeUI.npxColor

/**
 * Shared stateless composable lambdas of the VODDetail2 screen.
 */
object ComposableSingletonsVODDetail2 {

    // Back icon.
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = stringResource(R.string.back),
            tint = npxColor.onPrimary
        )
    }

    // Close icon.
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.player_channel_close),
            contentDescription = stringResource(R.string.close),
            tint = npxColor.onPrimary
        )
    }

    // Share icon.
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_vod2_share),
            contentDescription = stringResource(R.string.vod2_share),
            tint = npxColor.onPrimary
        )
    }

    // Grid spacer.
    internal val gridSpacer: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(24.dp)
                .background(npxColor.primary)
        )
    }

    /**
     * Divider colored dimmed_gray rather than an npxColor theme color.
     */
    internal val dimmedGrayDivider: @Composable () -> Unit = {
        Divider(color = dimmed_gray)
    }

    /**
     * Grid item with the ondemand_no_result message, distinct from the no_recommended_item one
     * below.
     */
    internal val noResultBox: @Composable LazyGridItemScope.() -> Unit = {
        EmptyBox(msg = stringResource(R.string.ondemand_no_result))
    }

    /**
     * Grid item with the no_recommended_item message.
     */
    internal val noRecommendedItemBox: @Composable LazyGridItemScope.() -> Unit = {
        EmptyBox(msg = stringResource(R.string.no_recommended_item))
    }

    /**
     * Grid item EmptyBox with no message text.
     */
    internal val noMessageEmptyBox: @Composable LazyGridItemScope.() -> Unit = {
        EmptyBox(msg = "")
    }

    /**
     * Back image drawn in its own colors. Image applies no tint, unlike the Icon in backIcon, and
     * it uses ic_vod2_back.
     */
    internal val backImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_vod2_back),
            contentDescription = stringResource(R.string.back)
        )
    }

    /**
     * Untinted share image. Unlike shareIcon, it passes an empty description instead of the
     * vod2_share string.
     */
    internal val shareImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_vod2_share),
            contentDescription = ""
        )
    }

    /**
     * Same icon as backIcon, held as a separate value, so editing one does not change the
     * other.
     */
    internal val seasonDialogBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = stringResource(R.string.back),
            tint = npxColor.onPrimary
        )
    }

    /**
     * Same icon as closeIcon, also held separately. Keep the two in step when changing
     * either.
     */
    internal val seasonDialogCloseIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.player_channel_close),
            contentDescription = stringResource(R.string.close),
            tint = npxColor.onPrimary
        )
    }
}
