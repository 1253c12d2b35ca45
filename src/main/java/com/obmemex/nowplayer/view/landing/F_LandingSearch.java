/*
 * Runs a search screen with a text field, a list of recent and top searches shown while the field
 * is empty, debounced auto-complete results, and voice input that fills the field. Each edit
 * restarts a one-second timer, which then calls getAutoSearchList or getDefaultList. Both bump
 * searchFrequency so that only the newest reply updates the list. Voice input flows from a mic tap
 * through the fadeIn animation to startRecognition, then through onResults and the delayed
 * recognitionSearch, then to stopRecognition and fadeOut, with isVoiceRecognizing guarding the
 * whole cycle. Row taps reach onClick, which picks its action from the view id and the tag's type.
 */
package com.obmemex.nowplayer.view.landing;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LocalValueHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.rv_adapter.LandingAutoSearchAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.LandingDefaultSearchAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.PermissionHelper;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_InfoRowType;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both list adapters register this fragment as their click listener, so every row, button and
 * result tap in the list is handled by onClick below.
 */
public class F_LandingSearch extends BaseFragment implements View.OnClickListener {

    private ViewGroup rootView;
    private EditText tfSearch;
    private RecyclerView recyclerView;

    /**
     * Shows recent searches together with ary_recommend. ary_recommend holds the top-search config
     * entries followed by the entries from the default-list API, and it is kept so the list can be
     * redrawn after recent searches are cleared.
     */
    private LandingDefaultSearchAdapter defaultSearchAdapter;
    private String[] ary_recommend;
    private LandingAutoSearchAdapter autoSearchAdapter;

    /**
     * Set true when a list request starts and false only when the newest request's reply arrives.
     */
    private boolean isSearching = false;
    private boolean isInit = false;
    /**
     * Request counter. Each request increments it and keeps its own copy, and a reply whose copy
     * no longer matches is dropped as superseded.
     */
    private int searchFrequency = 0;
    /**
     * When true, an empty field takes the auto-complete branch instead of the default list, and
     * getAutoSearchList skips showing progress.
     */
    private boolean autoToResultPage = false;
    private View emptyView;
    /*
            Voice Search
     */
    private View btnMic, btnVRStop;
    private SpeechRecognizer speechRecognizer;
    /**
     * Set by a mic tap or by a granted permission, and cleared when fadeOut ends. It blocks a
     * second session from starting, gates appending recognized text and gates stopRecognition.
     */
    private boolean isVoiceRecognizing = false;
    private View vVoiceCover;
    /**
     * Posted two seconds after a recognition result, so it runs once the user has paused.
     */
    private Runnable recognitionSearch;
    /*
        recognizing spoken input
     */
    private StringBuilder speech;
    /*
        animation
     */
    private AlphaAnimation fadeIn, fadeOut;
    /**
     * The wave drawable loops because waveLoop posts waveRunnable at each end, and waveRunnable
     * restarts it until the callback is unregistered.
     */
    private AnimatedVectorDrawableCompat avdVoice;
    private Runnable waveRunnable;
    private Animatable2Compat.AnimationCallback waveLoop;
    /******voiceSearch******/

    /*
        Param
     */
    String keyword = "";
    /**
     * "Recent" or "Top", set when a default-list row is tapped. The next getAutoSearchList logs it
     * as the search source and then resets it to null, and a mic tap also resets it.
     */
    private String logSearchMethod = null;

    /**
     * Null until the config request completes or fails; after that it is never null, though it can
     * be empty.
     */
    private String [] topSearchConfig = null;

    /**
     * ==============================================================
     * Life Cycle
     * ==============================================================
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isVisible() limits the page-view log to the change back to shown.
        if( isVisible() ) {
            LoggingHelper.INSTANCE.pixelLog("SearchMainPage");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.a_landing_search, container, false);

        // The keyboard is closed before navigating back so it does not stay open over the previous
        // page.
        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            AppUtil.closeKeyboard(NavigationHelper.getRootActivity());
            NavigationHelper.backToPreviousFragment();
        });

        tfSearch = rootView.findViewById(R.id.tf_search);
        tfSearch.setHint(R.string.landingsearch_hint);
        tfSearch.setSingleLine(true);
        tfSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The IME search key records the keyword as a recent search and closes the keyboard;
        // returning true consumes the action. The query itself is run by the text watcher, not
        // here.
        tfSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyWords(true);
                return true;
            }
            return false;
        });

        tfSearch.addTextChangedListener(new TextWatcher() {
            // Each edit cancels the pending timer and makes a new one, because a cancelled Timer
            // cannot schedule again. Only the last edit within DELAY fires: typing "abc" at 0, 300
            // and 600 ms gives one search for "abc" at about 1600 ms.
            private Timer timer = new Timer();
            private final long DELAY = 1000; // Milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the timer's own thread. A null activity means
                                // the fragment is detached, so the task stops; otherwise the work
                                // moves to the UI thread.
                                if(getActivity() == null) return;
                                getActivity().runOnUiThread(() -> {
                                    // Reads the field's text at run time, not s, so the search
                                    // uses the latest text.
                                    final String input = "" + tfSearch.getText();

                                    NSLog.w("input: " + input);
                                    NSLog.w("TextUtils.isEmpty(input): " + TextUtils.isEmpty(input));
                                    if (autoToResultPage || !TextUtils.isEmpty(input)) {
                                        // The callback runs only for the newest request. It hides
                                        // progress and calls searchKeyWords(false), which
                                        // refreshes keyword without recording a recent search.
                                        getAutoSearchList(input, (is_offline, is_fail, data) -> {
                                            hideProgress();
                                            searchKeyWords(false);
                                        });
                                    } else {
                                        // An empty field returns to recent searches and top
                                        // searches.
                                        getDefaultList();
                                    }
                                });
                            }
                        },
                        DELAY
                );
            }
        });
        btnMic = rootView.findViewById(R.id.btn_mic);
        // Voice views and animations are set up only when a recognition service exists; otherwise
        // the mic button is hidden and those fields stay null.
        if (SpeechRecognizer.isRecognitionAvailable(getActivity())){
            vVoiceCover = rootView.findViewById(R.id.v_voice_cover);

            btnMic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isVoiceRecognizing && getActivity() != null) {
                        isVoiceRecognizing = true;
                        // Without RECORD_AUDIO, permission is requested with REQ_RECORD_AUDIO, which
                        // onRequestPermissionsResult matches. The flag is cleared so a later tap
                        // can try again.
                        if( !PermissionHelper.checkPermissionAccept(getActivity(), Manifest.permission.RECORD_AUDIO) ) {
                            PermissionHelper.requestPermissions(getActivity(), PermissionHelper.REQ_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
                            isVoiceRecognizing = false;
                            return;
                        }
                        // prepare the cover for recognize user speech
                        vVoiceCover.setVisibility(View.INVISIBLE);
                        // The cover is made INVISIBLE first so that fadeIn's start listener can
                        // show it. fadeIn's end listener starts the recognizer, so listening
                        // begins only once the cover is fully shown.
                        vVoiceCover.startAnimation(fadeIn); // first step of recognition
                        logSearchMethod = null;
                        LoggingHelper.INSTANCE.pixelLog("VoiceSearch");
                    }
                }
            });
            // setup Text
            ((TextView) rootView.findViewById(R.id.tv_vr_lang)).setText(tryGetString((LanguageUtil.isEnglish()) ? R.string.vr_lang_eng : R.string.vr_lang_zh));
            btnVRStop = rootView.findViewById(R.id.btn_vr_stop);
            btnVRStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRecognition();
                }
            });
            // Must run before the mic can be tapped, because the tap starts fadeIn, which is
            // created here.
            initComponents();
            btnMic.setVisibility(View.VISIBLE);
        } else {
            btnMic.setVisibility(View.GONE);
        }

        initListView();
        tfSearch.setPadding(0, 0, 0, 0);
        return rootView;
    }
    
    private void initComponents() {
        speech = new StringBuilder();
        // Setting the text fires the text watcher, so the spoken query is searched after the usual
        // one-second delay. Empty speech leaves the field as it was, but the session is still
        // stopped.
        this.recognitionSearch = new Runnable() {
            @Override
            public void run() {
                // put the recognized speech into the search field
                if (!TextUtils.isEmpty(speech))
                    tfSearch.setText(speech.toString());

                // stop recognition and close the overlay
                stopRecognition();
            }
        };

        // 250 ms fade from transparent to opaque; the cover is made visible when the fade starts.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(250);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                vVoiceCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRecognition();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(250);
        // When the fade ends, the cover is removed and isVoiceRecognizing is cleared, so a new mic
        // tap is accepted only after the fade finishes.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                vVoiceCover.setVisibility(View.GONE);
                isVoiceRecognizing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        // One drawable is created per view and reused across sessions; its callback is registered
        // in startRecognition and removed in stopRecognition.
        avdVoice = AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.voice_wave_anim);
        this.waveRunnable = new Runnable() {
            @Override
            public void run() {
                avdVoice.start();
            }
        };

        this.waveLoop = new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                // The restart is posted rather than called inside the end callback, so the
                // drawable finishes its end handling before starting again.
                rootView.findViewById(R.id.recognition_progress).post(waveRunnable);
            }
        };
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-empty "landing_search" argument is put in the field. The text watcher then runs an
        // auto-complete search one second later, and showProgress covers that gap. Without the
        // argument, the default list loads at once.
        if (getArguments() != null) {
            String searchKeyword = getArguments().getString("landing_search", "");
            if (!TextUtils.isEmpty(searchKeyword)) {
                showProgress();
                tfSearch.setText(searchKeyword);
                autoToResultPage = false;
            } else {
                getDefaultList();
            }
        } else {
            getDefaultList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isVoiceRecognizing = false;
        // Releases a recognizer left running when the fragment is destroyed mid-session.
        if (null != speechRecognizer)
            speechRecognizer.destroy();
    }
    /******Life Cycle******/

    /**
     * ==============================================================
     * UI
     * ==============================================================
     */

    private void initListView() {
        recyclerView = rootView.findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        emptyView = rootView.findViewById(R.id.tv_empty);

        // Adapters are created once and reused when the view is rebuilt, since the fields outlive
        // the view.
        if (defaultSearchAdapter == null) {
            defaultSearchAdapter = new LandingDefaultSearchAdapter(getActivity());
            defaultSearchAdapter.setOnClickListener(this);
        }
        if (autoSearchAdapter == null) {
            autoSearchAdapter = new LandingAutoSearchAdapter(getActivity());
            autoSearchAdapter.setOnClickListener(this);
        }
        // The top-search config is fetched each time the view is built. Both callbacks end in
        // operationFailed, which is where the default list may reload.
        NMAFNetworking.getSharedInstance().get(this, "https://config-server.example/config/search.json", new NMAFNetworking.NetworkCallback<String>() {
            @Override
            public boolean operationCompleted(String responseString, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray topSearch = jsonObject.optJSONArray("topSearch");
                    if (topSearch != null) {
                        // The array is sized from the JSON array and filled in order, so config
                        // entries keep the server's order at the front of the recommendations.
                        topSearchConfig = new String[topSearch.length()];
                        for (int i = 0; i < topSearch.length(); i++) {
                            topSearchConfig[i] = topSearch.getString(i);
                        }
                    }
                } catch(JSONException e) {
                }
                // A successful fetch is passed on with a null error. This ensures topSearchConfig
                // is non-null and the default list is reloaded while the field is empty, and the
                // null error skips the warning log. Parse errors fall through to the same path,
                // keeping whatever was filled before the exception.
                operationFailed(null);
                return true;
            }

            @Override
            public void operationFailed(Throwable error) {
                // Without a loaded config, fall back to an empty top search list.
                if (error != null)
                    Log.w("F_LandingSearch", "Search config fetch failed", error);
                if (topSearchConfig == null)
                    topSearchConfig = new String[] {};
                // Reloads only while the field is empty, so results for a typed query are not
                // replaced by the default list.
                if (TextUtils.isEmpty(tfSearch.getText()))
                    getDefaultList();
            }
        });
    }

    private void searchKeyWords(boolean updateRecentSearch) {
        // The trimmed field text becomes the shared keyword that onClick and the logging also
        // read.
        keyword = tfSearch.getText().toString().trim();

        if (updateRecentSearch) {
            AppUtil.closeKeyboard(getActivity());
            if (!TextUtils.isEmpty(keyword)) {
                // Only a non-empty keyword is recorded, and only for an explicit search, not the
                // debounced one.
                LocalValueHelper.addRecentSearch(this.getContext(), keyword);
            }
        }
    }

    private void getDefaultList() {
        // A newer list request supersedes a pending one, whose reply is then ignored.
        isSearching = true;
        // Increment first, then capture, so this request's number is the newest one.
        final int nowFrequency = ++searchFrequency;

        // Both the list and the empty view are hidden while loading; on failure they stay hidden.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        showProgress();
        apiManager.landingSearchGetDefaultList(new M_APICallback<DataModels.NPXEpgTopSearchProgramModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgTopSearchProgramModel[] response) {
                if (nowFrequency != searchFrequency) {
                    return;
                }
                hideProgress();
                isSearching = false;

                if (is_fail) {
                    return;
                }

                // Config entries come first and API entries follow. With 2 config entries and 3
                // API items, ary_recommend has 5 slots: 0 and 1 from config, 2 to 4 from the API.
                String[] config = (topSearchConfig != null) ? topSearchConfig : new String[] {};
                int len = config.length;
                ary_recommend = new String[len + response.length];
                System.arraycopy(config, 0, ary_recommend, 0, len);
                for (int i = 0; i < response.length; i++) {
                    // The name depends on the item: "epg" items use the program series name, items
                    // with a product series id use the series brand name, and all others use the
                    // product brand name. In each case the English or Chinese field is picked by
                    // the app language.
                    if ("epg".equals(response[i].type)) {
                        ary_recommend[len + i] = (LanguageUtil.isEnglish()) ?  response[i].p_series_name_en_us: response[i].p_series_name_zh_tw;

                    } else if (!TextUtils.isEmpty(response[i].product_series_id_t) ) {
                        ary_recommend[len + i] = (LanguageUtil.isEnglish()) ? response[i].series_en_us_brand_name_t : response[i].series_zh_tw_brand_name_t;

                    } else {
                        ary_recommend[len + i] = (LanguageUtil.isEnglish()) ? response[i].product_en_us_brand_name_t : response[i].product_zh_tw_brand_name_t;
                    }
                }

                String[] ary_recent = LocalValueHelper.getRecentSearch(rootView.getContext());
                // The empty view appears only when both recent and recommended lists are empty.
                if (AppUtil.isEmptyArray(ary_recent) && AppUtil.isEmptyArray(ary_recommend)) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                defaultSearchAdapter.initData(ary_recent, ary_recommend);
                recyclerView.setAdapter(defaultSearchAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed first for every tap, whatever the target.
        AppUtil.closeKeyboard(NavigationHelper.getRootActivity());
        Bundle args;
        switch (v.getId()) {
            // The tag holds the search type. Both type and keyword must be non-empty to open the
            // "more" page, whose fragment tag combines type and keyword.
            case R.id.btn_all:
                args = new Bundle();
                String searchType = (String) v.getTag();
                keyword = tfSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(keyword)) {
                    args.putString("landing_search_type", searchType);
                    args.putString("landing_search", keyword);

                    LoggingHelper.INSTANCE.pixelLog(searchType + "Search");
                    ((A_Root2) getActivity()).showFragment(F_LandingSearchMore.class, args, "F_LandingSearchMore_" + searchType + "_" + keyword, true);
                }
                break;

            case R.id.btn_clear_recent:
                // Only recent searches are cleared; the recommendations in ary_recommend are
                // reloaded unchanged and the list is redrawn.
                LocalValueHelper.clearRecentSearch(rootView.getContext());
                defaultSearchAdapter.initData(new String[]{}, ary_recommend);
                defaultSearchAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_title:
                if (v.getTag() instanceof M_InfoRowType) {
                    M_InfoRowType infoRowType = (M_InfoRowType) v.getTag();
                    // Row type TYPE_RECENT (4) is logged as "Recent" and any other type as "Top". Setting the
                    // text triggers the debounced search, which reads and then clears
                    // logSearchMethod.
                    logSearchMethod = (infoRowType.type == LandingDefaultSearchAdapter.TYPE_RECENT)? "Recent" : "Top";
                    tfSearch.setText(infoRowType.key);
                }
                break;

            default:
                // Result rows carry their model as the tag, and the model's class selects the
                // action below.
                Object tag = v.getTag();
                keyword = tfSearch.getText().toString().trim();

                if (tag != null) {
                    // add to local db for storing RecentSearch
                    LoggingHelper.INSTANCE.pixelLog("SearchedItem");
                    // The recorded recent search is the field's keyword, not the tapped item's
                    // title.
                    LocalValueHelper.addRecentSearch(rootView.getContext(), keyword);
                }

                if (tag instanceof DataModels.NPXGetCategorySearchResultModel) {
                    DataModels.NPXGetCategorySearchResultModel model = (DataModels.NPXGetCategorySearchResultModel) tag;
                    gtmLogSearchResult(keyword,  "category", model.nodeId, model.displayName);
                    Bundle bundle = new Bundle();
                    bundle.putString("parent_fragment", this.getClass().getSimpleName());
                    bundle.putString("library_logo", model.image);
                    // Categories open the on-demand channel list for the node, with this
                    // fragment's name and the category image passed along.
                    OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), model.displayName, "OnDemandChannelList", "", model.nodeId, "", "", new boolean[]{true, true, true}, null, bundle);
                } else if (tag instanceof DataModels.NPXGetChannelSearchResultModel) {
                    DataModels.NPXGetChannelSearchResultModel channel = (DataModels.NPXGetChannelSearchResultModel) tag;
                    // When the channel is not cached, a minimal model with just the id and an
                    // empty name is sent, so the channel page and the log still get an id.
                    DataModels.NPXEpgChannelListChannelModel channelData = UserHelper.getInstance().getSimpleChannelData(channel.channelId);
                    if (channelData == null) {
                        channelData = new DataModels.NPXEpgChannelListChannelModel();
                        channelData.id = channel.channelId;
                        channelData.name = "";
                    }
                    gtmLogSearchResult(keyword,  "channel", channel.channelId, channelData.name);
                    args = new Bundle();
                    AppUtil.setBundleViaJson(args, "epg_channel", channelData);
                    // The detail page is keyed by "CH" plus the channel id.
                    NavigationHelper.startDetailPageFragment(F_EpgChannel.class, "CH" + channel.channelId, args);
                } else if (tag instanceof DataModels.NPXGetEPGSearchResultModel) {
                    DataModels.NPXGetEPGSearchResultModel epg = (DataModels.NPXGetEPGSearchResultModel) tag;
                    gtmLogSearchResult(keyword,  "epg", epg.id, epg.title);
                    // An episodic value of "Y" requests options as "epgSeries" and anything else
                    // as "epg".
                    boolean isSeries = "Y".equals(epg.episodic);
                    apiManager.getVodMoreOptions(epg.id, (isSeries?"epgSeries": "epg"), (isOffline, fail, data) -> {
                        if (isOffline || fail)
                            return;
                        Log.i("F_LandingSearch", "getVodMoreOptions: epg=" + data.epg.length + " vod=" + data.vod.length);
                        // Keeps EPG options whose channelId is below 900 and drops VOD options
                        // flagged "Y" as adult content; counts are logged before and after
                        // filtering.
                        data.epg = Arrays.stream(data.epg).filter( e -> e.channelId < 900).toArray(DataModels.NPXGetVodMoreOptionEpgModel[]::new);
                        data.vod = Arrays.stream(data.vod).filter( e -> !"Y".equals(e.isAdultContent)).toArray(DataModels.NPXGetVodMoreOptionVodModel[]::new);
                        Log.i("F_LandingSearch", "getVodMoreOptions: filtered epg=" + data.epg.length + " vod=" + data.vod.length);
                        // With fewer than two options left after filtering, the detail page opens
                        // directly, as it does when the tapped result is not among them. Otherwise
                        // the linkage page opens with the entry whose id matches the tapped result.
                        if (data.epg.length + data.vod.length < 2 || Arrays.stream(data.epg).noneMatch( e -> e.id.equals(epg.id))) {
                            NPXUtil.defineAndOpenDetailPage(apiManager, epg.channelId, epg.id, "");
                        } else {
                            Bundle bundle = new Bundle();
                            // get() always finds an entry here, because reaching this branch means
                            // noneMatch was false. Example: two EPG options, one with the tapped
                            // id, sends that one.
                            AppUtil.setBundleViaJson(bundle, "vod_alternative", Arrays.stream(data.epg).filter( e -> e.id.equals(epg.id)).findFirst().get());
                            AppUtil.setBundleViaJson(bundle, "vod_alternative_is_epg", true);
                            AppUtil.setBundleViaJson(bundle, "vod_alternative_show_all", true);
                            NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, epg.id, bundle);
                        }
                    });

                } else if (tag instanceof DataModels.NPXGetVODSearchResultModel) {
                    DataModels.NPXGetVODSearchResultModel vod = (DataModels.NPXGetVODSearchResultModel) tag;
                    gtmLogSearchResult(keyword,  "vod", vod.id, vod.title);
                    // A type of "series", in any case, requests "series" options, and anything
                    // else requests "product" options.
                    boolean isSeries = "series".equalsIgnoreCase(vod.type);
                    apiManager.getVodMoreOptions(vod.id, (isSeries?"series": "product"), (isOffline, fail, data) -> {
                        if (isOffline || fail)
                            return;
                        Log.i("F_LandingSearch", "getVodMoreOptions: epg=" + data.epg.length + " vod=" + data.vod.length);
                        data.epg = Arrays.stream(data.epg).filter( e -> e.channelId < 900).toArray(DataModels.NPXGetVodMoreOptionEpgModel[]::new);
                        data.vod = Arrays.stream(data.vod).filter( e -> !"Y".equals(e.isAdultContent)).toArray(DataModels.NPXGetVodMoreOptionVodModel[]::new);
                        Log.i("F_LandingSearch", "getVodMoreOptions: filtered epg=" + data.epg.length + " vod=" + data.vod.length);
                        // Same rule as the EPG branch but the match is made in the VOD list.
                        // Example: one EPG option and one VOD option, with the VOD id matching the
                        // tap, gives a total of 2 and opens the linkage page.
                        if (data.epg.length + data.vod.length < 2 || Arrays.stream(data.vod).noneMatch( e -> e.id.equals(vod.id))) {
                            // Series ids go in the third argument and product ids in the second,
                            // matching the two detail page kinds.
                            if (isSeries) {
                                NPXUtil.defineAndOpenDetailPage(apiManager, "", "", vod.id);
                            } else {
                                NPXUtil.defineAndOpenDetailPage(apiManager, "", vod.id, "");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            AppUtil.setBundleViaJson(bundle, "vod_alternative", Arrays.stream(data.vod).filter( e -> e.id.equals(vod.id)).findFirst().get());
                            AppUtil.setBundleViaJson(bundle, "vod_alternative_show_all", true);
                            NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, vod.id, bundle);
                        }
                    });
                }
                break;
        }
    }

    /**
     * For source "Recent", search_method becomes "recent_search" and the pixel event is
     * "RecentSearch".
     */
    private void logSearchSource(String source, String keyword) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("search_term", keyword);
        eventBundle.putString("search_method", source.toLowerCase() + "_search");
        LoggingHelper.INSTANCE.gtmLogEvent("search_source", eventBundle);
        LoggingHelper.INSTANCE.pixelLog(source + "Search");
    }

    private void gtmLogSearchResult(String keyword, String category, String id, String title) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("search_term", keyword);
        eventBundle.putString("search_category", category);
        eventBundle.putString("search_result_id", id);
        eventBundle.putString("search_result_title", title);
        LoggingHelper.INSTANCE.gtmLogEvent("search_result", eventBundle);
    }

    /**
     * A null or blank keyword returns without calling the callback, so the watcher's hideProgress
     * does not run on that path.
     */
    private void getAutoSearchList(final String sz_keyword, final M_APICallback<Boolean> callback) {
        if (sz_keyword == null)
            return;
        final String keyword = sz_keyword.trim();
        if( TextUtils.isEmpty(keyword)) return;

        // The first auto-complete call clears isSearching. A newer request supersedes a pending
        // one, whose reply is then ignored.
        if (!isInit) {
            isInit = true;
            isSearching = false;
        }

        isSearching = true;
        // Progress is skipped when autoToResultPage is set.
        if (!autoToResultPage) {
            showProgress();
        }

        emptyView.setVisibility(View.GONE);
        final int nowFrequency = ++searchFrequency;
        // The pending source, set by a row tap, is logged once before the autocomplete event and
        // then reset.
        if (!TextUtils.isEmpty(logSearchMethod))
            logSearchSource(logSearchMethod, keyword);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("search_term", keyword);
        LoggingHelper.INSTANCE.gtmLogEvent("search_autocomplete", eventBundle);
        LoggingHelper.INSTANCE.pixelLog("AutoCompleteSearch");
        logSearchMethod = null;
        apiManager.landingSearchGetAutoComplete(keyword, new M_APICallback<DataModels.LandingSearchGetAutoCompleteModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.LandingSearchGetAutoCompleteModel response) {
                if (nowFrequency != searchFrequency) {
                    //ignore obsolete search result
                    return;
                }
                hideProgress();
                isSearching = false;

                // Offline, failure or a missing result all show the empty view, but the callback
                // still runs so the caller can finish its work.
                if (is_fail || is_offline || response == null || response.result == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.completion(is_offline, is_fail, false);
                    }
                    return;
                }
                //meaningful search result
                if (AppUtil.isEmptyArray(response.result.vod) && AppUtil.isEmptyArray(response.result.channel)
                        && AppUtil.isEmptyArray(response.result.category) && AppUtil.isEmptyArray(response.result.epg)) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    autoSearchAdapter.initData(response.result);
                    recyclerView.setAdapter(autoSearchAdapter);

                }
                if (callback != null) {
                    callback.completion(is_offline, is_fail, false);
                }
            }
        });
    }
    /******UI******/

    private void startRecognition() {
        // clean speech buffer
        speech.setLength(0);

        // A new recognizer is made for each session; stopRecognition and onDestroy destroy it.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            private boolean resultAlreadySent; // whether a result of this session has already been handled

            @Override
            public void onReadyForSpeech(Bundle params) {
                // Reset at the start of each session so its first result is processed.
                resultAlreadySent = false;
            }

            @Override
            public void onBeginningOfSpeech() {
                Log.d(this.getClass().getSimpleName(), "onBeginningOfSpeech");
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // Not in use
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
                // Not in use
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(this.getClass().getSimpleName(), "onEndOfSpeech");
            }

            @Override
            public void onError(int error) {
                // No match ends the session and fades the cover out. Other errors are only logged,
                // and the cover stays until the stop button or a later result.
                if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                    Log.d(this.getClass().getSimpleName(), "onError: ERROR_NO_MATCH");
                    // if there user input nothing, stop the recognition
                    stopRecognition();
                } else { // other error
                    Log.d(this.getClass().getSimpleName(), "onError: " + error);
                }
            }

            @Override
            public void onResults(Bundle results) {
                Log.d(this.getClass().getSimpleName(), "onResults, resultAlreadySent=" + resultAlreadySent);
                // Only the first result delivery per session is handled.
                if (!resultAlreadySent) {
                    resultAlreadySent = true;
                    ArrayList<String> voiceResults = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (voiceResults == null || voiceResults.size() < 1) {
                        return;
                    } else {
                        for (String text : voiceResults) {
                            if (!TextUtils.isEmpty(text)) {
                                // Any pending search is removed before reposting, so only one
                                // delayed search is ever queued.
                                vVoiceCover.removeCallbacks(recognitionSearch);

                                // Text is appended only while a session is active, so a result
                                // arriving after stop is not kept.
                                if (isVoiceRecognizing)
                                    speech.append(text);

                                // 2 seconds for waiting next speech from the user
                                vVoiceCover.postDelayed(recognitionSearch, 2000);

                                // only the first non-empty result is used
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                // Not in use
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                Log.d(this.getClass().getSimpleName(), "onEvent: " + eventType);
            }
        });

        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // English uses "en-" plus the device country, such as "en-US" for country US; otherwise
        // the fixed tag "yue-Hant-HK" is used.
        String langCode = (LanguageUtil.isEnglish()) ? "en-" + Locale.getDefault().getCountry() : "yue-Hant-HK";
        Log.d("startRecognition", "LangCode:" + langCode);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langCode);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());

        // The loop callback is registered before the first start, so the wave repeats until
        // stopRecognition unregisters it.
        avdVoice.registerAnimationCallback(waveLoop);
        ((ImageView) rootView.findViewById(R.id.recognition_progress)).setImageDrawable(avdVoice);
        avdVoice.start();

        // Listening starts after the wave animation has begun, so the cover is already animating
        // when speech is captured.
        speechRecognizer.startListening(intent);
    }

    private void stopRecognition() {
        Log.d("F_LandingSearch", "stopRecognition: isVoiceRecognizing="+isVoiceRecognizing);
        // This runs only while a session is active and its recognizer exists. The recognizer is
        // stopped, cancelled, destroyed and nulled, and the wave loop is unregistered before
        // stopping, so onAnimationEnd cannot restart it.
        if (isVoiceRecognizing && speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;

            avdVoice.unregisterAnimationCallback(waveLoop);
            avdVoice.stop();
            ((ImageView) rootView.findViewById(R.id.recognition_progress)).setImageDrawable(null);
            // isVoiceRecognizing stays true until this fade ends, so a mic tap during the fade is
            // ignored.
            vVoiceCover.startAnimation(fadeOut);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The tap that requested the permission cleared the flag, so a grant starts a session here
        // directly by setting the flag and running fadeIn.
        if (requestCode == PermissionHelper.REQ_RECORD_AUDIO) {
            if( PermissionHelper.isPermissionResultGrant(Manifest.permission.RECORD_AUDIO, permissions, grantResults)) {
                if (!isVoiceRecognizing && getActivity() != null) {
                    isVoiceRecognizing = true;
                    vVoiceCover.startAnimation(fadeIn);
                }
            }
        }
    }
}
