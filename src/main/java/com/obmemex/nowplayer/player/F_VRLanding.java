/*
 * Shows the VR landing screen for one channel and chooses whether its main button plays, offers a
 * subscription or stays disabled. onActivityCreated reads the channel id from the arguments, and
 * onResume resolves that id to a channel model and refreshes the button state on the UI thread.
 * Playback requires a hardware HEVC decoder, which is checked both when the button state is set
 * and again on click. Clicks either go back, start EPG playback of the channel, or open a
 * language-specific FAQ page.
 */
package com.obmemex.nowplayer.player;

import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

/**
 * Landing page of VR
 */
public class F_VRLanding extends F_Base_Player implements View.OnClickListener {

    public static F_VRLanding newInstance() {
        return new F_VRLanding();
    }

    private String channelId;
    private TextView btnVR;
    private TextView tvSubscribeHint;
    private DataModels.NPXEpgChannelListChannelModel channelModel;

    public F_VRLanding() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;

        // On tablets the layout goes through the base class's setLayout; phones inflate without
        // attaching, because the fragment manager adds the view itself.
        if (AppUtil.isTablet()) {
            view = setLayout(inflater, R.layout.f_vr_landing);
        } else {
            view = inflater.inflate(R.layout.f_vr_landing, container, false);
        }

        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing "checkout_channel" key yields an empty string; with no arguments at all,
        // channelId stays null and that null is what onResume looks up.
        if (getArguments() != null) {
            channelId = getArguments().getString("checkout_channel", "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This is checked after the super call, so the page-view events are logged only when the
        // fragment becomes shown, not when it is hidden.
        if (isVisible()){
            LoggingHelper.INSTANCE.pixelLog("VRDetailPage");
            LoggingHelper.INSTANCE.gtmLogEvent("VR_detail_page");
        }
    }

    private void initView(View view) {
        tvSubscribeHint = view.findViewById(R.id.tv_subscribe_hint);
        View backBtn = view.findViewById(R.id.btn_back);
        btnVR = (TextView) view.findViewById(R.id.btn_vr);
        View vrFaqBtn = view.findViewById(R.id.btn_vr_faq);
        backBtn.setOnClickListener(this);
        btnVR.setOnClickListener(this);
        vrFaqBtn.setOnClickListener(this);
        // The button starts disabled until updatePlayBtn decides its state; if no channel model is
        // found, it stays that way.
        btnVR.setEnabled(false);
    }

    private void checkVRAvailable() {
        updatePlayBtn(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The channel model is looked up again on every resume rather than cached, and both
        // updatePlayBtn and the play click read this field.
        channelModel = UserHelper.getInstance().getSimpleChannelData(channelId);
        checkVRAvailable();
    }

    private void updatePlayBtn(final boolean isVREnable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no channel data, the early return leaves the button and hint exactly as
                // initView set them.
                if (channelModel == null) {
                    return;
                }
                // An unsupported decoder overrides both login and subscription state, leaving the
                // button disabled with an unsupported-device hint.
                if (!isCodecSupported()) {
                    btnVR.setEnabled(false);
                    btnVR.setText(tryGetString(R.string.vr_ok));
                    tvSubscribeHint.setText(tryGetString(R.string.vr_err_unsupported));
                    tvSubscribeHint.setVisibility(View.VISIBLE);
                    return;
                }

                // For a logged-out user, no subscribe prompt is shown; the button follows
                // isVREnable, and the unavailable hint appears only when that flag is false.
                if (!NowIDClient.getInstance().isLoggedIn()) {
                    btnVR.setEnabled(isVREnable);
                    btnVR.setText(tryGetString(R.string.vr_ok));
                    tvSubscribeHint.setVisibility(View.GONE);
                    if (!isVREnable) {
                        tvSubscribeHint.setText(tryGetString(R.string.vr_err_unavailable));
                        tvSubscribeHint.setVisibility(View.VISIBLE);
                    } else {
                        tvSubscribeHint.setVisibility(View.GONE);
                    }
                    return;
                }

                // A logged-in user who neither subscribes nor has a free channel gets an enabled
                // Subscribe label, but onClick sends that tap through the same playEpg path as
                // Watch.
                if (!channelModel.isSubscribed && !channelModel.isFree) {
                    btnVR.setEnabled(true);
                    btnVR.setText(tryGetString(R.string.subscribe));
                    tvSubscribeHint.setVisibility(View.GONE);
                } else {
                    btnVR.setEnabled(isVREnable);
                    btnVR.setText(tryGetString(R.string.vr_ok));
                    tvSubscribeHint.setVisibility(View.GONE);
                    if (!isVREnable) {
                        tvSubscribeHint.setText(tryGetString(R.string.vr_err_unavailable));
                        tvSubscribeHint.setVisibility(View.VISIBLE);
                    } else {
                        tvSubscribeHint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Asks for any regular decoder for 1920x1080 HEVC; names starting with "OMX.google" are
     * Android's software codecs, so a device whose only match is one of those counts as
     * unsupported.
     */
    private boolean isCodecSupported() {
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String name = mcl.findDecoderForFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080));
        return name != null && !name.startsWith("OMX.google");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_vr:
                // The decoder is checked again here because a click can arrive regardless of the
                // label shown.
                if (!isCodecSupported()) {
                    return;
                }
                LoggingHelper.INSTANCE.pixelLog("VRDetailPageWatchNowButtonClick");
                LoggingHelper.INSTANCE.gtmLogEvent("VR_WatchNow_button");

                // The swipe panel is closed and any previous playing data cleared before playEpg
                // starts the channel, so the new session does not inherit old state.
                NavigationHelper.getRootActivity().checkAndCloseSwipePanel();
                MediaPlayerHelper.clearPlayingData();
                playEpg(channelModel, "", null);
                break;
            case R.id.btn_vr_faq:
                LoggingHelper.INSTANCE.pixelLog("VRDetailPageFAQButtonClick");
                LoggingHelper.INSTANCE.gtmLogEvent("VR_FAQ_button");


                // LanguageUtil decides which FAQ page opens: English gets the plain page, and any
                // other language gets the "-zh" variant.
                NavigationHelper.startInfoWebView(getActivity(),
                        "VRInfo",
                        "VR "+tryGetString(R.string.vr_faq),
                        LanguageUtil.isEnglish() ? "http://catalog.vrhelp.example/static/15/app-help-html/faq_vr.html" :
                            "http://catalog.vrhelp.example/static/15/app-help-html/faq_vr-zh.html", false);
                break;
        }
    }
}
