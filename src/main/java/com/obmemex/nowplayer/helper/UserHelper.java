/*
 * Keeps one shared cache of the current user's channel list, favourite channels, recordings and VE
 * playlist, and answers lookups against it. The cache is filled through APIManager callbacks and
 * read synchronously, so every lookup reflects whatever the last refresh stored. updateData drives
 * the refresh. It reloads the channel list when the cache is empty or the NowID-with-FSA account
 * has changed, then fetches favourites, then recordings, and reports through one callback. Static
 * helpers read watchlist responses and the set-top box type. The biometric methods tie an
 * enrolment to a NowID kept in Pref under biometric_nowid.
 */
package com.obmemex.nowplayer.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.biometric.BiometricPrompt;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.AccountUpdatedChecker;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreGenresModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOnWatchListModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserHelper {

    /**
     * Created lazily by getInstance. clear() drops it, so the next getInstance call builds a
     * helper with empty caches and a new AccountUpdatedChecker.
     */
    private static UserHelper instance;
    /**
     * Holds the last account string passed to setAccount. updateData compares the current
     * NowID-with-FSA value against it to decide whether a full refresh is needed.
     */
    private AccountUpdatedChecker accountUpdatedChecker;

    /**
     * Starts as an empty array rather than null, so getScheduledPVR can loop over it before the
     * first refresh.
     */
    public DataModels.NPXMyNowGetPVRItemsResponseModel[] aryRecordList = new DataModels.NPXMyNowGetPVRItemsResponseModel[0];
    public String[] aryFavourite = new String[0];
    public DataModels.NPXMyNowGetVECurrentPlaylistOutputModel vePlaylist;
    public NPXEpgChannelListChannelModel[] aryChannels;
    public NPXEpgGetChannelGenreGenresModel[] genre_group;

    /**
     * Counts consecutive channel-list reloads inside one updateData sequence. It is reset to 0 as
     * soon as a pass gets past the retry block, so the next sequence gets three attempts again.
     */
    private int retryGetChannelList = 0;

    private UserHelper() {
        if (accountUpdatedChecker == null) {
            accountUpdatedChecker = new AccountUpdatedChecker();
        }
    }

    public static UserHelper getInstance() {
        if (instance == null) {
            instance = new UserHelper();
        }

        return instance;
    }

    /**
     * Empties the user-specific arrays but leaves vePlaylist and genre_group untouched. Lookups
     * that iterate these arrays then find nothing instead of meeting null.
     */
    private void clearData() {
        aryFavourite = new String[0];
        aryChannels = new NPXEpgChannelListChannelModel[0];
        aryRecordList = new DataModels.NPXMyNowGetPVRItemsResponseModel[0];
    }

    /**
     * Only the static reference is dropped. Code still holding the old object keeps its cached
     * data.
     */
    public void clear() {
        instance = null;
    }

    /**
     * A null apiManager or a logged-out user is reported as a failure with a null response. The
     * offline flag passed on is always false, even when the API reports offline. A failed fetch
     * also clears vePlaylist, so isAddedInVePlayList then returns false.
     */
    public void updateVEPlaylist(APIManager apiManager, M_APICallback<DataModels.NPXMyNowGetVECurrentPlaylistOutputModel> callback) {

        if (apiManager == null) {
            callback.completion(false, true, null);
            return;
        }

        if (NowIDClient.getInstance().isLoggedIn()) {
            apiManager.veGetCurrentPlaylist(new M_APICallback<DataModels.NPXMyNowGetVECurrentPlaylistOutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetVECurrentPlaylistOutputModel response) {
                    vePlaylist = is_fail ? null : response;
                    callback.completion(false, is_fail, response);
                }
            });
        } else {
            vePlaylist = null;
            callback.completion(false, true, null);
        }

    }

    /**
     * Returns false only when the user is logged in, a playlist is cached, and productList or
     * seriesList has at least one entry. Being logged out or having no playlist counts as empty.
     */
    public boolean isVEPlaylistEmpty() {
        boolean isEmpty = true;
        if (NowIDClient.getInstance().isLoggedIn() && vePlaylist != null) {
            if (AppUtil.isEmptyArray(vePlaylist.productList) && AppUtil.isEmptyArray(vePlaylist.seriesList)) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        }

        return isEmpty;
    }

    public void setGenreGroup(NPXEpgGetChannelGenreGenresModel[] genre_group) {
        this.genre_group = genre_group;
    }

    /**
     * apiManager must be non-null. On success the result is true. Error code 3 also counts as
     * success, with an empty list. Any other failure keeps the previous aryRecordList and reports
     * is_fail true with result false.
     */
    public void updateRecording(APIManager apiManager, M_APICallback<Boolean> callback) {

        apiManager.myNowGetRecording(new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                if (is_fail) {
                    if (NPXUtil.isErrorCode(response) && (int) response == 3) { // User has no record items.
                        aryRecordList = new DataModels.NPXMyNowGetPVRItemsResponseModel[0];
                    } else {
                        if (callback != null) {
                            callback.completion(false, true, false);
                        }
                        return;
                    }
                } else {
                    aryRecordList = (DataModels.NPXMyNowGetPVRItemsResponseModel[]) response;
                }

                if (callback != null) {
                    callback.completion(false, false, true);
                }
            }
        });
    }

    /**
     * Worked example with empty channels: calls 1 to 3 raise retryGetChannelList to 1, 2 and 3,
     * each reloading and recursing. Call 4 sees 3, falls through and resets the counter. On an
     * account change the first condition stays true until setAccount runs below, so three
     * recursive reloads happen before that point. The callback result is true only when the chain
     * reaches a successful updateRecording.
     */
    public void updateData(APIManager apiManager, M_APICallback<Boolean> callback) {
        if (AppUtil.isEmptyArray(aryChannels) || accountUpdatedChecker.isAccountChanged(NowIDClient.getInstance().getNowIdwithFSA())) {
            if (retryGetChannelList < 3) {
                retryGetChannelList++;
                updateChannelList(apiManager, new M_APICallback<NPXEpgChannelListChannelModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel[] response) {
                        updateData(apiManager, callback);
                    }
                });
                return;
            }
        }
        retryGetChannelList = 0;

        // Storing the new account here makes later calls skip the refresh until the account
        // changes again.
        if (accountUpdatedChecker.isAccountChanged(NowIDClient.getInstance().getNowIdwithFSA())) {
            accountUpdatedChecker.setAccount(NowIDClient.getInstance().getNowIdwithFSA());

            // With neither a login nor an FSA binding, the user data is emptied and only the
            // channel list is reloaded. The callback then reports result false.
            if (!NowIDClient.getInstance().isLoggedIn() && !NowIDClient.getInstance().isFSABound()) {
                clearData();
                updateChannelList(apiManager, new M_APICallback<NPXEpgChannelListChannelModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel[] response) {
                        if (callback != null) {
                            callback.completion(false, false, false);
                        }
                    }
                });
                return;
            }

            // Order is channel list, then favourites, then recordings. A failed channel or
            // favourites step does not stop the chain. A failed favourites fetch keeps the
            // previous list, or an empty one if it was null.
            updateChannelList(apiManager, new M_APICallback<NPXEpgChannelListChannelModel[]>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel[] response) {
                    apiManager.userGetFavouriteChannels(new M_APICallback<String[]>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, String[] response) {
                            if (is_fail) {
                                if (aryFavourite == null) {
                                    aryFavourite = new String[0];
                                }
                            } else {
                                aryFavourite = response;
                            }

                            updateRecording(apiManager, callback);
                        }
                    }, false);
                }
            });
        } else {
            // The account is unchanged and channels are already loaded, so no network call is made
            // and the result is false.
            if (callback != null) {
                callback.completion(false, false, false);
            }
        }
    }

    /**
     * An id not found in the cached channels gives false. The lookup runs twice, once for the null
     * check and once for the flag.
     */
    public boolean isChannelSubscribed(String channel_id) {
        return getSimpleChannelData(channel_id) != null && getSimpleChannelData(channel_id).isSubscribed;
    }

    /**
     * Returns the first channel whose id equals channel_id after both are converted with
     * AppUtil.parseInt, rather than comparing the strings. Returns null before any channel list
     * has been stored.
     */
    public NPXEpgChannelListChannelModel getSimpleChannelData(String channel_id) {
        if (aryChannels == null) {
            return null;
        }
        for (NPXEpgChannelListChannelModel simpleChannel : aryChannels) {
            if (AppUtil.parseInt(simpleChannel.id) == AppUtil.parseInt(channel_id)) {
                return simpleChannel;
            }
        }
        Log.d("getSimpleChannelData", channel_id + null);
        return null;
    }

    /**
     * Update Channel list for user subscription
     *
     * @param callback return Channel list objects in callback
     */
    public void updateChannelList(APIManager apiManager, M_APICallback<NPXEpgChannelListChannelModel[]> callback) {

        // The cache is replaced only by a response that is neither failed nor offline. For OTT
        // users only channels with isApp set are kept. The callback always receives the unfiltered
        // response and the original flags.
        apiManager.guideGetChannelList(false, new M_APICallback<NPXEpgChannelListChannelModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel[] response) {
                if (!is_fail && !is_offline) {
                    if (NowIDClient.getInstance().isOTTUser())
                        aryChannels = Arrays.stream(response).filter(simpleChannel -> simpleChannel.isApp).toArray(NPXEpgChannelListChannelModel[]::new);
                    else
                        aryChannels = response;
                }

                if (callback != null)
                    callback.completion(is_offline, is_fail, response);
            }
        });
    }

    /**
     * Returns the cached array itself, so changes made by the caller alter the cache.
     */
    public String[] getFavourites() {
        return aryFavourite;
    }

    /**
     * Function check the epg is in watch list
     *
     * @param EpgItemCaption program listing
     * @param program_id     id for program listing
     * @return in watch list or not
     */
    public static boolean isEpgWatchListAdded(NPXMyNowGetU3ItemCaptionResponseModel[] EpgItemCaption, String program_id) {
        if (AppUtil.isEmptyArray(EpgItemCaption) || TextUtils.isEmpty(program_id)) {
            return false;
        }

        // The first caption whose id equals program_id decides the result. Any later duplicate
        // entries are never read.
        for (NPXMyNowGetU3ItemCaptionResponseModel epgItemCaption : EpgItemCaption) {
            if (TextUtils.equals(epgItemCaption.id, program_id)) {
                return NPXUtil.isTrueStr(epgItemCaption.inWatchlist);
            }
        }
        return false;
    }

    /**
     * First finds the program id list for the channel, then needs an exact string match of
     * program_id. A missing response, channel or list gives false.
     */
    public static boolean isEpgWatchListAdded(NPXMyNowCheckEpgProgramInWatchlistOutputModel response, String channel_id, String program_id) {
        if (response == null) {
            return false;
        }

        // get all watch list by channel id
        String[] idsByChannelArray = getWatchListByChannelId(response.data, channel_id);
        if (AppUtil.isEmptyArray(idsByChannelArray)) {
            return false;
        }

        return Arrays.asList(idsByChannelArray).contains(program_id);
    }

    /**
     * The first onWatchList entry whose id equals vid decides, returning that entry's own
     * onWatchList flag. An empty vid, missing data or no match gives false.
     */
    public static boolean isVODWatchListAdded(NPXMyNowCheckVodInWatchlistOutputModel response, String vid) {
        if (TextUtils.isEmpty(vid)) { // null argu
            return false;
        }
        if (response == null) {
            return false;
        }
        if (response.data == null) {
            return false;
        }
        if (AppUtil.isEmptyArray(response.data.onWatchList)) {
            return false;
        }

        for (NPXMyNowCheckVodInWatchlistOnWatchListModel listModel : response.data.onWatchList) {
            if (TextUtils.equals(vid, listModel.id)) { // listModel.id is VOD's id
                return listModel.onWatchList;
            }
        }

        return false;
    }

    /**
     * channel_id and every menu.channelId must be numeric strings, since Integer.parseInt throws
     * NumberFormatException otherwise. Returns the first matching channel's programIdList, or null
     * when data, watchlist or a match is missing.
     */
    public static String[] getWatchListByChannelId(NPXMyNowCheckEpgProgramInWatchlistDataModel data, String channel_id) {
        if (data == null) {
            return null;
        }
        if (AppUtil.isEmptyArray(data.watchlist)) {
            return null;
        }
        for (NPXMyNowCheckEpgProgramInWatchlistWatchlistModel menu : data.watchlist) {
            if (Integer.parseInt(channel_id) == Integer.parseInt(menu.channelId)) {
                return menu.programIdList;
            }
        }
        return null;
    }

    /**
     * Checks product ids first, then series ids, using an exact equals. An id in either list
     * counts as added.
     */
    public boolean isAddedInVePlayList(String itemId) {

        if (vePlaylist == null || TextUtils.isEmpty(itemId)) {
            return false;
        }

        if (vePlaylist.productList != null) {
            for (DataModels.NPXMyNowGetVECurrentPlaylistProductModel productModel : vePlaylist.productList) {
                if (itemId.equals(productModel.productId)) {
                    return true;
                }
            }
        }
        if (vePlaylist.seriesList != null) {
            for (DataModels.NPXMyNowGetVECurrentPlaylistSeriesModel seriesModel : vePlaylist.seriesList) {
                if (itemId.equals(seriesModel.seriesId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares each favourite with channel_id after converting both through AppUtil.parseInt, so
     * the match does not depend on the exact string form.
     */
    public boolean isFavourite(String channel_id) {
        for (String favourite_id : aryFavourite) {
            if (AppUtil.parseInt(channel_id) == AppUtil.parseInt(favourite_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null channel entries are skipped. The order follows aryChannels.
     */
    public List<String> getChannelIdList() {
        List<String> channelIdList = new ArrayList<>();
        for (NPXEpgChannelListChannelModel channelModel : aryChannels) {
            if (channelModel != null)
                channelIdList.add(channelModel.id);
        }
        return channelIdList;
    }

    /**
     * Returns the first recording in aryRecordList order that matches; the checks follow later in
     * the loop. Worked example for a T recording against a 20:00 to 21:00 program: a recording
     * starting at 20:30 for 60 minutes matches because it starts inside the window. One running
     * from 19:00 to 20:00 does not match, since it ends exactly at startTime and neither starts
     * inside nor covers the window.
     */
    public DataModels.NPXMyNowGetPVRItemsResponseModel getScheduledPVR(String cid, String sid, String channelId, long startTime, long endTime, boolean isChkSchduledPVR) {
        Log.d("isProgramRecording", String.format("cid:%s, channelId:%s, startTime:%d, endTime:%d", cid, channelId, startTime, endTime));

        for (DataModels.NPXMyNowGetPVRItemsResponseModel recording : aryRecordList) {
            // The start time comes from recStartDate or schInputStartDate, whichever
            // OnDemandUtil.getPriorityString picks, parsed as an NPX date in milliseconds.
            long recordStartTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(recording.recStartDate, recording.schInputStartDate));

            // A null duration is written back as 0 on the cached recording itself, so that
            // recording's end time equals its start time.
            if (recording.duration == null) {
                recording.duration = 0;
            }

            long recordEndTime = recordStartTime + TimeUnit.MINUTES.toMillis(recording.duration);

            // A recording is skipped without a schedule id or program type, or when channelId is
            // empty or differs numerically from the recording's channel. Integer.parseInt throws
            // on non-numeric ids.
            if ((isChkSchduledPVR && TextUtils.isEmpty(recording.schId)) || TextUtils.isEmpty(recording.schId) ||
                    TextUtils.isEmpty(recording.progType) || TextUtils.isEmpty(channelId) ||
                    Integer.parseInt(channelId) != Integer.parseInt(recording.channelId)) {
                continue;
            }

            // Time-based type T: the recording matches if it starts inside the window, ends inside
            // it, or covers it entirely.
            if ("T".equalsIgnoreCase(recording.progType) && !TextUtils.isEmpty(channelId)) {
                if ((recordStartTime >= startTime && recordStartTime < endTime) || (recordEndTime > startTime && recordEndTime <= endTime) || (recordStartTime <= startTime && recordEndTime >= endTime)) {
                    return recording;
                }
            } else if ("S".equals(recording.progType)) {
                if (NPXUtil.isTrueStr(recording.isSingleEpisode)) {
                    if (!TextUtils.isEmpty(recording.contentId) && recording.contentId.equalsIgnoreCase(cid)) {
                        return recording;
                    }
                } else {
                    if (!TextUtils.isEmpty(recording.seriesId) && recording.seriesId.equalsIgnoreCase(sid)) {
                        return recording;
                    }
                }
            } else {
                // Any other type needs a contentId match and a recording that lies fully inside
                // the program window.
                if (!TextUtils.isEmpty(recording.contentId) && recording.contentId.equalsIgnoreCase(cid) && startTime <= recordStartTime && endTime >= recordEndTime) {
                    return recording;
                }
            }
        }

        return null;
    }

    /**
     * Uses the same matching as getScheduledPVR with the flag false, reporting only whether any
     * recording matched.
     */
    public boolean isProgramRecording(String cid, String sid, String channelId, long startTime, long endTime) {
        DataModels.NPXMyNowGetPVRItemsResponseModel pvrItem = getScheduledPVR(cid, sid, channelId, startTime, endTime, false);
        return pvrItem != null;
    }

    /**
     * True only when the user is logged in and also FSA bound.
     */
    public static boolean isFSALogin(){
        return (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound());
    }

    /**
     * With noDeviceAsU2 true, having no bound box is reported as result false.
     */
    public static void isU3(M_APICallback<Boolean> callback) {
        isU3(true, callback);
    }

    /**
     * A current device from STBRemoteUtil is used without a network call. Otherwise only the first
     * bound device is checked. A U3 or Android box gives true, and a lookup error reports is_fail
     * true with false.
     */
    public static void isU3(boolean noDeviceAsU2, M_APICallback<Boolean> callback) {
        NMAFSTBCompanion.Device currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
        if (currentDevice == null) {
            NMAFSTBCompanion.getSharedInstance().getBoundDevices(new NMAFSTBCompanion.BoundDevicesCallback() {
                @Override
                public void boundDevicesResult(NMAFSTBCompanion.Device[] devices) {
                    if (devices == null || devices.length == 0) { // fail or no bound box
                        callback.completion(false, false, !noDeviceAsU2);
                    } else {
                        callback.completion(false, false, devices[0].isU3Stb || devices[0].isAndroidStb);
                    }
                }

                @Override
                public void boundDevicesError(Throwable throwable) {
                    callback.completion(false, true, false);
                }
            });
        } else {
            callback.completion(false, false, currentDevice.isU3Stb || currentDevice.isAndroidStb);
        }
    }

    /**
     * The first genre group containing the channel decides the result. genre_group must have been
     * set through setGenreGroup before this is called.
     */
    public boolean isChannelInAdult(int channel_id) {
        for (NPXEpgGetChannelGenreGenresModel channel_group : genre_group) {
            int size = channel_group.channels.length;
            for (int i = 0; i < size; i++) {
                if (channel_id == channel_group.channels[i].channelId) {
                    return channel_group.isAdult;
                }
            }
        }
        return false;
    }

    /**
     * Records which NowID the biometric enrolment belongs to, so later checks can detect an
     * account switch.
     */
    public void biometricSaveNowID(Pref pref) {
        Log.i(getClass().getSimpleName(), "Save Biometric NowID");
        pref.putString("biometric_nowid", NMAFnowID.getSharedInstance().getNowId());
    }

    /**
     * Clears the enrolment only when both ids are non-empty and differ. An empty id on either side
     * leaves it in place.
     */
    public void biometricCheckNowID(Pref pref) {
        String nowId = NMAFnowID.getSharedInstance().getNowId();
        String biomNowId = pref.getString("biometric_nowid", "");
        if (biomNowId.length() > 0 && nowId.length() > 0 && !biomNowId.equals(nowId)) {
            Log.i(getClass().getSimpleName(), "Call biometricClearNowID because NowID differ");
            biometricClearNowID(pref);
        }
    }

    /**
     * Removes the stored NowID and withdraws the NMAF biometric enrolment, so both are reset
     * together.
     */
    public void biometricClearNowID(Pref pref) {
        Log.i(getClass().getSimpleName(), "Clear Biometric NowID");
        pref.remove("biometric_nowid");
        NMAFBiometricUtility.getInstance().withdraw();
    }

    /**
     * Worked cases when the device is enrolled: both ids present and equal gives true, and both
     * present but different gives false. An empty current id with a stored id gives true, which
     * keeps biometrics usable while logged out. No stored id gives false.
     */
    public boolean biometricIsEnrolled(Pref pref) {
        boolean isEnrolled = NMAFBiometricUtility.isEnrolled();
        String nowId = NMAFnowID.getSharedInstance().getNowId();
        String biomNowId = pref.getString("biometric_nowid", "");

        Log.i(getClass().getSimpleName(), "Biometric: isEnrolled=" + isEnrolled + " nowId=" + nowId + " biomNowId=" + biomNowId);

        // Biometric is not enrolled.
        if (!isEnrolled) {
            return false;
        }

        if (nowId.length() > 0 && biomNowId.length() > 0) {
            // If both nowId and biomNowId are not empty, decide whether nowId and biomNowId equal.
            return nowId.equals(biomNowId);
        } else if (biomNowId.length() > 0) {
            // biomNowId is not empty but nowId is empty
            // Biometric is enrolled
            return true;
        }
        return false;
    }

    /**
     * The negative button text is needed because BiometricPrompt.PromptInfo requires one unless
     * device credential is allowed.
     */
    public BiometricPrompt.PromptInfo createBioPrompt(Context context, int subtitleId) {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getString(R.string.biometric_verify_title))
                .setSubtitle(context.getString(subtitleId))
                .setNegativeButtonText(context.getString(R.string.cancel))
                .build();
    }

    public Task<Integer> enrollBiometric(String token, BaseActivity activity) {
        return enrollBiometric(token, activity, false);
    }

    /**
     * Wraps the enroll callback in a Task whose result is the raw status. Preferences change only
     * on status 0. A parental-lock enrolment sets only biometric_parentallock to true. Any other
     * enrolment turns on login and VE and sets parental lock to false. The NowID is saved in both
     * cases.
     */
    public Task<Integer> enrollBiometric(String token, BaseActivity activity, boolean isForParentalLock) {
        TaskCompletionSource<Integer> completionSource = new TaskCompletionSource<>();

        NMAFBiometricUtility.getInstance().enroll(
                createBioPrompt(activity, R.string.biometric_verify_enable),
                token,
                (status, callback) -> {
                    if (status == 0) {
                        if (!isForParentalLock) {
                            activity.pref.putBool("biometric_login", true);
                            activity.pref.putBool("biometric_ve", true);
                        }
                        activity.pref.putBool("biometric_parentallock", isForParentalLock);
                        biometricSaveNowID(activity.pref);
                    }
                    completionSource.setResult(status);
                });
        return completionSource.getTask();
    }

    /**
     * When already enrolled for this NowID, only updateKey is set and a completed task with result
     * 0 is returned. Otherwise the stale enrolment is cleared first and a new one runs, in
     * parental-lock mode when updateKey is biometric_parentallock.
     */
    public Task<Integer> updateEnrollSetting(BaseActivity activity, String token, String updateKey) {

        if (biometricIsEnrolled(activity.pref)) {
            TaskCompletionSource<Integer> completionSource = new TaskCompletionSource<>();

            activity.pref.putBool(updateKey, true);

            completionSource.setResult(0);

            return completionSource.getTask();
        } else {
            biometricClearNowID(activity.pref);

            return enrollBiometric(
                    token,
                    activity,
                    "biometric_parentallock".equals(updateKey)
            );
        }
    }

    /**
     * Requires both a valid enrolment for the current NowID and the flag under updateKey. The flag
     * defaults to false.
     */
    public boolean isBiometricsEnableFor(Pref pref, String updateKey) {
        return biometricIsEnrolled(pref) && pref.getBool(updateKey, false);
    }

}
