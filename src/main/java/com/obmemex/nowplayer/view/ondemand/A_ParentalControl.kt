/*
 * Activity that hosts the parental-control fragment in a tablet-aware layout. onCreate builds the
 * layout through AppUtil.initTabletLayout, then shows F_ParentalControl under the fixed tag
 * "Half_In_PadparentalControl". showFragment reuses any fragment already registered under the tag,
 * or else builds one through the FragmentFactory, then swaps it into the container.
 */
package com.obmemex.nowplayer.view.ondemand

import android.os.Bundle
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.BaseOnlineActivity

class A_ParentalControl : BaseOnlineActivity() {
    /**
     * Update Tablet layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val infl = getLayoutInflater()
        val extras = getIntent().getExtras()
        val mTAG_Fragment = extras?.getString("page_tag")
        // The last argument is false only when the intent's page_tag equals that fragment tag. It
        // is true when the tag or the extras are missing.
        setContentView(
            AppUtil.initTabletLayout(this
            , infl, R.layout.a_parental_control,
                "Half_In_PadparentalControl" != mTAG_Fragment)
        )
        showFragment(F_ParentalControl::class.java,
            getIntent().getExtras(), "Half_In_PadparentalControl", false)
    }

    override fun <T : BaseFragment?> showFragment(
        newFragment: Class<T>, args: Bundle?, pageTag: String, addToBackStack: Boolean
    ): T {
        val fragmentManager = getSupportFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        // Because of this reuse, args are applied only to a newly built fragment; an existing one
        // keeps its old arguments.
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
        // replace removes whatever else is in R.id.container. commit is asynchronous, so the
        // returned fragment may not be attached yet.
        transaction.replace(R.id.container, targetFragment!!, pageTag)
        transaction.commit()
        return targetFragment
    }
}
