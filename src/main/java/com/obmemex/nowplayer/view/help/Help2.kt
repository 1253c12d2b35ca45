/*
 * Shows a Compose help screen: a top bar over a navigation host with two list destinations, the
 * landing menu and the terms-of-use menu. Both lists render HelpData rows. Tapping a row whose
 * pathId equals the TOU route moves inside the host. Any other row leaves this activity, opening
 * either the tutorial or a web view whose URL is built from the row's internalUrl and the current
 * language. A destination listener keeps the back button and the bar title in step with the
 * current route.
 */
package com.obmemex.nowplayer.view.help

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NavigateNext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.TopAppBarGeneral
import com.obmemex.nowplayer.composeUI.headerTextStyle
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.repository.HelpData
import com.obmemex.nowplayer.repository.helpData
import com.obmemex.nowplayer.repository.helpTOUData
import com.obmemex.nowplayer.view.share.A_Tutorial
import com.obmemex.nowplayer.view.share.BaseOnlineActivity
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils

open class Help2 : BaseOnlineActivity() {

    /**
     * These route strings are also the pathId values in HelpData, since ListRow and
     * startNewActivity compare data.pathId against them, so renaming a route must be matched in
     * the data. Only HelpLanding and HelpTOU are registered as NavHost destinations.
     */
    sealed class HelpNavRoutes(val route: String) {
        object HelpLanding : HelpNavRoutes("HelpLanding")

        object HelpQuickTour : HelpNavRoutes("QuickTour")
        object HelpUserGuide : HelpNavRoutes("UserGuide")
        object HelpClassification : HelpNavRoutes("HelpClassification")
        object HelpTNC : HelpNavRoutes("HelpTNC")
        object HelpTOU : HelpNavRoutes("HelpTermOfUse")
        object HelpFAQ : HelpNavRoutes("HelpFAQ")
    }

    override fun refreshUI(isConfigChanged: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One ComposeView holds the whole screen, themed with npxColor.
        setContentView(ComposeView(this).apply {
            setContent {
                MaterialTheme(colors = npxColor) {
                    HelpScreen()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the return from the tutorial or web view opened by
        // startNewActivity.
        PICSHelper.checkPICSPrompt(this, apiManager, pref)
    }

    /**
     * The two buttons are mutually exclusive. At the root, Close finishes the activity; deeper in,
     * the back icon calls onBack. Color.Unspecified keeps the drawable's own colours.
     */
    @Composable
    fun HelpTopBar(
        title: String = stringResource(id = R.string.drawer_help),
        canBack: Boolean = false, onBack: () -> Unit = {}
    ) {
        TopAppBarGeneral(title = title, actions = {
            if (!canBack) TextButton(onClick = { finish() }) { Text(stringResource(R.string.close), style = headerTextStyle) }
        }, navigationIcon = {
            if (canBack) IconButton(onClick = onBack) { Icon(painterResource(R.drawable.ic_back), contentDescription = stringResource(R.string.back), tint = Color.Unspecified) }
        })
    }

    @Composable
    fun HelpScreen() {
        val navController = rememberNavController()
        // Both values are written only by the listener below and read by the top bar. Their
        // starting values mean the first frame shows Close and the help title, because
        // getTitle("") falls through to drawer_help.
        var canBack by remember { mutableStateOf(false) }
        var currentDestinationRoute by remember { mutableStateOf("") }

        DisposableEffect(navController) {
            // previousBackStackEntry is null on the start destination, so canBack is true only
            // when there is something to pop. toString() turns a null route into the text "null",
            // which getTitle also maps to the default title.
            val listener = NavController.OnDestinationChangedListener { controller, _, _ ->
                canBack = controller.previousBackStackEntry != null
                currentDestinationRoute = controller.currentDestination?.route.toString()
            }
            navController.addOnDestinationChangedListener(listener)

            // Removing the listener when the effect leaves composition stops it from writing to
            // state that is no longer shown.
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
            }
        }

        // Back pops one entry; from the TOU list this returns to the landing list, and the
        // listener then sets canBack to false again.
        Scaffold(topBar = {
            HelpTopBar(getTitle(currentDestinationRoute), canBack) { navController.popBackStack() }
        }, backgroundColor = colorResource(id = R.color.bg_gray), content = { _ ->
            NavHost(
                navController = navController,
                startDestination = HelpNavRoutes.HelpLanding.route,
                modifier = Modifier.padding(0.dp),
                builder = {
                    composable(HelpNavRoutes.HelpLanding.route) {
                        // Both destinations reuse HelpMenuList; only the list passed in differs.
                        HelpMenuList(navController = navController, listData = helpData)
                    }
                    composable(HelpNavRoutes.HelpTOU.route) {
                        HelpMenuList(navController = navController, listData = helpTOUData)
                    }
                })
        })
    }

    @Composable
    fun HelpMenuList(navController: NavController, listData: List<HelpData>) {
        LazyColumn(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(0.dp)) {
            // pathId is the item key, so it must be unique within a list. LazyColumn rejects
            // duplicate keys at runtime.
            items(listData, key = { it.pathId }) {
                ListRow(navController, it)
                Divider(color = colorResource(id = R.color.bg_divider),
                    startIndent = 16.dp,
                    thickness = 0.5.dp)
            }
        }
    }

    @Composable
    fun ListRow(controller: NavController, data: HelpData) {
        val state = remember {
            mutableStateOf(data)
        }
        Row(modifier = Modifier
            .clickable {
                // Only a row whose pathId is the TOU route navigates within the host. Every other
                // row goes through startNewActivity and leaves this activity.
                if (HelpNavRoutes.HelpTOU.route == data.pathId) {
                    controller.navigate(data.pathId)
                } else {
                    startNewActivity(data)
                }
            }
            .fillMaxWidth()
            .height(height = 40.dp)
            .background(colorResource(id = R.color.setting_group_color)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The Box layers the label at the start and the chevron at the end of the 40dp row.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Text(text = stringResource(id = data.strId),
                    style = headerTextStyle,
                    modifier = Modifier
                        .align(alignment = Alignment.CenterStart)
                        .padding(horizontal = 16.dp, vertical = 0.dp))
                Icon(
                    Icons.Filled.NavigateNext,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier
                        .padding(0.dp)
                        .align(Alignment.CenterEnd)
                        .padding(horizontal = 4.dp, vertical = 0.dp)
                )
            }
        }
    }

    private fun startNewActivity(helpData: HelpData) {
        val isEnglish = LanguageUtil.isEnglish()
        val lang = if (isEnglish) "" else "_tc"
        // QuickTour opens the tutorial with the settings_tut flag and returns early, so the URL
        // building below is skipped for it.
        if (helpData.pathId == HelpNavRoutes.HelpQuickTour.route) {
            val args = Bundle()
            args.putBoolean("settings_tut", true)
            PICSHelper.shouldCheckPICSPrompt = true;
            NavigationHelper.startActivity(this, A_Tutorial::class.java, false, args)
            return
        } else {
            val title = getString(helpData.strId)
            // The URL must carry one %s placeholder for the language suffix, e.g. "faq%s.html"
            // gives "faq.html" in English and "faq_tc.html" otherwise. It runs before the base is
            // prepended, so the base URL's own characters do not pass through format.
            var url = String.format(helpData.internalUrl, lang)
            // 相對路徑以服務通告URL所在目錄為基準
            if (url.contains("://").not()) {
                var serviceNoticeURL: String = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().getServiceNoticeURL()
                serviceNoticeURL = serviceNoticeURL.substring(0, serviceNoticeURL.lastIndexOf('/') + 1)
                url = serviceNoticeURL + url
            }
            NavigationHelper.startInfoWebView(this, helpData.pathId, title, url, false)
        }
    }

    /**
     * Only the TOU route has its own title. The landing route and any other value, including ""
     * and "null", get the help title.
     */
    private fun getTitle(route: String): String {
        return if (route == HelpNavRoutes.HelpTOU.route) {
            getString(R.string.ve_conditions)
        } else {
            getString(R.string.drawer_help)
        }
    }
}
