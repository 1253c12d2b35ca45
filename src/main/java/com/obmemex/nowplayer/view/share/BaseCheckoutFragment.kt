/*
 * Runs checkout and playback for on-demand videos, VE items, trailers, downloads and live
 * channels, and handles how each one ends. Most VOD paths build an M_CheckoutBundle and pass it to
 * checkoutLiveData. Results return through the observer set up in onViewCreated: state 3 opens the
 * player via checkoutCompleted, and failures go to handleCheckoutFail. Live channels and STB casts
 * start the player or the cast directly. handleCheckoutFail maps each error number to a login,
 * binding, subscription, parental-control or retry flow and tags it with a request code. The
 * on...Result overrides match that code and resume the same action from the input still held in
 * checkoutLiveData. The global MediaPlayerHelper.isCheckoutProcessing flag keeps checkouts from
 * overlapping; it is claimed when a flow starts, released on many exits, and released again on
 * every onResume.
 */
package com.obmemex.nowplayer.view.share

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.helper.util.SubUtil
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.ChromecastHelper
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.ondemand.A_Rent
import com.obmemex.nowplayer.view.ondemand.VODFragment
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

import java.util.concurrent.TimeUnit

/**
 * Open base class. Subclasses override the empty hooks (addToWatchList, getData, the update...UI
 * methods and the like) for their own screens, while this class keeps the whole checkout and
 * result-handling flow.
 */
open class BaseCheckoutFragment : BaseFragment(), OnActivityResultListener {

    /**
     * Last VOD the user acted on. playVOD, castVOD, castVODConfirmed and rentVE overwrite it, and
     * the series path of rentVE moves it to the episode it picked for checkout.
     */
    protected var selectedVOD: DataModels.NPXGetVodMoreOptionVodModel? = null
    /**
     * Series that wraps selectedVOD, or null for a single VOD. It is set together with
     * selectedVOD; when it is null, castVOD uses the episode id with id type "product".
     */
    protected var vodSeries: DataModels.NPXGetVodSeriesDetailDataModel? = null
    /**
     * VE product detail. rentVE sets it from its argument, then from the purchase response, and
     * sets it back to the argument when the item is already paid or has no positive cash-point
     * price.
     */
    protected var veProduct: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null
    /**
     * Full product detail from the last rentVE purchase response; the -13 branch of
     * handleCheckoutFail passes it to showRentPage.
     */
    protected var veDetail: WebTVAPIModels.GetProductDetailOutputModel? = null
    /**
     * Non-empty while a group watch is pending. The request-code choices in handleCheckoutFail
     * test it first, so a group watch outranks the channel and VE codes. Several failure paths
     * reset it to an empty string.
     */
    protected var groupWatchId: String? = null
    /**
     * When non-null, playVOD adds 10 to the player type, and checkoutVE requires login and a paid
     * product before it continues. It is forwarded unchanged to playEpg and into M_CheckoutBundle.
     */
    private var groupWatchSession: Any? = null
    private var channel_data_to_play: DataModels.NPXEpgChannelListChannelModel? = null
    protected var shouldReloadVODData = false
    /**
     * Machine name returned by OnDemandUtil.handleInputError for a retry. playVOD and checkoutVE
     * copy it into each bundle's machineName until a failure path clears it back to empty.
     */
    protected var tempMachineName: String = ""
    /**
     * Watchlist state last fetched by castVOD. It is passed to requiredBinding and, for VE items,
     * to showNeedSubDialog.
     */
    open var isAddedToWatchlist = false
    open var isWatchListProcessing = false
    /**
     * Set by toggleDownload before it calls OnDemandUtil.toggleDownload and cleared in that call's
     * callback, so a second toggle during a running one returns early.
     */
    open var isDownloadProcessing = false
    /**
     * Anyone can read it, but only this class or a subclass can set it. castVODConfirmed, rentVE
     * and toggleDownload pass it to initVODData as the parent id.
     */
    var parentNodeId: String? = null
        protected set
    /**
     * Set only on the unsubscribed-channel path of playEpgConfirmed. onTVBindResult requires it
     * for codes 1104 and 1111 and clears it after every binding result, so a 1104 binding started
     * from handleCheckoutFail does not start live playback.
     */
    protected var isPlayRequireLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment as the OnActivityResultListener held by BaseFragment. The
        // on...Result overrides below implement that interface and route each request code back
        // into the matching checkout step.
        onActivityResultListener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer reads the checkoutCallback property at each emission, so the lambda
        // assigned just below is the one that runs, and a subclass can replace it.
        checkoutLiveData?.observe(viewLifecycleOwner) { checkoutCallback(it) }
        // Emissions that arrive while the fragment is not resumed are ignored by this handler.
        checkoutCallback = {
            if (isResumed) {
                when (it.state) {
                    // State 3 is the success branch. Progress is hidden, the state is moved to 4
                    // (a value no branch here handles), the player is opened through
                    // checkoutCompleted, and group watch data is dropped.
                    3 -> {
                        hideProgress()
                        checkoutLiveData.setState(4)
                        checkoutCompleted(it)
                        groupWatchId = ""
                        groupWatchSession = null
                        groupWatchId = ""
                    }

                    -10 -> {
                        // State -10 shows a retry dialog whose message ends with the error number
                        // in brackets, for example "<busy text> [20030]". The bracketed number is
                        // read from the throwable cast to NMAFException.
                        DialogHelper.showRetryAlert(
                            activity,
                            tryGetString(R.string.alert_sorry_2),
                            String.format(
                                "%s [%d]",
                                tryGetString(R.string.alert_sys_busy_c),
                                (it.throwable as NMAFBaseModule.NMAFException).errorNumber
                            )
                        ) { _, which ->
                            MediaPlayerHelper.isCheckoutProcessing = false
                            // The processing flag is released whichever button is pressed, so
                            // another checkout can start; only btn_1 resubmits the same input
                            // bundle unchanged.
                            if (which == R.id.btn_1) {
                                it.input?.apply { checkoutLiveData?.checkout(this) }
                            }
                        }
                    }
                    // The -13 path of handleCheckoutFail also sets this state after it opens the
                    // rent page.
                    1 -> showProgress()
                    -1 -> {
                        hideProgress()
                        // State -1 carries a failure. -12 shows the mobile-data warning and drops
                        // group watch data, and -11 only drops it. Every other number goes to
                        // handleCheckoutFail with the failed input. Afterwards the throwable is
                        // nulled and the state set to 0, so a redelivery of this result matches no
                        // branch.
                        it.throwable?.let { throwable ->
                            (throwable as NMAFBaseModule.NMAFException).apply {
                                when (this.errorNumber) {
                                    -13 -> handleCheckoutFail(this, it.input)
                                    -12 -> {
                                        OnDemandUtil.showMobileDataBlockWarning(this@BaseCheckoutFragment.activity)
                                        groupWatchId = ""
                                        groupWatchSession = null
                                        groupWatchId = ""
                                    }
                                    -11 -> {
                                        groupWatchId = ""
                                        groupWatchSession = null
                                        groupWatchId = ""
                                    }

                                    else -> handleCheckoutFail(this, it.input)
                                }

                                it.throwable = null
                                checkoutLiveData.setState(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler run for each checkoutLiveData emission; it does nothing until onViewCreated assigns
     * it.
     */
    var checkoutCallback: (CheckoutResult) -> Unit = {}

    /**
     * Maps a failed checkout to a user flow by error number and returns true when it took over. It
     * returns false for a null error, for unlisted numbers (after NPXUtil shows its message), and
     * for 20005, 20008, 20018, 20014 and 20015 when the bundle holds no VOD, series or channel.
     * The subscription query, dialog data and title are built first so every branch can use them.
     */
    open fun handleCheckoutFail(
        error: NMAFBaseModule.NMAFException?, data: M_CheckoutBundle?
    ): Boolean {
        if (error != null) {
            // VE status comes from the series when present, else from the single VOD. With no
            // bundle it is false, which keeps the request codes below off 1004 and 1103.
            val isVE = if (data != null) OnDemandUtil.isVE(data.vodSeries ?: data.vod) else false
            var subQuery: String? = ""
            var subDialogUIItem: DialogHelperKt.SubDialogUIData? = null
            var title: String? = ""

            if (data != null) {
                // Series wins over VOD, and VOD over channel, when building the query, dialog data
                // and title. With none of the three they keep their empty or null defaults.
                when {
                    data.vodSeries != null -> {
                        subQuery = SubUtil.initSubQuery(data.vodSeries)
                        subDialogUIItem = DialogHelperKt.initSubDialogUIItem(data.vodSeries)
                        title =
                            OnDemandUtilExtension.getVODTitle(this.activity, data.vodSeries)
                    }

                    data.vod != null -> {
                        subQuery = SubUtil.initSubQuery(data.vod)
                        subDialogUIItem = DialogHelperKt.initSubDialogUIItem(data.vod)
                        title = OnDemandUtilExtension.getVODTitle(this.activity, data.vod)
                    }

                    data.channelModel != null -> {
                        // A basic-checkout exception may name the channel that must be subscribed,
                        // and UserHelper looks it up. The bundle's own channel is used when the
                        // error is another type or the lookup gives null.
                        val channel = UserHelper.getInstance()
                            .getSimpleChannelData((error as? NMAFBasicCheckout.NMAFBasicCheckoutException)?.subscribeChannel)
                            ?: data.channelModel
                        subQuery = SubUtil.initSubQuery(channel)
                        subDialogUIItem = DialogHelperKt.initSubDialogUIItem(channel)
                        title = channel?.name ?: ""
                    }
                }
            }

            when (error.errorNumber) {
                -13 -> {
                    // A -13 with a bundle callback during a group watch does not open the rent
                    // page. The group watch state is dropped and the failure goes to that callback
                    // as a new error 20030 carrying the VOD.
                    if (data != null) {
                        if (data.callback != null && !this.groupWatchId.isNullOrEmpty()) {
                            this.groupWatchId = ""
                            groupWatchSession = null
                            tempMachineName = ""
                            val exception = NMAFBaseModule.NMAFException(
                                20030,
                                ""
                            )
                            exception.responseObject = data.vod
                            data.callback?.completion(false, true, exception)
                            return true
                        }
                        // The rent page is anchored on a VODFragment: this fragment if it is one,
                        // else the last VODFragment in the activity's fragment manager, which may
                        // be null. Whether seriesId is empty, the series-or-VOD item and veDetail
                        // are passed along with it.
                        val currentFragment = if (this !is VODFragment)
                            requireActivity().supportFragmentManager.fragments.findLast { it is VODFragment } as Fragment?
                        else
                            this as Fragment
                        OnDemandUtil.showRentPage(
                            this.activity,
                            currentFragment,
                            data.seriesId.isNullOrEmpty(),
                            data.vodSeries ?: data.vod,
                            veDetail
                        )
                        checkoutLiveData.setState(1)
                    }
                    return true
                }
                20005 -> {
                    if (data != null) {
                        // Request code in priority order, matched later in onLoginResult: 1020 for
                        // a group watch (joinWatchParty), 1011 for a channel (channel refetch and
                        // playEpg), 1004 for VE (rentVE), otherwise 1012 (playVOD). Example: a
                        // plain series episode with no group watch gets 1012.
                        val loginRequestCode =
                            if (!groupWatchId.isNullOrEmpty()) 1020 else if (data.channelModel != null) 1011 else if (isVE) 1004 else 1012

                        //if vod or livetv are null, means no playable, don't show login flow
                        if (data.vodSeries == null && data.vod == null && data.channelModel == null) return false

                        requiredLogin(loginRequestCode, subQuery)
                    }
                    return true
                }
                20012, 20048 -> {
                    // Both numbers open the same device-control dialog, which receives the error
                    // number.
                    DialogHelperKt.showDeviceControlDialog(
                        requireActivity(), error.errorNumber
                    )
                    return true
                }
                400360 -> {
                    // Shows the same mobile-data warning as the -12 case in the observer and also
                    // drops group watch and machine-name state.
                    OnDemandUtil.showMobileDataBlockWarning(requireActivity())
                    groupWatchId = ""
                    groupWatchSession = null
                    tempMachineName = ""
                    return true
                }
                20008, 20018 -> {
                    if (data != null) {
                        // Binding codes follow the same priority as the login codes: 1119 group
                        // watch, 1104 channel, 1103 VE, else 1105. onTVBindResult resumes 1119 by
                        // joining the party and 1105 by replaying the VOD. 1104 resumes only when
                        // isPlayRequireLogin was set.
                        val bindingRequestCode =
                            if (!TextUtils.isEmpty(groupWatchId)) 1119 else if (data.channelModel != null) 1104 else if (isVE) 1103 else 1105

                        //if vod or livetv are null, means no playable, don't show binding flow
                        if (data.vodSeries == null && data.vod == null && data.channelModel == null) return false

                        requiredBinding(
                            bindingRequestCode,
                            subQuery,
                            subDialogUIItem,
                            isAddedToWatchlist
                        )
                    }
                    return true
                }
                20009 -> {
                    // The need-sub dialog gets the same codes as binding, and isVE &&
                    // isAddedToWatchlist as its watchlist argument. With direct pay the
                    // subscription link opens instead, using the query and title built above.
                    // Either way, group watch and machine-name state are reset afterwards.
                    val subRequestCode =
                        if (!TextUtils.isEmpty(groupWatchId)) 1119 else if (data?.channelModel != null) 1104 else if (isVE) 1103 else 1105
                    if (NPXUtil.shouldDirectPay()) {
                        NavigationHelper.openSubscriptionLink(
                            this.activity,
                            subQuery,
                            title,
                            NowIDClient.getInstance().userType,
                            NPXApplication.getInstance().isInstallFromSamsung
                        )
                    } else {
                        DialogHelperKt.showNeedSubDialog(
                            this.activity, this,
                            subRequestCode, 0, subQuery, subDialogUIItem, isVE && isAddedToWatchlist, false,
                        ) { _, _, newState ->
                            if (newState != null && newState == R.id.ib_watchlist) addToWatchList()
                        }
                    }
                    this.groupWatchId = ""
                    tempMachineName = ""
                    groupWatchSession = null
                    return true
                }
                20014, 20015 -> {
                    // run is inline, so these returns leave handleCheckoutFail itself. A series
                    // uses code 1202 with its series id, a single VOD uses 1202 with an empty
                    // series id, and a channel uses 1201 with the bundle's channelId. A bundle
                    // with none of these returns false; a null bundle skips the block and returns
                    // true.
                    data?.run {
                        if (this.vodSeries != null) {
                            OnDemandUtil.startParentalControl(this@BaseCheckoutFragment.activity, this@BaseCheckoutFragment, 1202, this.vod?.episodeId, this.vodSeries?.seriesId)
                            return true
                        } else if (this.vod != null) {
                            OnDemandUtil.startParentalControl(this@BaseCheckoutFragment.activity, this@BaseCheckoutFragment, 1202, this.vod?.episodeId, "")
                            return true
                        } else if (this.channelModel != null) {
                            OnDemandUtil.startParentalControlEpg(this@BaseCheckoutFragment.activity, this@BaseCheckoutFragment, 1201, this.channelId)
                            return true
                        }
                        return false
                    }
                    return true
                }
                20019 -> {
                    DialogHelperKt.showDeviceControlDialog(
                        requireActivity(), error.errorNumber
                    )
                    return true
                }
                20021, 20022 -> {
                    data?.run {
                        // handleInputError reports whether to retry and gives a machine name. Only
                        // when a retry is allowed and a name came back is it kept in
                        // tempMachineName, written into this same bundle and checked out again.
                        // The lambda parameter shadows the field, hence the qualified receivers.
                        OnDemandUtil.handleInputError(requireActivity(), error) { _, noRetry, tempMachineName ->
                            if (!noRetry && !tempMachineName.isNullOrEmpty()) {
                                this@BaseCheckoutFragment.tempMachineName = tempMachineName
                                this@BaseCheckoutFragment.checkoutLiveData.clearCheckoutResult()
                                machineName = tempMachineName
                                this@BaseCheckoutFragment.checkoutLiveData.checkout(this)
                            }
                        }
                    }
                    return true
                }
                20030 -> {
                    MediaPlayerHelper.isCheckoutProcessing = false
                    // The name picked by getPriorityString from the product's HD and SD machine
                    // names is compared with the bundle's machineName. If it is non-empty and
                    // different, an alert naming it is shown, and OK backs out when the activity
                    // is A_Rent. Otherwise the generic busy text with the number is shown, e.g.
                    // "<busy text> [20030]".
                    var isError = false
                    data?.veProduct?.run {
                        val machineName = OnDemandUtil.getPriorityString(machineNameHD, machineNameSD)
                        if (!TextUtils.isEmpty(machineName) && !TextUtils.equals(
                                data.machineName, machineName
                            )
                        ) {
                            DialogHelper.showAlert(
                                requireActivity(),
                                tryGetString(R.string.alert_sorry_2),
                                String.format(
                                    tryGetString(R.string.ve_checkout_on_non_reg_device),
                                    machineName
                                ),
                                arrayOf(tryGetString(R.string.ok))
                            ) { _, _ ->
                                if (requireActivity() is A_Rent)
                                    requireActivity().onBackPressed()
                            }
                            isError = true
                        }
                    }

                    if (!isError) {
                        DialogHelper.showAlert(
                            requireActivity(),
                            tryGetString(R.string.alert_sorry_2),
                            String.format(
                                "%s [%d]",
                                tryGetString(R.string.alert_sys_busy_c),
                                error.errorNumber
                            )
                        )
                    }
                    return true
                }
                20031 -> {
                    MediaPlayerHelper.isCheckoutProcessing = false
                    // Always shows the machine-name alert; without a veProduct the value given to
                    // the format stays null.
                    var machineName: Any? = null
                    data?.veProduct?.run {
                        machineName = OnDemandUtil.getPriorityString(machineNameHD, machineNameSD)
                    }
                    DialogHelper.showAlert(
                        requireActivity(),
                        tryGetString(R.string.alert_sorry_2),
                        String.format(
                            tryGetString(R.string.ve_checkout_on_non_reg_device),
                            machineName
                        ),
                        arrayOf(tryGetString(R.string.ok))
                    ) { _, _ ->
                        if (requireActivity() is A_Rent)
                            requireActivity().onBackPressed()
                    }
                    return true
                }
                else -> {
                    // Unlisted numbers drop group watch and machine-name state, show NPXUtil's
                    // message for the number and return false.
                    this.groupWatchId = ""
                    groupWatchSession = null
                    tempMachineName = ""
                    NPXUtil.showErrorMsg(this.context, error.errorNumber)
                    return false
                }
            }
        }

        return false
    }

    /**
     * Hook with an empty default. The need-sub dialogs call it when their watchlist button is
     * chosen, and castVOD's callback calls it when its watchlist toggle is checked.
     */
    open fun addToWatchList() {

    }


    override fun onDemandFilterResult(data: Intent?) {
        // Do nothing
    }

    /**
     * Resumes the action that needed login, using the request kept as checkoutLiveData's current
     * input. A cancelled login resets checkout state for 1004, 1020, 1007 and 1012, while 1006 and
     * 1011 do nothing.
     */
    override fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1004 -> {
                if (resultCode != Activity.RESULT_OK) {
                    checkoutLiveData.reset()
                    return
                }
                // rentVE returns early while VODFragment.isDataUpdating is true, so the flag is
                // cleared before calling it.
                VODFragment.isDataUpdating = false
                checkoutLiveData.value?.input?.apply {
                    rentVE(
                        this.vod,
                        this.vodSeries,
                        this.veProduct,
                        "",
                        this.parentNodeId
                    )
                }
            }
            1020 -> {
                if (resultCode == Activity.RESULT_OK) {
                    joinWatchParty(groupWatchId, "")
                } else {
                    groupWatchId = ""
                    groupWatchSession = null
                    tempMachineName = ""
                    checkoutLiveData.reset()
                }
            }
            1007 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login, a true result from requiredSelectProfile stops
                    // here; otherwise the stored VOD and series are cast.
                    if (requiredSelectProfile(requestCode)) return
                    checkoutLiveData.value?.input?.apply {
                        castVOD(this.vod, this.vodSeries)
                    }
                } else {
                    checkoutLiveData.reset()
                }
            }
            1012 -> {
                // Unlike 1007, the profile check runs before the result code is read, so it
                // applies to cancelled logins too. A successful login replays the VOD with
                // shouldReloadData true, which makes playVOD call clearCacheData instead of
                // copying the cached models.
                if (requiredSelectProfile(requestCode)) return
                if (resultCode == Activity.RESULT_OK) {
                    checkoutLiveData.value?.input?.apply {
                        playVOD(
                            this.vod,
                            this.vodSeries,
                            this.veProduct,
                            "",
                            this.parentNodeId,
                            true
                        )
                    }
                } else {
                    checkoutLiveData.reset()
                }
            }
            1006, 1011 -> {
                if (resultCode == Activity.RESULT_OK && !requiredSelectProfile(requestCode)) {
                    showProgress()
                    // The channel is refetched by id and played with the stored groupWatchSession;
                    // progress is hidden if the API call fails or is offline.
                    checkoutLiveData.value?.input?.channelId?.let { channelId ->
                        NPXUtil.getSimpleChannelDataFromAPI(
                            apiManager,
                            channelId,
                            object : M_APICallback<DataModels.NPXEpgChannelListChannelModel> {
                                override fun completion(
                                    is_offline: Boolean,
                                    is_fail: Boolean,
                                    response: DataModels.NPXEpgChannelListChannelModel?
                                ) {
                                    if (!is_fail && !is_offline && response != null) {
                                        playEpg(response, "", groupWatchSession)
                                    } else {
                                        hideProgress()
                                    }
                                }
                            })
                    }
                    // With no channelId no request is made, so progress is hidden here instead of
                    // in the callback.
                    if (checkoutLiveData.value?.input?.channelId == null) hideProgress()
                }
            }
        }
    }

    override fun onProfileResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every profile result, whatever its code, refreshes through the getData hook.
        getData()
    }

    override fun onTVBindResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            1104, 1111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Channel binding continues only when isPlayRequireLogin was set by
                    // playEpgConfirmed and no profile has to be picked. Then the channel is cast
                    // to the STB and the player fragment started with the channel model in the
                    // bundle. Its callback only hides progress and releases the processing flag.
                    if (!isPlayRequireLogin || requiredSelectProfile(requestCode)) return
                    val input = checkoutLiveData.value?.input
                    if (input != null) {
                        // A missing channelId is sent as an empty string.
                        STBRemoteUtil.sharedInstance.screencastChannelToSTB(input.channelId ?: "")
                        val bundle = Bundle()
                        AppUtil.setBundleViaJson(bundle, "checkout_channel", input.channelModel)
                        MediaPlayerHelper.startPlayerFragment(
                            this@BaseCheckoutFragment.activity,
                            bundle,
                            pref,
                            null,
                            null,
                            NMAFBasicCheckout.ItemType.Auto,
                            "",
                            false,
                            true,
                            1,
                            true,
                            object : M_APICallback<Any?> {
                                override fun completion(
                                    bg: Boolean,
                                    bErr: Boolean,
                                    e: Any?
                                ) {
                                    hideProgress()
                                    MediaPlayerHelper.isCheckoutProcessing = false
                                }
                            })
                    } else {
                        checkoutLiveData.reset()
                    }
                }
            }
            1105 -> {
                // VOD binding replays the stored input with shouldReloadData true; no input or a
                // cancelled binding resets checkout state.
                if (resultCode == Activity.RESULT_OK) {
                    val input = checkoutLiveData.value?.input
                    if (input != null) {
                        playVOD(
                            input.vod,
                            input.vodSeries,
                            input.veProduct,
                            "",
                            input.parentNodeId,
                            true
                        )
                    } else {
                        checkoutLiveData.reset()
                    }
                } else {
                    checkoutLiveData.reset()
                }
            }
            1110 -> {
                // Goes back through castVOD, which repeats the login and watchlist steps before
                // casting; the stored vod is asserted non-null.
                if (resultCode == Activity.RESULT_OK) {
                    checkoutLiveData.value?.input?.apply {
                        castVOD(this.vod!!, this.vodSeries)
                    }
                }
            }
            1119 -> {
                if (resultCode == Activity.RESULT_OK) {
                    joinWatchParty(groupWatchId, "")
                } else {
                    groupWatchId = ""
                }
            }
        }
        // Cleared after every binding result, whether or not the code was handled above.
        isPlayRequireLogin = false
    }

    override fun onPurchaseResult(resultCode: Int, data: Intent?) {
        //Do nothing
    }

    protected fun joinWatchParty(
        id: String?, pw: String = ""
    ) {
    }

    override fun onScribeResult() {
    }

    open fun reloadBookmarks(renewBookmarkOnly: Boolean) {
    }

    override fun onParentalControlResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The pin comes from the "pin" extra of the result Intent. A cancel or a missing Intent
        // clears the stored result and hides progress instead of retrying.
        when (requestCode) {
            1201 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    checkoutLiveData.value?.input?.apply {
                        playEpg(
                            this.channelModel, data.getStringExtra("pin"),
                            this@BaseCheckoutFragment.groupWatchSession
                        )
                    }
                } else {
                    checkoutLiveData.clearCheckoutResult()
                    hideProgress()
                }
            }
            1202 -> {
                // Replays the VOD with the pin and shouldReloadData false, so the cached vod,
                // series and veProduct in the bundle are reused.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    checkoutLiveData.value?.input?.apply {
                        playVOD(
                            this.vod,
                            this.vodSeries,
                            this.veProduct,
                            data.getStringExtra("pin"),
                            this.parentNodeId,
                            false
                        )
                    }
                } else {
                    checkoutLiveData.clearCheckoutResult()
                    hideProgress()
                }
            }
            1203 -> {
                // Retries through the open three-argument toggleDownload, so the off-air time is
                // computed again.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    checkoutLiveData.value?.input?.apply {
                        toggleDownload(
                            this.vod!!,
                            this.vodSeries,
                            data.getStringExtra("pin")
                        )
                    }
                } else {
                    checkoutLiveData.clearCheckoutResult()
                    hideProgress()
                }
            }
        }
    }

    /**
     * Entry point for live channels. It returns for a null channel, when offline, or while another
     * checkout runs; otherwise it claims MediaPlayerHelper.isCheckoutProcessing. App channels and
     * OTT users go straight to playEpgConfirmed; other cases must pass login 1006 and then the
     * cast dialog.
     */
    protected fun playEpg(
        channel_data: DataModels.NPXEpgChannelListChannelModel?,
        pw: String? = "",
        groupWatchSession: Any? = null
    ) {
        if (channel_data == null || NavigationHelper.chkAndShowOfflinePopup() || MediaPlayerHelper.isCheckoutProcessing) {
            return
        }

        MediaPlayerHelper.isCheckoutProcessing = true
        if (channel_data.isApp || NowIDClient.getInstance().isOTTUser()) {
            playEpgConfirmed(channel_data, pw, groupWatchSession)
        } else {
            hideProgress()
            if (requiredLogin(
                    1006,
                    subQuery
                )
            ) return

            // Closing the dialog releases the flag. A choice without error continues to
            // playEpgConfirmed, and isPlayback also sets isShowCastConfirmDialog to false.
            STBRemoteUtil.sharedInstance.showCastDialog(
                requireContext(),
                false,
                false
            ) { hasErr, isClosed, isPlayback ->
                if (isClosed) {
                    MediaPlayerHelper.isCheckoutProcessing = false
                } else {
                    if (!hasErr) {
                        if (isPlayback) {
                            MediaPlayerHelper.getInstance().isShowCastConfirmDialog = false
                        }
                        playEpgConfirmed(channel_data, pw, groupWatchSession)
                    }
                }
            }
        }
    }

    /**
     * Decides how a channel plays once playEpg lets it through. Checks run in order: the OTT block
     * for non-app channels; login and binding for unsubscribed paid app channels; login and
     * binding for subscribed non-app channels; playback (in-app player or STB cast); and finally
     * the subscription offer for an unsubscribed channel.
     */
    private fun playEpgConfirmed(
        channel_data: DataModels.NPXEpgChannelListChannelModel?,
        pin: String? = "",
        groupWatchSession: Any? = null
    ) {
        NSLog.w("playEpg")
        if (channel_data == null) {
            return
        } else {
            // OTT users cannot play non-app channels here. The flag is released and a TV-only
            // alert replaces any earlier singleton dialog; its button closes half fragments when
            // the activity is a BaseActivity.
            if (!channel_data.isApp && NowIDClient.getInstance().isOTTUser()) {
                MediaPlayerHelper.isCheckoutProcessing = false
                this.hideProgress()
                DialogHelperKt.dismissSingletonDialog()
                DialogHelperKt.singletonDialog = (DialogHelper.showAlert(
                    requireContext(),
                    this.tryGetString(R.string.ott_dialog_tv_only_title),
                    this.tryGetString(R.string.ott_dialog_tv_only_msg)
                ) { _, _ ->
                    if (requireActivity() is BaseActivity)
                        (requireActivity() as BaseActivity).closeHalfFragments(true)
                }.apply { show() })
            } else {
                subQuery = SubUtil.initSubQuery(channel_data)
                val subDialogUIData = DialogHelperKt.initSubDialogUIItem(channel_data)

                // This bundle is used only to report player failures to handleCheckoutFail.
                // playerType 1 is the value this class uses for channel bundles.
                val bundle = M_CheckoutBundle()
                bundle.playerType = 1
                bundle.channelId = channel_data.id
                bundle.channelModel = channel_data
                bundle.pw = pin ?: ""
                bundle.groupWatchSession = groupWatchSession
                bundle.channelModel = channel_data

                // Retry dialogs below call this method again with the same arguments when btn_1 is
                // pressed.
                val retryListener = DialogInterface.OnClickListener { _, which ->
                    if (which == R.id.btn_1) {
                        playEpgConfirmed(channel_data, pin, groupWatchSession)
                    }
                }

                // Paid app channels that are not subscribed must pass login 1011 and then binding
                // 1104. If neither is needed they fall through to the subscription offer at the
                // end.
                if (!(channel_data.isFree)) {
                    if (channel_data.isApp && !channel_data.isSubscribed) {
                        if (requiredLogin(
                                1011,
                                subQuery
                            )
                        ) {
                            this.hideProgress()
                            return
                        } else {
                            if (requiredBinding(
                                    1104,
                                    subQuery,
                                    subDialogUIData,
                                    false
                                )
                            ) {
                                this.hideProgress()
                                return
                            }
                        }
                    }
                }

                // Subscribed non-app channels play through the STB, so they need login 1006 and
                // binding 1111 first.
                if (channel_data.isSubscribed && !channel_data.isApp) {
                    if (requiredLogin(
                            1006, subQuery
                        )
                    ) {
                        this.hideProgress()
                        return
                    } else {
                        if (requiredBinding(
                                1111,
                                subQuery,
                                subDialogUIData,
                                false
                            )
                        ) {
                            this.hideProgress()
                            return
                        }
                    }
                }

                if (channel_data.isSubscribed) {
                    if (channel_data.isApp) {
                        // Subscribed app channels play in the app. They are blocked on mobile data
                        // when the quality profile is Wi-Fi only; otherwise the player fragment
                        // starts with the channel id in a LiveCatalogItem. Its callback hides
                        // progress, releases the flag and passes any offline or fail result to
                        // handleCheckoutFail with the bundle above.
                        if (AppUtil.isMobileNetwork(context) && MediaPlayerHelper
                                .getInstance()
                                .getQualityProfile(pref)
                                .wifiOnly
                        ) {
                            MediaPlayerHelper.isCheckoutProcessing = false
                            hideProgress()
                            OnDemandUtil.showMobileDataBlockWarning(this@BaseCheckoutFragment.activity)
                            return
                        }

                        val playerBundle = Bundle()
                        val liveCatalogItem = NMAFBasicCheckout.LiveCatalogItem()
                        liveCatalogItem.channelNo = channel_data.id
                        AppUtil.setBundleViaJson(playerBundle, "checkout_channel", channel_data)
                        MediaPlayerHelper.startPlayerFragment(
                            this@BaseCheckoutFragment.activity,
                            playerBundle,
                            pref,
                            liveCatalogItem,
                            channel_data,
                            NMAFBasicCheckout.ItemType.Auto,
                            "",
                            false,
                            true,
                            1,
                            false,
                            true
                        ) { b, b1, e ->
                            hideProgress()
                            MediaPlayerHelper.isCheckoutProcessing = false
                            if (b || b1) {
                                this@BaseCheckoutFragment.handleCheckoutFail(e as NMAFBaseModule.NMAFException?, bundle)
                            }
                        }
                        return
                    }

                    // STB path. On a cast error, missing auth info or stbMode -1 gives the STB-off
                    // retry, mode 0 gives the busy retry, and any other mode shows nothing.
                    // Without an error the mode is parsed from stbMode, or set to 999 when there
                    // is no STB status.
                    MediaPlayerHelper.chkAndRunCasting { hasStbStatus, castError, checkAuthen ->
                        hideProgress()
                        MediaPlayerHelper.isCheckoutProcessing = false
                        if (castError) {
                            if (checkAuthen == null) {
                                DialogHelper.showRetryAlert(
                                    context,
                                    getString(R.string.alert_err_stb_off_t),
                                    getString(R.string.alert_err_stb_off_c),
                                    retryListener
                                )
                            } else {
                                val mode = AppUtil.parseInt(checkAuthen.stbMode)
                                if (mode != -1) {
                                    if (mode == 0) {
                                        DialogHelper.showRetryAlert(
                                            context,
                                            getString(R.string.alert_err_stb_busy_t),
                                            getString(R.string.alert_err_stb_busy_c),
                                            retryListener
                                        )
                                    }
                                } else {
                                    DialogHelper.showRetryAlert(
                                        context,
                                        getString(R.string.alert_err_stb_off_t),
                                        getString(R.string.alert_err_stb_off_c),
                                        retryListener
                                    )
                                }
                            }
                        } else {
                            val mode = if (hasStbStatus) Integer.parseInt(
                                checkAuthen.stbMode
                            ) else 999
                            // Modes 4, 5 and 6 stop here: 4 asks to open the standby STB, and 5
                            // and 6 show the busy retry. Any other mode, including 999, casts the
                            // channel and starts the player. Example: stbMode "2" casts, and "6"
                            // shows busy.
                            if (mode != 4) {
                                if (mode != 5) {
                                    if (mode != 6) {
                                        val reqBundle = Bundle()
                                        AppUtil.setBundleViaJson(
                                            reqBundle,
                                            "checkout_channel",
                                            channel_data
                                        )
                                        STBRemoteUtil.sharedInstance.screencastChannelToSTB(channel_data.id)
                                        // The callback reacts only to failure, passing the
                                        // response to handleCheckoutFail if it is an
                                        // NMAFException.
                                        MediaPlayerHelper.startPlayerFragment(
                                            this@BaseCheckoutFragment.activity,
                                            reqBundle,
                                            pref,
                                            null,
                                            channel_data,
                                            NMAFBasicCheckout.ItemType.Auto,
                                            pin,
                                            false,
                                            true,
                                            1,
                                            true,
                                            true,
                                            object : M_APICallback<Any?> {
                                                override fun completion(
                                                    is_offline: Boolean,
                                                    is_fail: Boolean,
                                                    response: Any?
                                                ) {
                                                    if (is_fail) {
                                                        handleCheckoutFail(
                                                            response as? NMAFBaseModule.NMAFException,
                                                            bundle
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        DialogHelper.showRetryAlert(
                                            context,
                                            getString(R.string.alert_err_stb_busy_t),
                                            getString(R.string.alert_err_stb_busy_c),
                                            retryListener
                                        )
                                    }
                                } else {
                                    DialogHelper.showRetryAlert(
                                        context,
                                        getString(R.string.alert_err_stb_busy_t),
                                        getString(R.string.alert_err_stb_busy_c),
                                        retryListener
                                    )
                                }
                            } else {
                                DialogHelper.showAlert_openStandbySTB(context, null)
                            }
                        }
                    }
                    return
                }

                // Not Yet Subscribed
                hideProgress()
                // Marks this channel play so that a later 1104 or 1111 binding result plays the
                // channel. When neither login nor binding is needed, the user is offered a
                // subscription through the direct-pay link or the need-sub dialog with code 1104.
                isPlayRequireLogin = true
                if (!requiredLogin(
                        if (!channel_data.isApp) 1006 else 1011,
                        subQuery
                    ) && !requiredBinding(
                        if (!channel_data.isApp) 1111 else 1104,
                        subQuery, subDialogUIData, false
                    )
                ) {
                    if (NPXUtil.shouldDirectPay()) {
                        NavigationHelper.openSubscriptionLink(
                            this@BaseCheckoutFragment.activity,
                            subQuery,
                            channel_data.name,
                            NowIDClient.getInstance().userType,
                            NPXApplication.getInstance().isInstallFromSamsung
                        )
                    } else {
                        DialogHelperKt.showNeedSubDialog(
                            this@BaseCheckoutFragment.activity, this@BaseCheckoutFragment,
                            1104, 0, subQuery, subDialogUIData, false, false,
                        ) { action, oldState, newState ->
                            when {
                                newState != null && newState == R.id.ib_watchlist -> addToWatchList()
                            }
                        }
                    }
                } else
                    this.hideProgress()
            }
        }
    }

    open fun removeFromWatchList() {
    }

    /**
     * Trailers check out with playerType 3 and the trailer's episodeId as productId. The offline
     * and processing checks run first, and the flag is claimed just before the checkout.
     */
    fun playTrailer(
        nodeId: String?,
        veProduct: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
        trailer: DataModels.NPXGetVodMoreOptionVodModel
    ) {
        if (NavigationHelper.chkAndShowOfflinePopup() || MediaPlayerHelper.isCheckoutProcessing) return

        MediaPlayerHelper.isCheckoutProcessing = true
        val bundle = M_CheckoutBundle()
        bundle.playerType = 3
        bundle.nodeId = nodeId
        bundle.veProduct = veProduct
        bundle.vod = trailer
        bundle.productId = trailer.episodeId
        checkoutLiveData?.checkout(bundle)
    }

    /**
     * First step of casting a VOD to the STB. It requires login 1007, checks VE master videos
     * against Wi-Fi-only mobile data and login 1012, then shows the cast dialog. castCallback is
     * shared by both variants of that dialog.
     */
    protected fun castVOD(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?
    ) {
        //Cast VOD/Series to Nuc STB

        if (selectedVOD == null) return
        this.selectedVOD = selectedVOD
        this.vodSeries = vodSeries
        subQuery = SubUtil.initSubQuery(vodSeries ?: selectedVOD)
        if (requiredLogin(
                1007, subQuery
            )
        ) return
        // The watchlist lookup uses the series id with type "series" when a series is given, else
        // the episode id with type "product".
        val id = if (vodSeries == null) selectedVOD.episodeId else vodSeries.seriesId
        val idType = if (vodSeries == null) "product" else "series"
        // The first flag separates a watchlist toggle from a cast decision. A toggle releases the
        // flag and, unless closed, adds or removes according to the third flag. For a cast
        // decision the third flag sets isShowCastConfirmDialog to false, closing releases the
        // flag, and otherwise castVODConfirmed runs.
        val castCallback = M_APICallback<Boolean> { isWatchlistAction, isClosed, isChecked ->
            if (isWatchlistAction) {
                MediaPlayerHelper.isCheckoutProcessing = false
                if (!isClosed) {
                    if (isChecked) {
                        addToWatchList()
                    } else {
                        removeFromWatchList()
                    }
                }
                return@M_APICallback
            }
            if (isChecked) {
                MediaPlayerHelper.getInstance().isShowCastConfirmDialog = false
            }
            if (isClosed) {
                MediaPlayerHelper.isCheckoutProcessing = false
                return@M_APICallback
            }
            castVODConfirmed(selectedVOD, vodSeries)
        }
        if (OnDemandUtil.isMasterVideo(selectedVOD) && OnDemandUtil.isVE(selectedVOD)) {
            if (AppUtil.isMobileNetwork(activity) && MediaPlayerHelper
                    .getInstance()
                    .getQualityProfile(pref)
                    .wifiOnly
            ) {
                hideProgress()
                OnDemandUtil.showMobileDataBlockWarning(activity)
                return
            }
            if (requiredLogin(1012, subQuery)) {
                MediaPlayerHelper.isCheckoutProcessing = false
                hideProgress()
                return
            }
        }
        // With TV casting enabled, the dialog opens without the watchlist option and the stored
        // watchlist state is reset. Otherwise the watchlist is queried first, and the dialog opens
        // only when the response is the expected model type.
        if (STBRemoteUtil.sharedInstance.isTVCastingEnabled) {
            isAddedToWatchlist = false
            STBRemoteUtil.sharedInstance.showCastDialog(requireContext(), false, false, castCallback)
            return
        }
        apiManager.checkVodInWatchlist(true, id, idType) { _, _, response ->
            if (response is com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel) {
                isAddedToWatchlist = UserHelper.isVODWatchListAdded(response, id)
                STBRemoteUtil.sharedInstance.showCastDialog(
                    requireContext(),
                    true,
                    isAddedToWatchlist,
                    castCallback
                )
            }
        }
    }

    /**
     * Runs the cast after the dialog. Login 1007 and binding 1110 are checked again, then the flag
     * is claimed, the bookmark fetched, the STB state checked and the VOD cast from the bookmark
     * position. Success is a state-3 result pushed into checkoutLiveData, which the observer turns
     * into checkoutCompleted.
     */
    protected fun castVODConfirmed(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?
    ) {
        selectedVOD ?: return
        this.selectedVOD = selectedVOD
        this.vodSeries = vodSeries
        subQuery = SubUtil.initSubQuery(vodSeries ?: selectedVOD)
        val subDialogUIData: DialogHelperKt.SubDialogUIData? =
            DialogHelperKt.initSubDialogUIItem(vodSeries ?: selectedVOD)
        if (requiredLogin(1007, subQuery)) return
        OnDemandUtil.isVE(selectedVOD)
        if (requiredBinding(
                1110, subQuery, subDialogUIData, this.isAddedToWatchlist
            )
        ) return
        if (MediaPlayerHelper.isCheckoutProcessing) return
        MediaPlayerHelper.isCheckoutProcessing = true
        val retryListener = DialogInterface.OnClickListener { _, which ->
            if (which == R.id.btn_1) {
                castVODConfirmed(selectedVOD, vodSeries)
            }
        }
        showProgress()
        NavigationHelper.getRootActivity().checkAndCloseSwipePanel()
        // Unless the app is returning to a running player, the current playing data and any
        // Chromecast control proxy are cleared before casting.
        if (!MediaPlayerHelper.backToPlayer) {
            MediaPlayerHelper.clearPlayingData()
            ChromecastHelper.getInstance().controlProxyManager?.stopControlProxy()
        }
        apiManager.getVodBookmark(
            selectedVOD.episodeId,
            false,
            object : M_APICallback<Any?> {
                override fun completion(bg: Boolean, bErr: Boolean, e: Any?) {
                    hideProgress()
                    // An Int error ends the cast; -20053 also runs handleProfileNotFound.
                    if (bErr && e is Int) {
                        MediaPlayerHelper.isCheckoutProcessing = false
                        if (e == -20053) {
                            handleProfileNotFound()
                        }
                        return
                    }
                    val bookmarkDataModels: Array<BasicCheckoutModels.NMAFGetBookmarkDataModel>? =
                        if (e is BasicCheckoutModels.NMAFGetBookmarkOutputModel) {
                            e.response
                        } else {
                            null
                        }
                    // Same STB mode handling as for live channels, with two differences: a cast
                    // error with a mode other than 0 or -1 shows nothing, and the 5/6 busy retry
                    // restarts from castVOD instead of this method.
                    MediaPlayerHelper.chkAndRunCasting { hasStbStatus, castErr, checkAuthen ->
                        hideProgress()
                        MediaPlayerHelper.isCheckoutProcessing = false
                        if (castErr) {
                            //Error
                            if (checkAuthen == null) {
                                DialogHelper.showRetryAlert(
                                    context,
                                    getString(R.string.alert_err_stb_off_t),
                                    getString(R.string.alert_err_stb_off_c),
                                    retryListener
                                )
                            } else {
                                val mode: Int = AppUtil.parseInt(checkAuthen.stbMode)
                                when (mode) {
                                    0 -> {
                                        DialogHelper.showRetryAlert(
                                            context,
                                            getString(R.string.alert_err_stb_busy_t),
                                            getString(R.string.alert_err_stb_busy_c),
                                            retryListener
                                        )
                                    }
                                    -1 -> {
                                        DialogHelper.showRetryAlert(
                                            context,
                                            getString(R.string.alert_err_stb_off_t),
                                            getString(R.string.alert_err_stb_off_c),
                                            retryListener
                                        )
                                    }
                                }
                            }
                        } else {
                            val mode = if (hasStbStatus) Integer.parseInt(
                                checkAuthen.stbMode
                            ) else 999
                            when (mode) {
                                4 -> DialogHelper.showAlert_openStandbySTB(context, null)
                                5, 6 -> DialogHelper.showRetryAlert(
                                    context,
                                    getString(R.string.alert_err_stb_busy_t),
                                    getString(R.string.alert_err_stb_busy_c)
                                ) { _, which ->
                                    if (which == R.id.btn_1) {
                                        castVOD(selectedVOD, vodSeries)
                                    }
                                }
                                else -> {
                                    // The start position is the first bookmark's time, or 0 when
                                    // there is none. Example: a first bookmark with time 125000
                                    // starts the cast there.
                                    STBRemoteUtil.sharedInstance.screencastVodToSTB(
                                        selectedVOD.episodeId,
                                        false,
                                        if (AppUtil.isEmptyArray(
                                                bookmarkDataModels
                                            )
                                        ) 0L else bookmarkDataModels!![0].time
                                    ) { error ->
                                        if (error == null) {
                                            // Player type is 3 by default, 4 for a VE master video
                                            // and 2 for other master videos; playVOD uses the same
                                            // rule.
                                            var playType = 3
                                            if (OnDemandUtil.isMasterVideo(selectedVOD)) {
                                                playType =
                                                    if (OnDemandUtil.isVE(selectedVOD)) 4 else 2
                                            }
                                            val bundle =
                                                M_CheckoutBundle()
                                            bundle.playerType = playType
                                            bundle.initVODData(
                                                selectedVOD.episodeId,
                                                vodSeries?.seriesId,
                                                parentNodeId
                                            )
                                            bundle.vod = selectedVOD
                                            bundle.vodSeries = vodSeries
                                            bundle.veProduct = veProduct
                                            // isScreencasting makes checkoutCompleted choose
                                            // resume state 24, and forceUpdateValue with state 3
                                            // triggers the observer's success branch without a
                                            // network checkout.
                                            MediaPlayerHelper.isScreencasting = true
                                            checkoutLiveData.forceUpdateValue(
                                                CheckoutResult(
                                                    bundle,
                                                    3
                                                )
                                            )
                                        } else {
                                            DialogHelper.showRetryAlert(
                                                context,
                                                getString(R.string.alert_err_stb_unable_t),
                                                getString(R.string.alert_err_stb_unable_c),
                                                retryListener
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Main VOD play entry. It stores the selection, then returns when offline, with no VOD, or
     * while another checkout runs. Otherwise it claims the flag, clears current playing data and
     * submits a bundle to checkoutLiveData. The stored selection is updated even when the
     * processing check then returns.
     */
    fun playVOD(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?,
        veProduct: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
        pw: String?,
        parentCatId: String? = "",
        shouldReloadData: Boolean = false
    ) {
        if (NavigationHelper.chkAndShowOfflinePopup() || selectedVOD == null) return
        this.selectedVOD = selectedVOD
        this.vodSeries = vodSeries

        val seriesId = if (vodSeries == null) "" else vodSeries.seriesId
        if (MediaPlayerHelper.isCheckoutProcessing) return

        MediaPlayerHelper.isCheckoutProcessing = true
        showProgress()
        NavigationHelper.getRootActivity().checkAndCloseSwipePanel()
        MediaPlayerHelper.clearPlayingData()
        // OTT users get the TV-only alert for any VOD that OnDemandUtil.isAppPlayable rejects.
        if (NowIDClient.getInstance().isOTTUser() && !OnDemandUtil.isAppPlayable(selectedVOD)) {
            MediaPlayerHelper.isCheckoutProcessing = false
            this.hideProgress()
            DialogHelperKt.dismissSingletonDialog()
            DialogHelperKt.singletonDialog = (
                DialogHelper.showAlert(
                    requireContext(),
                    this.tryGetString(R.string.ott_dialog_tv_only_title),
                    this.tryGetString(R.string.ott_dialog_tv_only_msg)
                ) { _, _ ->
                    if (requireActivity() is BaseActivity)
                        (requireActivity() as BaseActivity).closeHalfFragments(true)
                }.apply { show() })
        } else {
            var playType = 3
            if (OnDemandUtil.isMasterVideo(selectedVOD)) {
                playType = if (OnDemandUtil.isVE(selectedVOD)) 4 else 2
            }
            // VE items (type 4) are also blocked on Wi-Fi-only mobile data and need login 1012,
            // which onLoginResult resumes by calling playVOD again.
            if (playType == 4) {
                if (AppUtil.isMobileNetwork(activity) && MediaPlayerHelper
                        .getInstance()
                        .getQualityProfile(pref)
                        .wifiOnly
                ) {
                    MediaPlayerHelper.isCheckoutProcessing = false
                    this@BaseCheckoutFragment.hideProgress()
                    OnDemandUtil.showMobileDataBlockWarning(this@BaseCheckoutFragment.activity)
                    return
                }

                if (requiredLogin(
                        1012, subQuery
                    )
                ) {
                    MediaPlayerHelper.isCheckoutProcessing = false
                    this.hideProgress()
                    return
                }
            }

            // Example: a VE master video in a group watch checks out with playerType 14, and one
            // outside a group watch with 4.
            val bundle = M_CheckoutBundle()
            // group watch sessions use the player type offset by 10
            bundle.playerType = if (this.groupWatchSession != null) playType + 10 else playType
            bundle.groupWatchSession = this.groupWatchSession
            bundle.initVODData(selectedVOD.episodeId, seriesId, parentCatId)
            // With shouldReloadData the bundle only clears its cached data. Otherwise the given
            // vod, series and veProduct are set, and isSingleVOD is true when there is no series.
            if (shouldReloadData) {
                bundle.clearCacheData()
            } else {
                bundle.vod = selectedVOD
                bundle.vodSeries = vodSeries
                bundle.veProduct = veProduct
                bundle.isSingleVOD = vodSeries == null
            }
            bundle.pw = pw ?: ""
            // Carries any machine name kept from an earlier handleInputError retry.
            bundle.machineName = this.tempMachineName

            bundle.callback = M_APICallback { res, isErr, e ->
            }
            checkoutLiveData.checkout(bundle)
        }
    }

    /**
     * Checks out a VE item with playerType 4. veProduct must be non-null, and so must selectedVOD
     * when there is no series. During a group watch the user must pass login 1020. An unpaid
     * product ends the group watch with a purchase notice whose button opens the item's detail
     * page by episode or series id.
     */
    protected fun checkoutVE(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?,
        veProduct: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
        pw: String?,
        parentCatId: String? = ""
    ) {
        if (NavigationHelper.chkAndShowOfflinePopup()) return

        // 1 when either the HD or the SD version is already paid, else 0.
        val hasApppPrice = if (veProduct != null && (veProduct.isPaidHD || veProduct.isPaidSD)) 1 else 0

        val vodId = if (vodSeries == null) selectedVOD!!.episodeId else vodSeries.seriesId
        OnDemandUtil.getCid(if (vodSeries == null) selectedVOD else vodSeries, vodSeries == null)
        OnDemandUtil.getSid(if (vodSeries == null) selectedVOD else vodSeries, vodSeries == null)

        val price = OnDemandUtil.getVEPrice(veProduct!!.priceHD, veProduct.priceSD)
        // Progress is shown here only for a series with nothing paid and a price of 0.
        if (hasApppPrice == 0 && price == 0f && vodSeries != null) showProgress()

        if (groupWatchSession != null) {
            if (requiredLogin(1020)) {
                MediaPlayerHelper.isCheckoutProcessing = false
                this.hideProgress()
                return
            } else {
                if (hasApppPrice == 0) {
                    MediaPlayerHelper.isCheckoutProcessing = false
                    this.groupWatchSession = null
                    groupWatchId = null
                    DialogHelper.showAlert(
                        this.context, null, tryGetString(R.string.groupwatch_need_purchase)
                    ) { dialog, which ->
                        NPXUtil.defineAndOpenDetailPage(
                            this.apiManager,
                            null,
                            if (vodSeries == null) selectedVOD!!.episodeId else null,
                            if (vodSeries == null) null else vodSeries.seriesId
                        )
                    }
                    return
                }
            }
        }

        val bundle = M_CheckoutBundle()
        bundle.playerType = 4
        bundle.groupWatchSession = this.groupWatchSession
        bundle.groupWatchId = this.groupWatchId
        bundle.initVODData(selectedVOD?.episodeId, vodSeries?.seriesId, parentCatId)
        bundle.vod = selectedVOD
        bundle.vodSeries = vodSeries
        bundle.veProduct = veProduct
        bundle.pw = pw ?: ""
        bundle.machineName = this.tempMachineName

        checkoutLiveData.checkout(bundle)
    }

    /**
     * Rent button flow. It does nothing while a VODFragment update runs or the item is within
     * coming soon; otherwise it logs the click and starts the purchase. An unpaid response with a
     * positive cash-point price checks out directly as VE. Otherwise a single VOD plays and a
     * series checks out its first app-playable episode. The callback always resets isDataUpdating
     * and hides progress at its end.
     */
    protected fun rentVE(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?,
        _veProduct: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
        pw: String? = "",
        parentCatId: String? = ""
    ) {
        if (selectedVOD == null || _veProduct == null) return
        val isVOD = vodSeries == null
        val vodId = vodSeries?.seriesId ?: selectedVOD.episodeId
        if (VODFragment.isDataUpdating) {
            return
        }
        if (OnDemandUtilExtension.isWithinComingSoon(vodSeries ?: selectedVOD)) {
            return
        }
        this.selectedVOD = selectedVOD
        this.vodSeries = vodSeries
        veProduct = _veProduct
        val bundle = Bundle()
        // The logged id is the series id for a series, else the episode id, with type "series" or
        // "product" to match.
        bundle.putString("productID", vodId)
        bundle.putString("productType", if (isVOD) "product" else "series")
        LoggingHelper.pixelLog("ProductDetailRentButtonClick", bundle)

        VODFragment.isDataUpdating = true
        showProgress()
        LoggingHelper.pixelLog("VODRent")
        OnDemandUtil.logVODItem(
            "vef_rent",
            vodId,
            OnDemandUtil.getPriorityString(
                selectedVOD.brandName,
                if (isVOD) selectedVOD.episodeTitle else vodSeries!!.seriesTitle
            )
        )
        OnDemandUtil.startPurchase(
            activity as BaseActivity?,
            isVOD,
            vodSeries ?: selectedVOD
        ) { isErr, isClosed, object1 ->
            if (object1 != null) {
                this@BaseCheckoutFragment.veDetail = object1
                // Series responses use seriesDetail; others use the first ProductDetail entry.
                val detail =
                    if (object1.seriesDetail != null) object1.seriesDetail else object1.ProductDetail[0]
                this@BaseCheckoutFragment.veProduct = detail
                if (detail != null) {
                    val vePrice = OnDemandUtil.getVEPrice(detail.cashPointPriceHD, detail.cashPointPriceSD)
                    // Example: nothing paid and cash-point prices for which getVEPrice gives 30
                    // leads to the direct VE checkout; a paid item, or a price of 0, takes the
                    // play path.
                    if (!detail.isPaidHD && !detail.isPaidSD && vePrice > 0f) {
                        val checkoutBundle = M_CheckoutBundle()
                        checkoutBundle.playerType = 4
                        checkoutBundle.initVODData(
                            selectedVOD.episodeId,
                            vodSeries?.seriesId ?: "",
                            parentNodeId
                        )
                        checkoutBundle.vod = selectedVOD
                        checkoutBundle.vodSeries = vodSeries
                        checkoutBundle.pw = pw ?: ""
                        checkoutBundle.veProduct = this@BaseCheckoutFragment.veProduct
                        checkoutLiveData.checkout(checkoutBundle)
                    } else {
                        veProduct = _veProduct
                        if (isVOD) {
                            playVOD(selectedVOD, null, _veProduct, pw, parentCatId)
                        } else if (vodSeries != null && vodSeries.episode != null) {
                            // The loop stops at the first non-null app-playable episode, which
                            // also becomes selectedVOD.
                            for (item in vodSeries.episode
                                .filter { OnDemandUtil.isAppPlayable(it) }) {
                                this@BaseCheckoutFragment.selectedVOD = item
                                if (item != null) {
                                    checkoutVE(item, vodSeries, veProduct, pw, parentCatId)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            VODFragment.isDataUpdating = false
            this@BaseCheckoutFragment.hideProgress()
        }
    }

    /**
     * Opens the full-screen player after a successful checkout. The runnable stores the checkout
     * pin under the current nowId when logged in, and records the player type and resume state (24
     * when screencasting, 20 otherwise) as playing data. It then starts A_MediaPlayer with request
     * code 300. It is passed to show4KHintDialog with the VOD's 4K flag, so the player opens only
     * when that helper runs it.
     */
    open fun checkoutCompleted(result: CheckoutResult) {
        val input = result.input
        if (input != null) {
            val openPlayer = Runnable {
                if (NowIDClient.getInstance().isLoggedIn()) {
                    pref.putPassword(
                        NowIDClient.getInstance().nowId,
                        input.pw
                    )
                }

                val resumeState =
                    if (MediaPlayerHelper.isScreencasting) 24 else 20
                val bundle = Bundle()
                AppUtil.setBundleViaJson(bundle, "checkout_type", input.playerType)
                AppUtil.setBundleViaJson(bundle, "checkout_resume", resumeState)
                MediaPlayerHelper.setPlayingData(bundle)
                NavigationHelper.startActivityForResult(
                    requireActivity(),
                    A_MediaPlayer::class.java,
                    "F_MediaPlayer",
                    300,
                    null
                )
            }
            AppUtil.show4KHintDialog(
                NavigationHelper.getRootActivity(),
                OnDemandUtil.is4KContent(input.vod),
                openPlayer
            )
        }
    }

    /**
     * Off-air time for the download: the VOD's own offAirDate when it is non-empty, else
     * DateUtil.getHKCurrentTime() plus one day (86,400,000 ms).
     */
    open fun toggleDownload(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?,
        pw: String?
    ) {
        toggleDownload(
            selectedVOD, vodSeries, pw,
            if (!TextUtils.isEmpty(selectedVOD.offAirDate)) OnDemandUtil.getOnOffAirDate(selectedVOD.offAirDate) else DateUtil.getHKCurrentTime().timeInMillis + TimeUnit.DAYS.toMillis(
                1L
            )
        )
    }

    /**
     * Starts or toggles a download. Nothing happens offline. On mobile data without cellular
     * downloads allowed, the download UI is reset and the no-Wi-Fi alert shown.
     */
    protected fun toggleDownload(
        selectedVOD: DataModels.NPXGetVodMoreOptionVodModel?,
        vodSeries: DataModels.NPXGetVodSeriesDetailDataModel?,
        pw: String?,
        offAirDate: Long
    ) {
        if (!NavigationHelper.chkAndShowOfflinePopup()) {
            if (AppUtil.isMobileNetwork(activity) && !NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload
            ) {
                this@BaseCheckoutFragment.updateDownloadUI(null)
                DialogHelper.showAlert_noWifi(this@BaseCheckoutFragment.activity)
                return
            }

            if (selectedVOD != null) {
                val bundle = M_CheckoutBundle()
                bundle.initVODData(
                    selectedVOD.episodeId,
                    vodSeries?.seriesId ?: "",
                    parentNodeId
                )
                bundle.vod = selectedVOD
                bundle.vodSeries = vodSeries
                bundle.pw = pw ?: ""
                // The request is stored in checkoutLiveData with state 0 before the login and
                // binding checks, so result handlers such as parental code 1203 can read it back
                // from input.
                this.checkoutLiveData.forceUpdateValue(
                    CheckoutResult(
                        bundle, 0
                    )
                )
                this.subQuery = SubUtil.initSubQuery(vodSeries ?: selectedVOD)
                // Login 1008, then binding 1107, and then a running toggle each stop the method
                // before isDownloadProcessing is claimed.
                if (this.requiredLogin(
                        1008, subQuery
                    )
                ) return
                val subDialogUIData: DialogHelperKt.SubDialogUIData? =
                    DialogHelperKt.initSubDialogUIItem(vodSeries ?: selectedVOD)
                if (requiredBinding(
                        1107, subQuery, subDialogUIData, this.isAddedToWatchlist
                    ) || this.isDownloadProcessing) return

                this.isDownloadProcessing = true
                val downloadItem =
                    DownloadUtil.getSharedInstance().findDownloadItem(selectedVOD)

                // Progress shows for a new download and for an expired one, which is removed
                // first. An existing item that has not expired is toggled without progress.
                if (downloadItem == null) {
                    showProgress()
                } else {
                    if (downloadItem.expired) {
                        DownloadUtil.getSharedInstance().removeDownload(downloadItem)
                        showProgress()
                    }
                }

                val seriesID = if (vodSeries != null) vodSeries.seriesId else ""
                // The series' season number is copied onto the VOD before it goes to
                // OnDemandUtil.toggleDownload.
                vodSeries?.let { selectedVOD.seasonNum = it.seasonNum }
                OnDemandUtil.toggleDownload(
                    this@BaseCheckoutFragment.activity as BaseActivity?,
                    this, seriesID, selectedVOD, pw, offAirDate
                ) { c, isErr, result ->
                    if (!isErr) {
                        // On success the stored request is cleared. The UI update is posted 500 ms
                        // later on the main looper, with the item when the result is a
                        // DownloadItem and null otherwise. isDownloadProcessing is released right
                        // away, before that update runs.
                        checkoutLiveData.clearCheckoutResult()
                    }
                    hideProgress()

                    Handler(Looper.getMainLooper()).postDelayed({
                        if (result is DownloadUtil.DownloadItem) {
                            this@BaseCheckoutFragment.updateDownloadUI(result)
                        } else {
                            this@BaseCheckoutFragment.updateDownloadUI(null)
                        }
                    }, 500L)

                    this@BaseCheckoutFragment.isDownloadProcessing = false
                }
            }
        }
    }

    /**
     * Hook with an empty default; onProfileResult calls it after every profile result.
     */
    open fun getData() {
    }

    open fun updateWatchListUI(isAdded: Boolean) {
    }

    /**
     * Hook with an empty default; the download flow calls it with the resulting item, or null when
     * there is none or the network blocks the download.
     */
    open fun updateDownloadUI(data: DownloadUtil.DownloadItem?) {
    }

    open fun showLiveChat() {
    }

    /**
     * On each resume, a result left in state 5 clears playing data and resets checkout. The
     * processing flag is released either way, so a flow left unfinished while another screen was
     * shown does not keep blocking new checkouts.
     */
    override fun onResume() {
        super.onResume()
        val checkoutResult = checkoutLiveData.value
        if (checkoutResult != null && checkoutResult.state == 5) {
            MediaPlayerHelper.clearPlayingData()
            checkoutLiveData.reset()
        }
        MediaPlayerHelper.isCheckoutProcessing = false
    }
}
