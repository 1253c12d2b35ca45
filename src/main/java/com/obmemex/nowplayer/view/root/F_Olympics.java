/*
 * Shows a single-tab sports screen on top of F_Landing and sends Firebase (gtmMupLogEvent) and
 * pixel log events for page views and item clicks. onCreateView inflates the layout and sets the
 * inherited screen field before initView runs, so the check at the end of initView can log the
 * first view. Selecting a tab copies the tab's tag into screen, logs, and reloads content through
 * initData. onHiddenChanged logs again each time the fragment becomes visible. onClick lets
 * F_Landing handle the click first, then logs it under a key chosen by the item's template.
 */
package com.obmemex.nowplayer.view.root;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.model.OnActivityResultListener;
import com.obmemex.nowplayer.model.npx_extend.NPXContentWiseHomeMenuItemModelExtended;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class F_Olympics extends F_Landing implements OnActivityResultListener, View.OnClickListener {

    /**
     * Tag of the only tab and the value put into screen; every logging branch compares screen
     * against it.
     */
    private final String SCREEN_OLYMPICS = "olympics";

    private TabLayout tabLayout;
    /**
     * Tab positions in the order initView adds the tabs; onResume maps screen to a tab index with
     * indexOf, so the two orders must match.
     */
    private List<String> tabArray = Arrays.asList(new String[]{SCREEN_OLYMPICS});

    /**
     * Both prefixes stay empty until initView assigns them.
     */
    private String firebasePrefix = "";
    private String pixelLogPrefix = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.f_sport, container, false);
        // Must be set before initView, whose last check reads screen to log the initial view.
        screen = SCREEN_OLYMPICS;
        initView(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isVisible is false while hidden, so only the change to shown logs a view.
        if (isVisible()) {
            if (SCREEN_OLYMPICS.equals(screen)) {
                LoggingHelper.gtmMupLogEvent(firebasePrefix);
                LoggingHelper.pixelLog(pixelLogPrefix);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, screen "olympics" gives index 0, and with one tab added the check passes
        // and tab 0 is selected; any other screen value gives -1 and nothing is selected.
        int index = tabArray.indexOf(screen);
        // tabLayout is null until initView has run.
        if (tabLayout != null && index != -1 && tabLayout.getTabCount() > index) {
            tabLayout.selectTab(tabLayout.getTabAt(index));
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        // The pixel prefix is joined with suffixes below, e.g. "Click" gives
        // "OlympicsHomeOlympicsClick".
        firebasePrefix = "olympics";
        pixelLogPrefix = "OlympicsHomeOlympics";

        tabLayout = v.findViewById(R.id.tabs);
        // The tag is read back in onTabSelected to decide the screen. This listener is registered
        // after addTab, so it is not told about the selection addTab makes when the layout is
        // empty.
        tabLayout.addTab(tabLayout.newTab().setText(tryGetString(R.string.sport_olympics)).setTag(SCREEN_OLYMPICS));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skips tabs whose tag is null or not a String.
                if (tab.getTag() instanceof String) {
                    if (SCREEN_OLYMPICS.equals(tab.getTag())) {
                        screen = (String) tab.getTag();
                        if (SCREEN_OLYMPICS.equals(screen)) {
                            LoggingHelper.gtmMupLogEvent(firebasePrefix);
                            LoggingHelper.pixelLog(pixelLogPrefix);
                            // A tab selection sends the page-view events plus an extra "Click"
                            // pixel event.
                            LoggingHelper.pixelLog(pixelLogPrefix + "Click");
                        }
                        initData(screen, getAccount());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Logs the initial view, relying on screen having been set in onCreateView.
        if (SCREEN_OLYMPICS.equals(screen)) {
            LoggingHelper.gtmMupLogEvent(firebasePrefix);
            LoggingHelper.pixelLog(pixelLogPrefix);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getTag() instanceof NPXContentWiseHomeMenuItemModelExtended) {
            NPXContentWiseHomeMenuItemModelExtended model = (NPXContentWiseHomeMenuItemModelExtended) v.getTag();

            // Exact class match, so a subclass that inherits this onClick skips this logging.
            if (F_Olympics.class.equals(getClass())) {
                //FireBase
                if ("hero_banner_npx".equals(model.template) || "ad_hoc_banner_npx".equals(model.template)) {
                    // Both banner types share the Firebase key "olympics_hero_banner"; every other
                    // template logs as "olympics_rail".
                    firebaseLogForClickItem(model, firebasePrefix + "_hero_banner");
                } else {
                    firebaseLogForClickItem(model, firebasePrefix + "_rail");
                }

                //Pixel
                if (SCREEN_OLYMPICS.equals(screen)) {
                    // Pixel keys tell the two banner types apart, e.g. a hero banner logs
                    // "OlympicsHomeOlympicsHeroBannerClick".
                    if ("hero_banner_npx".equals(model.template)) {
                        pixelLogForClickItem(model, pixelLogPrefix + "HeroBannerClick");
                    } else if ("ad_hoc_banner_npx".equals(model.template)) {
                        pixelLogForClickItem(model, pixelLogPrefix + "AdhocBannerClick");
                    } else {
                        pixelLogForClickItem(model, pixelLogPrefix + "SelectRailItemClick");
                    }
                }
            }

        }
    }

}
