/*
 * Shows the rental page for one on-demand title, either a single episode or a series, and runs the
 * rental checkout behind its Next button. onCreate parses the selected item from JSON arguments
 * and derives the sub query, cid and sid from it. onViewCreated then fetches product detail into
 * veProduct, and fillData renders cover, price, rental period and remarks from displayData and
 * veProduct. Next gets a password, by biometrics (verified first) or typed, and hands it to
 * purchase. purchase passes the login, binding and network gates, looks up the machine name,
 * re-fetches detail, checks out, adds the item to the watchlist and shows the success dialog.
 */
package com.obmemex.nowplayer.view.ondemand

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.showBiometricsIncorrectPassword
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.FRentBinding
import com.obmemex.nowplayer.databinding.VTopPanelTitleBackBinding
import com.obmemex.nowplayer.databinding.VVeInfoBinding
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.ImageLoadUtils
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.SubUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.OnActivityResultListener
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.settings.V_PasswordInput
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.F_BackWebPage
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Fragment used to show rental details of specific video content.
 */
class F_Rent : BaseFragment(), OnActivityResultListener {

    /**
     * Filled in onCreate from the "selected_node" JSON; when isSingleProduct is false it is
     * deserialized as NPXGetVodSeriesDetailDataModel, and the casts in getVEDetail and fillData
     * rely on that. Stays null when the fragment has no arguments.
     */
    internal var displayData: NPXGetVodMoreOptionVodModel? = null
    /**
     * Replaced by setVeProduct after every getVEDetail call; read by fillData for prices, by
     * checkout in purchase, and by the success dialog for expiry dates and the returned "ve_data".
     */
    internal var veProduct: ProductDetailModel? = null
    /**
     * Derived once in onCreate from displayData and isSingleProduct.
     */
    private var cid: String? = null
    private var sid: String? = null
    /**
     * Read from the "on_demand_page" argument, defaulting to true. It picks the JSON model type,
     * the detail request, the title field, the platform logic and the watchlist content type.
     */
    var isSingleProduct = false
    /**
     * fillData first sets this from the cash point prices only to test the credit balance, then
     * overwrites it with the regular HD/SD price, which is what the page shows.
     */
    private var price = 0f
    /**
     * Set by purchase from OnDemandUtil.getMachineName before checkout; if that lookup fails or
     * returns empty, checkout is not attempted.
     */
    var machineName = ""
    /**
     * Set only when checkoutVE succeeds, together with isPurchaseSucceed.
     */
    internal var checkoutData: NMAFCheckoutData? = null
    var isPurchaseSucceed = false
    /**
     * Keeps at most one password dialog alive; showInputPasswordDialog dismisses the previous one
     * before creating another.
     */
    private var pwInputDialog: V_PasswordInput? = null
    /**
     * Last password that NowIDClient accepted. The biometric path prefers it over the biometric
     * result, because a retry prompt inside verifyPassword may have supplied a different password.
     */
    private var verifiedPassword: String? = null
    private lateinit var binding: FRentBinding
    private lateinit var topbarBinding: VTopPanelTitleBackBinding
    private lateinit var veInfoBinding: VVeInfoBinding
    /**
     * Shared by the back, Next and T&C buttons. Every click first closes the keyboard and does
     * nothing further if the offline popup was shown.
     */
    private val onClickListener = View.OnClickListener { v ->
        AppUtil.closeKeyboard(activity)
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return@OnClickListener
        }
        when (v.id) {
            R.id.btn_back -> requireActivity().onBackPressed()

            // Next: if biometrics are enabled for the "biometric_ve" key, the biometric result is
            // verified before purchase. Otherwise the typed password dialog is used.
            R.id.btn_next ->
                if (UserHelper.getInstance().isBiometricsEnableFor(
                        pref, "biometric_ve")) {
                    // Error code 0 with a non-empty result means a stored password came back; it
                    // is verified against NowIDClient, and purchase runs only on success. Codes
                    // other than 0, 40004 and 40007 end the click silently.
                    NMAFBiometricUtility.getInstance().check(
                        UserHelper.getInstance().createBioPrompt(
                            requireActivity(), R.string.biometric_prompt_rent)) {
                            errCode, result ->
                        if (errCode == 0 && !TextUtils.isEmpty(result)) {
                            verifyPassword(result!!, true) {
                                if (it) {
                                    purchase(verifiedPassword ?: result)
                                }
                            }
                        } else if (errCode == 40004) {
                            // On 40004 the typed dialog is shown without the enrol option, and its
                            // password goes straight to purchase without a separate verify.
                            showInputPasswordDialog(
                                tryGetString(R.string.vod2_rent),
                                false) {
                                purchase(it)
                            }
                        } else if (errCode == 40007) {
                            // On 40007 the stored biometric data is cleared and the same click is
                            // replayed, so the branch at the top is decided again.
                            UserHelper.getInstance().biometricClearNowID(pref)
                            v.performClick()
                        }
                    }
                } else {
                    // The enrol option is offered only when the device biometric utility reports
                    // it is enabled. A typed password reaches purchase unverified unless the user
                    // chose to enrol.
                    showInputPasswordDialog(
                        tryGetString(R.string.vod2_rent),
                        NMAFBiometricUtility.getInstance().isEnabled()) {
                        purchase(it)
                    }
                }

            // Opens terms and conditions only when the host is A_Rent and the app info has a
            // non-empty T&C URL. The web page gets a title, the URL and the live chat flag, under
            // the tag "VERentTNC".
            R.id.btn_tnc ->
                if (activity is A_Rent) {
                    if (!TextUtils.isEmpty(NMAFAppVersionDataUtils.getSharedInstance().appInfo.tncURL)) {
                        val bundle = Bundle()
                        bundle.putString("page_title", tryGetString(R.string.t_and_c))
                        bundle.putString("key_url", NMAFAppVersionDataUtils.getSharedInstance().appInfo.tncURL)
                        bundle.putBoolean("key_is_livechat", true)
                        val activity = activity as A_Rent?
                        activity!!.showFragment(F_BackWebPage::class.java, bundle, "VERentTNC", true)
                    }
                }
        }
    }

    /* End of variables ------------------------------------------------------------------------ */
    /* Static ---------------------------------------------------------------------------------- */
    companion object {
        /**
         * Callers pass the item JSON under "selected_node" and, optionally, the "on_demand_page"
         * single-product flag.
         */
        fun newInstance(args: Bundle?): F_Rent {
            val fragment = F_Rent()
            fragment.arguments = args
            return fragment
        }
    }
    /* End of Static --------------------------------------------------------------------------- */
    /* Fragment Life Cycle --------------------------------------------------------------------- */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before initView, which binds the included panels to the same root
        // and wires the buttons.
        binding = FRentBinding.inflate(layoutInflater, container, false)
        initView(binding.root)
        // Prepared here against this fragment and released in onDetach, so the biometric check in
        // the click handler has a prompt to use.
        NMAFBiometricUtility.getInstance().prepareBiometricPrompt(this)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, displayData stays null; getVEDetail then completes with null without
        // closing the page, and fillData shows an empty content area.
        if (arguments != null) {
            val gson = Gson()
            // Defaults to true, so a missing flag treats the item as a single product.
            isSingleProduct = requireArguments().getBoolean("on_demand_page", true)
            val modelType: Type =
                if (isSingleProduct) NPXGetVodMoreOptionVodModel::class.java
                else NPXGetVodSeriesDetailDataModel::class.java
            displayData = gson.fromJson<NPXGetVodMoreOptionVodModel>(requireArguments().getString("selected_node"),
                modelType)
        }

        // Must run after displayData is parsed, because the sub query used by the login and
        // binding gates in purchase is built from it.
        initSubQuery()

        cid = OnDemandUtil.getCid(displayData, isSingleProduct)
        sid = OnDemandUtil.getSid(displayData, isSingleProduct)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fillData runs whatever the outcome, so failure and empty cases still hide the progress
        // indicator.
        getVEDetail { _, _, _ ->
            fillData()
        }
        // Registers this fragment so login, binding and other activity results are delivered to
        // the handlers at the end of the class.
        onActivityResultListener = this
    }

    override fun onDetach() {
        NMAFBiometricUtility.getInstance().cleanup(this)
        super.onDetach()
    }

    /* End of Fragment Life Cycle -------------------------------------------------------------- */
    /* Internal Functions ---------------------------------------------------------------------- */

    internal fun getVEDetail(callback: M_APICallback<GetProductDetailOutputModel>) {
        // The progress shown here is hidden by fillData, by the purchase callbacks, or never when
        // the activity is finishing.
        showProgress()
        if (displayData != null) {
            if (isSingleProduct) {
                OnDemandUtil.getVEDetail(
                    apiManager, displayData!!.episodeId, null, object: M_APICallback<GetProductDetailOutputModel> {
                    override fun completion(isOffline: Boolean, isFail: Boolean, response: GetProductDetailOutputModel?) {
                        // veProduct is updated before the caller's callback, so the caller always
                        // sees the new detail. A null response finishes the activity inside
                        // setVeProduct.
                        setVeProduct(response)
                        callback.completion(isOffline, isFail, response)
                    }
                })
            } else {
                // A series is requested with an empty id plus the series model. A series with no
                // episodes completes with null directly, skipping setVeProduct, so the page stays
                // open.
                val series = displayData as NPXGetVodSeriesDetailDataModel?
                if (!AppUtil.isEmptyArray(series!!.episode)) {

                    OnDemandUtil.getVEDetail(
                        apiManager, "", series, object: M_APICallback<GetProductDetailOutputModel> {
                        override fun completion(isOffline: Boolean, isFail: Boolean, response: GetProductDetailOutputModel?) {
                            setVeProduct(response)
                            callback.completion(isOffline, isFail, response)
                        }
                    })
                } else {
                    callback.completion(false, false, null)
                }
            }
        } else {
            callback.completion(false, false, null)
        }
    }

    private fun setVeProduct(veDetail: GetProductDetailOutputModel?) {
        // A null detail sets result code 329 and finishes the activity, so the opener is told
        // through that result.
        if (veDetail == null) {
            // no VE detail: close the page with a result code
            requireActivity().setResult(329)
            requireActivity().finish()
        } else {
            // Series detail is preferred; only when it is null is the first entry of ProductDetail
            // used.
            veProduct = veDetail.seriesDetail
            if (veProduct == null) {
                veProduct = veDetail.ProductDetail[0]
            }
        }
    }

    /**
     * The top panel and the VE info views are bound onto the same root view, so all three bindings
     * point into one layout.
     */
    private fun initView(v: View) {
        topbarBinding = VTopPanelTitleBackBinding.bind(v)
        veInfoBinding = VVeInfoBinding.bind(v)

        topbarBinding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        topbarBinding.btnBack.setOnClickListener(onClickListener)
        topbarBinding.tvTitle.text = tryGetString(R.string.vod2_rent)

        binding.btnNext.setOnClickListener(onClickListener)
        binding.btnTnc.setOnClickListener(onClickListener)
    }

    /**
     * Called after each initial detail load; nothing is filled unless both displayData and
     * veProduct are present, though the content area is still made visible.
     */
    private fun fillData() {
        hideProgress()
        // The detail callback can arrive after the fragment has left its activity; progress is
        // hidden first so it is cleared even then.
        if (activity == null) return
        binding.vContent.visibility = View.VISIBLE
        if (displayData != null && veProduct != null) {
            val dd = displayData!!
            // Price
            price = OnDemandUtil.getVEPrice(veProduct!!.cashPointPriceHD, veProduct!!.cashPointPriceSD)
            // True only when the balance is positive, strictly above the cash point price, and the
            // user is not an OTT user. Example: balance 50 against cash price 48 gives true;
            // balance 48 gives false.
            val ottCreditAvailable =
                (NowIDClient.getInstance().nowDollarBalance > 0
                        && NowIDClient.getInstance().nowDollarBalance > price
                        && !NowIDClient.getInstance().isOTTUser())
            price = OnDemandUtil.getVEPrice(veProduct!!.priceHD, veProduct!!.priceSD)

            // The NOW dollar detail is always hidden and the button always reads Next, whatever
            // the credit check found.
            binding.vNowDollarDetail.visibility = View.GONE
            binding.btnNext.text = tryGetString(R.string.next)

            // Product Cover
            ImageLoadUtils.loadImage(
                activity, veInfoBinding.ivCover, dd.portraitImage)

            // Classification Icon
            val classificationIconRes = OnDemandUtil.getEmbeddedWebClassificationImage(OnDemandUtil.getClassification(displayData))
            // -1 means no embedded icon exists for this classification, so the remote
            // classification image is loaded instead.
            if (classificationIconRes != -1) {
                veInfoBinding.ivClassification.setImageResource(classificationIconRes)
            } else {
                ImageLoadUtils.loadImage(
                    activity, veInfoBinding.ivClassification, dd.classificationImage, null)
            }
            var platform: String
            val rentPeriod: String
            // For a series, 3D/2D and the rental period come from the first episode. The platform
            // label comes from scanning all episodes, stopping once both TV and web have been
            // seen. Example: episodes [TV only, web only] give the both label.
            if (!isSingleProduct) {
                val series = displayData as NPXGetVodSeriesDetailDataModel
                veInfoBinding.tvDimension.text =
                    if (OnDemandUtil.isTrue(series.episode[0].is3dContent)) "3D" else "2D"
                platform = ""
                var hasWeb = false
                var hasTV = false
                for (episode in series.episode) {
                    if (OnDemandUtil.isTrue(episode.isTvPlatform)) {
                        hasTV = true
                    }
                    if (OnDemandUtil.isTrue(episode.isWebPlatform)) {
                        hasWeb = true
                    }
                    if (hasWeb && hasTV) {
                        break
                    }
                }
                platform =
                    if (hasTV && hasWeb) tryGetString(R.string.platform_both)
                    else if (hasTV) tryGetString(R.string.platform_tv_only)
                    else if (hasWeb) tryGetString(R.string.platform_mobile_only)
                    else ""
                rentPeriod = OnDemandUtil.getRentalPeriod(context, series.episode[0].viewingPeriod)
            } else {
                veInfoBinding.tvDimension.text = if (OnDemandUtil.isTrue(dd.is3dContent)) "3D" else "2D"
                platform = ""
                platform =
                    if (OnDemandUtil.isTrue(dd.isTvPlatform) && OnDemandUtil.isTrue(dd.isWebPlatform)) tryGetString(R.string.platform_both)
                    else if (OnDemandUtil.isTrue(dd.isTvPlatform)) tryGetString(R.string.platform_tv_only)
                    else if (OnDemandUtil.isTrue(dd.isWebPlatform)) tryGetString(R.string.platform_mobile_only)
                    else ""
                rentPeriod = OnDemandUtil.getRentalPeriod(context, dd.viewingPeriod)
            }

            // -- Capitalize rental period
            val sb = StringBuffer()
            // Each run of letters becomes capitalised with the rest lower-cased, for example "7
            // days" becomes "7 Days" and "48 HOURS" becomes "48 Hours". appendTail keeps the text
            // after the last match.
            val p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE)
            val m = p.matcher(rentPeriod)
            while (m.find()) {
                m.appendReplacement(sb, m
                    .group(1).uppercase(Locale.getDefault()) + m.group(2)
                    .lowercase(Locale.getDefault()))
            }
            val rentPeriodFormat = m.appendTail(sb).toString()
            veInfoBinding.tvRentPeriod.text = rentPeriodFormat

            // -- Hide platform
            veInfoBinding.tvPlatform.visibility = View.INVISIBLE

            // Series Name
            val brandName = dd.brandName

            // Program Title
            val programTitle =
                if (isSingleProduct) dd.episodeTitle
                else dd.seriesTitle
            // The shown title comes from OnDemandUtil.getPriorityString over the brand name and
            // the episode or series title.
            val programTitleString = OnDemandUtil.getPriorityString(brandName, programTitle)
            if (dd.seasonNum > 0) {
                val seasonNumFormat = tryGetString(R.string.program_title_s_num)
                String.format(seasonNumFormat, dd.seasonNum)
            }

            // Episode Title
            if (dd.episodeNum > 0) {
                val episodeNumFormat = tryGetString(R.string.program_title_e_num)
                String.format(episodeNumFormat, dd.episodeNum)
            }
            // Long titles are cut with an ellipsis at the end rather than wrapping.
            veInfoBinding.tvItemTitle.ellipsize = TextUtils.TruncateAt.END
            veInfoBinding.tvItemTitle.text = programTitleString
            // Prices above zero use the "##.#" pattern, so 12.0 shows "$12" and 12.5 shows
            // "$12.5". Zero or a negative price shows the free label.
            veInfoBinding.tvPrice.text =
                if (price > 0) {
                    "$" + DecimalFormat("##.#").format(price)
                } else {
                    tryGetString(R.string.free)
                }

            // OTT remarks
            val remarks = veInfoBinding.tvOttRemarks
            // Only user types 4 and 3 get an OTT remark, each with its own string; every other
            // type hides the view.
            if (NowIDClient.getInstance().userType == 4) {
                remarks.visibility = View.VISIBLE
                remarks.text = tryGetString(R.string.ott_rent_remarks)
            } else if (NowIDClient.getInstance().userType == 3) {
                remarks.visibility = View.VISIBLE
                remarks.text = tryGetString(R.string.ott_rent_remarks_tv_user)
            } else {
                remarks.visibility = View.GONE
            }

            // Remark
            val format = tryGetString(if (ottCreditAvailable) R.string.ve_remark_pre_paid else R.string.ve_remark_post_paid)
            binding.tvRemarks.text = format.replace("_rental_period_", rentPeriod)
        }
    }

    /**
     * Checks a password with NowIDClient and reports the outcome through callback, exactly once
     * per attempt; on success it stores the password in verifiedPassword first.
     */
    private fun verifyPassword(
        pw: String,
        isFromBiometric: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // Mobile data blocked by the wifi-only quality profile stops here with a warning and a
        // false result, before any network call.
        if (AppUtil.isMobileNetwork(activity) && MediaPlayerHelper.getInstance().getQualityProfile(pref).wifiOnly) {
            OnDemandUtil.showMobileDataBlockWarning(activity)
            callback(false)
            return
        }

        // Shared failure path: shows the incorrect-password alert and reports false.
        val showError = {
            DialogHelper.showAlert(context,
                tryGetString(R.string.alert_sorry_2),
                tryGetString(R.string.parental_err_incorrect_password),
                arrayOf(tryGetString(R.string.back_btn)), null).show()
            callback(false)
        }
        // An empty password fails at once without contacting NowIDClient.
        if (TextUtils.isEmpty(pw)) {
            showError()
            return
        }

        showProgress()

        NowIDClient.getInstance().verifyPassword(pw) { _, isFail, result ->
            hideProgress()
            if (isFail) {
                // Failures that are not NMAFException are given 29999, so only a real error number
                // of 3 can trigger the biometric retry.
                val errorCode = (if (result is NMAFException) result.errorNumber else 29999)
                // Only a biometric-sourced password with error 3 gets a retry prompt. The retry
                // calls this method with isFromBiometric false, so a second failure goes straight
                // to the error alert instead of prompting again.
                if (isFromBiometric && errorCode == 3) {
                    showBiometricsIncorrectPassword(requireActivity() as BaseActivity,
                        false) {
                        if (TextUtils.isEmpty(it)) {
                            showError()
                        } else {
                            verifyPassword(it!!, false, callback)
                        }
                    }
                } else {
                    showError()
                }
            } else {
                // Stored before the callback so the Next handler's verifiedPassword lookup sees
                // the new value.
                verifiedPassword = pw
                callback(true)
            }
        }
    }

    /**
     * Shows the password dialog; onSuccess receives the entered password, which is verified here
     * only when the user asks to enrol biometrics.
     */
    private fun showInputPasswordDialog(
        positiveBtnText: String,
        showEnrollOption: Boolean,
        onSuccess: (String) -> Unit) {
        // Dismisses any previous dialog so two cannot be stacked.
        pwInputDialog?.dismiss()
        pwInputDialog = V_PasswordInput(requireActivity() as Activity)
        pwInputDialog!!.initUI(
            null, null, positiveBtnText,
            showEnrollOption) { forBiometricRegister, pinCode ->
            if (TextUtils.isEmpty(pinCode)) {
                DialogHelper.showAlert(context,
                    tryGetString(R.string.alert_sorry_2),
                    tryGetString(R.string.incorrect_password),
                    arrayOf(tryGetString(R.string.back_btn)), null).show()
            } else if (forBiometricRegister) {
                // Enrolment when device biometrics are not set up shows the not-set-up message
                // instead of continuing.
                if (!NMAFBiometricUtility.getInstance().isEnabled()) {
                    DialogHelper.showAlert(
                        requireActivity(),
                        tryGetString(R.string.bio_err_not_setup_msg),
                        tryGetString(R.string.bio_err_not_setup_msg))
                } else {
                    // For enrolment the password is verified first, then the enrol setting is
                    // saved. onSuccess runs when that task completes, whether the save succeeded
                    // or failed.
                    verifyPassword(pinCode!!, false) {
                        if (it) {
                            // Update biometric settings
                            UserHelper.getInstance()
                                .updateEnrollSetting(
                                    requireActivity() as BaseActivity,
                                    pinCode!!,
                                    "biometric_ve")
                                .addOnCompleteListener {
                                    onSuccess(pinCode)
                                }
                        }
                    }
                }
            } else {
                // Without enrolment the password is passed on unchecked; a wrong password surfaces
                // later as a checkout error in purchase.
                onSuccess(pinCode!!)
            }
        }
        pwInputDialog?.show()
    }

    /**
     * Built after a successful checkout and a fresh detail load, so the paid flags and expiry
     * times reflect the new rental.
     */
    internal fun showSuccessDialog() {
        val contentView = DialogHelper.initDialogView(requireActivity(), intArrayOf(
            R.layout.alert_title_layout, R.layout.alert_message_layout,
            R.layout.v_biometrics_buttons, R.layout.alert_hint_layout),
            intArrayOf(
                R.id.tv_title, R.id.tv_message, R.id.v_button,
                R.id.tv_hint))
        var message: String? = null
        if (veProduct != null) {
            // HD takes precedence over SD; the expiry is turned into a Date from the stored long
            // and formatted. If neither is paid, the dialog has no message.
            if (veProduct!!.isPaidHD) {
                message =
                    String.format(tryGetString(R.string.watch_exp),

                        DateUtil.dateToString(
                            Date(veProduct!!.expiryTimeHD), tryGetString(R.string.rent_expire_date_format)))
            } else if (veProduct!!.isPaidSD) {
                message =
                    String.format(tryGetString(R.string.watch_exp),
                        DateUtil.dateToString(
                            Date(veProduct!!.expiryTimeSD), tryGetString(R.string.rent_expire_date_format)))
            }
        }

        val hintTV = contentView!!.findViewById<TextView>(R.id.tv_hint)
        hintTV.visibility = View.VISIBLE
        // The hint repeats the remark text already shown on the page.
        hintTV.text = binding.tvRemarks.text
        DialogHelper.createCustomAlert(
            requireActivity(),
            contentView, tryGetString(R.string.rent_succeed),
            message,
            arrayOf(tryGetString(R.string.cancel), tryGetString(R.string.watch_now))
        ) { _, btnId ->
            if (btnId == R.id.btn_2) {
                // Watch now returns the product detail as "ve_data" JSON with RESULT_OK. Both
                // buttons close the page, but Cancel sets no result here.
                LoggingHelper.pixelLog("VODWatchNow")
                if (veProduct != null) {
                    val itemId = OnDemandUtil.getPriorityString(
                        displayData?.seriesId, displayData?.episodeId)
                    OnDemandUtil.logVODItem("vef_watch_now", itemId, veInfoBinding.tvItemTitle.text.toString())

                    val intent = Intent()
                    val bundle = Bundle()
                    AppUtil.setBundleViaJson(bundle, "ve_data", veProduct)
                    intent.putExtras(bundle)
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                }
            }
            // close page
            requireActivity().finish()
        }.show()
    }

    /* End of Internal Functions --------------------------------------------------------------- */

    /* ----------------------------------------------------------------------------------------- */
    /* Business Functions ---------------------------------------------------------------------- */

    internal fun purchase(pw: String) {
        // Each gate that reports true ends this call. onLoginResult and onTVBindResult call
        // purchase again with an empty password when their flows return OK.
        if (requiredLogin(1004, subQuery)) {
            return
        }
        val initData = DialogHelperKt.initSubDialogUIItem(displayData)
        if (requiredBinding(1103, subQuery, initData, false)) {
            return
        }
        // Same wifi-only block as verifyPassword, repeated because purchase is also reached from
        // login and binding results.
        if (AppUtil.isMobileNetwork(activity) && MediaPlayerHelper.getInstance().getQualityProfile(pref).wifiOnly) {
            OnDemandUtil.showMobileDataBlockWarning(activity)
            return
        }

        showProgress()

        // Steps run strictly in order: machine name, then a fresh VE detail, then checkout, each
        // starting only in the previous callback.
        OnDemandUtil.getMachineName(
            apiManager, activity as Context?,object: M_APICallback<String?> {
            override fun completion(isOffline: Boolean, isFail: Boolean, response: String?) {
                if (!isFail && !TextUtils.isEmpty(response)) {
                    machineName = response!!
                    getVEDetail(object: M_APICallback<GetProductDetailOutputModel> {
                        override fun completion(isOffline: Boolean, isFail: Boolean, response: GetProductDetailOutputModel?) {
                            // Checkout uses veProduct as just refreshed and the password given to
                            // purchase.
                            OnDemandUtil.checkoutVE(activity as BaseActivity?, this@F_Rent, displayData!!,
                                veProduct!!, machineName, pw, object: M_APICallback<Any?> {
                                override fun completion(isOffline: Boolean, isFail: Boolean, response: Any?) {
                                    hideProgress()
                                    if (isFail) {
                                        // An Int response of 20008 ends the failure silently with
                                        // no alert.
                                        if (response is Int && response == 20008) {
                                            return
                                        }
                                        // Codes 20015, 20045, 20014, or a null response, are shown
                                        // as an incorrect password. Any other non-string response
                                        // is ignored.
                                        if (response == 20015 || response == 20045 || response == 20014 || response == null) {
                                            DialogHelper.showAlert(context,
                                                tryGetString(R.string.alert_sorry_2),
                                                tryGetString(R.string.incorrect_password),
                                                arrayOf(tryGetString(R.string.back_btn)), null).show()
                                            return
                                        }
                                        if (response !is String) {
                                            return
                                        }
                                        // A string response is shown as the message of a retry
                                        // alert. btn_1 reruns purchase with the same password; any
                                        // other button leaves the page through back.
                                        DialogHelper.showRetryAlert(activity as Context?,
                                            tryGetString(R.string.alert_sorry_2),
                                            response as String?) { _, buttonId ->
                                            if (buttonId == R.id.btn_1) {
                                                purchase(pw)
                                            } else {
                                                activity!!.onBackPressed()
                                            }
                                        }
                                    } else {
                                        // The watchlist entry uses the episode id with "product"
                                        // for a single product, or the series id with "series"
                                        // otherwise.
                                        val contentType =
                                            if (isSingleProduct) "product"
                                            else "series"
                                        val productId =
                                            if (isSingleProduct) displayData!!.episodeId else displayData!!.seriesId
                                        // The watchlist call is not awaited; the success path
                                        // continues at once. Error -20053 triggers
                                        // handleProfileNotFound; success refreshes the VE
                                        // playlist.
                                        apiManager.addToWatchlist(true,
                                            productId,
                                            contentType,
                                            object : M_APICallback<Any?> {
                                                override fun completion(
                                                    isOffline: Boolean,
                                                    isFail: Boolean,
                                                    response: Any?,
                                                ) {
                                                    if (isFail && response is Int) {
                                                        if (response == -20053) {
                                                            handleProfileNotFound()
                                                            return
                                                        }
                                                    } else if (!isFail) {
                                                        UserHelper.getInstance()
                                                            .updateVEPlaylist(apiManager) { _, _, _ -> }
                                                    }
                                                }
                                            })


                                        // On success the response is treated as the checkout data.
                                        checkoutData = response as NMAFCheckoutData
                                        isPurchaseSucceed = true
                                        // Log rental event data to Contentwise
                                        apiManager.contentwiseRentEvent(productId)

                                        // refresh VE detail then show dialog
                                        getVEDetail { _, _, _ ->
                                            showSuccessDialog()
                                        }
                                    }
                                }
                            })
                        }
                    })
                } else {
                    // A failed or empty machine name lookup only hides progress; no message is
                    // shown.
                    hideProgress()
                }
            }
        }
        )
    }

    /* End of Business Functions --------------------------------------------------------------- */
    /* Other Event Handlers -------------------------------------------------------------------- */

    override fun onParentalControlResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * After a successful login, if no profile selection is needed, the purchase resumes with an
     * empty password.
     */
    override fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            /* continue with the advance actions that origin before login */
            if (!requiredSelectProfile(requestCode)) {
                purchase("")
            }
        }
    }

    override fun onProfileResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * A successful TV binding resumes the purchase with an empty password.
     */
    override fun onTVBindResult(requestCode: Int, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            purchase("")
        }
    }

    override fun onPurchaseResult(resultCode: Int, data: Intent?) {}

    override fun onDemandFilterResult(data: Intent?) {}

    override fun onScribeResult() {}

    /**
     * Rebuilds subQuery from displayData, so it must run after displayData is parsed, as onCreate
     * does.
     */
    override fun initSubQuery() {
        super.initSubQuery()
        subQuery = SubUtil.initSubQuery(displayData)
    }

}
