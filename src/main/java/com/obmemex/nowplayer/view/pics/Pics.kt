/*
 * Shows a full-screen Compose layout: a top bar above a fragment container holding an
 * F_PICSWebPage opened with the URL from the launching intent. The screen cannot be left at first.
 * A five-second LaunchedEffect in PicsTopBar enables and labels the close button and sets
 * canGoBack. onBackPressed checks canGoBack before letting back navigation through. Both exits log
 * the same pixel event.
 */
package com.obmemex.nowplayer.view.pics

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.FragmentContainer
import com.obmemex.nowplayer.composeUI.TopAppBarGeneral
import com.obmemex.nowplayer.composeUI.headerTextStyle
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.F_PICSWebPage
import kotlinx.coroutines.delay

open class Pics : BaseActivity() {

  /**
   * Passed to the fragment in PicsScreen; a missing "key_url" extra becomes the string "null"
   * through toString().
   */
  var url: String = ""
  /**
   * Set to true only by the PicsTopBar delay, five seconds after the top bar first composes.
   */
  var canGoBack = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(
      ComposeView(this).apply {
        setContent {
          MaterialTheme(
            colors = npxColor,
            typography = npxTypography,
          ) {
            PicsScreen()
          }
        }
      }
    )
    url = intent.getStringExtra("key_url").toString()
  }

  override fun refreshUI(isConfigChanged: Boolean) {
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onBackPressed() {
    // Back presses in the first five seconds are dropped without logging.
    if(!canGoBack) return
    LoggingHelper.pixelLog("ClubPICSpromptCloseButtonClick")
    super.onBackPressed()
  }

  @Composable
  fun PicsTopBar(
    title: String = "",
  ) {
    // Drives both the button's enabled flag and whether its label is shown.
    val showText = remember { mutableStateOf(value = false) }

    // The close button text and back navigation are only enabled after a delay
    LaunchedEffect(key1 = Unit, block = {
      delay(timeMillis = 5000)
      showText.value = true
      canGoBack = true
    })

    TopAppBarGeneral(
      title = title,
      actions = {
        TextButton(
          onClick = {
            finish()
            LoggingHelper.pixelLog("ClubPICSpromptCloseButtonClick")
          },
          enabled = showText.value,
        ) {
          // Until the delay ends, the disabled button stays in the bar with no label.
          if (showText.value) {
            Text(
              text = stringResource(id = R.string.close),
              style = headerTextStyle,
            )
          }
        }
      },
    )
  }

  @Composable
  fun PicsScreen() {
    Column(
      modifier = Modifier
        .fillMaxSize()
    ) {
      PicsTopBar()
      FragmentContainer(
        modifier = Modifier.fillMaxSize().layoutId(layoutId = "container"),
        fragmentManager = supportFragmentManager,
      ) {
        // Adds the web page fragment to the container, giving it the intent URL.
        add(it, F_PICSWebPage.newInstance(F_PICSWebPage(), url, false))
      }
    }
  }
}
