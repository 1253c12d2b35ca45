/*
 * Runs a swipeable tutorial of eight image pages, picked by device type and language, followed by
 * one last page that holds a native login view. A SliderLayout built in code drives
 * binding.customIndicator, which follows the pager's current item and is hidden on the login page.
 * Login success and "later" both end in goToLandingPage, which either just finishes (when opened
 * from settings) or marks the tutorial shown and starts A_Root2. Login success first passes
 * through requiredSelectProfile, which may launch profile selection; its result callback then
 * calls goToLandingPage. The biometric prompt is prepared in onCreate and cleaned up in onDestroy.
 */
package com.obmemex.nowplayer.view.share

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.daimajia.slider.library.SliderLayout
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.ATutorialBinding
import com.obmemex.nowplayer.helper.LocalValueHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.settings.A_Profile
import com.obmemex.nowplayer.view.settings.A_Profile_Tab
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility

class A_Tutorial : BaseOnlineActivity() {

    /**
     * Read from the "settings_tut" extra; true means the tutorial was opened to be viewed again,
     * so leaving it only finishes this activity.
     */
    private var isSettings: Boolean = false

    internal lateinit var binding: ATutorialBinding

    /**
     * Assigned in onCreate before the pager listener that uses it is attached.
     */
    internal lateinit var sliderLayout: SliderLayout
    private var rootview: ViewGroup? = null

    /**
     * Cached so the same login view instance is attached again whenever the pager rebuilds the
     * last page.
     */
    private var nativeLoginView: RL_TutorialNativeLogin? = null

    companion object {
        /**
         * Number of image pages; the adapter adds one login page, so pager positions 0..7 are
         * images and position 8 is login.
         */
        private const val pageCount = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.let {
            isSettings = it.getBoolean("settings_tut", false)
        }

        binding = ATutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        rootview = binding.rootview

        // Create an instance of SliderLayout
        sliderLayout = SliderLayout(this).apply {
            // One slider per tutorial image page
            repeat(pageCount) { addSlider(NPXSliderView(this@A_Tutorial)) }

            //Set Custom Indicator
            setCustomIndicator(binding.customIndicator)

            // With auto-cycling off, the indicator only moves when the pager's scroll state
            // changes.
            stopAutoCycle()
            setCurrentPosition(0)
        }

        // Set up the ViewPager
        val viewPager = binding.viewpager
        // Only direct neighbours are kept alive; farther pages go through destroyItem and are
        // rebuilt by createTutorialPage when the user returns.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = TutorialPagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Announces the page title for accessibility; the login page's title is empty.
            override fun onPageSelected(position: Int) {
                viewPager.adapter?.let {
                    AccessibilityUtil.setAccessibilityEvent(
                        this@A_Tutorial,
                        AccessibilityEvent.TYPE_ANNOUNCEMENT,
                        it.getPageTitle(position)
                    )
                }
            }

            // For example, settling on position 8 makes the indicator INVISIBLE, which keeps its
            // layout space, and settling back on 7 shows it again at slider position 7.
            override fun onPageScrollStateChanged(state: Int) {
                if (viewPager.currentItem < pageCount) {
                    binding.customIndicator.visibility = View.VISIBLE
                    sliderLayout.setCurrentPosition(viewPager.currentItem)
                } else {
                    binding.customIndicator.visibility = View.INVISIBLE
                }
            }
        })

        // The initial page gets no onPageSelected call, so its title is announced here.
        viewPager.currentItem = 0
        viewPager.adapter?.let {
            AccessibilityUtil.setAccessibilityEvent(
                this,
                AccessibilityEvent.TYPE_ANNOUNCEMENT,
                it.getPageTitle(0)
            )
        }

        NMAFBiometricUtility.getInstance().prepareBiometricPrompt(this)
    }

    override fun onResume() {
        super.onResume()

        // Registered on resume and removed on pause, so the inherited receiver only gets the PIP
        // action while this activity is in the foreground.
        LocalBroadcastManager.getInstance(NPXApplication.getInstance()).registerReceiver(
            taskChangeReceiver,
            IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER")
        )
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(NPXApplication.getInstance())
            .unregisterReceiver(taskChangeReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the unlock page's "Reset password" (1016): the forgot-password page, as the login fragment opens it
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK)
            NavigationHelper.startActivity(this, A_NowIDLanding::class.java, "forgetPassword", false)
    }

    override fun onDestroy() {
        // Releases what prepareBiometricPrompt set up in onCreate, before the activity is torn
        // down.
        NMAFBiometricUtility.getInstance().cleanup(this)
        super.onDestroy()
    }

    /**
     * Go to landing page
     *
     */
    fun goToLandingPage() {
        if (isSettings) {
            finish()
        } else {
            // Records that the tutorial has been shown, but only on the normal path; the settings
            // path leaves the stored flag untouched.
            LocalValueHelper.setShowedTutorial(this, true)

            val bundle = Bundle()
            bundle.putBoolean("fromSplash", true)

            // key_url is forwarded only when the launching intent carries it.
            intent.apply {
                if (hasExtra("key_url")) {
                    bundle.putString("key_url", getStringExtra("key_url"))
                }
            }

            // isProfileSelected is inherited; it becomes true only when profileSelectLauncher gets
            // RESULT_OK.
            bundle.putBoolean("key_profile_selected", isProfileSelected)
            NavigationHelper.startActivity(this, A_Root2::class.java, true, bundle)
        }
    }

    /**
     * On login success
     *
     */
    fun onLoginSuccess() {
        AppUtil.closeKeyboard(this)

        // When profile selection was launched, going to the landing page waits for
        // profileSelectLauncher's callback.
        if (!requiredSelectProfile()) {
            goToLandingPage()
        }
    }

    /**
     * On login later
     *
     */
    fun onLoginLater() {
        AppUtil.closeKeyboard(this)
        goToLandingPage()
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. The callback runs for every result: a cancelled selection
     * still opens the landing page, only without marking the profile selected.
     */
    private val profileSelectLauncher: ActivityResultLauncher<Intent> = registerContract(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == Activity.RESULT_OK) {
            isProfileSelected = true
        }

        goToLandingPage()
    }

    /**
     * Launches profile selection when the account is FSA bound but has no current profile,
     * unless a single initialized profile can be set as the default (phones only).
     *
     * @return true if profile selection was launched
     */
    fun requiredSelectProfile(): Boolean {

        // Profile selection is only considered when no profile is current and the account is FSA
        // bound; otherwise this returns false at once.
        if (NowIDClient.getInstance().currentProfile == null &&
            NowIDClient.getInstance().isFSABound
        ) {
            // On tablets selection is always launched; on this branch isTablet is true, so the
            // intent targets A_Profile_Tab.
            if (AppUtil.isTablet()) {
                val intent = Intent(this, if (AppUtil.isTablet()) A_Profile_Tab::class.java else A_Profile::class.java)
                profileSelectLauncher.launch(intent)
                return true
            } else {
                // On phones selection is skipped only when profiles are initialized and exactly
                // one exists; for example, one initialized profile goes to setDefaultProfile, and
                // two profiles launch A_Profile.
                if (!NowIDClient.getInstance().isProfileInitialized || NowIDClient.getInstance().profileList.size != 1) {
                    val intent = Intent(this, if (AppUtil.isTablet()) A_Profile_Tab::class.java else A_Profile::class.java)
                    profileSelectLauncher.launch(intent)
                    return true
                } else {
                    // Falls through to return false, so onLoginSuccess goes straight to the
                    // landing page.
                    NowIDClient.getInstance().setDefaultProfile()
                }
            }
        }

        return false
    }

    override fun refreshUI(isConfigChanged: Boolean) {
    }

    inner class TutorialPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // Eight image pages plus the login page give 9.
            return pageCount + 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles come from string resources named by position, so position 0 looks up "tut_1"
            // and position 7 looks up "tut_8"; the last page gets "".
            return if (position < count - 1) {
                val stringId = resources.getIdentifier(
                    "tut_${position + 1}",
                    "string",
                    this@A_Tutorial.packageName
                )
                getString(stringId)
            } else {
                ""
            }
        }

        /**
         * createTutorialPage returns a new RelativeLayout on each call, and that layout itself is
         * the key object that isViewFromObject matches.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val v = createTutorialPage(position)

            // Detach from any previous parent before adding
            if (v.parent is ViewGroup) {
                val parent = v.parent as ViewGroup
                parent.removeView(v)
            }

            container.addView(v)
            return v
        }

        /**
         * Pages are matched by identity, because instantiateItem returns the page view itself.
         */
        override fun isViewFromObject(v: View, pointedObject: Any): Boolean {
            return pointedObject === v
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        private fun createTutorialPage(pageId: Int): RelativeLayout {
            val layout = RelativeLayout(this@A_Tutorial)

            if (pageId < pageCount) {
                if (AppUtil.isTablet()) {
                    val tutArr = if (LanguageUtil.isEnglish()) intArrayOf(R.drawable.tut_01_en_tab, R.drawable.tut_02_en_tab, R.drawable.tut_03_en_tab, R.drawable.tut_04_en_tab, R.drawable.tut_05_en_tab, R.drawable.tut_06_en_tab, R.drawable.tut_07_en_tab,R.drawable.tut_08_en_tab)
                        else intArrayOf(R.drawable.tut_01_ch_tab, R.drawable.tut_02_ch_tab, R.drawable.tut_03_ch_tab, R.drawable.tut_04_ch_tab, R.drawable.tut_05_ch_tab, R.drawable.tut_06_ch_tab, R.drawable.tut_07_ch_tab,R.drawable.tut_08_ch_tab)

                    // Inflate the one and only image view
                    AppUtil.loadViewFromXML(
                        layout,
                        this@A_Tutorial,
                        R.layout.v_tut_01
                    )
                    val imageView =
                        layout.findViewById<ImageView>(R.id.image)
                    // Tablet images always fit inside the view, whatever the screen ratio.
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // pageId is below pageCount here, so it indexes the eight-entry drawable array
                    // directly.
                    Glide.with(this@A_Tutorial).load(tutArr[pageId])
                        .into(layout.findViewById<ImageView>(R.id.image))
                } else {
                    val tutArr = if (LanguageUtil.isEnglish()) intArrayOf(R.drawable.tut_01_en, R.drawable.tut_02_en, R.drawable.tut_03_en, R.drawable.tut_04_en, R.drawable.tut_05_en, R.drawable.tut_06_en, R.drawable.tut_07_en,R.drawable.tut_08_en)
                        else intArrayOf(R.drawable.tut_01_ch, R.drawable.tut_02_ch, R.drawable.tut_03_ch, R.drawable.tut_04_ch, R.drawable.tut_05_ch, R.drawable.tut_06_ch, R.drawable.tut_07_ch,R.drawable.tut_08_ch)

                    // Inflate the one and only image view
                    AppUtil.loadViewFromXML(
                        layout,
                        this@A_Tutorial,
                        R.layout.v_tut_01
                    )
                    val metrics = layout.resources.displayMetrics
                    // For example, 1080x1800 gives 1.67, below 16/9 (about 1.78), so the image is
                    // set to FIT_CENTER; 1080x2400 gives 2.22, so the scale type from v_tut_01
                    // stays.
                    val ratio = metrics.heightPixels / (metrics.widthPixels * 1f)
                    if (ratio < 16f / 9) {
                        val imageView =
                            layout.findViewById<ImageView>(R.id.image)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    Glide.with(this@A_Tutorial).load(tutArr[pageId])
                        .into(layout.findViewById<ImageView>(R.id.image))
                }
            } else {
                // A view can have only one parent, and addView throws if it already has one. The
                // cached login view is therefore taken out of the layout of the last page built
                // before it is added here.
                val loginView = nativeLoginView ?: RL_TutorialNativeLogin(this@A_Tutorial)

                // Detach from any previous parent before adding
                if (loginView.parent is ViewGroup) {
                    val parent = loginView.parent as ViewGroup
                    parent.removeView(loginView)
                }

                layout.addView(loginView)
                nativeLoginView = loginView
            }

            return layout
        }
    }
}
