/*
 * Hosts one VODDetail2 fragment full-screen inside a Compose layout. onCreate builds a ComposeView
 * themed with npxColor whose content is MoreScreen, which places a FragmentContainer bound to the
 * activity's supportFragmentManager and adds the fragment in its commit lambda.
 */
package com.obmemex.nowplayer.view.share

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.ComposeView
import com.obmemex.nowplayer.composeUI.FragmentContainer
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.view.ondemand.VODDetail2

class Testing : BaseActivity() {

    /**
     * Empty body, so nothing on this screen changes when this is called.
     */
    override fun refreshUI(isConfigChanged: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val composeView = ComposeView(this).apply {
            setContent {
                MaterialTheme(colors = npxColor) {
                    MoreScreen()
                }
            }
        }
        // The ComposeView is the activity's whole content, so MoreScreen's column fills the
        // window.
        setContentView(composeView)
    }

    @Composable
    fun MoreScreen() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FragmentContainer(
                modifier = Modifier.fillMaxSize().layoutId("container"),
                fragmentManager = supportFragmentManager,
                commit = { containerId ->
                    val fragment = VODDetail2()
                    add(containerId, fragment)
                }
            )
        }
    }
}
