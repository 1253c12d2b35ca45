package com.obmemex.nowplayer.player

import android.animation.Animator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.gson.Gson
import com.obmemex.nowplayer.databinding.FMediaplayerBinding
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass
import javax.inject.Inject
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import com.obmemex.nowplayer.databinding.VKolConfirmDialogBinding
import com.obmemex.nowplayer.databinding.VMediaplayerBtnPanelEpgBinding
import com.obmemex.nowplayer.databinding.VMediaplayerBtnPanelVodBinding
import com.obmemex.nowplayer.databinding.VMediaplayerChannelListBinding
import com.obmemex.nowplayer.databinding.VMediaplayerEpisodeListBinding
import com.obmemex.nowplayer.databinding.VMediaplayerMoreCamsBinding
import com.obmemex.nowplayer.databinding.VMediaplayerTimelineBinding
import com.obmemex.nowplayer.databinding.VMediaplayerScheduleListBinding
import com.obmemex.nowplayer.databinding.VPlayerKolListBinding
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy
import com.google.android.gms.cast.MediaStatus
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import java.lang.ref.WeakReference
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.FinishType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.InfoType
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.PlaylistItem
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * The player page of A_MediaPlayer: it checks out what to play (a channel, its current programme,
 * a KOL room), starts it in its container through MediaPlayerHelper and leaves with an exit
 * dialog when that fails. Its controls, side panels (channels, episodes, schedule, chapters, more cams), options,
 * skip intro and credits, next episode and KOL room list act on the player that MediaPlayerHelper holds; a cast to
 * the TV box or a Chromecast shows the cast's standby panel instead.
 */
open class F_MediaPlayer : BaseFragment(), Observer, MediaPlayerChannelListView.MediaPlayerChannelListViewCallback,
    MediaPlayerKolListView.KolListViewCallback, MediaPlayerMoreCamsView.MediaPlayerMoreCamsViewCallback {
    @Inject
    @JvmField
    var gson: Gson = Gson()
    lateinit var binding: FMediaplayerBinding
    var ary_program_list: Array<DataModels.NPXGetLiveProgramsProgramModel>? = null
    var playing_program_data: DataModels.NPXGetLiveProgramsProgramModel? = null
    var playing_program_data_detail: DataModels.NPXEpgProgramDetailDataModel? = null
    var channel_data: DataModels.NPXEpgChannelListChannelModel? = null
    var kolRoomList: Array<BasicCheckoutModels.NPXGetKOLRoomDetailModel>? = null
    var resumeMode: Int = 0
    var castWithoutProgram = false
    var isConcurrentError = false
    var tempStartFromBegin = false
    var castBookmark: Long = -1L
    var productId: String = ""
    var vod_data: DataModels.NPXGetVodMoreOptionVodModel? = null
    var vod_series_data: DataModels.NPXGetVodSeriesDetailDataModel? = null
    var isControlShown = false
    private var isWillShowExpiryDialog = false
    /** A checkout this page started (a channel or an episode picked in a side panel) is running. */
    private var isSwitching = false
    private var kolJob: Job? = null
    /** The series' next episode, offered near the end of the one playing. */
    private var nextEpisode: DataModels.NPXGetVodProductDetailU3DataModel? = null
    /** A Chromecast route was chosen: what is checked out next plays on its receiver (resume mode 25). */
    private var isCastPending = false
    /** The page closed for A_Root2's cast bar: what is cast stays the playing data. */
    private var isMinimized = false
    private var set_history_timer: Timer? = null
    private var epgPanel: VMediaplayerBtnPanelEpgBinding? = null
    private var vodPanel: VMediaplayerBtnPanelVodBinding? = null
    private val CTL_PANEL_DELAY = 5000L
    private val SET_HISTORY_DELAY = 480000L

    /** Closes the page, used as the button listener of its error alerts. */
    val fullscreenClosePageListener = DialogInterface.OnClickListener { _, _ -> activity?.finish() }

    /** The audio and subtitle tracks a cast receiver reports. */
    class CastTrackOption {
        var audioTracks: Array<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo>? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FMediaplayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /** The player's status and errors, as MediaPlayerHelper hands them on from the controller. */
    private val nmafMediaPlayerStatusListener = object : NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener {
        override fun onBeforePrepare(controller: NMAFMediaPlayerControllerBaseClass?) {}

        override fun onPlaybackReady(item: PlaylistItem) {
            hideProgress()
            if (!isAdded || item.type != PlaylistItem.ItemType.Main) return
            MediaPlayerHelper.isContentReady = true
            // The session expiry count starts once the main item is ready, never during ads.
            MediaPlayerHelper.getInstance().startSessionExpiryCount(true)
            showControlPanel()
            if (MediaPlayerHelper.playerType == 1) setupChannelHistoryTimer()
            else if (MediaPlayerHelper.vodStartPlayTime == 0L) MediaPlayerHelper.vodStartPlayTime = DateUtil.getNow()
        }

        override fun onPlaybackStatusChanged(fromStatus: StatusType, toStatus: StatusType, currentItem: PlaylistItem?) {
            if (isAdded) updatePlayButton(toStatus == StatusType.Playing)
        }

        override fun onPlaybackInformation(infoType: InfoType, info: Int) {
            // BitrateChanged also serves as the progress tick. The main content's stream reports
            // its bitrate once it plays: from then on leaving the page writes the bookmark.
            if (infoType == InfoType.BitrateChanged && MediaPlayerHelper.isContentReady) {
                MediaPlayerHelper.isBitrateChanged = true
                updateProgress()
            }
        }

        override fun onPlaybackStreamingStatusChanged(currentBufferedPercentage: Int) {
            if (currentBufferedPercentage == 100) MediaPlayerHelper.isBitrateChanged = true
        }

        override fun onPlaybackStreamDimensionChanged(width: Int, height: Int) {
            if (isAdded) binding.iv4kLogo.visibility = MediaPlayerHelper.show4kLogo(true)
        }

        override fun onPlaybackSwitchToNext(nextItem: PlaylistItem?) {
            if (nextItem?.type == PlaylistItem.ItemType.Main) initData { updateInterfaceMain() }
        }

        override fun onItemPlaybackFinished(item: PlaylistItem?, finishReason: FinishType?, error: Throwable?) {}

        override fun onPlaybackFinished(finishReason: FinishType, error: Throwable?) {
            activity?.runOnUiThread { playbackFinished(finishReason, error) }
        }

        override fun onExternalDisplayDetected() {}
    }

    private val hideControlPanelRunnable = Runnable { hideControlPanel() }

    /** Live only. Every 5 s it checks whether the programme on air has ended and loads the next one. */
    private val epgUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isAdded || MediaPlayerHelper.playerType != 1) return
            binding.root.removeCallbacks(this)
            val program = playing_program_data
            if (program == null || DateUtil.getNow() > program.end) updateLiveDetail()
            binding.root.postDelayed(this, 5000)
        }
    }

    /** On demand only. Every second the skip buttons and the next-episode bar follow the position. */
    private val skipUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isAdded || MediaPlayerHelper.playerType == 1) return
            binding.root.removeCallbacks(this)
            MediaPlayerHelper.getPlayer()?.takeIf { MediaPlayerHelper.isContentReady }?.let { updateSkipAndNext(it.currentPosition, it.duration) }
            binding.root.postDelayed(this, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle(arguments)
        initBaseUI()
        // A checkout started here (a channel or an episode from a side panel) ends in checkoutLiveData.
        checkoutLiveData.observe(viewLifecycleOwner) { result ->
            if ((!isSwitching && !isCastPending) || result.input == null || (result.state != 3 && result.state != -1)) return@observe
            isSwitching = false
            if (result.state == 3) {
                checkoutLiveData.setState(4)
                setVodData(result.input?.vod ?: vod_data, result.input?.vodSeries ?: vod_series_data)
                if (isCastPending) castLoad() else restartPlayer()
            } else {
                isCastPending = false
                hideProgress()
                handleCheckoutError(result.throwable) { isSwitching = true; result.input?.let { checkoutLiveData.checkout(it) } }
            }
        }
        castPage = WeakReference(this)
        // a cast to the TV box (23, 24: the box plays, nothing is checked out here) stands by; a Chromecast's shows its panel
        when {
            resumeMode == 23 || resumeMode == 24 -> initData { initStandbyUI() }
            MediaPlayerHelper.checkoutData == null -> {}
            resumeMode == 25 -> initData { initUI(); showChromecastPanel() }
            else -> initData { initUI(); if (MediaPlayerHelper.getPlayer() == null) createPlayer() }
        }
    }

    /** Leaves the standby screen and plays what was last checked out. */
    fun stopStandbyMode() {
        if (MediaPlayerHelper.checkoutData == null) return
        if (!isAdded) return
        hideProgress()
        setStandbyPanel(null)
        initData { initUI(); createPlayer() }
    }

    /** Starts what was checked out in the page's container, the page listening to the player. */
    private fun createPlayer() {
        val data = MediaPlayerHelper.checkoutData ?: return
        if (!isAdded) return
        try {
            MediaPlayerHelper.isContentReady = false
            MediaPlayerHelper.getInstance().setPlayerListener(nmafMediaPlayerStatusListener)
            MediaPlayerHelper.getInstance().startPlayer(requireActivity(), data, false, binding.flPlayerContainer)
        } catch (e: IllegalStateException) {
            showExitDialog(tryGetString(R.string.sorry), tryGetString(R.string.alert_err_root))
        }
    }

    /** Stops the player and plays what the page now holds (another channel or episode). */
    private fun restartPlayer() {
        MediaPlayerHelper.getInstance().stopPlayer(activity, false)
        initData { initUI(); if (MediaPlayerHelper.getPlayer() == null) createPlayer() }
    }

    private fun getDataFromBundle(bundle: Bundle?) {
        // Without them in the bundle, what plays is the input of the last checkout.
        val input = checkoutLiveData.value?.input
        resumeMode = bundle?.let { AppUtil.getBundleViaJson(it, "checkout_resume", Int::class.javaObjectType) } ?: 20
        bundle?.let { AppUtil.getBundleViaJson(it, "checkout_type", Int::class.javaObjectType) }?.let { MediaPlayerHelper.playerType = it }
        when (MediaPlayerHelper.playerType) {
            1 -> {
                channel_data = bundle?.let { AppUtil.getBundleViaJson(it, "checkout_channel", DataModels.NPXEpgChannelListChannelModel::class.java) }
                    ?: input?.channelModel ?: UserHelper.getInstance().getSimpleChannelData(input?.channelId)
                productId = channel_data?.id ?: input?.channelId ?: ""
            }
            2, 3, 4 -> setVodData(
                bundle?.let { AppUtil.getBundleViaJson(it, "checkout_vod", DataModels.NPXGetVodMoreOptionVodModel::class.java) } ?: input?.vod,
                bundle?.let { AppUtil.getBundleViaJson(it, "checkout_vod_series", DataModels.NPXGetVodSeriesDetailDataModel::class.java) } ?: input?.vodSeries)
        }
    }

    /** The title (and series) that plays; a title played joins My NOW's history. */
    private fun setVodData(vod: DataModels.NPXGetVodMoreOptionVodModel?, series: DataModels.NPXGetVodSeriesDetailDataModel?) {
        vod_data = vod
        vod_series_data = series
        productId = vod?.episodeId ?: ""
        if (MediaPlayerHelper.playerType != 3 && UserHelper.isFSALogin() && !NMAFFramework.getSharedInstance().isOfflineMode && OnDemandUtil.isAppPlayable(vod)) {
            apiManager.myNowAddHistory(false, NPXUtil.createWatchlistItem(vod, series)) { _, _, _ -> }
        }
    }

    /**
     * Non-live types run the callback on the UI thread right away. Live playback first loads the
     * channel's programmes, the detail of the one on air and its KOL rooms.
     */
    private fun initData(callback: Runnable) {
        if (MediaPlayerHelper.playerType != 1) {
            activity?.runOnUiThread(callback)
            return
        }
        showProgress()
        apiManager.guideGetChannelProgram(productId) { _, isFail, response ->
            if (!isAdded) return@guideGetChannelProgram
            kolJob?.cancel()
            kolRoomList = null
            kolJob = viewLifecycleOwner.lifecycleScope.launch {
                programDetailFlow(if (isFail) null else response)
                    // A flow that ends by itself (no programme on air) still builds the page.
                    .onCompletion { if (currentCoroutineContext().isActive) onKolFlowCompletion(callback) }
                    .collect { detail -> kolRoomFlow(detail).collect(KolFlowCollector(callback)) }
            }
        }
    }

    private fun initBaseUI() {
        binding.btnClose.setOnClickListener { activity?.onBackPressed() }
        binding.ibSettings.setOnClickListener { createSettingsOptions() }
        binding.flPlayerContainer.setOnClickListener {
            // A tap shows or hides the controls of the main content.
            if (MediaPlayerHelper.getPlayer()?.currentItem?.type != PlaylistItem.ItemType.Main) return@setOnClickListener
            if (isControlShown) hideControlPanel() else showControlPanel()
        }
        binding.ibControlPanelPlaypause.setOnClickListener { togglePlay() }
        binding.ibControlPanelRewind.setOnClickListener { seekBy(-10000) }
        binding.ibControlPanelFastforward.setOnClickListener { seekBy(10000) }
        binding.ibControlPanelShowChannels.setOnClickListener {
            if (MediaPlayerHelper.playerType == 1) {
                val panel = VMediaplayerChannelListBinding.inflate(layoutInflater, binding.flRightOverlay, false)
                panel.root.setup(apiManager, productId, panel, this)
                showRightPanel(panel.root)
            } else vod_series_data?.let {
                val panel = VMediaplayerEpisodeListBinding.inflate(layoutInflater, binding.flRightOverlay, false)
                panel.root.setup(productId, it, panel, this)
                showRightPanel(panel.root)
            } ?: run {
                // a title not in a series: its chapters (jump://)
                val panel = VMediaplayerTimelineBinding.inflate(layoutInflater, binding.flRightOverlay, false)
                panel.root.setup(timelineFile(), panel, this)
                showRightPanel(panel.root)
            }
        }
        binding.ibMoreCams.setOnClickListener {
            val panel = VMediaplayerMoreCamsBinding.inflate(layoutInflater, binding.flRightOverlay, false)
            panel.root.setup(apiManager, productId, panel, this)
            showRightPanel(panel.root)
        }
        binding.btnSkipIntro.setOnClickListener {
            vod_data?.skipIntroEndTime?.let { MediaPlayerHelper.getPlayer()?.seek((it * 1000).toInt()) }
            // 38: the intro was skipped, not offered again
            MediaPlayerHelper.currentSkipStatus = 38
            binding.btnSkipIntro.visibility = View.GONE
        }
        binding.btnSkipEnd.setOnClickListener { playNextEpisode() }
        binding.btnSkipEndClose.setOnClickListener { dismissNextEpisode() }
        binding.rlNextEpisode.findViewById<View>(R.id.tv_next_episode_play_now).setOnClickListener { playNextEpisode() }
        binding.rlNextEpisode.findViewById<View>(R.id.iv_next_episode_close).setOnClickListener { dismissNextEpisode() }
        binding.btnTvBox.setOnClickListener { castToTvBox() }
        binding.ibCast.setOnClickListener { updateCastState() }
        binding.btnDisconnect.setOnClickListener { disconnect() }
        binding.btnChromecast.setOnClickListener { (activity as? A_MediaPlayer)?.mediaRouterBtnClick() }
        ChromecastHelper.getInstance().initSessionManager(requireContext(), null)
        ChromecastHelper.getInstance().initMediaRouter(requireContext(), null, castRouteSelected)
        // the button that btn_chromecast clicks (A_MediaPlayer.mediaRouterBtnClick) lists the selector's routes
        (activity as? A_MediaPlayer)?.getMediaRouterBtn()?.routeSelector = ChromecastHelper.getInstance().mediaRouteSelector
        binding.ibChannelUp.setOnClickListener { mediaPlayerChannelListSwitchToChannel(MediaPlayerChannelListView.getNextChannel(productId.toInt())) }
        binding.ibChannelDown.setOnClickListener { mediaPlayerChannelListSwitchToChannel(MediaPlayerChannelListView.getLastChannel(productId.toInt())) }
        binding.ibChannelMid.setOnClickListener {
            val panel = VMediaplayerScheduleListBinding.inflate(layoutInflater, binding.flRightOverlay, false)
            panel.root.setup(productId, panel, this)
            showRightPanel(panel.root)
        }
        binding.ibKolwatchparty.setOnClickListener {
            hideControlPanel()
            val kolList = VPlayerKolListBinding.inflate(layoutInflater, binding.flKol, false)
            kolList.root.setup(channel_data?.id ?: playing_program_data_detail?.channelId.toString(), kolRoomList, kolList, this)
            binding.flKol.removeAllViews()
            binding.flKol.addView(kolList.root)
            binding.flKol.visibility = View.VISIBLE
        }
        // The side panel waits off the right edge, hidden
        binding.flRightOverlay.apply {
            translationX = layoutParams.width.toFloat()
            visibility = View.GONE
        }
    }

    /** The bottom panel of live or on-demand playback, and the controls that apply to it. */
    private fun initUI() {
        if (!isAdded) return
        val isLive = MediaPlayerHelper.playerType == 1
        binding.rlControlPanelBottom.removeAllViews()
        epgPanel = null
        vodPanel = null
        if (isLive) {
            epgPanel = VMediaplayerBtnPanelEpgBinding.inflate(layoutInflater, binding.rlControlPanelBottom, true).apply {
                ibPlay.setOnClickListener { togglePlay() }
                // A live bar cannot be dragged.
                sbProgress.setOnTouchListener { _, _ -> true }
            }
        } else {
            vodPanel = VMediaplayerBtnPanelVodBinding.inflate(layoutInflater, binding.rlControlPanelBottom, true).apply {
                ibPlay.setOnClickListener { togglePlay() }
                ibVod10s.setOnClickListener { seekBy(-10000) }
                sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser) showControlPanel()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (MediaPlayerHelper.isContentReady) MediaPlayerHelper.getPlayer()?.seek(seekBar.progress)
                    }
                })
            }
        }
        binding.llPlayerChannelButtons.visibility = if (isLive) View.VISIBLE else View.GONE
        binding.ibControlPanelRewind.visibility = if (isLive) View.GONE else View.VISIBLE
        binding.ibControlPanelFastforward.visibility = if (isLive) View.GONE else View.VISIBLE
        binding.ibControlPanelShowChannels.visibility = if (isLive || vod_series_data != null || timelineFile().isNotEmpty()) View.VISIBLE else View.GONE
        binding.ibMoreCams.visibility = if (isLive && NPXUtil.isPandaChannel(AppUtil.parseInt(productId))) View.VISIBLE else View.GONE
        binding.btnTvBox.visibility = if (STBRemoteUtil.sharedInstance.currentDevice != null && STBRemoteUtil.sharedInstance.isTVCastingEnabled) View.VISIBLE else View.GONE
        MediaPlayerHelper.currentSkipStatus = 30
        binding.rlControlPanel.visibility = View.INVISIBLE
        isControlShown = false
        updateInterfaceMain()
    }

    /** The title of what plays, and the live programme's times. */
    private fun updateInterfaceMain() {
        if (!isAdded) return
        if (MediaPlayerHelper.playerType == 1) {
            binding.tvContentTitle.text = playing_program_data_detail?.progName ?: playing_program_data?.name ?: channel_data?.name
            binding.ivContentIcon.visibility = View.VISIBLE
            ImageLoadUtils.loadLiveChannelIcon(requireContext(), binding.ivContentIcon, productId, false)
            playing_program_data?.let {
                epgPanel?.tvTimeL?.text = DateUtil.formatStandardTimeFullDigit(it.start)
                epgPanel?.tvTimeR?.text = DateUtil.formatStandardTimeFullDigit(it.end)
                epgPanel?.sbProgress?.max = (it.end - it.start).toInt()
            }
        } else {
            binding.ivContentIcon.visibility = View.GONE
            binding.tvContentTitle.text = vod_data?.episodeTitle
        }
    }

    private fun updateProgress() {
        val player = MediaPlayerHelper.getPlayer() ?: return
        if (!MediaPlayerHelper.isContentReady) return
        if (MediaPlayerHelper.playerType == 1) {
            val program = playing_program_data ?: return
            // A live bar shows the time since the programme began.
            epgPanel?.sbProgress?.progress = (DateUtil.getNow() - program.start).toInt()
        } else {
            val position = player.currentPosition.toInt()
            vodPanel?.sbProgress?.max = player.duration.toInt()
            vodPanel?.sbProgress?.progress = position
            // "hh:mm:ss" from 60 minutes on, in UTC so that the offset formats as elapsed time
            val format = DateUtil.getSimpleDateFormat(if (position / 60000 >= 60) "hh:mm:ss" else "mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            vodPanel?.tvTimeR?.text = format.format(Date(position.toLong()))
        }
    }

    /**
     * Skip intro, skip credits and the next-episode bar at the position (ms): MediaPlayerHelper.getShowSkipIntroState
     * decides (31: in the intro; 32: in the credits, before the next episode); in the last seconds the bar offers the
     * next episode, as F_MediaPlayerGroupWatch.showPlayNextBar does.
     */
    private fun updateSkipAndNext(position: Long, duration: Long) {
        val vod = vod_data ?: return
        val series = vod_series_data
        // the one numbered after it in its season, as VODDetail2 picks the episode after a finished one
        nextEpisode = series?.episode?.firstOrNull { it.seasonNum == vod.seasonNum && it.episodeNum == vod.episodeNum + 1 }?.takeIf {
            NPXUtil.isTrueStr(series.enableNextEpisode) && !NPXUtil.isTrueStr(series.isInSportsCat) && vod.episodeNum > 0 &&
                (!OnDemandUtil.isNotSubscribed(series) || OnDemandUtil.isFree(it))
        }
        val state = MediaPlayerHelper.getInstance().getShowSkipIntroState(activity, resumeMode, vod, nextEpisode,
            MediaPlayerHelper.currentSkipStatus, position / 1000, duration / 1000)
        MediaPlayerHelper.currentSkipStatus = state
        binding.btnSkipIntro.visibility = if (state == 31) View.VISIBLE else View.GONE
        binding.rlSkipCredit.visibility = if (state == 32) View.VISIBLE else View.GONE
        // the countdown: the last 10 s, from 15 minutes on the last 30 s
        val countdown = if (duration < 15 * 60000) 10000 else 30000
        val next = nextEpisode
        binding.rlNextEpisode.visibility = if (next != null && state != 32 && !MediaPlayerHelper.isNextEpisodeDismissed && duration - position <= countdown) View.VISIBLE else View.GONE
        binding.rlNextEpisode.findViewById<TextView>(R.id.tv_next_episode_name).text = next?.episodeTitle
    }

    /** Plays the next episode (its play now, Next episode, or the end of the one playing). */
    private fun playNextEpisode() {
        val next = nextEpisode ?: return
        MediaPlayerHelper.vodPlayerEpisodeCount++
        checkoutData(next.episodeId, vod_series_data, MediaPlayerHelper.playerType, next)
    }

    /** The next episode is not wanted: skip credits and the bar stay hidden while this one plays. */
    private fun dismissNextEpisode() {
        MediaPlayerHelper.isNextEpisodeDismissed = true
        binding.rlSkipCredit.visibility = View.GONE
        binding.rlNextEpisode.visibility = View.GONE
    }

    /** The chapter file of the title playing (MediaPlayerTimelineView.getTimelineFile; "" for none). */
    private fun timelineFile(): String = MediaPlayerTimelineView.getTimelineFile(false, productId,
        MediaPlayerHelper.getInstance().responseData?.asset?.hls?.adaptive?.firstOrNull() ?: "")

    /** The programme that follows on air, once the one playing has ended. */
    private fun updateLiveDetail() {
        val programs = ary_program_list ?: return
        val next = NPXUtil.getPlayingProgramAt(programs, DateUtil.getNow()) ?: return
        if (next == playing_program_data) return
        playing_program_data = next
        MediaPlayerHelper.getInstance().updateEpgDetail(this, next.vimProgramId) { _, isFail, response ->
            if (isFail || response == null) return@updateEpgDetail
            playing_program_data_detail = response
            if (isResumed) updateInterfaceMain()
        }
    }

    /** Shows the controls; they hide again after CTL_PANEL_DELAY. */
    private fun showControlPanel() {
        if (!isAdded || MediaPlayerHelper.getPlayer()?.currentItem == null) return
        binding.rlControlPanel.visibility = View.VISIBLE
        isControlShown = true
        binding.btnChromecast.visibility = if (ChromecastHelper.getInstance().devicesCount > 0) View.VISIBLE else View.GONE
        updateProgress()
        MediaPlayerHelper.getInstance().requestTransparentRegion(binding.root)
        binding.root.removeCallbacks(hideControlPanelRunnable)
        binding.root.postDelayed(hideControlPanelRunnable, CTL_PANEL_DELAY)
    }

    private fun hideControlPanel() {
        if (!isAdded) return
        binding.root.removeCallbacks(hideControlPanelRunnable)
        binding.rlControlPanel.visibility = View.INVISIBLE
        isControlShown = false
        MediaPlayerHelper.getInstance().requestTransparentRegion(binding.root)
    }

    /** Pausing starts the session expiry count, and playing stops the background count. */
    private fun setPlayButton(isPlay: Boolean) {
        val player = MediaPlayerHelper.getPlayer() ?: return
        if (!isPlay) {
            player.pause()
            MediaPlayerHelper.getInstance().startSessionExpiryCount(false)
        } else {
            player.play()
            MediaPlayerHelper.getInstance().stopBackgroundCount()
        }
    }

    private fun togglePlay() {
        if (!MediaPlayerHelper.isContentReady) return
        setPlayButton(StatusType.Playing != MediaPlayerHelper.getPlayer()?.statusType)
        showControlPanel()
    }

    private fun updatePlayButton(isPlaying: Boolean) {
        val image = if (isPlaying) R.drawable.player_pause else R.drawable.player_play
        binding.ibControlPanelPlaypause.setImageResource(image)
        epgPanel?.ibPlay?.setImageResource(image)
        vodPanel?.ibPlay?.setImageResource(image)
    }

    /** Moves by the given time, never before the start. */
    private fun seekBy(millis: Int) {
        val player = MediaPlayerHelper.getPlayer() ?: return
        if (!MediaPlayerHelper.isContentReady) return
        player.seek(maxOf(0, player.currentPosition.toInt() + millis))
        showControlPanel()
    }

    /** The options: the stream's audio and subtitle tracks; a choice goes to the player. */
    private fun createSettingsOptions() {
        val player = MediaPlayerHelper.getPlayer() ?: return
        if (!MediaPlayerHelper.isContentReady) return
        hideControlPanel()
        val audioTracks = player.audioTracks.toList()
        val subtitles = player.subtitleList.toList()
        V_PlayerOption(requireActivity(), binding.tvDebug).apply {
            initAudioSelector(audioTracks, player.audioTrack) { _, _, index ->
                if (index != null && index < audioTracks.size) MediaPlayerHelper.getInstance().setAudio(audioTracks[index])
            }
            // The index one past the last track turns subtitles off.
            initSubtitleSelector(subtitles, player.subtitle) { _, _, index ->
                if (index != null) MediaPlayerHelper.getInstance().setSubtitle(if (index < subtitles.size) subtitles[index] else null)
            }
            show()
        }
    }

    private fun playbackFinished(finishType: FinishType, details: Throwable?) {
        if (!isAdded) return
        binding.root.removeCallbacks(epgUpdateRunnable)
        when (finishType) {
            FinishType.PlaybackEnded -> {
                // a series goes on with its next episode, unless AUTO_NEXT_LIMIT_COUNT played and AUTO_NEXT_LIMIT_TIME passed
                if (nextEpisode != null && !MediaPlayerHelper.isNextEpisodeDismissed && (DateUtil.getNow() - MediaPlayerHelper.vodStartPlayTime <=
                            MediaPlayerHelper.AUTO_NEXT_LIMIT_TIME || MediaPlayerHelper.vodPlayerEpisodeCount < MediaPlayerHelper.AUTO_NEXT_LIMIT_COUNT)) {
                    playNextEpisode()
                    return
                }
                showControlPanel()
                setPlayButton(false)
            }
            FinishType.ConcurrentControlError -> {
                hideProgress()
                // The flag stops pending initData callbacks from building the page while it leaves.
                isConcurrentError = true
                val errorNumber = NMAFBasicCheckout.getErrorNumber((details as? NMAFBaseModule.NMAFException)?.errorCode)
                if (errorNumber == 20012 || errorNumber == 20019 || errorNumber == 20048) {
                    val dialog = DialogHelperKt.showDeviceControlDialog(activity, errorNumber)
                    dialog?.setOnDismissListener { activity?.finish() }
                } else {
                    showExitDialog(tryGetString(R.string.alert_err_concurrent_dl_t), tryGetString(R.string.alert_err_concurrent_dl_c))
                }
            }
            FinishType.HackingDetected -> {
                isConcurrentError = true
                showExitDialog(tryGetString(R.string.sorry), tryGetString(R.string.alert_err_root))
            }
            else -> showExitDialog(tryGetString(R.string.sorry),
                tryGetString(if ("PPV" == vod_data?.paymentType) R.string.mediaplayer_error_ve else R.string.mediaplayer_error_generic))
        }
    }

    /** Checks out another channel or episode for this page; the player stops first. */
    private fun checkoutData(productId: String, seriesData: DataModels.NPXGetVodSeriesDetailDataModel?, type: Int, vodData: DataModels.NPXGetVodMoreOptionVodModel?) {
        MediaPlayerHelper.getInstance().stopPlayer(activity, false)
        showProgress()
        isSwitching = true
        MediaPlayerHelper.checkoutData(activity as BaseActivity, this, productId, seriesData, type, "", vodData) { isOffline, isFail, response ->
            if (isOffline) return@checkoutData
            isSwitching = false
            hideProgress()
            if (isFail) {
                handleCheckoutError(response) { checkoutData(productId, seriesData, type, vodData) }
            } else if (response is Bundle) {
                // A live checkout answers here; an on-demand one through checkoutLiveData. A virtual channel (a Panda
                // cam) is in no channel list: it is built as the landing builds it.
                AppUtil.setBundleViaJson(response, "checkout_channel", UserHelper.getInstance().getSimpleChannelData(productId)
                    ?: DataModels.NPXEpgChannelListChannelModel().apply { id = productId; isApp = true; isSubscribed = true })
                getDataFromBundle(response)
                restartPlayer()
            }
        }
    }

    /**
     * A failed checkout of this page: login, binding and PIN errors were handled on the way, device
     * and stream limits show BaseCheckoutFragment's device dialog, any other error offers a retry.
     */
    private fun handleCheckoutError(error: Any?, retry: Runnable) {
        val activity = activity ?: return
        if (error is NMAFBaseModule.NMAFException) {
            when (error.errorNumber) {
                20005, 20008, 20014, 20015, 20045 -> {}
                20012, 20019, 20048 -> DialogHelperKt.showDeviceControlDialog(activity, error.errorNumber)
                20031 -> DialogHelper.showAlert_error(activity, tryGetString(R.string.ve_checkout_on_non_reg_device), fullscreenClosePageListener)
                else -> NPXUtil.showApiRetryError(activity, error.errorNumber, retry, null)
            }
        } else {
            DialogHelper.showRetryAlert(activity) { _, which -> if (which == R.id.btn_1) retry.run() }
        }
    }

    /** A channel watched for SET_HISTORY_DELAY joins My NOW's channel history. */
    private fun setupChannelHistoryTimer() {
        set_history_timer?.cancel()
        set_history_timer = null
        if (!UserHelper.isFSALogin()) return
        val channelId = productId
        set_history_timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread { apiManager.myNowAddChannelHistory(false, channelId) { _, _, _ -> } }
                }
            }, SET_HISTORY_DELAY)
        }
    }

    /** Slides a side panel in from the right. */
    private fun showRightPanel(panel: View) {
        hideControlPanel()
        binding.flRightOverlay.removeAllViews()
        binding.flRightOverlay.addView(panel)
        ObjectAnimator.ofFloat(binding.flRightOverlay, "translationX", binding.flRightOverlay.layoutParams.width.toFloat(), 0f)
            .apply { duration = 500; addListener(RightPanelAnimatorListener()); start() }
    }

    override fun mediaPlayerChannelListCloseButtonClick() {
        if (!isAdded) return
        // Slides the panel out to the right, then hides it and drops its content.
        ObjectAnimator.ofFloat(binding.flRightOverlay, "translationX", binding.flRightOverlay.width.toFloat()).apply {
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.flRightOverlay.visibility = View.GONE
                    binding.flRightOverlay.removeAllViews()
                    binding.llControlPanelRight.translationX = 0f
                    (binding.flPlayerContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "16:9"
                    binding.flPlayerContainer.requestLayout()
                    MediaPlayerHelper.getInstance().mITGComponent?.itgOverlayView?.blockAll(false, false)
                }
            })
            start()
        }
    }

    override fun mediaPlayerChannelListSwitchToChannel(channelId: Int) {
        mediaPlayerChannelListCloseButtonClick()
        if (channelId.toString() == productId) return
        checkoutData(channelId.toString(), null, 1, null)
    }

    override fun mediaPlayerChannelListSwitchToVodProduct(product: DataModels.NPXGetVodProductDetailU3DataModel, series: DataModels.NPXGetVodSeriesDetailDataModel?) {
        mediaPlayerChannelListCloseButtonClick()
        if (product.episodeId == productId) return
        checkoutData(product.episodeId, series, MediaPlayerHelper.playerType, product)
    }

    override fun mediaPlayerTimelineJumpToTime(seconds: Int) {
        mediaPlayerChannelListCloseButtonClick()
        MediaPlayerHelper.getPlayer()?.seek(seconds * 1000)
    }

    override fun mediaPlayerMoreCamsCloseButtonClick() = mediaPlayerChannelListCloseButtonClick()

    override fun mediaPlayerMoreCamsSwitchToChannel(channelId: Int) = mediaPlayerChannelListSwitchToChannel(channelId)

    /** The KOL room list closes. */
    override fun closeButtonClick() {
        if (!isAdded) return
        binding.flKol.visibility = View.GONE
        binding.flKol.removeAllViews()
    }

    /** A room of the list: its terms are agreed to once (V_KOL_ConfirmDialog), then the room opens. */
    override fun roomButtonClick(room: BasicCheckoutModels.NPXGetKOLRoomDetailModel) {
        val pref = NowIDClient.getInstance().profilePref ?: NowIDClient.getInstance().accPref
        if (pref?.getBool("kol_tnc_agree", false) == true) {
            closeButtonClick()
            enterKolRoom(room)
            return
        }
        val dialog = Dialog(requireActivity())
        val confirm = VKolConfirmDialogBinding.inflate(layoutInflater).root
        confirm.setupOneRoom(room, object : MediaPlayerKolListView.KolListViewCallback {
            override fun closeButtonClick() {}

            override fun roomButtonClick(room: BasicCheckoutModels.NPXGetKOLRoomDetailModel) {
                pref?.putBool("kol_tnc_agree", true)
                dialog.dismiss()
                this@F_MediaPlayer.closeButtonClick()
                enterKolRoom(room)
            }
        })
        confirm.setDialog(dialog)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (!AppUtil.isTablet()) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // An expiry that arrived while the page was not resumed is shown now.
        if (isWillShowExpiryDialog) {
            sessionExpiredDialog()
            return
        }
        MediaPlayerHelper.isBitrateChanged = false
        binding.root.postDelayed(epgUpdateRunnable, 5000)
        binding.root.postDelayed(skipUpdateRunnable, 1000)
        MediaPlayerHelper.getInstance().addObserver(this)
        MediaPlayerHelper.getInstance().stopBackgroundCount()
        onConfigurationChanged(resources.configuration)
    }

    override fun onPause() {
        super.onPause()
        binding.root.removeCallbacks(epgUpdateRunnable)
        binding.root.removeCallbacks(skipUpdateRunnable)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape plays full screen with immersive sticky navigation; onDetach clears the flags.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity?.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                decorView.systemUiVisibility = decorView.windowSystemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    override fun onDetach() {
        if (::binding.isInitialized) {
            binding.root.removeCallbacks(hideControlPanelRunnable)
            binding.root.removeCallbacks(epgUpdateRunnable)
            binding.root.removeCallbacks(skipUpdateRunnable)
        }
        set_history_timer?.cancel()
        isControlShown = false
        ChromecastHelper.getInstance().stopRouteDiscovery()
        MediaPlayerHelper.getInstance().stopPlayer(activity, false)
        if (!isMinimized) MediaPlayerHelper.clearPlayingData()
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView.systemUiVisibility = decorView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
        }
        if (!AppUtil.isTablet()) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        MediaPlayerHelper.getInstance().deleteObserver(this)
        super.onDetach()
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Both foreground and background expiry events lead to the same dialog.
        if ("PLAYER_EXPIRY_FOREGROUND".equals(arg as? String, true) || "PLAYER_EXPIRY_BACKGROUND".equals(arg as? String, true)) {
            sessionExpiredDialog()
        }
    }

    private fun sessionExpiredDialog() {
        val activity = activity
        // When the page is not resumed, the dialog waits for onResume.
        if (activity == null || !isResumed) {
            isWillShowExpiryDialog = true
            return
        }
        isWillShowExpiryDialog = false
        activity.runOnUiThread {
            MediaPlayerHelper.getInstance().stopPlayer(activity, false)
            DialogHelper.showAlert_error(activity, tryGetString(R.string.err_player_session_expired), fullscreenClosePageListener)
        }
    }

    /** TV box: after the cast confirm the box plays what plays here (STBRemoteUtil), and the page stands by (resume mode 24). */
    private fun castToTvBox() {
        STBRemoteUtil.sharedInstance.showCastDialog(requireContext(), false, false) { _, isClosed, _ ->
            if (isClosed || !isAdded) return@showCastDialog
            val seconds = (MediaPlayerHelper.getPlayer()?.currentPosition ?: 0L) / 1000
            if (MediaPlayerHelper.playerType == 1) STBRemoteUtil.sharedInstance.screencastChannelToSTB(productId)
            else STBRemoteUtil.sharedInstance.screencastVodToSTB(productId, false, seconds)
            MediaPlayerHelper.getInstance().stopPlayer(activity, false)
            MediaPlayerHelper.isScreencasting = true
            resumeMode = 24
            initStandbyUI()
        }
    }

    /** Cast to the TV box (resume modes 23, 24): the standby panel of what the box plays, the box's state and Disconnect. */
    private fun initStandbyUI() {
        if (!isAdded) return
        hideProgress()
        updateInterfaceMain()
        setStandbyPanel(castPanel(if (MediaPlayerHelper.playerType == 1) R.layout.v_player_standby_epg else R.layout.v_player_standby_vod,
            tryGetString(R.string.cast_tv_casting)))
        binding.ibCast.visibility = View.VISIBLE
        updateCastState()
    }

    /** The box's state on the cast button: connected while it answers with its status (MediaPlayerHelper.chkAndRunCasting). */
    private fun updateCastState() {
        MediaPlayerHelper.chkAndRunCasting { hasStatus, isError, _ ->
            activity?.runOnUiThread {
                if (isAdded) binding.tvCastState.text = tryGetString(if (hasStatus && !isError) R.string.connected else R.string.not_connected)
            }
        }
    }

    /** A Chromecast route was chosen: the page stops playing and checks out what it plays for the receiver. */
    private fun castToChromecast() {
        if (!isAdded || MediaPlayerHelper.checkoutData == null) return
        MediaPlayerHelper.getInstance().stopPlayer(activity, false)
        showProgress()
        isCastPending = true
        ChromecastHelper.getInstance().castCheckout(true, activity as BaseActivity, this, productId, vod_series_data, MediaPlayerHelper.playerType,
            "", vod_data, Handler(Looper.getMainLooper())) { _, isFail, code ->
            // a channel answers here once its stream token is active, a title through checkoutLiveData
            activity?.runOnUiThread {
                if (!isFail && code == 0) castLoad()
                else if (isFail) showExitDialog(tryGetString(R.string.sorry), tryGetString(R.string.mediaplayer_error_generic))
            }
        }
    }

    /** The receiver loads what was checked out (CastVideoProvider's queue); the page shows the cast panel (resume mode 25). */
    private fun castLoad() {
        isCastPending = false
        hideProgress()
        val response = MediaPlayerHelper.getInstance().responseData ?: return
        val urls = response.asset.hls.adaptive
        val items = CastVideoProvider.buildMediaQueueItems(productId, binding.tvContentTitle.text.toString(), urls, null, (vod_data?.duration ?: 0) * 60000L,
            response.bookmark, null, arrayOfNulls(urls.size), true, null, MediaPlayerHelper.playerType.toString(), response.isWatermark, MediaPlayerHelper.playerType == 1)
        ChromecastHelper.getInstance().remoteMediaClient?.queueLoad(items, items.size - 1, MediaStatus.REPEAT_MODE_REPEAT_OFF, null)
        resumeMode = 25
        showChromecastPanel()
    }

    private fun showChromecastPanel() {
        setStandbyPanel(castPanel(R.layout.v_player_chromecast,
            String.format(tryGetString(R.string.cast_chromecasting), ChromecastHelper.getInstance().connectedDeviceName)))
    }

    /** A cast's panel (v_player_standby_epg or _vod, v_player_chromecast): what is cast, where, and its minimize button. */
    private fun castPanel(layout: Int, where: String): View = layoutInflater.inflate(layout, binding.rlStandbyPanel, false).apply {
        findViewById<TextView>(R.id.tv_cast_title).text = binding.tvContentTitle.text
        findViewById<TextView>(R.id.tv_cast_desc).text = where
        findViewById<View>(R.id.ib_minimize).setOnClickListener { minimize() }
    }

    /** Shows a cast's standby panel in place of the player's controls, with Disconnect (null: the controls again). */
    private fun setStandbyPanel(panel: View?) {
        binding.rlStandbyPanel.removeAllViews()
        panel?.let { binding.rlStandbyPanel.addView(it) }
        binding.rlStandbyPanel.visibility = if (panel != null) View.VISIBLE else View.GONE
        binding.btnDisconnect.visibility = binding.rlStandbyPanel.visibility
        binding.rlControlPanelCenter.visibility = if (panel != null) View.GONE else View.VISIBLE
        binding.rlControlPanelBottom.visibility = binding.rlControlPanelCenter.visibility
        binding.llPlayerChannelButtons.visibility = View.GONE
        binding.btnTvBox.visibility = View.GONE
        if (panel == null) return
        binding.root.removeCallbacks(hideControlPanelRunnable)
        binding.rlControlPanel.visibility = View.VISIBLE
        isControlShown = true
    }

    /** Minimize: the page closes and A_Root2 shows the bar of what is cast (showMinimizeStandby), which opens the page again. */
    private fun minimize() {
        val bundle = Bundle(MediaPlayerHelper.getPlayingData())
        AppUtil.setBundleViaJson(bundle, "checkout_resume", resumeMode)
        AppUtil.setBundleViaJson(bundle, "checkout_type", MediaPlayerHelper.playerType)
        isMinimized = true
        if (MediaPlayerHelper.playerType == 1) {
            AppUtil.setBundleViaJson(bundle, "checkout_channel", channel_data ?: UserHelper.getInstance().getSimpleChannelData(productId))
            NavigationHelper.getRootActivity()?.showMinimizeStandby(bundle, playing_program_data_detail)
        } else {
            AppUtil.setBundleViaJson(bundle, "checkout_vod", vod_data)
            NavigationHelper.getRootActivity()?.showMinimizeStandby(bundle)
        }
        activity?.finish()
    }

    /** Disconnect: the cast stops (the box's after its confirm) and what was cast plays here again, a channel through castbackEpgFlow. */
    private fun disconnect() {
        val castBack = Runnable {
            resumeMode = 20
            binding.ibCast.visibility = View.GONE
            ChromecastHelper.getInstance().stopControlProxy()
            if (MediaPlayerHelper.playerType == 1) viewLifecycleOwner.lifecycleScope.launch { castbackEpgFlow(productId, this@F_MediaPlayer, "", false) }
            else if (MediaPlayerHelper.checkoutData != null) stopStandbyMode() else activity?.finish()
        }
        if (resumeMode == 25) {
            ChromecastHelper.getInstance().stopCasting()
            castBack.run()
            return
        }
        DialogHelper.showStopCastConfirmDialog(activity, binding.tvContentTitle.text.toString(), channel_data?.isApp == false) { _, _, stop ->
            if (stop != true) return@showStopCastConfirmDialog
            STBRemoteUtil.sharedInstance.sendKey(NMAFSTBCompanionLegacy.Keycode.RCSTOP.value, null)
            castBack.run()
        }?.show()
    }

    /** Picture-in-picture is offered only while something plays here. */
    fun isMiniAvailable(): Boolean = isAdded && MediaPlayerHelper.getPlayer() != null

    fun showExitDialog(title: String, message: String) {
        hideProgress()
        activity?.let { DialogHelper.showAlert(it, title, message, fullscreenClosePageListener) }
    }

    /** Opens the KOL watch party room of the channel playing. */
    fun enterKolRoom(room: BasicCheckoutModels.NPXGetKOLRoomDetailModel?) {
        val args = Bundle()
        args.putString(A_KolWatchParty.KEY_CHANNEL_ID, channel_data?.id ?: playing_program_data_detail?.channelId?.toString())
        AppUtil.setBundleViaJson(args, "kol_room", room)
        (activity as? A_MediaPlayer)?.showFragment("playerKOL", args, false)
    }

    /** Shows the room list button when the programme has a watch party. */
    fun initKOLWatchPartyUI() {
        if (!isAdded) return
        binding.ibKolwatchparty.visibility =
            if (kolRoomList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun programDetailFlow(ary_program_detail: Array<DataModels.NPXGetLiveProgramsProgramModel>?): Flow<DataModels.NPXEpgProgramDetailDataModel> {
        return callbackFlow<DataModels.NPXEpgProgramDetailDataModel> {
            ary_program_list = ary_program_detail
            ary_program_detail?.let {
                playing_program_data = NPXUtil.getPlayingProgramAt(it, DateUtil.getNow())
                playing_program_data.let { program: DataModels.NPXGetLiveProgramsProgramModel? ->
                    if (program == null) {
                        // Ends the flow with no emission and no detail request.
                        cancel("no current program")
                        return@let
                    }
                    apiManager.epgProgramGetDetail(
                        program.vimProgramId ?: ""
                    ) { _, isFail, detail ->
                        // Fall back to a placeholder detail when the request fails
                        val programDetail: DataModels.NPXEpgProgramDetailDataModel = if (isFail || detail == null) {
                            // A failed or empty lookup still emits a detail so the flow goes on;
                            // its one-unit span keeps endTime after actualStartTime, and channelId
                            // falls back to 0 without channel data.
                            DataModels.NPXEpgProgramDetailDataModel().apply {
                                channelId = channel_data?.id?.toInt() ?: 0
                                actualStartTime = 0L
                                endTime = 1L
                                duration = 1
                            }
                        } else {
                             detail
                        }
                        // Analytics only gets a detail the server returned, never the placeholder.
                        detail?.let { NMAFMediaPlayerAnalytics.getSharedInstance()?.setImmediatePlayItem(it) }
                        trySendBlocking(programDetail).isSuccess
                    }
                }
            } ?: run { cancel("no epg list") }
            // Keeps the flow open until the collector cancels; callbackFlow throws if its block
            // returns without awaitClose.
            awaitClose { channel.close() }
        }
    }

    private fun kolRoomFlow(playingProgramData: DataModels.NPXEpgProgramDetailDataModel): Flow<Int?> {
        return callbackFlow<Int?> {
            playing_program_data_detail = playingProgramData
            // Programs without a watch party emit -1 without any room lookup.
            if (!NPXUtil.isTrueStr(playingProgramData.isKolWatchParty)) {
                MediaPlayerHelper.isKolHandleCode = -1
                trySendBlocking(MediaPlayerHelper.isKolHandleCode)
            } else {
                MediaPlayerKolListView.getRoomList(playingProgramData.channelId.toString()) { _, _, model ->
                    kolRoomList = model?.room_list

                    if (model != null) {
                        if (!model.room_list.isNullOrEmpty() && model.DISABLE != model.ops) {
                            val pref = NowIDClient.getInstance().profilePref
                                ?: NowIDClient.getInstance().accPref
                            val welcomeShown = pref?.getBool("kol_welcome_shown", false)
                            val tncAgreed = pref?.getBool("kol_tnc_agree", false)
                            // An existing code is kept and sent again, not recomputed.
                            if (MediaPlayerHelper.isKolHandleCode == null) {
                                when {
                                    model.OPTIONAL_ENTRY == model.ops -> MediaPlayerHelper.isKolHandleCode = 0
                                    // A missing preference counts as welcome shown. Room lists
                                    // here are non-empty, so this branch means exactly one room;
                                    // code 2 unless the terms were agreed or unknown, else 1.
                                    welcomeShown != false && model.room_list.size <= 1 ->
                                        MediaPlayerHelper.isKolHandleCode = if (tncAgreed == false) 2 else 1
                                    else -> MediaPlayerHelper.isKolHandleCode = 0
                                }
                            }
                        } else {
                            // Collectors get -1 here and then also the code sent below.
                            trySendBlocking(-1).isSuccess
                        }
                    } else {
                        MediaPlayerHelper.isKolHandleCode = -1
                    }
                    trySendBlocking(MediaPlayerHelper.isKolHandleCode)
                }
            }
            awaitClose { channel.close() }
        }
    }

    private fun onKolFlowCompletion(callback: Runnable){
        hideProgress()
        MediaPlayerHelper.isKolHandleCode = -1
        // Resume mode 24 goes ahead even when a concurrent-play error is set.
        if (this.resumeMode == 24) {
            castWithoutProgram = true
            callback.run()
        } else if (!isConcurrentError) {
            callback.run()
        } else {
            showExitDialog(tryGetString(R.string.sorry), tryGetString(R.string.mediaplayer_error_generic))

        }

    }

    inner class KolFlowCollector(private val callback: Runnable) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            hideProgress()
            when (value) {
                // Code 1 enters the room and does not run the callback; the code then drops to 0.
                1 -> {
                    // 进入房间的逻辑
                    enterKolRoom(kolRoomList?.first())
                    MediaPlayerHelper.isKolHandleCode = 0
                }
                else -> {
                    initKOLWatchPartyUI()
                    callback.run()
                }
            }
        }
    }

    inner class RightPanelAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            binding.flRightOverlay.visibility = View.VISIBLE
            // Starts the panel offset by its own width before the animation moves it.
            binding.llControlPanelRight.translationX = binding.llControlPanelRight.layoutParams.width.toFloat()
            val lp = binding.flPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
            // Clearing the ratio lifts the aspect constraint on the player container.
            lp.dimensionRatio = ""

            MediaPlayerHelper.getInstance().mITGComponent?.apply {
                itgOverlayView?.blockAll(true, false)
            }
        }

        override fun onAnimationEnd(animator: Animator) {}

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}


    }
    companion object {
        /** The page a chosen Chromecast route casts from: ChromecastHelper keeps the first route callback it is given. */
        private var castPage: WeakReference<F_MediaPlayer>? = null
        private val castRouteSelected = M_APICallback<Boolean> { _, _, selected -> if (selected == true) castPage?.get()?.castToChromecast() }
    }

    class ErrorCallback : M_APICallback<Any?> {
        override fun completion(is_offline: Boolean, is_fail: Boolean, response: Any?) {
            // Offline and failed calls are reported alike; success does nothing.
            if (is_offline || is_fail){
                APIManager.onAPIFail("standByButtonListener 1", 3)
            }
        }

    }
}
