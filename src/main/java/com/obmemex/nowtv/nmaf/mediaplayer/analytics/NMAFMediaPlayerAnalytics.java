/*
 * Collects metadata about the next item to play and turns it into an analytics player item that
 * carries Bitmovin custom data. The framework calls _frameworkInitialize with its init parameters,
 * and handleEvent passes player-controller session events to the session methods. Either
 * setNextPlayItem overload, whether fed a catalog model or raw ids, overwrites the shared data_*
 * fields. getPlayItem later reads those fields together with the user identity, plan, app id, app
 * version and device id. setNextPlayItem therefore has to run before getPlayItem, or the returned
 * item carries null or stale names.
 */
package com.obmemex.nowtv.nmaf.mediaplayer.analytics;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bitmovin.analytics.api.CustomData;
import com.npaw.youbora.lib6.adapter.AdAdapter;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class NMAFMediaPlayerAnalytics extends NMAFBaseModule{
    private static final String LOGTAG = NMAFMediaPlayerAnalytics.class.getSimpleName();
    /**
     * Keys looked up in the map passed to _frameworkInitialize, except the AppID key, which
     * getPlayItem reads through NMAFFramework.getParameter.
     */
    public static final String NMAFMPAInitParam_Youbora_AccountCode = "NMAFMPAInitParam_Youbora_AccountCode";
    public static final String NMAFMPAInitParam_Youbora_AppID = "NMAFMPAInitParam_Youbora_AppID";
    public static final String NMAFMPAInitParam_ComScore_ClientID = "NMAFMPAInitParam_ComScore_ClientID";
    public static final String NMAFMPAInitParam_Youbora_Enable_Infinity = "NMAFMPAInitParam_Youbora_Enable_Infinity";

    private static final boolean HAS_YOUBORA = false;
    private static final boolean HAS_COMSCORE = true;

    private boolean enableYoubora;
    private boolean enableComScore;
    private String youbora_accountCode;
    private String youbora_appId;
    private String comScore_clientId;

    private Plugin youbora_plugin;
    private Options youbora_options;
    private PlayerAdapter youbora_adapter;
    private AdAdapter youbora_ad_adapter;
    private WeakReference<Object> youbora_player = null;
    /**
     * Only the setNextPlayItem overloads write these fields and getPlayItem reads them. The
     * content type codes used are "0005" for the on-demand shape, "0006" for a programme on a
     * channel and "9999" for a bare channel; live_broadcast is "1" for the last two.
     */
    private String data_content_type;
    private String data_live_broadcast;
    private String data_clip_length;
    private String data_program_name;
    private String data_episode_title;
    private String data_program_id;
    private String data_episode_id;
    private String data_channel_id;
    private String data_initial_broadcast_time;
    private String data_tv_air_date;

    /**
     * Returns whatever instance the framework registry holds for this class, cast to this type.
     */
    public static NMAFMediaPlayerAnalytics getSharedInstance() {
        return (NMAFMediaPlayerAnalytics) NMAFFramework.getModuleInstance(NMAFMediaPlayerAnalytics.class);
    }

    public static Class[] _frameworkGetDependencies() {
        return new Class[] {
                NMAFLogging.class,
        };
    }

    public static String _frameworkGetVersion() {
        return "20250305-Bitmovin";
    }

    private Activity mActivity = null;
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> initParams) {
        // A null map leaves comScore disabled and still reports success.
        if (initParams != null) {
            String youboraAccountCode = initParams.get(NMAFMPAInitParam_Youbora_AccountCode);
            // A Youbora account code only produces a warning; nothing is stored and enableYoubora
            // stays false.
            if (youboraAccountCode != null && youboraAccountCode.length() > 0) {
                Log.w(LOGTAG, "Youbora not suppored");
            }
            String comScoreClientId = initParams.get(NMAFMPAInitParam_ComScore_ClientID);
            // An empty client ID counts as absent, so comScore stays disabled.
            if (comScoreClientId != null && comScoreClientId.length() > 0) {
                this.comScore_clientId = comScoreClientId;
                this.enableComScore = true;
                Log.i(LOGTAG, "Enabled comScore with client ID: " + this.comScore_clientId);
            }
        }
        return true;
    }

    /**
     * A null item clears all ten fields. Each supported model writes every field, so nothing from
     * the previous item leaks through. The live-programs model and any other type throw
     * IllegalArgumentException before touching the fields, so the previous values stay.
     */
    public void setNextPlayItem(Object playItem) {
        if (playItem == null) {
            this.data_content_type = null;
            this.data_live_broadcast = null;
            this.data_clip_length = null;
            this.data_initial_broadcast_time = null;
            this.data_tv_air_date = null;
            this.data_episode_id = null;
            this.data_episode_title = null;
            this.data_program_id = null;
            this.data_program_name = null;
            this.data_channel_id = null;
        } else if (playItem instanceof DataModels.NPXGetLiveProgramsProgramModel){
            throw new IllegalArgumentException(playItem.getClass().getSimpleName() + " has not enough information to fill details");
        } else if (playItem instanceof DataModels.NPXEpgProgramDetailDataModel){
            DataModels.NPXEpgProgramDetailDataModel model = (DataModels.NPXEpgProgramDetailDataModel)playItem;
            // The check is a substring match, so "zh-HK" or "zh_TW" both select the Chinese names
            // and every other language selects the English ones.
            boolean isZh = NMAFLanguageUtils.getSharedInstance().getLanguage().contains("zh");
            data_channel_id = Integer.toString(model.channelId);
            // Series name first; one-off programmes without a series fall back to the programme
            // name.
            data_program_name = isZh  ? model.chiSeriesName : model.engSeriesName;
            // In case for one-off programs...
            if (data_program_name == null) {
                data_program_name = isZh  ? model.chiProgName : model.engProgName;
            }
            // The programme id is cleared and the episode id reuses the channel id, so getPlayItem
            // names this item by channel.
            data_program_id = null;
            data_episode_title = isZh  ? model.chiProgName : model.engProgName;
            data_episode_id = data_channel_id;
            // Both the date and the HHmm time use the default time zone, and Locale.US keeps the
            // digits ASCII. A start at half past eight in the evening gives "2030", and a
            // 45-minute duration gives a clip length of 45 * 60000 = "2700000" ms.
            data_tv_air_date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(model.actualStartTime));
            // model.actualStartTime is in msec
            data_initial_broadcast_time = new SimpleDateFormat("HHmm", Locale.US).format(new Date(model.actualStartTime));
            // model.duration is in min
            data_clip_length = Long.toString(model.duration * 60000);
            data_live_broadcast = "1";
            data_content_type = "0006";
        } else if (playItem instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            DataModels.NPXGetVodMoreOptionVodModel model = (DataModels.NPXGetVodMoreOptionVodModel)playItem;
            data_channel_id = null;
            data_program_name = model.brandName;
            data_program_id = model.seriesId;
            // A missing series id falls back to the episode id, so the programme id is only null
            // when both ids are.
            if (data_program_id == null) {
                data_program_id = model.episodeId;
            }
            data_episode_title = model.episodeTitle;
            data_episode_id = model.episodeId;
            data_tv_air_date = null;
            data_initial_broadcast_time = null;
            // model.duration is in min
            data_clip_length = Long.toString(model.duration * 60000);
            // On-demand items are not marked live and carry no air date or broadcast time.
            data_live_broadcast = null;
            data_content_type = "0005";
        } else if (playItem instanceof DataModels.NPXEpgChannelListChannelModel){
            DataModels.NPXEpgChannelListChannelModel model = (DataModels.NPXEpgChannelListChannelModel)playItem;
            // One channel id serves as channel, programme and episode id; names, length and times
            // stay null.
            data_channel_id = model.id;
            data_program_name = null;
            data_program_id = model.id;
            data_episode_title = null;
            data_episode_id = model.id;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_live_broadcast = "1";
            data_content_type = "9999";
        } else {
            throw new IllegalArgumentException("Unsupported class passed to setNextPlayItem: " + playItem.getClass().getSimpleName());
        }
    }

    /**
     * Builds the same fields from raw ids and never throws. A null episodeId becomes "", so
     * data_episode_id is never null on this path. Clip length, air date and broadcast time are
     * always null here.
     */
    public void setNextPlayItem(String seriesId, String episodeId, String channelId, String programName){
        episodeId = episodeId==null ? "" : episodeId;
        // TextUtils.isEmpty treats null and "" alike, so either value takes the on-demand branch
        // ("0005") whatever the programme name. With a channel, a non-empty name gives "0006" and
        // a missing name gives "9999".
        if (TextUtils.isEmpty(channelId)) {
            this.data_channel_id = null;
            this.data_program_name = programName;
            this.data_program_id = seriesId;
            this.data_episode_title = programName;
            this.data_episode_id = episodeId;
            this.data_initial_broadcast_time = null;
            this.data_live_broadcast = null;
            this.data_clip_length = null;
            this.data_tv_air_date = null;
            this.data_content_type = "0005";
        } else if (!TextUtils.isEmpty(programName)) {
            this.data_channel_id = channelId;
            this.data_program_name = programName;
            this.data_program_id = seriesId;
            this.data_episode_title = programName;
            this.data_episode_id = episodeId;
            this.data_initial_broadcast_time = null;
            this.data_clip_length = null;
            this.data_tv_air_date = null;
            this.data_live_broadcast = "1";
            this.data_content_type = "0006";
        } else {
            this.data_channel_id = channelId;
            this.data_program_name = null;
            this.data_program_id = seriesId;
            this.data_episode_title = null;
            this.data_episode_id = episodeId;
            this.data_initial_broadcast_time = null;
            this.data_clip_length = null;
            this.data_tv_air_date = null;
            this.data_live_broadcast = "1";
            this.data_content_type = "9999";
        }
    }


    /**
     * Same effect as setNextPlayItem; no other state changes.
     */
    public void setImmediatePlayItem(Object playItem) {
        setNextPlayItem(playItem);
    }

    /**
     * Only logs; the controller is not stored.
     */
    public void newSession(NMAFMediaPlayerControllerBaseClass playerController) {
        Log.i(LOGTAG, "newSession");
    }

    public Plugin getYoubora_plugin_v6() {
        return this.youbora_plugin;
    }

    private boolean isYouboraPlayerValid() {
        return false;
    }

    /**
     * These session hooks are reached from handleEvent, and their bodies are empty, so those
     * events have no effect here beyond the superclass handling.
     */
    public void cleanupSession() {
    }

    public void pauseSession() {
    }

    public void resumeSession() {
    }

    public void reportError(NMAFBaseModule.NMAFException exp) {
    }

    @Override
    public void handleEvent(String eventName, HashMap<String, Object> eventBundle) {
        // The superclass runs first for every event, including names not matched below.
        super.handleEvent(eventName, eventBundle);
        // Names match without regard to case; a null eventName matches no branch because
        // equalsIgnoreCase(null) returns false.
        if ("NMAFMPC_EVENT_START_SESSION".equalsIgnoreCase(eventName)) {
            if (eventBundle != null) {
                // The value under "playerController" must be a controller or the cast throws
                // ClassCastException. A missing bundle or key skips newSession.
                NMAFMediaPlayerControllerBaseClass mpcbc = (NMAFMediaPlayerControllerBaseClass) eventBundle.get("playerController");
                if (mpcbc != null) {
                    this.newSession(mpcbc);
                }
            }
        } else if ("NMAFMPC_EVENT_END_SESSION".equalsIgnoreCase(eventName)) {
            this.cleanupSession();
        } else if ("NMAFMPC_EVENT_PAUSE_SESSION".equalsIgnoreCase(eventName)) {
            this.pauseSession();
        } else if ("NMAFMPC_EVENT_RESUME_SESSION".equalsIgnoreCase(eventName)) {
            this.resumeSession();
        } else if ("NMAFMPC_EVENT_REPORT_ERROR".equalsIgnoreCase(eventName)) {
            if (eventBundle != null) {
                // Same pattern: a missing bundle or "NMAF_Exception" entry skips reportError, and
                // a value of another type throws on the cast.
                NMAFException excp = (NMAFException) eventBundle.get("NMAF_Exception");
                if (excp != null) {
                    this.reportError(excp);
                }
            }
        }
    }

    /**
     * Builds a new item on every call from the last setNextPlayItem state. The name prefers the
     * channel id and falls back to the episode id. For example, an on-demand model with episode id
     * "E1" and no channel yields "E1", while a channel model yields its id.
     */
    public NMAFMPAPlayerItem getPlayItem() {
        String programName = data_channel_id;
        if (TextUtils.isEmpty(programName)) {
            programName = data_episode_id;
        }

        String user_id = "";
        String posItemNumber = "";

        String plan_code = "";


        //Now E 機頂盒设备的mac地址
        String channelId = "NowE_unknown";

        // Looks up the module registered under slot 2. If none is present, user_id stays "".
        NMAFBaseModule.UserIdentityInterface userIdentity = (NMAFBaseModule.UserIdentityInterface) NMAFFramework.getModuleInstance(2);
        if (userIdentity != null) {
            user_id = userIdentity.getProfileIdForAnalytics();
        }

        NMAFnowID nmafNowID_module = null;
        // The plan code comes only from an NMAFnowID module with a session output model. An empty
        // fsaType becomes "Guest", and with no model the code stays "".
        if (userIdentity instanceof NMAFnowID) {
            nmafNowID_module = (NMAFnowID) userIdentity;
            if (nmafNowID_module.getUpdateSessionOutputModel() != null) {

                plan_code = nmafNowID_module.getUpdateSessionOutputModel().fsaType;

                if (TextUtils.isEmpty(plan_code)) {
                    plan_code = "Guest";
                }

            }
        }
        NMAFFramework nmafFramework = NMAFFramework.getSharedInstance();
        // Uses the AppID parameter if set, otherwise the framework app id, and keeps the result in
        // youbora_appId.
        String appId = nmafFramework.getParameter(NMAFMediaPlayerAnalytics.NMAFMPAInitParam_Youbora_AppID, nmafFramework.getAppId());
        this.youbora_appId = appId;

        //Version name

        String versionName = "";
        // An unknown package leaves versionName as "". Only NameNotFoundException is caught, so a
        // null base context makes requireNonNull throw NullPointerException out of this method.
        try {
            PackageInfo packageInfo = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).
                    getPackageManager().getPackageInfo(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).
                            getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Only on the Now_E brand is the MAC read through getprop, in a single read of at most 256
        // bytes; it is then trimmed with colons removed, so "aa:bb:cc:dd:ee:ff" becomes
        // "aabbccddeeff". A failure or empty read keeps "NowE_unknown", and the finally block
        // always destroys the process. Other brands send "".
        if("Now_E".equals(Build.BRAND)){
            java.lang.Process process = null;
            try {
                process = Runtime.getRuntime().exec("getprop ro.boot.mac");
                byte[] buffer = new byte[256];
                int bytesRead = process.getInputStream().read(buffer);
                if (bytesRead > 0) {
                    channelId = new String(buffer, 0, bytesRead).trim();
                    channelId = channelId.replace(":", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }

        }else {
            channelId = "";
        }



        //Custom Data
        CustomData mpacustomData = new CustomData.Builder().setCustomData1(appId).setCustomData2(versionName).setCustomData3(channelId)
                .setCustomData4(user_id).setCustomData5(posItemNumber).setCustomData6(plan_code).build();


        // Custom data slots 1 to 6 hold app id, version, device id, user id, an always-empty
        // position and the plan code; the item also gets the derived name and data_program_name.
        NMAFMPAPlayerItem ret = new NMAFMPAPlayerItem(programName, data_program_name,
                mpacustomData);
        return ret;
    }

}
