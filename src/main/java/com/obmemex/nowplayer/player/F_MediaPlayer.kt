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

/**
 * The player page of A_MediaPlayer: it checks out what to play (a channel, its current programme,
 * a KOL room), starts it in its container through MediaPlayerHelper and leaves with an exit
 * dialog when that fails.
 */
open class F_MediaPlayer : BaseFragment() {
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (MediaPlayerHelper.checkoutData != null) stopStandbyMode()
    }

    /** Leaves the standby screen and plays what was last checked out. */
    fun stopStandbyMode() {
        val data = MediaPlayerHelper.checkoutData ?: return
        if (!isAdded) return
        hideProgress()
        MediaPlayerHelper.getInstance().startPlayer(requireActivity(), data, false, binding.flPlayerContainer)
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
    class ErrorCallback : M_APICallback<Any?> {
        override fun completion(is_offline: Boolean, is_fail: Boolean, response: Any?) {
            // Offline and failed calls are reported alike; success does nothing.
            if (is_offline || is_fail){
                APIManager.onAPIFail("standByButtonListener 1", 3)
            }
        }

    }
}
