package com.obmemex.nowplayer.view.ondemand

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.theme_color_80
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.TabletBgBlurHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer
import kotlin.math.min

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    // On tablets the detail content is shown in a card over a blurred background;
    // tapping outside the card closes the screen. On phones it fills the screen.
    @Composable
    private fun VODScreen() {
        if (AppUtil.isTablet()) {
            val configuration = LocalConfiguration.current
            // The width is in dp, so the 70% and the 690 cap are dp values, not pixels.
            val screenWidth = configuration.screenWidthDp
            // Card occupies 70% of the screen width, capped at 690dp
            val tabletDefaultWidth = min(
                screenWidth * 0.7f,
                690f
            )
            // Children stack in declaration order: blurred image, then the tinted tap layer, then
            // the card column on top. The primary color shows until the image loads.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(npxColor.primary),
                contentAlignment = Alignment.Center
            ) {
                val context = LocalContext.current
                val bitmap: Bitmap = TabletBgBlurHelper.getInstance().background
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ComposeImageUtils.blurBackground(
                            context,
                            bitmap
                        )
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .background(npxColor.primary)
                        .fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // Full-screen tinted layer over the blurred image. Taps on it close the screen,
                // but the card column is drawn above it, so only taps outside the card reach it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(theme_color_80)
                        .clickable {
                            closeInTablet()
                        }
                )
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(tabletDefaultWidth.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(
                                horizontal = LayoutDimensions.horizontalPadding,
                                vertical = 2.dp
                            )
                    ) {
                    }

                    // fillMaxSize inside the Column takes the height left below the 40dp row
                    // above.
                    Card(
                        modifier = Modifier
                            .fillMaxSize(),
                        shape = RectangleShape,
                        colors = CardDefaults.cardColors(
                            containerColor = npxColor.primary,
                        ),
                        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp)
                    ) {
                        // Passes the card width in whole dp so the detail layout matches the card.
                        // An 800dp screen gives 560; a 1200dp screen gives 840, capped to 690.
                        VODDetailScreen(tabletDefaultWidth.toInt())
                    }

                }
            }
        } else {
            // Phone layout calls it without a width and fills the whole screen.
            VODDetailScreen()
        }
    }

}
