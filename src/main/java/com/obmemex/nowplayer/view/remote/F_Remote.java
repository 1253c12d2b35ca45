/*
 * Drives a set-top-box remote control screen. A host fragment checks the user's login and binding
 * state, fetches the list of boxes, and then either enables the remote or covers it with a
 * blocking overlay. The key pad, number pad and favourite-channel grid are nested fragments,
 * placed side by side on tablets or as swipeable tabs on phones. The two key fragments share one
 * table that pairs each button view id with a packed key code, and they send the code that fits
 * the current box type through the shared STBRemoteUtil instance. ButtonView gives a button a
 * pressed look by cropping the matching region out of an inverted background image.
 */
package com.obmemex.nowplayer.view.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.others.RecyclerItemClickListener;
import com.obmemex.nowplayer.helper.rv_adapter.ItemDecorationColumns;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.OnActivityResultListener;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImage;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_Landing;
import com.obmemex.nowplayer.view.root.F_Root;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import static com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy.Keycode.*;

public class F_Remote extends BaseFragment implements OnActivityResultListener {

    /**
     * Inflated only once and kept across view re-creation, so a returning fragment reuses the same
     * hierarchy and initView then finds a ViewPager that already has an adapter.
     */
    private ViewGroup rootView;
    /**
     * Stays true until the first updateUI call, so the first visible resume always loads devices
     * rather than asking the activity to rebuild its fragments.
     */
    private boolean isFirstLoad = true;
    private TextView tv_stb, tv_disable;
    /**
     * btn_stb opens the device picker. v_disable is an overlay laid over the remote that swallows
     * taps on the keys under it, and tv_disable carries its optional message.
     */
    private View btn_stb, v_disable;
    /**
     * These references are only assigned on tablets, where initView creates the three children
     * directly instead of through a pager.
     */
    private F_Remote_Remote f_remote_remote;
    private F_Remote_Num f_remote_num;
    private F_Remote_Favourites f_remote_favourites;

    private boolean isTablet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = AppUtil.isTablet();
        // Inflating only when rootView is null keeps the cached hierarchy. The tablet layout holds
        // three child containers, while the phone layout holds a tab strip and a pager.
        if (rootView == null) {
            if (isTablet)
                rootView = (ViewGroup) inflater.inflate(R.layout.f_remote_tab, container, false);
            else
                rootView = (ViewGroup) inflater.inflate(R.layout.f_remote, container, false);
        }

        // step out of guest user flow
        if (!(NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()))
            rootView.postDelayed(new Runnable() {
                // Posting the switch defers it until after onCreateView has returned. The parent
                // is then cast to F_Root and told to show F_Landing 100 ms later, while the view
                // below is still built and returned for this guest case.
                @Override
                public void run() {
                    ((F_Root) getParentFragment()).showFragment(F_Landing.class, null);
                }
            }, 100);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guests get no listener registration and no device lookup here, because onCreateView has
        // already scheduled their redirect.
        if (!(NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()))
            return;
        // Assigns the inherited listener field so that result callbacks reach this fragment. Of
        // those callbacks, only onTVBindResult acts.
        onActivityResultListener = this;

        // When requiredLogin or requiredBinding returns true, the overlay blocks the keys with its
        // message hidden, and updateUI, with its device fetch, is skipped for this resume.
        if (requiredLogin(1014)) {
            v_disable.setVisibility(View.VISIBLE);
            tv_disable.setVisibility(View.GONE);
        } else if (requiredBinding(1114)) {
            v_disable.setVisibility(View.VISIBLE);
            tv_disable.setVisibility(View.GONE);
        } else
            updateUI();
    }

    /**
     * Wires the title, the device picker button and the overlay, then attaches the three child
     * pads in the form the layout needs. It runs on every onCreateView, including when a cached
     * rootView is reused.
     */
    private void initView(View rootView) {
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(R.string.remote_title);
        btn_stb = rootView.findViewById(R.id.btn_stb);
        tv_stb = (TextView) btn_stb.findViewById(R.id.tv_stb);
        btn_stb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the offline popup is shown, it cancels navigation to the device list.
                if (NavigationHelper.chkAndShowOfflinePopup()) return;
                NavigationHelper.startFragment(F_Remote_Devices.class);
            }
        });

        v_disable = rootView.findViewById(R.id.v_disable);
        tv_disable = (TextView) v_disable.findViewById(R.id.tv_disable);
        // An empty listener still makes the overlay clickable, so it consumes taps instead of
        // passing them through to the pad beneath.
        v_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (isTablet) {
            TextView tv = rootView.findViewById(R.id.remote_tab_favourites);
            tv.setText(tryGetString(R.string.remote_tab_favourites));

            // One transaction replaces all three containers. Each replace creates a new child
            // fragment, so a re-created view gets fresh children and the field references point at
            // them.
            FragmentTransaction tabTransaction = getChildFragmentManager().beginTransaction();
            tabTransaction.replace(R.id.fragment_tab_remote, f_remote_remote = new F_Remote_Remote());
            tabTransaction.replace(R.id.fragment_tab_number, f_remote_num = new F_Remote_Num());
            tabTransaction.replace(R.id.fragment_tab_favourites, f_remote_favourites = new F_Remote_Favourites());

            tabTransaction.commit();
        } else {
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // A non-null adapter means the cached rootView is being reused, so the pager is only
            // refreshed rather than given a second adapter and tab binding.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                    // Pages are created lazily by reflection on first request and then cached in
                    // this array. fragmentClasses and fragmentTitleIds must keep the same order
                    // and length: index 0 is the key pad, 1 the number pad and 2 the favourites.
                    Fragment[] fragments = new Fragment[3];
                    Class<?>[] fragmentClasses = {F_Remote_Remote.class,
                            F_Remote_Num.class,
                            F_Remote_Favourites.class};
                    int[] fragmentTitleIds = {R.string.remote_tab_remote,
                            R.string.remote_tab_number,
                            R.string.remote_tab_favourites};

                    @Override
                    public Fragment getItem(int position) {
                        if (fragments[position] == null) {
                            // If newInstance throws, the stack trace is printed, the slot stays
                            // null, and null is returned for that page.
                            try {
                                fragments[position] = (Fragment) fragmentClasses[position].newInstance();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            return fragments[position];
                        }
                        return fragments[position];
                    }

                    @Override
                    public int getCount() {
                        // The page count comes from the array length, which is three.
                        return fragments.length;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return getContext().getString(fragmentTitleIds[position]);
                    }
                });
                TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabs);
                tabs.setupWithViewPager(viewPager);
                // Every page change re-runs the offline check, so an offline user sees the popup
                // again on each swipe.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
                    @Override
                    public void onPageSelected(int position) {
                        NavigationHelper.chkAndShowOfflinePopup();
                    }
                });
            } else
                viewPager.getAdapter().notifyDataSetChanged();

        }

        // not allow top panel clickable form this fragment
        View rl = getActivity().findViewById(R.id.rl_top_panel);
        rl.setClickable(false);
    }

    /**
     * On the first call, isFirstLoad forces a device fetch. On later calls, an updated account
     * makes the A_Root2 host rebuild its fragments instead. updateAccountChecker runs in both
     * cases.
     */
    private void updateUI() {
        if (isAccountUpdated() && !isFirstLoad) {
            ((A_Root2) getActivity()).updateFragments(true);
        } else {
            isFirstLoad = false;
            getDeviceList();
        }

        updateAccountChecker();
    }

    /**
     * Fetches devices asynchronously. The callback either updates the picker, the device label and
     * the overlay, or schedules a delayed retry.
     */
    private void getDeviceList() {
        STBRemoteUtil.getSharedInstance().getDeviceList((isOffline, isFail, devices) -> {
            hideProgress();
            // The callback can arrive after the fragment has left its activity; in that case the
            // view updates are skipped, although the progress indicator has already been hidden.
            if (isDetached()) {
                return;
            }

            if (!isFail) {
                // The picker button only matters when there is a choice, so with one device or
                // none it is hidden.
                btn_stb.setVisibility(devices.length > 1 ? View.VISIBLE : View.GONE);
                NMAFSTBCompanion.Device device = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                tv_stb.setText(device == null ? "" : device.name);
                if (device != null) {
                    // An Android-based box gets the overlay with its message, and any other box
                    // clears the overlay. With no current device the overlay covers the pad, and
                    // tv_disable keeps whatever visibility it had before.
                    if (device.isAndroidStb) {
                        v_disable.setVisibility(View.VISIBLE);
                        tv_disable.setVisibility(View.VISIBLE);
                        tv_disable.setText(tryGetString(R.string.atv_remote_disable));
                    } else {
                        v_disable.setVisibility(View.GONE);
                    }
                } else
                    v_disable.setVisibility(View.VISIBLE);

                // Success resets the failure count, so a later failure starts a fresh round of
                // retries.
                retry = 0;
            } else {
                // The counter tracks delayed retries. Trace, assuming each callback arrives after
                // the increment that follows its call: the first failure at 0 schedules a retry,
                // which starts and sets retry to 1. A failure at 1 schedules another, and retry
                // becomes 2. The next failure sees 2 > 1, shows the overlay, resets to 0 and
                // schedules nothing.
                if (retry > 1) {
                    v_disable.setVisibility(View.VISIBLE);
                    retry = 0;
                    return;
                }
                Handler handler = new Handler();

                View v = getView();
                // A retry is scheduled only while this fragment's view still has a parent, so a
                // torn-down screen ends the loop; the counter is left as it was in that case.
                if (v != null && v.getParent() != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceList();
                            retry++;
                            showProgress();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Package-private count of delayed device-list retries, read, bumped and reset only by
     * getDeviceList and its scheduled runnable.
     */
    int retry = 0;

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTVBindResult(int requestCode, int resultCode) {
        // Only a RESULT_OK bind reloads the device list; any other result code leaves the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            getDeviceList();
        }
    }

    @Override
    public void onProfileResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPurchaseResult(int resultCode, Intent data) {

    }

    @Override
    public void onScribeResult() {

    }

    @Override
    public void onParentalControlResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDemandFilterResult(Intent data) {

    }


    public static class F_Remote_Remote extends BaseFragment {

        /**
         * A flat array of pairs: each even index holds a view id and the next index holds its
         * packed key code. The low 16 bits are the legacy code and the high 16 bits the U3 code,
         * and a zero half means no key for that box type. onCreateView fills it before mapKeys
         * runs, and each code must fit in 16 bits for the packing to hold.
         */
        protected int[] keymap;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LoggingHelper.INSTANCE.pixelLog("TVRemote");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v;
            if (AppUtil.isTablet()) {
                v = inflater.inflate(R.layout.f_remote_keys_tab, container, false);
                // The tablet table leaves out the channel, volume, audio and subtitle keys; on
                // tablets the number pad's table carries them instead.
                keymap = new int[]{R.id.rcu_tvguide, RCTVGUIDE.getValue() | (RC2_TVGUIDE.getValue() << 16),
                        R.id.rcu_home, RCBACK.getValue() | (RC2_HOME.getValue() << 16),
                        R.id.rcu_ondemand, RCONDEMAND.getValue() | (RC2_ONDEMAND.getValue() << 16),
                        R.id.rcu_mynow, RC2_WATCHLIST.getValue() << 16,
                        R.id.rcu_add, RC2_ADD.getValue() << 16,
                        R.id.rcu_up, RCUP.getValue() | (RC2_UP.getValue() << 16),
                        R.id.rcu_down, RCDOWN.getValue() | (RC2_DOWN.getValue() << 16),
                        R.id.rcu_left, RCLEFT.getValue() | (RC2_LEFT.getValue() << 16),
                        R.id.rcu_right, RCRIGHT.getValue() | (RC2_RIGHT.getValue() << 16),
                        R.id.rcu_ok, RCENTER.getValue(),
                        R.id.rcu_info, RCDISPLAY.getValue() | (RC2_INFO.getValue() << 16),
                        R.id.rcu_back, RCBACK.getValue() | (RC2_BACK.getValue() << 16),
                        R.id.rcu_red, RCRED.getValue(),
                        R.id.rcu_green, RCGREEN.getValue(),
                        R.id.rcu_yellow, RCYELLOW.getValue(),
                        R.id.rcu_blue, RCBLUE.getValue(),
                        R.id.rcu_rewind, RCFASTREWIND.getValue(),
                        R.id.rcu_fastforward, RCFASTFORWARD.getValue(),
                        R.id.rcu_playpause, RCPLAYPAUSE.getValue() | (RC2_PLAYPAUSE.getValue() << 16),
                        R.id.rcu_restart, RC2_RESTART.getValue() << 16,
                        R.id.rcu_stop, RCEXIT.getValue(),
                        R.id.rcu_record, RC2_RECORD.getValue() << 16,
                        R.id.rcu_now, RCPOWER.getValue()};
            } else {
                v = inflater.inflate(R.layout.f_remote_keys, container, false);
                // The phone table is the tablet one plus the channel, volume, audio and subtitle
                // keys, placed before the power entry.
                keymap = new int[]{R.id.rcu_tvguide, RCTVGUIDE.getValue() | (RC2_TVGUIDE.getValue() << 16),
                        R.id.rcu_home, RCBACK.getValue() | (RC2_HOME.getValue() << 16),
                        R.id.rcu_ondemand, RCONDEMAND.getValue() | (RC2_ONDEMAND.getValue() << 16),
                        R.id.rcu_mynow, RC2_WATCHLIST.getValue() << 16,
                        R.id.rcu_add, RC2_ADD.getValue() << 16,
                        R.id.rcu_up, RCUP.getValue() | (RC2_UP.getValue() << 16),
                        R.id.rcu_down, RCDOWN.getValue() | (RC2_DOWN.getValue() << 16),
                        R.id.rcu_left, RCLEFT.getValue() | (RC2_LEFT.getValue() << 16),
                        R.id.rcu_right, RCRIGHT.getValue() | (RC2_RIGHT.getValue() << 16),
                        R.id.rcu_ok, RCENTER.getValue(),
                        R.id.rcu_info, RCDISPLAY.getValue() | (RC2_INFO.getValue() << 16),
                        R.id.rcu_back, RCBACK.getValue() | (RC2_BACK.getValue() << 16),
                        R.id.rcu_red, RCRED.getValue(),
                        R.id.rcu_green, RCGREEN.getValue(),
                        R.id.rcu_yellow, RCYELLOW.getValue(),
                        R.id.rcu_blue, RCBLUE.getValue(),
                        R.id.rcu_rewind, RCFASTREWIND.getValue(),
                        R.id.rcu_fastforward, RCFASTFORWARD.getValue(),
                        R.id.rcu_playpause, RCPLAYPAUSE.getValue() | (RC2_PLAYPAUSE.getValue() << 16),
                        R.id.rcu_restart, RC2_RESTART.getValue() << 16,
                        R.id.rcu_stop, RCEXIT.getValue(),
                        R.id.rcu_record, RC2_RECORD.getValue() << 16,
                        R.id.rcu_ch_up, RCCHANNELNEXT.getValue(),
                        R.id.rcu_ch_down, RCCHANNELPREVIOUS.getValue(),
                        R.id.rcu_vol_up, RCVOLUMEINCREASE.getValue(),
                        R.id.rcu_vol_down, RCVOLUMEDECREASE.getValue(),
                        R.id.rcu_audio, RCAUDIO.getValue(),
                        R.id.rcu_subs, RCSUBTITLE.getValue(),
                        R.id.rcu_now, RCPOWER.getValue()};
            }
            mapKeys(v);
            // The remote connection is refreshed after the keys are mapped. The number-pad
            // subclass overrides this method and does not make that call.
            STBRemoteUtil.getSharedInstance().updateRemoteConnection();

            return v;
        }

        /**
         * Attaches one shared listener to every direct child of rl_rcu_keys. The listener reads
         * keymap at click time. A child whose id has no entry in keymap still goes through the
         * offline and device checks but sends nothing.
         */
        public void mapKeys(View v) {

            // keymap holds (view id, key) pairs; the upper 16 bits of a key are the U3 STB code
            final View.OnClickListener keyOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("keyOnClickListener", "onClick!");

                    if (NavigationHelper.chkAndShowOfflinePopup()) return;
                    final NMAFSTBCompanion.Device device = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                    if (null == device) {
                        APIManager.onAPIFail("F_Remote keyOnClickListener", 40000);
                        return;
                    }
                    int id = v.getId();
                    // Scans only the id slots by stepping two at a time, and the first matching id
                    // wins.
                    for (int i = 0; i < keymap.length; i += 2) {
                        if (keymap[i] == id) {
                            // Example: for RCTVGUIDE | RC2_TVGUIDE << 16, a legacy box gets the
                            // low half and a U3 box the high half. RC2_ADD << 16 alone has a zero
                            // low half, so a legacy box sends nothing. RCENTER alone has a zero
                            // high half, so even a U3 box gets the legacy code.
                            int rc = keymap[i + 1] & 0xffff;
                            if (((keymap[i + 1] & ~0xffff) != 0) && device.isU3Stb)
                                rc = keymap[i + 1] >> 16;
                            // A zero result means the key has no code for this box type, so no key
                            // is sent.
                            if (rc != 0)
                                STBRemoteUtil.getSharedInstance().sendKey(rc, null);
                            break;
                        }
                    }
                }
            };

            // Every layout used here must contain rl_rcu_keys with its buttons as direct children;
            // nested views get no listener.
            RelativeLayout rl_rcu_keys = (RelativeLayout) v.findViewById(R.id.rl_rcu_keys);
            for (int i = 0; i < rl_rcu_keys.getChildCount(); i++) {
                rl_rcu_keys.getChildAt(i).setOnClickListener(keyOnClickListener);
            }
        }
    }

    /**
     * A number pad that reuses mapKeys and the inherited onCreate logging call, but supplies its
     * own keymap. On tablets its table also holds the channel, volume, audio and subtitle keys.
     */
    public static class F_Remote_Num extends F_Remote_Remote {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v;
            if (AppUtil.isTablet()) {
                v = inflater.inflate(R.layout.f_remote_num_tab, container, false);
                // The free TV entry has only a high half, so it sends only to a U3 box. Every
                // other entry here has only a low half and sends the legacy code to both box
                // types.
                keymap = new int[]{
                        R.id.rcu_ch_up, RCCHANNELNEXT.getValue(),
                        R.id.rcu_ch_down, RCCHANNELPREVIOUS.getValue(),
                        R.id.rcu_vol_up, RCVOLUMEINCREASE.getValue(),
                        R.id.rcu_vol_down, RCVOLUMEDECREASE.getValue(),
                        R.id.rcu_audio, RCAUDIO.getValue(),
                        R.id.rcu_subs, RCSUBTITLE.getValue(),
                        R.id.rcu_num_1, RC1.getValue(),
                        R.id.rcu_num_2, RC2.getValue(),
                        R.id.rcu_num_3, RC3.getValue(),
                        R.id.rcu_num_4, RC4.getValue(),
                        R.id.rcu_num_5, RC5.getValue(),
                        R.id.rcu_num_6, RC6.getValue(),
                        R.id.rcu_num_7, RC7.getValue(),
                        R.id.rcu_num_8, RC8.getValue(),
                        R.id.rcu_num_9, RC9.getValue(),
                        R.id.rcu_num_0, RC0.getValue(),
                        R.id.rcu_num_freetv, RC2_FREETV.getValue() << 16,
                        R.id.rcu_num_mute, RCMUTE.getValue()};
            } else {
                v = inflater.inflate(R.layout.f_remote_num, container, false);
                keymap = new int[]{
                        R.id.rcu_num_1, RC1.getValue(),
                        R.id.rcu_num_2, RC2.getValue(),
                        R.id.rcu_num_3, RC3.getValue(),
                        R.id.rcu_num_4, RC4.getValue(),
                        R.id.rcu_num_5, RC5.getValue(),
                        R.id.rcu_num_6, RC6.getValue(),
                        R.id.rcu_num_7, RC7.getValue(),
                        R.id.rcu_num_8, RC8.getValue(),
                        R.id.rcu_num_9, RC9.getValue(),
                        R.id.rcu_num_0, RC0.getValue(),
                        R.id.rcu_num_freetv, RC2_FREETV.getValue() << 16,
                        R.id.rcu_num_mute, RCMUTE.getValue()};
            }
            mapKeys(v);
            return v;
        }
    }

    /**
     * A favourite-channel grid. Each resume refetches favourites for eligible users, and tapping a
     * cell asks the box to show that channel.
     */
    public static class F_Remote_Favourites extends BaseFragment {
        private RecyclerView recyclerView;
        private View emptyView;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.f_remote_favourites2, container, false);
            recyclerView = view.findViewById(R.id.rv_favourite);
            emptyView = view.findViewById(R.id.wv_empty);
            return view;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // A three-column grid with small_padding spacing. The decoration is given the same
            // column count, so both numbers must change together.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            ItemDecorationColumns dv = new ItemDecorationColumns(tryGetResource().getDimensionPixelSize(R.dimen.small_padding), 3);
            recyclerView.addItemDecoration(dv);

            // Taps are detected by a touch listener on the whole list rather than per cell. The
            // adapter is looked up at tap time, so the one installed by the latest fetch is used.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    if(NavigationHelper.chkAndShowOfflinePopup()) return;
                    FavouriteAdapter adapter = (FavouriteAdapter) recyclerView.getAdapter();
                    String data = adapter.getItem(position);

                    // An empty id, which getItem returns when its list is null, sends nothing to
                    // the box.
                    if (!TextUtils.isEmpty(data))
                        STBRemoteUtil.getSharedInstance().screencastChannelToSTB(data);

                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));



        }

        @Override
        public void onResume() {
            super.onResume();

            // Only logged-in, bound, non-OTT users load favourites. Everyone else keeps whatever
            // grid and empty view were already showing.
            if (!(NowIDClient.getInstance().isLoggedIn() && !NowIDClient.getInstance().isOTTUser() && NowIDClient.getInstance().isFSABound()))
                return;

            apiManager.userGetFavouriteChannels(new M_APICallback<String[]>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, String[] response) {
                    if (is_fail || response == null)
                        return;

                    // Ids without local channel data from UserHelper are dropped, and the response
                    // order is kept. For example, three ids of which two have data give a two-cell
                    // grid.
                    List<String> ids = new ArrayList<>();
                    for (String id : response) {
                        if (UserHelper.getInstance().getSimpleChannelData(id) != null) {
                            ids.add(id);
                        }
                    }

                    // Every successful fetch installs a new adapter. An empty filtered list still
                    // installs an empty adapter before the empty view is shown.
                    FavouriteAdapter mAdapter = new FavouriteAdapter(getActivity(), ids);
                    recyclerView.setAdapter(mAdapter);
                    if(ids.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                }
            }, true);
        }



        /**
         * Shows channel ids as logo cells, giving subscribed channels one background and all
         * others a dark gray one.
         */
        private class FavouriteAdapter extends RecyclerView.Adapter<VH_OnDemandImage> {
            private Context context;
            private List<String> channels;
            private ColorFilter monoFilter;

            FavouriteAdapter(Context c, List<String> channels) {
                this.context = c;
                this.channels = channels;
                // A saturation of 0 turns the matrix into a grayscale filter.
                ColorMatrix mx = new ColorMatrix();
                mx.setSaturation(0);
                monoFilter = new ColorMatrixColorFilter(mx);
            }

            @Override
            public VH_OnDemandImage onCreateViewHolder(ViewGroup parent, int viewType) {
                return new VH_OnDemandImage(LayoutInflater.from(context).inflate(R.layout.cell_remote_favourite, parent, false));
            }

            @Override
            public void onBindViewHolder(final VH_OnDemandImage holder, int position) {
                String id = channels.get(position);
                // Subscription is checked on every bind, so a change shows up when cells are
                // rebound. The icon loader receives the inverse flag, which is true for
                // unsubscribed channels.
                boolean subscribed = UserHelper.getInstance().isChannelSubscribed(id);
                ImageLoadUtils.loadLiveChannelIcon(getActivity(), holder.ivPoster, id, !subscribed);
                if (subscribed)
                    holder.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
                else
                    holder.ivPoster.setBackgroundResource(R.color.bg_dk_gray);
            }

            @Override
            public int getItemCount() {
                // A null list counts as zero cells.
                return channels == null ? 0 : channels.size();
            }

            public String getItem(int position){
                return channels ==null ? "": channels.get(position);
            }
        }
    }

    /**
     * A button that, on press, copies the part of its grandparent's iv_bg_invert bitmap lying
     * under it into its own background, and clears it on release or cancel. The grandparent must
     * contain that image with a BitmapDrawable and FrameLayout layout params.
     */
    public static class ButtonView extends View {

        public ButtonView(Context context) {
            super(context);
        }

        public ButtonView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ImageView ivInvertBg = (ImageView) ((ViewGroup) getParent().getParent()).findViewById(R.id.iv_bg_invert);
                BitmapDrawable drawable = (BitmapDrawable) ivInvertBg.getDrawable();
                // Relates the drawable's intrinsic size to its bitmap's pixel size. For example,
                // an intrinsic width of 600 over a 900-pixel bitmap gives 0.667, so dividing crop
                // coordinates by it turns x 100 into pixel 150.
                float scaleW = (float) drawable.getIntrinsicWidth() / drawable.getBitmap().getWidth();
                float scaleH = (float) drawable.getIntrinsicHeight() / drawable.getBitmap().getHeight();
                // Converts to drawable coordinates: this view's x, minus the gap from centering
                // the drawable in the image view, minus the image's left margin. For example, getX
                // 50 with an image width of 700, an intrinsic width of 600 and a margin of 20
                // gives 50 − 50 − 20 = −20.
                int x = (int) (getX() - (ivInvertBg.getWidth() - drawable.getIntrinsicWidth()) / 2 - ((FrameLayout.LayoutParams) ivInvertBg.getLayoutParams()).leftMargin);
                int w = getWidth();
                // Continuing the example, x = −20 trims 20 from the width and moves x to 0. The
                // next check then trims the right side so that x + w stays within the intrinsic
                // width.
                if (x < 0) {
                    w -= Math.abs(x);
                    x = 0;
                }
                if (x + w > drawable.getIntrinsicWidth()) {
                    w = drawable.getIntrinsicWidth() - x;
                }
                Log.i("F_Remote", "x=" + x + " w=" + w + " this=(" + getX() + "," + getY() + " " + getWidth() + "x" + getHeight()
                        + ") drawable=(" + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                        + ") bitmap=(" + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight()
                        + ") scale=(" + scaleW + "," + scaleH + ")");
                // The vertical crop uses this view's y and height unchanged, apart from scaling,
                // so the button must lie within the image vertically.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getBitmap(), (int) (x / scaleW), (int) (getY() / scaleH),
                        (int) (w / scaleW), (int) (getHeight() / scaleH));
                setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Both release and cancel restore a transparent background, so the pressed image
                // does not linger after an interrupted gesture.
                setBackgroundColor(Color.TRANSPARENT);
            }
            // The event still goes to super, so click listeners attached to this view fire as
            // usual.
            return super.onTouchEvent(event);
        }
    }

}
