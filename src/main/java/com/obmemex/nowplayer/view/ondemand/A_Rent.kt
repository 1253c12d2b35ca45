package com.obmemex.nowplayer.view.ondemand

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.BaseOnlineActivity
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel

/**
 * Rent screen. It requires login, then shows F_Rent with the selected node.
 */
class A_Rent : BaseOnlineActivity() {
    private var isShouldInit = false
    private var isSingleProduct = false
    private var displayData: NPXGetVodMoreOptionVodModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val infl = getLayoutInflater()
        setContentView(
            AppUtil.initTabletLayout(this
            , infl, R.layout.a_rent, true)
        )

        // True only on a fresh start. After recreation, the restored fragment is left alone.
        if (savedInstanceState == null) {
            isShouldInit = true
        }
        if (getIntent() != null) {
            // When the extra is missing, the item is treated as a single product.
            isSingleProduct = getIntent().getBooleanExtra("on_demand_page", true)
            // The JSON is parsed as a series detail when isSingleProduct is false, and as a single
            // VOD otherwise.
            displayData = Gson().fromJson<NPXGetVodMoreOptionVodModel?>(
                getIntent().getStringExtra("selected_node"),
                (if (isSingleProduct) NPXGetVodMoreOptionVodModel::class.java
                else NPXGetVodSeriesDetailDataModel::class.java)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of the login screen without logging in leaves the rent screen as well.
        if (requestCode == 1004 && !NowIDClient.getInstance().isLoggedIn()) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume, so returning from the login screen comes back here. A
        // logged-out user is sent to login with request 1004, unless the screen is closing after
        // a login that was given up.
        if (NowIDClient.getInstance().isLoggedIn()) {
            // isShouldInit is never cleared here, so each resume repeats fillData. showFragment
            // then finds the fragment by its tag and reuses it.
            if (isShouldInit) {
                fillData()
            }
        } else if (!isFinishing()) {
            NavigationHelper.startActivityForResult(
                this,
                A_NowIDLanding::class.java,
                1004
            )
        }
    }

    private fun fillData() {
        val bundle = Bundle()
        bundle.putBoolean("on_demand_page", isSingleProduct)
        // The raw JSON string is forwarded unchanged, not the parsed displayData.
        bundle.putString(
            "selected_node",
            getIntent().getStringExtra("selected_node")
        )
        showFragment(
            F_Rent::class.java, bundle,
            "Half_In_PadVERent", false
        )
    }

    /**
     * To replace Tablet Layout Container with display fragment
     * @param newFragment, display fragment
     * @param args, bundle from current context
     * @param pageTag, fragment tag, also used as the back stack name
     * @param addToBackStack, whether the transaction is added to the back stack
     */
    override fun <T : BaseFragment?> showFragment(
        newFragment: Class<T>,
        args: Bundle?, pageTag: String, addToBackStack: Boolean
    ): T {
        val fragmentManager = getSupportFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        // Same reuse-by-tag rule as in A_ParentalControl: arguments apply only to a new instance.
        var targetFragment = fragmentManager.findFragmentByTag(pageTag) as T?
        if (targetFragment == null) {
            val fragmentFactory = fragmentManager.getFragmentFactory()
            targetFragment = fragmentFactory.instantiate(
                newFragment.classLoader!!, newFragment.name
            ) as T
            if (args != null) {
                targetFragment!!.setArguments(args)
            }
        }
        if (addToBackStack) {
            transaction.addToBackStack(pageTag)
        }
        transaction.replace(R.id.container, targetFragment!!, pageTag).commit()
        return targetFragment
    }

    fun showForgetPw() {
        NavigationHelper.startActivity(
            this, A_NowIDLanding::class.java,
            "forgetPassword", false
        )
    }
}
