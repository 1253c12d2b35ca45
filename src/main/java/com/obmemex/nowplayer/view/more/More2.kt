/*
 * Shows a full-screen Compose page with a top bar whose Done button closes the activity, above a
 * fragment container holding an F_SimpleWebPage. onCreate builds a ComposeView themed with
 * npxColor and npxTypography and makes it the content view. MoreScreen stacks MoreTopBar over
 * FragmentContainer, which adds the fragment using the relatedAppURL from the shared app info.
 */
package com.obmemex.nowplayer.view.more

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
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
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.F_SimpleWebPage
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils

open class More2 : BaseActivity() {

    /**
     * Has an empty body, so a refresh redoes nothing here, whatever isConfigChanged is.
     */
    override fun refreshUI(isConfigChanged: Boolean) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent only registers the themed MoreScreen; the composition itself runs once the
        // view is attached.
        val composeView = ComposeView(this).apply {
            setContent {
                MaterialTheme(
                    colors = npxColor,
                    typography = npxTypography
                ) {
                    MoreScreen()
                }
            }
        }
        setContentView(composeView)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The title defaults to the drawer_more string, and the Done button calls finish() to close
     * this activity.
     */
    @Composable
    fun MoreTopBar(title: String = stringResource(R.string.drawer_more)) {
        TopAppBarGeneral(
            title = title,
            navigationIcon = {
                TextButton(
                    onClick = {
                        finish()
                    },
                ) {
                    Text(text = stringResource(R.string.done), style = headerTextStyle)
                }
            },
        )
    }

    @Composable
    fun MoreScreen() {
        Column(modifier  = Modifier.fillMaxSize()) {
            MoreTopBar()
            // The commit lambda adds the fragment into the container id i, and the URL is read
            // from the shared NMAFAppVersionDataUtils instance when that lambda runs.
            FragmentContainer(
                modifier = Modifier
                    .fillMaxSize()
                    .layoutId("container"),
                fragmentManager = supportFragmentManager,
                commit = { i ->
                    add(i, F_SimpleWebPage.newInstance(NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().relatedAppURL, true))
                }
            )
        }
    }

}
