/*
 * Hosts the settings screens in a navigation graph and keeps the toolbar title, back icon and Done
 * button in step with the current page. onCreate builds the layout. onStart creates or restores
 * the graph and attaches the destination listener. onPause saves the back stack into tempState,
 * and onStop detaches the listener, so each start pairs one listener add with one remove. The
 * intent's page_tag picks which page the graph opens on.
 */
package com.obmemex.nowplayer.view.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.view.share.BaseOnlineActivity

open class Setting2: BaseOnlineActivity() {
    lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var navController: NavController
    lateinit var toolbar: Toolbar
    lateinit var destinationChangedListener: NavController.OnDestinationChangedListener
    private lateinit var btnDone: TextView
    /**
     * Back stack saved in onPause and used once by the next onStart; null means the graph must be
     * built fresh.
     */
    private var tempState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class sets dontLoad, no layout, logging or Done button is set up.
        if (dontLoad) {
            return
        }
        LoggingHelper.pixelLog("Settings")
        setContentView(R.layout.a_settings2)
        btnDone = this.findViewById(R.id.btn_done)
        // Done closes the whole settings activity, not just the current page.
        btnDone.setOnClickListener {
            this.finish()
        }
    }

    override fun onStart() {
        super.onStart()

        navController = this.findNavController(R.id.setting2_nav_host_fragment)

        // A saved state is restored instead of inflating a new graph, so returning keeps the page
        // the user was on. Clearing it stops the same stack from being restored twice.
        if (tempState != null) {
            navController.restoreState(tempState)
            tempState = null
        } else {
            val graph = navController.navInflater.inflate(R.navigation.setting_nav)

            intent?.let {
                // A missing intent or an absent or unknown page_tag falls to the else branch. For
                // example, page_tag "PL_Setting" makes f_More_PLSettings the first page, so
                // navigating up from it finishes the activity.
                when (it.getStringExtra("page_tag")) {
                    "SettingQuality" -> graph.setStartDestination(R.id.f_Quality_Option)
                    "PL_Setting" -> graph.setStartDestination(R.id.f_More_PLSettings)
                    else -> graph.setStartDestination(R.id.f_Setting)
                }
            }
            // The intent extras are passed as arguments to the start destination.
            navController.setGraph(graph, intent.extras)
        }

        // setupWithNavController adds a destination listener that is never removed, so the toolbar
        // is set up on the first start only; the graph stays the same on later starts.
        val isToolbarSetUp = ::appBarConfiguration.isInitialized
        // The graph's start destination counts as a top-level page, so the toolbar shows no up
        // arrow there.
        val config = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null) // no drawer: disable topBar hamburger button in fragment
            .setFallbackOnNavigateUpListener{ false }
            .build()
        appBarConfiguration = config

        toolbar = this.findViewById(R.id.toolbar)
        if (!isToolbarSetUp) toolbar.setupWithNavController(navController, appBarConfiguration)

        // Only f_Setting shows Done. Every other listed page hides it and gets the back icon, and
        // unlisted pages leave the toolbar unchanged.
        destinationChangedListener = NavController.OnDestinationChangedListener { _, destination, _ ->
            when(destination.id){
                R.id.f_Setting -> updateToolbar( getString(R.string.setting) , true)
                R.id.f_NowDollar -> updateToolbar( getString(R.string.setting_dollar_balance), false)
                R.id.f_Quality_Option -> updateToolbar( getString(R.string.setting_stream_quality), false)
                R.id.f_Language -> updateToolbar( getString(R.string.setting_language), false)
                R.id.f_Biometric_Settings -> updateToolbar( getString(R.string.setting_biometric), false)
                R.id.f_More_PLSettings -> updateToolbar( getString(R.string.more_pl_settings), false)
                else -> {}
            }
        }
        navController.addOnDestinationChangedListener(destinationChangedListener)

        // This replaces the click listener set by setupWithNavController. When navigateUp fails
        // because the stack is at its start page, the activity finishes.
        toolbar.setNavigationOnClickListener{
            if(!navController.navigateUp()) this.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The PICS prompt is checked on every resume, using the base class's apiManager and pref.
        PICSHelper.checkPICSPrompt(this, apiManager, pref)
    }

    override fun onPause() {
        super.onPause()
        tempState = navController.saveState() // save the back stack for restoring in onStart
    }

    override fun onStop() {
        super.onStop()
        // This is paired with the add in onStart so repeated starts do not stack listeners.
        navController.removeOnDestinationChangedListener(destinationChangedListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        tempState = null
    }

    override fun refreshUI(isConfigChanged: Boolean) {
        // Re-reads the Done label from resources so it follows a changed configuration.
        if(isConfigChanged) btnDone.text = getString(R.string.done)
    }

    /**
     * Sets the tv_setting_title text and toggles Done; the navigation icon is changed only for
     * pages that hide Done.
     */
    private fun updateToolbar(title: String, showDone: Boolean) {
        this.findViewById<TextView>(R.id.tv_setting_title).text = title
        if(!showDone) toolbar.setNavigationIcon(R.drawable.ic_back)
        btnDone.text = getString(R.string.done)
        btnDone.visibility = if(showDone) View.VISIBLE else View.GONE
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the superclass when the controller cannot go up under appBarConfiguration.
        return (navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // currentFrag is reset after the back navigation the superclass performs.
        currentFrag = ""
    }
}
