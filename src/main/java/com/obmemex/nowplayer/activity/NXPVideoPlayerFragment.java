/*
 * Hosts a video player inside a fragment: it reads the stream choice and display options from its
 * argument bundle, builds the on-screen controls, and drives an LVMediaPlayer bound to an
 * LVSurfaceView. Playback starts only after two separate events have both happened: the player
 * reports it is prepared (onPrepared sets isPrepared), and a fresh InfoService download succeeds
 * after a resume (afterCheckingRegion sets isRegionChecked). Whichever of the two comes second
 * makes the actual start call. Alongside, CountDownTimers refresh the position display every half
 * second, refresh the live EPG labels every minute, and run a long-play prompt that ends playback
 * if nobody answers it. Errors, normal end, bookmarks and termination go out through the
 * PlayerControl and NowPlayerRequest singletons, while network-type and HDMI broadcasts can pause
 * or stop playback.
 */
package com.obmemex.nowplayer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lifevibes.LVSurfaceView;
import com.lifevibes.LVUtils;
import com.lifevibes.lvmediaplayer.LVAudioTrack;
import com.lifevibes.lvmediaplayer.LVMediaMetadata;
import com.lifevibes.lvmediaplayer.LVMediaMetadataRetrieverClient;
import com.lifevibes.lvmediaplayer.LVMediaPlayer;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.EPGData;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.ProxyServerControl;
import com.obmemex.nowplayer.utils.Constants;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.RootCheck;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.StreamInfo;
import com.obmemex.nowplayer.view.TvPlusBarViewController;
import com.obmemex.nowplayer.view.WatermarkView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * The fragment is its own listener for the surface, clicks, the seek bar and all six LVMediaPlayer
 * callbacks, so every player event arrives on methods of this class; createMediaPlayer registers
 * them again on each new player instance.
 */
public class NXPVideoPlayerFragment extends SherlockFragment implements SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, LVMediaPlayer.OnInfoListener, LVMediaPlayer.OnPreparedListener,
        LVMediaPlayer.OnErrorListener, LVMediaPlayer.OnCompletionListener,
        LVMediaPlayer.OnVideoSizeChangedListener, LVMediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = NXPVideoPlayerFragment.class.getSimpleName();

    /**
     * What-code handled by mHandler; a delayed FADE_OUT message hides the controller.
     */
    private static final int FADE_OUT = 1;

    /**
     * Tick period in ms for ProgressUpdateCDT, so the position text and seek bar refresh twice a
     * second while playing.
     */
    private static final int PROGRESS_UPDATE_PERIOD = 500;
    /**
     * Delay in ms before the controller hides itself after showControl(), when timeouts are
     * enabled.
     */
    private static final int sDefaultTimeout = 3000;

    private static final int HTTP_STREAMING_MAX_BITRATE_LIMIT = 3000000;

    /**
     * Broadcast action watched by myHdmiListener; the receiver is registered in
     * afterCheckingRegion and unregistered in onPause or onError.
     */
    private static final String HDMI_INTENT = "android.intent.action.HDMI_PLUGGED";
    /**
     * Once set to true it is never reset in this class; startPlayback and playNext both refuse to
     * play while it is true.
     */
    private boolean hdmiPlugged = false;
    private static final String EXTRA_HDMI_PLUGGED_STATE = "state";
    /**
     * Screen size in pixels, filled by readBundle from the default display; changeDisplayMode does
     * nothing but log while either value is null.
     */
    private Integer mScreenWidth = null;
    private Integer mScreenHeight = null;

    private static final String VERIMATRIX_BOOT_ADDRESS_PARAM = "verimatrixBootAddress";
    private static final String VERIMATRIX_COMPANY_NAME_PARAM = "verimatrixCompanyName";
    private int mode = 0;

    private static final String VE_SHARPCUT = "VE_SHARPCUT";

    /**
     * Ensures ProgressUpdateCDT reports the media duration to PlayerControl just once per bundle;
     * readBundle clears it for each new video.
     */
    private boolean isRegisterDuration = false;
    /**
     * Seconds obtained from ProxyServerControl on each tick; the check multiplies it by 1000
     * before comparing it with the duration in milliseconds.
     */
    private long veDurationLeft = -1;
    private String veSharpCutDate = null;

    /**
     * Keeps the sharp-cut dialog to at most one showing per bundle; readBundle clears it.
     */
    private boolean isVESharpCutShown = false;

    /**
     * True when the player is embedded in another fragment instead of owning its activity: it then
     * skips PlayerControl.setFragment, hides the screen-mode button, starts windowed, and the
     * long-play timeout does not finish the activity.
     */
    private boolean calledFromFragment;

    /**
     * Shared by the seek bar drag handlers and seekTo(), so a seek resumes playback only if it was
     * running before.
     */
    private boolean bWasPlayingBeforeSeek = false;

    private View mView;
    private SurfaceHolder mDisplaySurfaceHolder;

    private ProgressBar mLoadingIcon;
    private TextView mTimeText;
    private SeekBar mSeekBar;
    private ImageButton mPlayPauseBtn, mScreenModeBtn;
    private ImageButton mMultipleAudioBtn;
    private LinearLayout mControllerLayout;

    // about long play countdown play
    private static final long longTimePromptStartTime = 1000 * 60; // 1 min
    /**
     * Tick interval in ms shared by both long-play timers; neither timer does anything on its
     * ticks.
     */
    private static final long interval = 1000 * 1;
    /**
     * Long-play period in ms, taken from InfoService in resetLongPlayPrompt; zero or less means no
     * long-play timer is started.
     */
    private long longTimeStartTime = -1;
    private LongPlayCountDownTimer longPlayTimer;
    private LongPlayPromptCountDownTimer promptTimer;

    private int longPlayTick;
    private int promptTick;

    /**
     * Dialog asking whether to keep watching; kept in a field so the prompt timer can dismiss it
     * when the answer window runs out.
     */
    private AlertDialog longPlayAlertDialog;

    private String videoUri;

    /**
     * Restarts itself in onFinish, so the 60000/60000 instance built in onDownloadInfoSuccess
     * refreshes the programme labels once a minute until it is cancelled or replaced.
     */
    public class EPGProgramTimer extends CountDownTimer {
        public EPGProgramTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            updateEPGDisplay();
            this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Looks up the programme airing right now on channelNo; when none is found the labels keep
         * whatever they last showed.
         */
        public void updateEPGDisplay() {
            EPGData.EPGProgram program = EPGData.getInstance().getProgramByChannelAndTime(getActivity(), channelNo,
                    System.currentTimeMillis());
            if (program == null) {
            } else {
                String programName = program.getName();
                String programTime = program.getStartTime() + " - " + program.getEndTime();
                Log.d(TAG, "programName[" + channelNo + ": " + programName);
                mProgramName.setText(programName);
                mProgramDuration.setText(programTime);
            }
        }
    }

    /**
     * Started when the long-play period runs out; if the dialog is still unanswered after
     * longTimePromptStartTime (one minute), it closes the dialog and ends playback.
     */
    public class LongPlayPromptCountDownTimer extends CountDownTimer {

        public LongPlayPromptCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            Log.d("LongPlayPromptCountDownTimer", "onFinish");
            if (longPlayAlertDialog != null && longPlayAlertDialog.isShowing()) {
                longPlayAlertDialog.dismiss();
            }
            longPlayAlertDialog = null;

            // Termination is reported first; an embedded player leaves its host activity running
            // and only a standalone one finishes it.
            PlayerControl.getInstance().movieIsTerminated();
            if (!calledFromFragment) {
                getActivity().finish();
            }
        }

        @Override
        public void onTick(long arg0) {
        }
    }

    /**
     * Drives the position display. It is built with Long.MAX_VALUE, so it effectively never
     * finishes on its own and is stopped only when setProgressUpdate cancels it.
     */
    private class ProgressUpdateCDT extends CountDownTimer {
        public ProgressUpdateCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The constructor paints the current position at once and then starts itself, so
            // callers only construct it; mMediaPlayer must be non-null here.
            int iPosition = mMediaPlayer.getCurrentPosition();
            int iDuration = mMediaPlayer.getDuration();
            Log.d(TAG, "ProgressUpdateCDT " + millisInFuture + " & " + countDownInterval);

            // A position of 0 or one beyond the duration is skipped, so the text keeps its
            // previous value instead.
            if ((iPosition > 0) && (iPosition <= mMediaPlayer.getDuration())) {
                updateTimeText(iPosition);
            }
            this.start();
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "ProgressUpdateCDT.onFinish");
            mTimeText.setText(LVUtils.convertTimeToText(0));
            mSeekBar.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mMediaPlayer != null) {
                int iPosition = mMediaPlayer.getCurrentPosition();
                int mediaDuration = mMediaPlayer.getDuration();

                // The duration stays 0 or negative until the player knows it, so reporting waits
                // for the first positive value.
                if (!isRegisterDuration && mediaDuration > 0) {
                    isRegisterDuration = true;
                    // report the video duration once it is known
                    PlayerControl.getInstance().movieDuration(mediaDuration);
                }

                if ((iPosition > 0) && (iPosition <= mediaDuration)) {
                    updateTimeText(iPosition);

                    // The proxy singleton supplies the allowed viewing time and the date inserted
                    // into the sharp-cut message; both are refreshed on every tick that has a
                    // valid position.
                    ProxyServerControl psc = ProxyServerControl.getInstance();
                    veDurationLeft = psc.getDuration();
                    veSharpCutDate = psc.getDate();
                    // sharpcut check
                    if (veSharpCutDate != null && !isVESharpCutShown
                            && mediaDuration > 0) {
                        // Example: a 7,200,000 ms video with 3600 s left gives 7,200,000 >
                        // 3,600,000, so the dialog appears; with 7200 s left the values are equal
                        // and it does not.
                        if (mediaDuration > veDurationLeft * 1000) {
                            Log.d(TAG, "video duration: " + mediaDuration + " veDurationLeft: "
                                    + veDurationLeft * 1000);
                            isVESharpCutShown = true;
                            MyAlertDialog dialog = MyAlertDialog.newInstance(
                                    -1,
                                    SettingLanguage.getLocalizedString("error.alert.general.error.title"),
                                    String.format(
                                            SettingLanguage.getLocalizedString("error.alert.sharpcut.message"),
                                            veSharpCutDate),
                                    SettingLanguage.getLocalizedString("error.alert.general.button.back"), null);
                            // qDCB has no branch for the VE_SHARPCUT tag, so its buttons trigger
                            // no player action.
                            dialog.setCallback(qDCB);
                            dialog.show(getFragmentManager(), VE_SHARPCUT);
                        }
                    }
                }
            }
        }
    }

    public class LongPlayCountDownTimer extends CountDownTimer {

        public LongPlayCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            Log.d("LongPlayCountDownTimer", "onFinish");
            // The one-minute prompt timer starts before the dialog is built, so the answer window
            // counts from the moment the long-play period ends.
            promptTimer.start();
            promptTick = 0;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The message inserts the configured period in whole hours: 7,200,000 ms / 1000 / 3600
            // gives 2, and 5,400,000 ms gives 1 because integer division drops the half hour.
            longPlayAlertDialog = builder
                    .setTitle(SettingLanguage.getLocalizedString("warning.alert.long.play.title"))
                    .setMessage(
                            String.format(
                                    SettingLanguage.getLocalizedString("warning.alert.long.play.text"),
                                    is.getLongPlayPromptLong() / 1000 / 3600))
                    .setPositiveButton(SettingLanguage.getLocalizedString("warning.alert.continue"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, final int which) {
                                    // Continuing restarts the full long-play period and cancels
                                    // the pending termination.
                                    longPlayTimer.start();
                                    longPlayTick = 0;
                                    promptTimer.cancel();
                                }
                            }).create();
            // Cancelling with the back key is treated like continuing, so only an unanswered
            // dialog ends playback.
            longPlayAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    longPlayTimer.start();
                    longPlayTick = 0;
                    promptTimer.cancel();
                }
            });
            longPlayAlertDialog.show();
        }

        @Override
        public void onTick(long arg0) {
        }
    }

    /**
     * Created only for live video, once the info download has succeeded.
     */
    private EPGProgramTimer epgProgramTimer;

    /**
     * Display modes accepted by changeDisplayMode, which maps each one to a native integer for the
     * player.
     */
    private enum videoDisplay {
        FULLSCREEN_FIT,
        FULLSCREEN_STRETCHED,
        FULLSCREEN_CROPPED
    }

    private Context mContext;

    /**
     * Set in setupView when a watermark text exists; the first full buffer in onBufferingUpdate
     * consumes it, so the watermark is revealed there only once.
     */
    private boolean shouldShowWatermark = false;
    private WatermarkView watermarkView;

    private ImageView mClassImage;
    private TextView mClassText;

    private ImageView mChannelLogo;
    private TextView mProgramName;
    private TextView mProgramDuration;

    /**
     * Kept so that a failure to create the player can dismiss this warning.
     */
    private MyAlertDialog videoQualityDialog = null;

    /**
     * Tracks controller visibility so setEnableShowTimeout knows whether to show the controls
     * again with the new timeout.
     */
    private boolean mShowing;
    /**
     * When false, showControl passes a timeout of 0 and the controller stays up until something
     * hides it.
     */
    private boolean mEnableShowTimeout = true;

    private TvPlusBarViewController tvPlusBar;

    private String programName;
    private String productID;
    private String channelLogoPath;

    /**
     * Host fragment given through setLiveChannelFragment; every use checks it for null, except the
     * embedded portrait tap in onClick.
     */
    private LiveChannelPlayerFragment liveChannelPlayerFragment;
    /**
     * Chosen by ordinal from the bundle; it decides live versus on-demand behaviour throughout the
     * class.
     */
    private Constants.VideoType videoType;

    /**
     * Live channel id used for the logo, the EPG lookup and the TV plus bar.
     */
    private String channelNo;

    /**
     * Slate videos get no controls, no bookmarks, no watermark and no quality warning, and their
     * end or error is reported as movieIsEnded.
     */
    private boolean isSlateVideo;
    private boolean isFullScreen;
    private boolean hasChapter;

    private String watermarkText;
    // meta data client
    private MyMetadataRetrieverClient mMetadataClient = null;

    // audio and subtitle
    private LVAudioTrack[] mAudioList;
    private LVAudioTrack mSelectedAudio;
    private boolean mAudioChanged = false;

    /**
     * Index into mAudioList cycled by makeMultipleSelection; it starts at 0, so the first press
     * moves to track 1.
     */
    private int currentAudioId = 0;

    private int quality;
    /**
     * Source of all per-video settings: it comes from the arguments, saved state or playNext, and
     * onSaveInstanceState writes it back whole.
     */
    private Bundle mBundle;

    private StreamInfo[] streams;
    /**
     * URL of the stream whose quality matched selectedQuality; it keeps its previous value when no
     * stream matches.
     */
    private Uri mStreamUri = null;

    /**
     * Empty unless the video is of the VE type and the bundle carries a classification.
     */
    private String classification;

    // for verimatrix - locale variable temporary
    private String verimatrixBootAddress = null;
    private String verimatrixCompanyName = null;

    // statistic
    private static int sMediaIdInc = 0;

    // display modes variables
    private videoDisplay mDisplayMode = null;

    // surface view variables
    private LVSurfaceView mDisplaySurface; // display surface
    /**
     * Filled by onVideoSizeChanged; while either value is null or zero, changeDisplayMode forces
     * stretched mode.
     */
    private Integer mStreamWidth = null;
    private Integer mStreamHeight = null;

    // media player variables
    private LVMediaPlayer mMediaPlayer;

    // media progress update
    private ProgressUpdateCDT mProgressUpdateCDT = null;

    private Dialog mDRMDialog;
    private String mProvisionningUrl;

    /**
     * Bookmark position in seconds; a positive value arms a one-time seek in onPrepared.
     */
    private int videoBookmarkSelection;
    private boolean shouldSeekToBookmark;

    /**
     * Bookmark key given to NowPlayerRequest to save the position on pause and to remove it at
     * normal end.
     */
    private String pidvideoBookmarkSelection;

    public NXPVideoPlayerFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity; it is used for the player, toasts and the
        // metadata client.
        mContext = getActivity().getApplicationContext();
        // The boot address is the InfoService host with port 80 appended; createMediaPlayer passes
        // it, with the company name, only for VE and VESVOD streams.
        verimatrixBootAddress = InfoService.getVerimatrixHost() + ":80";
        verimatrixCompanyName = "ExampleCompany";
        // Saved state holds a full copy of the bundle (see onSaveInstanceState), so readBundle can
        // work from either source.
        if (savedInstanceState == null) {
            mBundle = getArguments();
        } else {
            mBundle = savedInstanceState;
        }
        readBundle();
        // Only a standalone player registers itself with PlayerControl.
        if (!calledFromFragment) {
            PlayerControl.getInstance().setFragment(this);
        }
        mMetadataClient = new MyMetadataRetrieverClient(mContext);
        // The prompt timer is built once here, but only LongPlayCountDownTimer.onFinish starts it.
        promptTimer = new LongPlayPromptCountDownTimer(longTimePromptStartTime, interval);
    }

    /**
     * Loads all per-video state from mBundle and is called again by playNext, so the
     * once-per-video flags are cleared first. When the bundle is present, it must carry a
     * "streams" parcelable array and a "videoType" ordinal.
     */
    private void readBundle() {
        isVESharpCutShown = false;
        isRegisterDuration = false;
        if (mBundle != null) {
            mode = mBundle.getInt("mode");
            // Ordinal lookup: the int must lie within the enum's range, or values()[] throws
            // ArrayIndexOutOfBoundsException.
            videoType = Constants.VideoType.values()[mBundle.getInt("videoType")];
            channelNo = mBundle.getString("channel");
            // A missing key defaults to slate, which turns off most user-facing features.
            isSlateVideo = mBundle.getBoolean("isSlateVideo", true);
            watermarkText = mBundle.getString("nowid");
            Parcelable[] parcelArray = mBundle.getParcelableArray("streams");
            quality = mBundle.getInt("selectedQuality");

            videoBookmarkSelection = mBundle.getInt("videoBookmarkSelection");
            // Example: a value of 125 seconds arms the seek; 0 or a missing key does not.
            shouldSeekToBookmark = (videoBookmarkSelection > 0);
            pidvideoBookmarkSelection = mBundle.getString("pidvideoBookmarkSelection");


            this.streams = new StreamInfo[parcelArray.length];
            // If several streams share the selected quality, the last one in the array wins.
            for (int i = 0; i < parcelArray.length; i++) {
                this.streams[i] = (StreamInfo) parcelArray[i];
                if (this.streams[i].getQuality() == quality) {
                    mStreamUri = Uri.parse(this.streams[i].getUrl());
                }
            }

            classification = "";
            if (videoType == Constants.VideoType.VideoTypeVE && mBundle.containsKey("classification")) {
                classification = mBundle.getString("classification");
                if (classification == null) {
                    classification = "";
                }
            }
            Log.d(TAG, "classification = " + classification);

            quality = mBundle.getInt("selectedQuality");
            programName = mBundle.getString("programName");
            productID = mBundle.getString("productId");
            hasChapter = mBundle.getBoolean("hasChapter", false);
            channelLogoPath = mBundle.getString("channelLogoPath");
            // Relative paths get the image domain as a prefix; a null or empty path stays as it
            // is.
            if (channelLogoPath != null && !channelLogoPath.equals("")) {
                channelLogoPath = InfoService.getImageDomain() + channelLogoPath;
            }
            calledFromFragment = mBundle.getBoolean("calledFromFragment");
        }

        // The quality warning appears once per installation, because the preference flag is set
        // right after it is shown.
        if (!isSlateVideo && !Preference.getPreferenceBoolean("videoQualityWarning")) {
            videoQualityDialog = MyAlertDialog.newInstance(
                    -1,
                    SettingLanguage.getLocalizedString("error.alert.video.quality.warning.title"),
                    SettingLanguage.getLocalizedString("error.alert.video.quality.warning.message"),
                    SettingLanguage.getLocalizedString("alert.button.ok"),
                    null);
            videoQualityDialog.setCallback(qDCB);
            videoQualityDialog.show(getFragmentManager(), "videoQualityWarning");
            Preference.setPreference("videoQualityWarning", true);

        }

        // Used to get the screen size
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        // The screen size is read on every bundle load, so it reflects the orientation at that
        // moment.
        Point p = getDisplaySize(d);
        mScreenWidth = p.x;
        mScreenHeight = p.y;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root.
        View view = inflater.inflate(R.layout.video_nxp, null);
        mView = view;
        setupView(view);
        return view;
    }

    /**
     * Binds and configures every view from the inflated layout; playNext runs it again on the same
     * view to show a new bundle.
     */
    @SuppressWarnings("deprecation")
    private void setupView(View view) {
        if (view != null) {
            mLoadingIcon = (ProgressBar) view.findViewById(R.id.playerLoadingIcon);
            // The spinner stays visible until the first full buffer in onBufferingUpdate hides it.
            mLoadingIcon.setVisibility(View.VISIBLE);

            this.mDisplaySurface = (LVSurfaceView) view.findViewById(R.id.LV_SA_VideoSurface);
            SurfaceHolder sh = this.mDisplaySurface.getHolder();
            // Registering this callback makes surfaceCreated build and prepare the player once the
            // surface exists.
            sh.addCallback(this);
            this.mDisplaySurface.setOnClickListener(this);

            mControllerLayout = (LinearLayout) view.findViewById(R.id.mediaControllerLayout);
            // Video progress bar
            mSeekBar = (SeekBar) view.findViewById(R.id.progress);
            mSeekBar.setOnSeekBarChangeListener(this);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);

            mPlayPauseBtn = (ImageButton) view.findViewById(R.id.pause);
            mMultipleAudioBtn = (ImageButton) view.findViewById(R.id.multiaudio);
            mScreenModeBtn = (ImageButton) view.findViewById(R.id.screenModeToggle);
            mPlayPauseBtn.setOnClickListener(this);
            mScreenModeBtn.setOnClickListener(this);

            // Audio selection button
            mMultipleAudioBtn.setEnabled(false);
            // Audio switching is handled on touch rather than click: each press moves to the next
            // track and shows the pressed image until release, and returning true consumes the
            // event.
            mMultipleAudioBtn.setOnTouchListener(new View.OnTouchListener() {
                // change audio track when pressed
                public boolean onTouch(View v, MotionEvent event) {
                    switch ( event.getAction() ) {
                        case MotionEvent.ACTION_DOWN:
                            makeMultipleSelection();
                            mMultipleAudioBtn.setImageResource(R.drawable.btn_player_audio_onpress);
                            break;
                        case MotionEvent.ACTION_UP:
                            mMultipleAudioBtn.setImageResource(R.drawable.btn_player_audio);
                            break;
                    }
                    return true;
                }
            });

            mTimeText = (TextView) view.findViewById(R.id.textArea);

            mClassImage = (ImageView) view.findViewById(R.id.classImage);
            mClassText = (TextView) view.findViewById(R.id.classText);
            // Classification codes are matched ignoring case; anything other than the four known
            // codes, including the empty default, hides both the badge and its text.
            if (classification.equalsIgnoreCase("I")) {
                mClassImage.setImageResource(R.drawable.class_i);
                mClassText.setText(R.string.classification_i);
            } else if (classification.equalsIgnoreCase("IIA")) {
                mClassImage.setImageResource(R.drawable.class_iia);
                mClassText.setText(R.string.classification_iia);
            } else if (classification.equalsIgnoreCase("IIB")) {
                mClassImage.setImageResource(R.drawable.class_iib);
                mClassText.setText(String.format("%1$s\n%2$s",
                        SettingLanguage.getLocalizedString("classification.iib"),
                        SettingLanguage.getLocalizedString("classification.warning")));
            } else if (classification.equalsIgnoreCase("III")) {
                mClassImage.setImageResource(R.drawable.class_iii);
                mClassText.setText(String.format("%1$s\n%2$s",
                        SettingLanguage.getLocalizedString("classification.iii"),
                        SettingLanguage.getLocalizedString("classification.warning")));
            } else {
                mClassImage.setImageDrawable(null);
                mClassText.setText(null);
                mClassImage.setVisibility(View.GONE);
                mClassText.setVisibility(View.GONE);
            }

            watermarkView = (WatermarkView) view.findViewById(R.id.waterMark);

            mChannelLogo = (ImageView) view.findViewById(R.id.epgChannelLogo);
            mProgramName = (TextView) view.findViewById(R.id.programName);
            mProgramDuration = (TextView) view.findViewById(R.id.programTime);

            // Live video shows the logo, programme name and time. The logo comes from the image
            // cache, or it is downloaded in the background and applied by DownloadChannelLogo.
            if (videoType == Constants.VideoType.VideoTypeLive) {
                mProgramName.setVisibility(View.VISIBLE);
                mProgramDuration.setVisibility(View.VISIBLE);
                mChannelLogo.setVisibility(View.VISIBLE);

                // LiveChannel must know channelNo here; the logo path it returns is relative to
                // the image domain.
                String url = InfoService.getImageDomain()
                        + LiveChannel.getInstance().getLiveChannelDataByChannelID(channelNo)
                                .getLargeLivePageLogoPath();
                Bitmap b = ImageCache.getInstance().get(url);
                if (b != null) {
                    mChannelLogo.setImageBitmap(b);
                } else {
                    (new DownloadChannelLogo()).executeWithThreadPool(url);
                }
            } else if ("".equals(classification) && !isSlateVideo
                    && (videoType == Constants.VideoType.VideoTypeVod || videoType == Constants.VideoType.VideoTypeVE || videoType == Constants.VideoType.VideoTypeVESVOD)) {
                // On-demand types show the name and logo only when no classification badge is
                // present and the video is not a slate.
                mProgramName.setVisibility(View.VISIBLE);
                mProgramDuration.setVisibility(View.GONE);
                mChannelLogo.setVisibility(View.VISIBLE);

                if (channelLogoPath != null) {
                    Bitmap b = ImageCache.getInstance().get(channelLogoPath);
                    if (b != null) {
                        mChannelLogo.setImageBitmap(b);
                    } else {
                        (new DownloadChannelLogo()).executeWithThreadPool(channelLogoPath);
                    }
                }
            } else {
                mProgramName.setVisibility(View.GONE);
                mProgramDuration.setVisibility(View.GONE);
                mChannelLogo.setVisibility(View.GONE);
            }

            // Each setupView call builds a new bar controller, so playNext gets one for the new
            // channel and product.
            tvPlusBar = new TvPlusBarViewController(getActivity(), view, channelNo, hasChapter,
                    productID);
            tvPlusBar.initView((ViewGroup) view.findViewById(R.id.tvplusBar));

            // The watermark stays invisible here; onBufferingUpdate or setFullScreen(true) reveals
            // it later.
            if (!isSlateVideo && watermarkText != null) {
                // Texts longer than 30 characters are cut to 27 plus "...", keeping the result at
                // 30: a 40-character id becomes its first 27 characters and the ellipsis.
                if (watermarkText.length() > 30) {
                    watermarkText = watermarkText.substring(0, 27) + "...";
                }
                watermarkView.setVisibility(View.INVISIBLE);
                watermarkView.setText(watermarkText);
                shouldShowWatermark = true;
            }

            if (!isSlateVideo
                    && (videoType == Constants.VideoType.VideoTypeVod
                    || videoType == Constants.VideoType.VideoTypeVE || videoType == Constants.VideoType.VideoTypeVESVOD)) {
                mProgramName.setText(programName);
            }
            // An embedded player starts windowed and without the screen-mode button, but the
            // landscape check below can still switch it to full screen.
            if (calledFromFragment) {
                mScreenModeBtn.setVisibility(View.INVISIBLE);
                setFullScreen(false);
            }

            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setFullScreen(true);
            }
            // Controls always start hidden, whichever branches ran above.
            hideControl();
        }
    }

    /**
     * Creates the player only when none exists, then binds the surface, DRM parameters, bitrate
     * cap, listeners and TV plus bar. Callers that need a fresh player release it and set it to
     * null first.
     */
    private void createMediaPlayer() {
        Log.v(TAG, "createMediaPlayer");
        if (this.mMediaPlayer == null) {
            Log.v(TAG, "createMediaPlayer - LVMediaPlayer is null => create it");
            try {
                this.mMediaPlayer = new LVMediaPlayer(this.mContext);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                if (videoQualityDialog != null) {
                    videoQualityDialog.dismiss();
                }
                PlayerControl.getInstance().movieHasError("N0001");
                return;
            }
            this.mMediaPlayer.forceMultithreadDecoding(false);
            // A new player is unprepared, so startPlayback waits for its onPrepared.
            this.isPrepared = false;
        }

        if (this.mMediaPlayer == null) {
            Log.e(TAG, "createMediaPlayer - Error, impossible to create LVMediaPlayer; your device might by rooted !");
        } else {
            if (this.mDisplaySurface != null) {
                this.mMediaPlayer.setVideoView(this.mDisplaySurface);
            }

            // DRM boot parameters are passed only for VE and VESVOD streams.
            if ((this.videoType == Constants.VideoType.VideoTypeVE || this.videoType == Constants.VideoType.VideoTypeVESVOD)
                    && verimatrixBootAddress != null && verimatrixCompanyName != null) {
                Log.i(TAG, "createMediaPlayer - Verimatrix parameter are present: " + verimatrixBootAddress + " "
                        + verimatrixCompanyName);
                this.mMediaPlayer.setVerimatrixBootAddress(verimatrixBootAddress);
                this.mMediaPlayer.setVerimatrixCompanyName(verimatrixCompanyName);
            }
            String id = LVMediaPlayer.getUniqueIdentifier(mContext);
            Log.d(TAG, "getUniqueIdentifier = " + id);

            // we want to limit streaming of HTTP to 3 Mbps
            this.mMediaPlayer.setHttpStreamingMaximumBitrate(HTTP_STREAMING_MAX_BITRATE_LIMIT);

            this.mMediaPlayer.setOnInfoListener(this);
            this.mMediaPlayer.setOnErrorListener(this);
            this.mMediaPlayer.setOnPreparedListener(this);
            this.mMediaPlayer.setOnVideoSizeChangedListener(this);
            this.mMediaPlayer.setOnBufferingUpdateListener(this);
            this.mMediaPlayer.setOnCompletionListener(this);
            this.mMediaPlayer.setScreenOnWhilePlaying(true);
            
            // The bar receives this fragment rather than the player; the call is repeated wherever
            // a new player is built.
            if(this.tvPlusBar != null){
            	tvPlusBar.setLVMediaPlayer(this);
            }
        }
    }

    @Override
    public void onResume() {
    	RootCheck rooted = new RootCheck();
        Log.v(TAG, "onResume");
        super.onResume();
        // Connect to the Metadata Retriever Service
        this.mMetadataClient.connectToService();
        Log.v(TAG, "onResume: video: " + videoType.name());
        
        // Rooted devices are refused only for logged-in VE or VESVOD playback; the dialog's OK
        // terminates the player through qDCB.
        if (NowIDLoginStatus.getInstance().isLoggedIn() && (this.videoType == Constants.VideoType.VideoTypeVESVOD || this.videoType == Constants.VideoType.VideoTypeVE) && rooted.isDeviceRooted()){
    		MyAlertDialog dialog = MyAlertDialog.newInstnace("RootCheckFailed");
    		Log.v(TAG, "RootCheckFailed");
    		dialog.setCallback(qDCB);
    		dialog.show(getFragmentManager(), "RootCheckFailed");
    	}
        if (this.mDisplaySurface != null) {
            this.mDisplaySurface.onResume();
        }
        // Arms onWindowFocusChanged to run the info and region check when focus returns;
        // afterCheckingRegion clears the flag.
        backFromResume = true;
        // An embedded player starts the check itself instead of waiting for a focus change.
        if (calledFromFragment) {
            onWindowFocusChanged(true);
        }
    }

    /**
     * Saves a bookmark, pauses, and undoes what afterCheckingRegion set up, so after the next
     * resume the region check must pass again before playback starts.
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        	if (!isSlateVideo && NowIDLoginStatus.getInstance().isLoggedIn()
                    && this.mMediaPlayer != null && !videoIsEnded
                    && (videoType == Constants.VideoType.VideoTypeVESVOD
                    || videoType == Constants.VideoType.VideoTypeVE
                    || videoType == Constants.VideoType.VideoTypeVod)) {
            	// The bookmark is sent in whole seconds: a position of 125,400 ms is stored as
            	// "125".
            	NowPlayerRequest.getInstance().setBookmark(pidvideoBookmarkSelection, Integer.toString(mMediaPlayer.getCurrentPosition()/1000));
            }
        PlayerControl.getInstance().setVideoFragmentRunning(false);
        this.mMetadataClient.disconnectFromService();
        if (this.mMediaPlayer != null) {
            // Saved position; changeAudio also writes it, and startPlayback resumes from it after
            // an audio switch.
            this.mLastPos = this.mMediaPlayer.getCurrentPosition();
            Log.d(TAG, "mLastPos saved: "+mLastPos);
            if (this.mMediaPlayer.isPlaying()) {
                pausePlayback();
            }
        }
        if (this.mDisplaySurface != null) {
            this.mDisplaySurface.onPause();
        }
        // Receivers are registered only in afterCheckingRegion, and unregistering one that is not
        // registered throws IllegalArgumentException, hence the flag.
        if (!receiverUnregistered) {
            getActivity().unregisterReceiver(my3GReceiver);
            getActivity().unregisterReceiver(myHdmiListener);
            receiverUnregistered = true;
        }
        if (is != null) {
            is.cancelDownloadInfo();
        }
        // Clearing this makes startPlayback hold off until the next successful info download.
        isRegionChecked = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Cancels any running info download, releases the player, and cancels the long-play,
        // prompt and EPG timers so they cannot fire into a destroyed fragment.
        if (is != null) {
            is.cancelDownloadInfo();
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }

        if (tvPlusBar != null) {
            tvPlusBar.dispose();
            tvPlusBar = null;
        }

        if (longPlayTimer != null) {
            longPlayTimer.cancel();
            longPlayTimer = null;
        }
        
        if (promptTimer != null) {
            promptTimer.cancel();
            promptTimer = null;
        }
        
        if (epgProgramTimer != null) {
            epgProgramTimer.cancel();
            epgProgramTimer = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState");
        // Copies the whole bundle so that onCreate can rebuild the same video from saved state.
        outState.putAll(mBundle);
        super.onSaveInstanceState(outState);
    }

    private boolean backFromResume = false;

    /**
     * Not a Fragment callback; it is called from outside the class or from onResume.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged(" + hasFocus + ") called");
        // Only focus that follows a resume starts a new InfoService download; its success callback
        // runs afterCheckingRegion, and onPause and onDestroy cancel whichever service instance is
        // current.
        if (hasFocus && backFromResume) {
            is = new InfoService();
            is.setDownloadConfigCallback(dic);
            is.downloadInfo();
        }
    }

    /**
     * Switches to another video in place: it reloads the bundle state, rebuilds the views, and
     * replaces the player with a new one prepared on the new stream URI. The player is left alone
     * while HDMI is plugged.
     */
    public void playNext(Bundle bundle) {
        this.mBundle = bundle;
        readBundle();
        // Cleared so that afterCheckingRegion and onPause treat the new video as not ended.
        videoIsEnded = false;
        setupView(mView);

        if (!hdmiPlugged)
            try {
                Log.v(TAG, "playNext - Setting data source: " + this.mStreamUri);
                // Stopped and released before being set to null, so createMediaPlayer builds a new
                // instance and resets isPrepared.
                this.mMediaPlayer.stop();
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
                createMediaPlayer();
                if (this.mMediaPlayer == null) {
                    Log.e(TAG, "playNext - ERROR: null LVMediaPlayer ");
                } else {
                    this.mMediaPlayer.setDataSource(mContext, mStreamUri);
                    this.mMediaPlayer.setVideoView(this.mDisplaySurface);
                    // The asynchronous prepare leads to onPrepared, which starts playback straight
                    // away if the region check still holds.
                    this.mMediaPlayer.prepareAsync();
                    if(tvPlusBar != null){
                    	tvPlusBar.setLVMediaPlayer(this);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Every failure here is reported to PlayerControl as MoviePlayerError.
                e.printStackTrace();
                PlayerControl.getInstance().movieHasError("MoviePlayerError");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                PlayerControl.getInstance().movieHasError("MoviePlayerError");
            } catch (IOException e) {
                e.printStackTrace();
                PlayerControl.getInstance().movieHasError("MoviePlayerError");
            }

    }

    /**
     * Runs on a successful info download and completes the second half of the start gate alongside
     * isPrepared.
     */
    public void afterCheckingRegion() {
        Log.d(TAG, "afterCheckingRegion");
        PlayerControl.getInstance().setVideoFragmentRunning(true);
        isRegionChecked = true;
        // An error queued earlier through setPendingErrorCode takes priority: it is reported, and
        // neither playback nor the receivers are started.
        if (pendingErrorCode != null) {
            PlayerControl.getInstance().errorControl(pendingErrorCode);
            pendingErrorCode = null;
        } else {
            // A video that has ended or was stopped, for example by HDMI, is not restarted.
            if (!videoIsEnded) {
                startPlayback();
            }
            // Receivers are registered only here, and the flag lets onPause and onError unregister
            // them exactly once.
            getActivity().registerReceiver(my3GReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            getActivity().registerReceiver(myHdmiListener, new IntentFilter(HDMI_INTENT));
            receiverUnregistered = false;
            backFromResume = false;
        }
    }

    private String pendingErrorCode;

    /**
     * Kept until the next afterCheckingRegion, which reports it through PlayerControl.errorControl
     * and then clears it.
     */
    public void setPendingErrorCode(String pendingErrorCode) {
        this.pendingErrorCode = pendingErrorCode;
    }

    // *************************************************************************************************
    // SurfaceHolder.Callback implementation
    // *************************************************************************************************
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(TAG, "surfaceChanged: [" + width + "x" + height + "]");
        Log.v(TAG, "dimension: " + this.mDisplaySurface.getWidth() + "x" + this.mDisplaySurface.getHeight());

        // Only on Froyo and older, the surface width is rounded down to a multiple of 32 by
        // clearing its low five bits: 1080 becomes 1056, while 1024 is already aligned and left
        // alone.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            // force alignment to 0x20
            int modulowidth = width & ~0x1f;
            if (width != modulowidth && this.mDisplaySurface != null) {
                ViewGroup.LayoutParams lp = this.mDisplaySurface.getLayoutParams();
                lp.height = height;
                lp.width = modulowidth;
                this.mDisplaySurface.setLayoutParams(lp);
                Log.d(TAG, "surfaceChanged updated to " + modulowidth + "x" + height);
            }
        }
    }

    /**
     * The first creation builds and prepares the player on mStreamUri; later calls while a holder
     * is still set only rebind the existing player to the surface.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (this.mDisplaySurfaceHolder == null) {
            this.mDisplaySurfaceHolder = holder;
            this.mDisplaySurface = (LVSurfaceView) mView.findViewById(R.id.LV_SA_VideoSurface);

            this.createMediaPlayer();
            if (this.mMediaPlayer == null) {
                Log.e(TAG, "surfaceCreated - ERROR: null LVMediaPlayer ");
            } else {
                // The LV surface is given onCreate and onResume before the player is pointed at
                // it.
                this.mDisplaySurface.onCreate();
                this.mDisplaySurface.onResume();

                try {
                    Log.v(TAG, "surfaceCreated - Setting data source: " + this.mStreamUri);
                    this.mMediaPlayer.setDataSource(mContext, mStreamUri);
                    this.mMediaPlayer.setVideoView(this.mDisplaySurface);
                    this.mMediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PlayerControl.getInstance().movieHasError("MoviePlayerError");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    PlayerControl.getInstance().movieHasError("MoviePlayerError");
                } catch (IOException e) {
                    e.printStackTrace();
                    PlayerControl.getInstance().movieHasError("MoviePlayerError");
                }
            }
        } else {
            this.mDisplaySurfaceHolder = holder;
            this.mDisplaySurface = (LVSurfaceView) mView.findViewById(R.id.LV_SA_VideoSurface);
            this.mMediaPlayer.setVideoView(this.mDisplaySurface);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG, "surfaceDestroyed");

        if (this.mMediaPlayer != null) {
            // The player is detached before the surface is torn down.
            this.mMediaPlayer.setVideoView(null);
        }
        // Setting the holder to null makes the next surfaceCreated take the first-time branch.
        this.mDisplaySurfaceHolder = null;
        if (this.mDisplaySurface != null) {
            this.mDisplaySurface.onDestroy();
            this.mDisplaySurface = null;
        }
    }

    // *************************************************************************************************
    // OnClickListener implementation
    // *************************************************************************************************
    public void onClick(View v) {
        Log.v(TAG, "onClick - " + v);
        // Slate videos ignore all clicks.
        if (!isSlateVideo) {
            if (v == mDisplaySurface) {
                Log.v(TAG, "onClick - mDisplaySurface");
                // In an embedded portrait view, a tap toggles pause and the host's play button
                // instead of showing the controls.
                if (calledFromFragment) {
                    if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !isSlateVideo) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            liveChannelPlayerFragment.setChannelPlayButtonVisibile(true);
                            mMediaPlayer.pause();
                        } else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            liveChannelPlayerFragment.setChannelPlayButtonVisibile(false);
                            mMediaPlayer.start();
                        }
                    }
                    mDisplaySurface.getParent().requestTransparentRegion(mDisplaySurface);
                }
                // Controls open only when they are hidden and the view is not embedded portrait;
                // any other surface tap hides them.
                if ((mControllerLayout.getVisibility() == View.INVISIBLE)
                        && (!calledFromFragment || getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    showControl();
                } else {
                    hideControl();
                }
            } else if (v == mPlayPauseBtn) {
                togglePlayPause();
            } else if (v == mScreenModeBtn) {
                // Passing null asks changeDisplayMode to toggle between fit and stretched.
                changeDisplayMode(null);
                showControl();
            }
        }
    }

    /**
     * Returns true only when a mode was sent to the player. A null argument toggles the mode, and
     * an unknown or zero stream size forces stretched mode.
     */
    private boolean changeDisplayMode(videoDisplay display) {
        boolean changed = false;
        Log.d(TAG,"changeDisplayMode - new mode: "+display);
        Log.d(TAG,"changeDisplayMode - Screen WxH:"+mScreenWidth+"X"+mScreenHeight);
        Log.d(TAG,"changeDisplayMode - Stream WxH:"+mStreamWidth+"X"+mStreamHeight);
        if ((mScreenWidth != null) && (mScreenHeight != null)) {
            if ((mStreamWidth != null) && (mStreamHeight != null)) {
                // A stream size of zero cannot be fitted, so stretched mode is used.
                if ((mStreamWidth == 0) || (mStreamHeight == 0)) {
                    Log.w(TAG,"!!! changeDisplayMode WARNING : video size null");
                    display = videoDisplay.FULLSCREEN_STRETCHED;
                }
            }
            else {
                Log.w(TAG,"!!! changeDisplayMode WARNING : video size unknown");
                display = videoDisplay.FULLSCREEN_STRETCHED;
            }
            
            // no mode given: toggle between fit and stretched
            if (display == null) {
                // mDisplayMode must already be set (onPrepared sets FIT first), since switching on
                // a null enum throws NullPointerException; cropped mode has no toggle partner, so
                // it returns false.
                switch (mDisplayMode) {
                    case FULLSCREEN_FIT:
                        display = videoDisplay.FULLSCREEN_STRETCHED;
                        break;
                    case FULLSCREEN_STRETCHED:
                        display = videoDisplay.FULLSCREEN_FIT;
                        break;
                    default:
                        Log.e(TAG,"!!! changeDisplayMode ERROR : unexpected video display mode : "+mDisplayMode);
                        return changed;
                }
            }

            int displayModeNative;
            // Example: FULLSCREEN_STRETCHED is sent to the player as 1.
            switch (display) {
                case FULLSCREEN_FIT:
                    displayModeNative = 0;
                    break;
                case FULLSCREEN_STRETCHED:
                    displayModeNative = 1;
                    break;
                case FULLSCREEN_CROPPED:
                    displayModeNative = 2;
                    break;
                default:
                    Log.e(TAG,"!!! changeDisplayMode ERROR : unexpected video display mode : "+mDisplayMode);
                    return changed;
            }
            Log.d(TAG,"changeDisplayMode mMediaPlayer.changeDisplayMode "+displayModeNative);
            // A live mMediaPlayer is required at this point.
            this.mMediaPlayer.changeDisplayMode(displayModeNative);
            mDisplayMode = display;
            changed = true;
        }
        else {
            Log.e(TAG,"!!! changeDisplayMode ERROR : invalid screen size "+mScreenWidth+"*"+mScreenHeight);
        }
        
        return changed;
    }

    // *************************************************************************************************
    // OnSeekBarChangeListener implementation
    // *************************************************************************************************
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user decode a preview frame. Progress is in milliseconds, because
        // updateTimeText sets the bar's max to the duration.
        if (fromUser) {
            this.mMediaPlayer.decodeFrame(progress);
            updateTimeText(progress);
        }
    }

    /**
     * Playback is paused for the drag, and onStopTrackingTouch restarts it only if it was
     * playing.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer.isPlaying()) {
            bWasPlayingBeforeSeek = true;
            pausePlayback();
        } else {
            bWasPlayingBeforeSeek = false;
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // The real seek happens only when the drag ends; positions in between only decode frames.
        this.mMediaPlayer.seekTo(seekBar.getProgress());

        if (bWasPlayingBeforeSeek) {
            startPlayback();
        }
    }

    // *************************************************************************************************
    // OnInfoListener implementation
    // *************************************************************************************************
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Log.v(TAG, "onInfo - start: what=" + what + " extra=" + extra);

        switch (what) {

            // seekable state update
            case 801:
                this.mSeekBar.setEnabled(false);
                break;

            // DRM information
            case 3000:
                if (3001 == extra) {
                    Toast.makeText(this.mContext, "drm_not_authorized", Toast.LENGTH_SHORT).show();

                } else if (3002 == extra) {
                    Toast.makeText(this.mContext, "drm_fail", Toast.LENGTH_SHORT).show();

                } else if (3003 == extra) {
                    Toast.makeText(this.mContext, "drm_server_not_reachable", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
        // Returning true marks every info event as handled.
        return true;
    }

    // *************************************************************************************************
    // OnPreparedListener implementations
    // *************************************************************************************************
    public void onPrepared(MediaPlayer mp) {
        Log.v(TAG, "onPrepared");
        // Half of the start gate; startPlayback below still waits for the region check.
        isPrepared = true;
        if (videoType == Constants.VideoType.VideoTypeLive) {
            // Live streams show LIVE instead of times and cannot be seeked.
            mTimeText.setText("LIVE");
            mSeekBar.setEnabled(false);
        } else {
            updateTimeText(0);
        }

        // Sets the initial display mode, which the toggle in changeDisplayMode relies on.
        changeDisplayMode(videoDisplay.FULLSCREEN_FIT);

        setupCustomDRM();

        // When DRM info exists but is not authorized, playback is not started and the bookmark
        // seek stays pending.
        if (this.mMediaPlayer.getDRMInfos() != null && !this.mMediaPlayer.getDRMInfos().getAuthorized()) {
            Log.d(TAG, "player getDRMInfos not null");
        } else {
        	if (videoBookmarkSelection > 0 && shouldSeekToBookmark) {
        		Log.d(TAG, "bookmark seek to: "+ videoBookmarkSelection+" sec");
        		// The bookmark is in seconds, so 125 becomes seekTo(125000); clearing the flag
        		// keeps later prepares, such as after an audio switch, from seeking again.
        		mMediaPlayer.seekTo(videoBookmarkSelection * 1000);
        		shouldSeekToBookmark = false;
        	}
        	startPlayback();
        }

        int videoW = this.mMediaPlayer.getVideoWidth();
        int videoH = this.mMediaPlayer.getVideoHeight();
        Log.i(TAG, "onPrepared - Video Width: " + videoW + "; Video Height: " + videoH);

        this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "onPrepared - setAudioStreamType: STREAM_MUSIC");

        this.mAudioList = this.mMediaPlayer.getAudioTracks();
        // The audio button is enabled only for two or more tracks, and the track flagged as
        // selected is remembered.
        if (this.mAudioList != null && this.mAudioList.length > 1) {
            mMultipleAudioBtn.setEnabled(true);
            mMultipleAudioBtn.setImageResource(R.drawable.btn_player_audio);
            Log.d(TAG, "onPrepared ----selectAudioBtn enabled----" + this.mAudioList.length
                    + " audio tracks available");
            for (LVAudioTrack t : this.mAudioList) {
                if (t.IsSelected()) {
                    this.mSelectedAudio = t;
                    Log.d(TAG, "onPrepared - mSelectedAudio: name=" + this.mSelectedAudio.getName() + ";lang="
                            + this.mSelectedAudio.getLanguage());
                }
            }
        }
        this.mMediaPlayer.setVolume(1f, 1f);
        this.mMediaPlayer.setLooping(false);
    }
    private boolean isNXPError = false;

    // *************************************************************************************************
    // OnErrorListener implementations
    // *************************************************************************************************
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean consumed = true;

        Log.i(TAG, "onError() what:" + what + " extra:" + extra);
        // Code 1 is only flagged and left unconsumed; onCompletion then clears the flag and skips
        // its end-of-video handling once. Other codes unregister the receivers and end a slate or
        // fail any other video.
        if (what == 1) {
            isNXPError = true;
            consumed = false;
        } else {
            if (!receiverUnregistered) {
                getActivity().unregisterReceiver(my3GReceiver);
                getActivity().unregisterReceiver(myHdmiListener);
                receiverUnregistered = true;
            }
            if (isSlateVideo) {
                PlayerControl.getInstance().movieIsEnded();
            } else {
                PlayerControl.getInstance().movieHasError("MoviePlayerError");
            }
        }
        return consumed;
    }

    // *************************************************************************************************
    // OnCompletionListener implementation
    // *************************************************************************************************
    public void onCompletion(MediaPlayer mp) {

        Log.d(TAG, "onCompletion()");

        Log.d("onCompletion", "isNXPError = " + isNXPError);
        Log.d("onCompletion", "mMediaPlayer.getCurrentPosition() = " + mMediaPlayer.getCurrentPosition());
        Log.d("onCompletion", "mMediaPlayer.getDuration() = " + mMediaPlayer.getDuration());
        // A completion that follows a code-1 error is skipped once.
        if (isNXPError) {
            isNXPError = false;
        } else {
            // Marking the end keeps afterCheckingRegion from restarting the video and onPause from
            // saving a bookmark.
            videoIsEnded = true;
            if (isSlateVideo) {
                PlayerControl.getInstance().movieIsEnded();
            } else {
            	// The VodNormalEnd dialog's OK terminates the player through qDCB.
            	MyAlertDialog dialog = MyAlertDialog.newInstnace("VodNormalEnd");
            	
            	dialog.setCallback(qDCB);
            	dialog.show(getFragmentManager(), "VodNormalEnd");
            }
            
            // A finished video drops its bookmark, so the next start begins from zero.
            if (!isSlateVideo
        			&& NowIDLoginStatus.getInstance().isLoggedIn()
        			&& (videoType == Constants.VideoType.VideoTypeVESVOD
        			|| videoType == Constants.VideoType.VideoTypeVE
        			|| videoType == Constants.VideoType.VideoTypeVod)) {
        		NowPlayerRequest.getInstance().removeBookmark(pidvideoBookmarkSelection);
        	}
        }
    }

    // *************************************************************************************************
    // OnVideoSizeChangedListener implementation
    // *************************************************************************************************
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged: " + width + "x" + height);

        // Only stored here; changeDisplayMode reads them the next time it runs.
        this.mStreamWidth = width;
        this.mStreamHeight = height;
    }

    // *************************************************************************************************
    // OnBufferingUpdateListener implementation
    // *************************************************************************************************
    public void onBufferingUpdate(MediaPlayer mp, int bufferPercentage) {

        Log.i(TAG, "onBufferingUpdate - start - " + bufferPercentage + "%");

        // A full buffer enables play/pause, hides the spinner and shows the watermark once.
        if (100 == bufferPercentage) {
            this.mSeekBar.setSecondaryProgress(mSeekBar.getMax());
            mPlayPauseBtn.setEnabled(true);
            mLoadingIcon.setVisibility(View.INVISIBLE);
            if (shouldShowWatermark) {
                watermarkView.showWatermark();
                shouldShowWatermark = false;
            }
        } else {
            // Secondary progress is proportional in the bar's units: a max of 600000 at 25% gives
            // 150000.
            this.mSeekBar.setSecondaryProgress(mSeekBar.getMax() * bufferPercentage / 100);
            // Play/pause stays disabled while buffering is below 100%.
            mPlayPauseBtn.setEnabled(false);
            mLoadingIcon.setVisibility(View.VISIBLE);
            if (mDisplaySurface != null) {
                mDisplaySurface.getParent().requestTransparentRegion(mDisplaySurface);
            }
        }

    }

    // *************************************************************************************************
    // Misc functions
    // *************************************************************************************************
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            // Display.getSize is missing on older platforms, where the NoSuchMethodError sends the
            // call to the older width and height getters.
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Starts true because nothing is registered until afterCheckingRegion runs.
     */
    private boolean receiverUnregistered = true;
    /**
     * Set in onPrepared and reset whenever createMediaPlayer builds a new player.
     */
    private boolean isPrepared = false;
    /**
     * Set by afterCheckingRegion and cleared in onPause.
     */
    private boolean isRegionChecked = false;

    /**
     * Displays a controller view
     */

    public void showControl() {
        // Slate videos never show controls; the timeout flag chooses between hiding after
        // sDefaultTimeout and staying up.
        if (!isSlateVideo) {
            if (mEnableShowTimeout) {
                showControl(sDefaultTimeout);
            } else {
                showControl(0);
            }
        }
    }

    /**
     * Makes the controls visible, shows the host's full-screen button, and reschedules the fade.
     */
    private void showControl(int timeout) {
        mShowing = true;

        mControllerLayout.setVisibility(View.VISIBLE);
        if (liveChannelPlayerFragment != null) {
            liveChannelPlayerFragment.setFullScreenButtonVisibile(true);
        }

        mDisplaySurface.getParent().requestTransparentRegion(mDisplaySurface);

        // The message is obtained before removeMessages; that is harmless, because an obtained
        // message is not in the queue until it is sent.
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.removeMessages(FADE_OUT);

        // With a timeout of 0 only the removal happens, so the controls stay until something hides
        // them.
        if (timeout != 0) {
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Remove the controller from the screen.
     */
    private void hideControl() {
        // The null check covers calls such as setFullScreen that can arrive before setupView has
        // bound the layout.
        if (mControllerLayout != null) {
            mControllerLayout.setVisibility(View.INVISIBLE);
        }
        mShowing = false;
        if (tvPlusBar != null) {
            tvPlusBar.onHideMediaController();
        }
        // The host's full-screen button hides together with the controls only in full screen.
        if (isFullScreen && liveChannelPlayerFragment != null) {
            liveChannelPlayerFragment.setFullScreenButtonVisibile(false);
        }
    }

    /**
     * Handler bound to the thread that constructs the fragment; FADE_OUT is the only message it
     * acts on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hideControl();
                    break;
            }
        }
    };

    /**
     * Set the flag to indicate if the controller can time out and disappear. Note that when the user tap the screen, if this flag is <code>false</code>, the controller will not automatically
     * fade out.
     */
    public void setEnableShowTimeout(boolean enabled) {
        mEnableShowTimeout = enabled;
        // If the controls are showing, they are shown again so the new timeout takes effect at
        // once.
        if (mShowing) {
            mHandler.removeMessages(FADE_OUT);
            showControl();
        }
    }

    /**
     * Toggle between play and pause.
     */
    private void togglePlayPause() {
        // Needs a player; the only caller is the play/pause button.
        if (mMediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
        // The controls are shown again after each toggle, which restarts the fade.
        showControl();
    }

    /**
     * One callback shared by every dialog here; it dispatches on the fragment tag, and tags
     * without a branch do nothing.
     */
    private class MyAlertDialogCallback implements MyAlertDialog.Callback {

        public void onClickOKButton(String tag) {
        	// OK on the mobile-data prompt reports an error through PlayerControl and clears the
        	// prompt flag.
        	if ("Prompt3GEnableDuringPlayback".equals(tag)) {
    			Log.d(TAG, "ok button clicked during prompt 3g disallow in playback");
    			promptingDisallow3GAlert = false;
    			PlayerControl.getInstance().movieHasError("Prompt3GEnableDuringPlayback");
    		}
    		/* case: video ends normally */
    		else if ("VodNormalEnd".equals(tag)){
    			PlayerControl.getInstance().terminateMoviePlayer();
    		}
    		
    		else if ("RootCheckFailed".equals(tag)){
    			PlayerControl.getInstance().terminateMoviePlayer();
    		}
        }

		public void onClickCancelButton(String tag) {
			// Cancel on the mobile-data prompt resumes playback and allows the prompt to appear
			// again later.
			if ("Prompt3GEnableDuringPlayback".equals(tag)) {
				startPlayback();
    			promptingDisallow3GAlert = false;
    			Log.d(TAG, "cancel button clicked during prompt 3g disallow in playback");
    		}
		}
    }

    /**
     * Replaced on each focus-driven check; resetLongPlayPrompt and the long-play message also read
     * the configured period from it.
     */
    private InfoService is = new InfoService();

    InfoService.DownloadInfoCallback dic = new MyDownloadInfoCallback();

    private MyAlertDialogCallback qDCB = new MyAlertDialogCallback();

    /**
     * Success completes the start gate and re-arms the long-play timer and, for live video, the
     * EPG timer; failure does nothing; a region change reports GeoCheckFail.
     */
    private class MyDownloadInfoCallback implements InfoService.DownloadInfoCallback {

        @Override
        public void onDownloadInfoSuccess() {
            afterCheckingRegion();
            resetLongPlayPrompt();
            if (videoType == Constants.VideoType.VideoTypeLive) {
                if (epgProgramTimer != null) {
                    epgProgramTimer.cancel();
                }
                // The labels are refreshed now and then every 60 s, through the timer restarting
                // itself.
                epgProgramTimer = new EPGProgramTimer(60000, 60000);
                epgProgramTimer.updateEPGDisplay();
                epgProgramTimer.start();
            }
        }

        @Override
        public void onDownloadInfoFailed(String errorCode) {
        }

        @Override
        public void onRegionChanged(String oldRegionName, String newRegionName) {
            PlayerControl.getInstance().movieHasError("GeoCheckFail");
        }
    }

    // download channel logo
    private class DownloadChannelLogo extends DownloadImage {

        String url;

        @Override
        protected Drawable doInBackground(Object... params) {
            // The URL is kept so that onPostExecute can read the image back from ImageCache
            // instead of using the returned drawable.
            url = (String) params[0];
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // change images
            Bitmap b = ImageCache.getInstance().get(this.url);
            // Nothing changes if the cache holds no bitmap for the URL.
            if (b != null) {
                mChannelLogo.setImageBitmap(b);
            }
        }
    }

    /**
     * Set at completion and by stopPlayback; cleared by playNext.
     */
    private boolean videoIsEnded = false;

    /**
     * Prevents stacked mobile-data prompts; either dialog button clears it.
     */
    private boolean promptingDisallow3GAlert = false;

    /**
     * Pauses and prompts when the active network becomes a connected mobile connection while the
     * allowStreamIn3G preference is off.
     */
    private BroadcastReceiver my3GReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cManager.getActiveNetworkInfo();

                if (networkInfo != null 
                		&& !promptingDisallow3GAlert 
                		&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE 
                		&& networkInfo.isConnected()
                		&& !Preference.getPreferenceBoolean("allowStreamIn3G")) {

                	Log.d("VideoPlayerFragment", "disallow 3g, but 3g now");
                	
                	pausePlayback();
                	promptingDisallow3GAlert = true;
                	MyAlertDialog dialog = MyAlertDialog.newInstance(-1, SettingLanguage.getLocalizedString("setting.enable.3g.playback.prompt.title"), 
                			SettingLanguage.getLocalizedString("setting.enable.3g.playback.prompt.message"), 
                			SettingLanguage.getLocalizedString("setting.enable.3g.playback.prompt.cancel"),
                			SettingLanguage.getLocalizedString("setting.enable.3g.playback.prompt.play"));
                	dialog.setCallback(qDCB);
                	dialog.show(getFragmentManager(), "Prompt3GEnableDuringPlayback");
                	
                }
            }
        }

    };

    /**
     * A plugged state stops playback for good and shows a dialog that cannot be cancelled, whose
     * OK terminates the player; an unplug event is ignored.
     */
    private BroadcastReceiver myHdmiListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(HDMI_INTENT)) {
                // A missing extra counts as unplugged.
                boolean state = intent.getBooleanExtra(EXTRA_HDMI_PLUGGED_STATE, false);

                if (state) {
                    hdmiPlugged = true;
                    stopPlayback();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false)
                            .setMessage(getString(R.string.error_alert_hdmi_message))
                            .setPositiveButton(getString(R.string.alert_button_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                            					PlayerControl.getInstance().terminateMoviePlayer();
                                        }
                                    }).create().show();
                }
            }
        }
    };

    private int mLastPos;

    /**
     * Starts only when HDMI is not blocking and the player is both prepared and region-checked;
     * otherwise it makes sure a playing player is paused. onPrepared and afterCheckingRegion both
     * call it, so the later of the two does the start.
     */
    private void startPlayback() {
        Log.v(TAG, "startPlayback() isPrepared=" + isPrepared + ",isRegionChecked=" + isRegionChecked);
        if (!hdmiPlugged) {
            if (!isPrepared || !isRegionChecked) {
                Log.v(TAG, "startPlayback() stop, hdmi plugged");
                if (isPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }

            } else {
                if (this.mMediaPlayer != null) {
                    // After an audio switch the new player resumes at the saved position; the flag
                    // is cleared so later starts resume normally.
                    if (mAudioChanged) {
                        mAudioChanged = false;
                        this.mMediaPlayer.startAt(mLastPos);
                    } else {
                        this.mMediaPlayer.start();
                    }
                }
                // Restarts the half-second position timer and shows the pause icon.
                setProgressUpdate(true);
                mPlayPauseBtn.setBackgroundResource(R.drawable.mp_btn_pause);
            }
        }
    }

    public void pausePlayback() {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.pause();
        }
        // Stops the position timer so the display freezes at the paused position.
        setProgressUpdate(false);
        mPlayPauseBtn.setBackgroundResource(R.drawable.mp_btn_play);
    }

    public void stopPlayback() {
        Log.d(TAG, "stopPlayback() mMediaPlayer=null?" + (mMediaPlayer == null));
        if (mMediaPlayer != null) {
            this.mMediaPlayer.stop();
        }
        // Marks the video as ended, so afterCheckingRegion will not start it again and onPause
        // will not bookmark it.
        videoIsEnded = true;
    }

    /**
     * Same pause, seek and restart pattern as a seek-bar drag.
     */
    public void seekTo(int position) {
        if (this.mMediaPlayer.isPlaying()) {
            this.bWasPlayingBeforeSeek = true;
            pausePlayback();
        } else {
            this.bWasPlayingBeforeSeek = false;
        }

        // The position is in milliseconds, like the seek bar.
        this.mMediaPlayer.seekTo(position);

        if (this.bWasPlayingBeforeSeek) {
            startPlayback();
        }
    }

    // switch to the next audio track
    private void makeMultipleSelection() {
        Log.d(TAG, "showAudioDialog");
        if (this.mAudioList != null) {
            ArrayList<String> audioNameList = new ArrayList<String>();
            for (LVAudioTrack t : this.mAudioList) {
                audioNameList.add(t.getName());
            }

            // Cycles the index: with 3 tracks it goes 1, 2, 0, 1 and so on, passing that name to
            // changeAudio; with a single track nothing switches.
            currentAudioId++;
            if (currentAudioId >= audioNameList.size()) {
                currentAudioId = 0;
            }

            if (audioNameList.size() > 1) {
                changeAudio(audioNameList.get(currentAudioId));
            }
        }
    }

    /**
     * Pauses, then builds a single-choice dialog of track names: choosing a name switches to that
     * track, and Cancel resumes playback.
     */
    private void showMultipleSelection() {
        Log.d(TAG, "showAudioDialog");
        if (this.mAudioList != null) {

            if (mMediaPlayer.isPlaying()) {
                pausePlayback();
            }

            final ArrayList<String> audioNameList = new ArrayList<String>();
            for (LVAudioTrack t : this.mAudioList) {
                audioNameList.add(t.getName());
            }
            CharSequence[] cs = audioNameList.toArray(new CharSequence[audioNameList.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Audio");
            builder.setSingleChoiceItems(cs, audioNameList.indexOf(mSelectedAudio) + 1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "audio dialog: " + audioNameList.get(which) + " selected");
                            dialog.dismiss();
                            if (!audioNameList.get(which).equals(mSelectedAudio)) {
                                changeAudio(audioNameList.get(which));
                            }
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "audio dialog: cancelled");
                    dialog.dismiss();

                    startPlayback();
                }
            });
            builder.show();

        }
    }

    /**
     * Switching track rebuilds the player. The position is saved, the old player is released, and
     * a new one is prepared on the same stream with the chosen track; its onPrepared then starts
     * at the saved position through mAudioChanged.
     */
    private void changeAudio(String audioName) {
        Log.d(TAG, "changAudio");
        try {
            this.mLastPos = mMediaPlayer.getCurrentPosition();
            Log.d(TAG,"changeAudio - mLastPos = " +this.mLastPos);
            this.mAudioChanged = true;
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;

            createMediaPlayer();
            if (this.mMediaPlayer == null) {
                Log.e(TAG, "changeAudio - ERROR: null LVMediaPlayer ");
            } else {
                this.mMediaPlayer.setDataSource(mContext, mStreamUri);
                this.mMediaPlayer.setVideoView(this.mDisplaySurface);
                this.mMediaPlayer.setAudioTrack(audioName);
                this.mMediaPlayer.prepareAsync();
                
                if(tvPlusBar != null){
                	tvPlusBar.setLVMediaPlayer(this);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metadata update management
     */
    private void onMetadataRetrieverAvailable() {
        Log.v(TAG, "onMetadataRetrieverAvailable - start");
        {
            String mediaPath = this.mStreamUri.getPath();
            // remove "file://" header
            // ask for a 20x20 cover

            mediaPath = mediaPath.replace("file://", "");

            // Runs when the metadata service reports it is available; the id is the static
            // counter's value before the increment, so the first request in the process uses 0.
            this.mMetadataClient.process(mediaPath, sMediaIdInc++, 20, 20);
        }
    }

    /**
     * MetadataRetrieverClient implementation
     */
    private class MyMetadataRetrieverClient extends LVMediaMetadataRetrieverClient {
        private static final String TAG = "LV_MyMetadataRetrieverClient";

        public MyMetadataRetrieverClient(final Context ctx) {
            super(ctx);
        }
        

        @Override
        public void onMetadataServiceEvent(final Message msg) {
            Log.v(TAG, "onMetadataServiceEvent");
            // Retrieved metadata is only logged; nothing in this class uses it further.
            switch (msg.what) {
                // metadata service available
                case 0:
                    onMetadataRetrieverAvailable();
                    break;
                // metadata retrieved
                case 1:
                    if (msg.obj != null) {
                        final LVMediaMetadata metadata = (LVMediaMetadata) msg.obj;
                        Log.i(TAG, "METADATA_MSG_RETRIEVED - " + msg.arg1 + " " + metadata.getMediaTitle());

                    }
                    break;
                // metadata retrieval failed
                case 2:
                	Log.i(TAG, "METADATA_MSG_FAILED - " + msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Example: 3,725,000 ms is 3725 s, which gives 01:02:05; hours do not wrap, so 90,000 s
        // gives 25:00:00.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        String result;
        result = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        mFormatter.close();

        return result;
    }

    /**
     * Needs mMediaPlayer and its duration. It also sets the seek bar's scale to the duration in
     * ms, so progress and positions share units.
     */
    private void updateTimeText(int current) {
        int duration = mMediaPlayer.getDuration();
        String pText, dText;
        pText = stringForTime(current);
        dText = stringForTime(duration);
        SpannableString text = new SpannableString(pText + " / " + dText);
        // The span covers " / duration", leaving only the elapsed part in the default color: in
        // "00:01:05 / 00:45:00" it runs from index 8 to 19.
        int start = pText.length();
        int end = text.length();
        ForegroundColorSpan fgSpan = new ForegroundColorSpan(0xFF787878);
        text.setSpan(fgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTimeText.setText(text, TextView.BufferType.SPANNABLE);

        mSeekBar.setMax(duration);
        // Every call enables the seek bar again, even after onInfo or live setup disabled it.
        mSeekBar.setEnabled(true);

        mSeekBar.setProgress(current);
    }

    private void setProgressUpdate(boolean on) {
        Log.d(TAG, "setProgressUpdate " + on);
        // Any existing timer is cancelled first, so at most one runs at a time.
        if (mProgressUpdateCDT != null) {
            mProgressUpdateCDT.cancel();
            mProgressUpdateCDT = null;
        }

        if (on) {
            // Long.MAX_VALUE makes the countdown effectively endless; the constructor starts it.
            long CDTDuration = Long.MAX_VALUE;
            int iUpdatePeriod = PROGRESS_UPDATE_PERIOD;
            mProgressUpdateCDT = new ProgressUpdateCDT(CDTDuration, iUpdatePeriod);
        }
    }

    private void setupCustomDRM() {
        // custom data sent to the player for the DRM license request
        String DRMDomainJoinGuid = "NXPSoftware user challenge data sample";
        try {

            // The license URL read from the player is written back unchanged; an
            // UnsupportedEncodingException is only logged.
            String lURL = this.mMediaPlayer.getDRMLicenseAcquisitionURL();

            Log.d("NXPVideoPlayerFragment", "setupCustomDRM: getDRMLicenseAcquisitionURL = " + lURL);
            this.mMediaPlayer.setDRMLicenseAcquisitionURL(lURL);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The custom data is sent even if the URL step failed.
        this.mMediaPlayer.setDRMCustomData(DRMDomainJoinGuid);
    }

    /**
     * Yes starts playback through the usual gate in startPlayback, and No only cancels the dialog.
     */
    private void displayDrmPlaybackConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setMessage("drm_play_title");

        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startPlayback();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-arms the long-play countdown after each successful info download: any old timer is
     * cancelled, and a new one runs for the configured period, for live video only.
     */
    private void resetLongPlayPrompt() {
        Log.d("resetLongPlayPrompt", "Long Play Prompt Reset");

        if (longPlayTimer != null) {
            longPlayTimer.cancel();
        }
        // A period of zero or less, or a video that is not live, leaves the old timer cancelled
        // and none running.
        longTimeStartTime = is.getLongPlayPromptLong();

        if (longTimeStartTime > 0 && videoType.equals(Constants.VideoType.VideoTypeLive)) {
            Log.d("resetLongPlayPrompt", "resetLongPlayPrompt time = " + longTimeStartTime);
            longPlayTimer = new LongPlayCountDownTimer(longTimeStartTime, interval);
            longPlayTimer.start();
            longPlayTick = 0;
        } else {
            Log.d("resetLongPlayPrompt", "Long Play Prompt not started , time = " + longTimeStartTime);
        }

    }

    public void setLiveChannelFragment(LiveChannelPlayerFragment fragment) {
        liveChannelPlayerFragment = fragment;
    }

    /**
     * Records the mode and updates the host fragment's buttons and the watermark; without a host,
     * only the watermark changes.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (liveChannelPlayerFragment != null) {
            if (isFullScreen) {
            	liveChannelPlayerFragment.setChannelPlayButtonVisibile(false);
                showControl();
            } else {
                hideControl();
            }

            if (isSlateVideo) {
                // Slate videos show the host's full-screen button only when windowed.
                liveChannelPlayerFragment.setFullScreenButtonVisibile(isFullScreen ? false : true);
            } else {
                // Other videos switch the host button's back state, and the button is shown again
                // on leaving full screen.
                liveChannelPlayerFragment.setFullScreenButtnBack(isFullScreen);
                if (!isFullScreen) {
                    liveChannelPlayerFragment.setFullScreenButtonVisibile(true);
                }
            }
        }
        if (watermarkView != null) {
            // Entering full screen shows the watermark and leaving it hides it.
            if (isFullScreen) {
                watermarkView.showWatermark();
            } else {
                watermarkView.hideWatermark();
            }
        }
    }
}
