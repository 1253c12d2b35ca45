/*
 * Builds and shows subscription-required, device-limit, hotline and third-party prompts as
 * dialogs, and turns catalog items into the small SubDialogUIData record that drives the
 * subscription prompt. Each show method first dismisses whatever the shared companion field
 * singletonDialog holds, then stores its own result there and returns it, so the next call can
 * close it. The custom dialogs all reuse the need-sub layout: they compute texts and visibilities
 * into a local holder, bind those onto the layout's views, wire button listeners that dismiss and
 * report through an optional M_APICallback, and show the dialog last. A null activity still
 * dismisses the previous dialog but shows nothing, and leaves both the field and the return value
 * null.
 */
package com.obmemex.nowplayer.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.DialogNeedSubBinding
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.V_Dialog
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class DialogHelperKt {

    companion object {

        /**
         * Shared by every show method and read by dismissSingletonDialog; because it is a public
         * var, other code can also replace or clear it.
         */
        var singletonDialog: Dialog? = null

        /**
         * The defaults for userType and isInstallFromSamsung are read from their singletons on
         * every call that omits them. dialogUIData picks the layout variant: null gives the
         * generic prompt, productType 4 gives the VE prompt, and 1 gives the live-channel title.
         * Any other value, including the default -2, gives the VOD title.
         */
        fun showNeedSubDialog(
            activity: Activity?,
            fragment: BaseFragment,
            requestCode: Int,
            userType: Int = NowIDClient.getInstance().userType,
            subQuery: String? = "",
            dialogUIData: SubDialogUIData? = null,
            isVEOnWatchlist: Boolean? = false,
            isInstallFromSamsung: Boolean = NPXApplication.getInstance().isInstallFromSamsung,
            callback: M_APICallback<Int>? = null
        ): Dialog? {
            // Closes the previously tracked dialog before the field is overwritten, so the old one
            // is not left on screen.
            dismissSingletonDialog()
            singletonDialog = activity?.run {
                // Local holder for the computed UI choices; the apply block fills it and the also
                // block copies it onto the views.
                data class NSDUIAttr(
                    var titleTxt: SpannableStringBuilder? = null,
                    var iconVisibility: Int = View.GONE,
                    var iconUrl: String? = dialogUIData?.libLogo,
                    var msgTxt: SpannableStringBuilder? = null,
                    var chatMsgUrl: String = "store.example/shop",
                    var orangeBtnTxt: String = this@run.getString(R.string.ott_dialog_need_sub_chat_btn2),
                    var btnTVBindVisibility: Int = View.GONE,
                    var tvCancelVisibility: Int = View.VISIBLE
                )

                // All three custom dialogs inflate this same layout, so each method sets
                // visibility explicitly on the shared views it uses.
                val dialog = V_Dialog(this, R.layout.dialog_need_sub)
                NSDUIAttr().apply {
                    /**
                     * The TV subscription button appears only for users who are not OTT users, and
                     * the same value applies in every branch below.
                     */
                    btnTVBindVisibility = if (NowIDClient.getInstance().isOTTUser) View.GONE else View.VISIBLE
                    if (dialogUIData == null) {
                        titleTxt = SpannableStringBuilder(this@run.getString(R.string.dialog_need_sub_title)).apply {
                            setSpan(ForegroundColorSpan(this@run.getColor(R.color.text_orange)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        iconVisibility = View.GONE
                        val msg = this@run.getString(R.string.dialog_need_sub_msg)
                        // The generic message is formatted with only the URL argument, and that
                        // same URL is passed as the text to highlight in orange.
                        msgTxt = AppUtil.buildHighlightSpannable(String.format(msg, chatMsgUrl), chatMsgUrl, this@run.getColor(R.color.text_orange))
                        orangeBtnTxt = this@run.getString(R.string.ott_dialog_need_sub_chat_btn2)
                    } else if (dialogUIData.productType == 4) {
                        // for dialogUIData is not null, product type 4 is VE
                        val title: String = this@run.getString(R.string.ott_dialog_need_sub_title_ve)
                        // The VE title is formatted with a fixed store address, and that address
                        // is passed again as the substring to colour.
                        titleTxt = AppUtil.buildHighlightSpannable(String.format(title, "store.example/rent"), "store.example/rent", this@run.getColor(R.color.text_orange))
                        iconVisibility = View.GONE
                        // Guests and items already on the watchlist get a close-only dialog:
                        // cancel is hidden and the orange button becomes Close. Its click then
                        // sends no callback, because the check in the listener fails for the same
                        // users.
                        if (NowIDClient.getInstance().isGuestUser || isVEOnWatchlist == true) {
                            msgTxt = SpannableStringBuilder(this@run.getString(R.string.ott_dialog_need_sub_msg_ve_tv_guest))
                            tvCancelVisibility = View.GONE
                            orangeBtnTxt = this@run.getString(R.string.close)
                        } else {
                            msgTxt = SpannableStringBuilder(this@run.getString(R.string.ott_dialog_need_sub_msg_ve))
                            tvCancelVisibility = View.VISIBLE
                            orangeBtnTxt = this@run.getString(R.string.epg_program_watchlist_n)
                        }
                    } else {
                        // product type 1 is a live channel, otherwise VOD
                        titleTxt = SpannableStringBuilder(this@run.getString(
                            if (dialogUIData.productType == 1) R.string.ott_dialog_need_sub_title_epg else R.string.ott_dialog_need_sub_title_vod
                        )).apply {
                            setSpan(ForegroundColorSpan(this@run.getColor(R.color.text_orange)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val msg = this@run.getString(R.string.ott_dialog_need_sub_msg)
                        // A null libName becomes an empty string, so the second format argument is
                        // always a String.
                        msgTxt = AppUtil.buildHighlightSpannable(String.format(msg, chatMsgUrl, dialogUIData.libName ?: ""), chatMsgUrl, this@run.getColor(R.color.text_orange))
                        iconVisibility = View.VISIBLE
                    }
                }.also {
                    // Runs after the apply block, so every branch's values are already set when
                    // they are bound.
                    val binding = DialogNeedSubBinding.bind(dialog.getView())
                    binding.tvTitle.text = it.titleTxt
                    binding.tvDesc1.text = it.msgTxt
                    // The icon appears only in the live-channel/VOD branch and only with a
                    // non-empty logo; default SubDialogUIData has an empty libLogo and therefore
                    // shows no icon.
                    if (it.iconVisibility == View.VISIBLE && !dialogUIData?.libLogo.isNullOrEmpty()) {
                        binding.ivSubIcon.visibility = View.VISIBLE
                        ImageLoadUtils.loadImage(this, binding.ivSubIcon, dialogUIData?.libLogo ?: "")
                    }
                    binding.btnOrange.apply {
                        text = it.orangeBtnTxt
                        // Dismisses first, then either reports the watchlist action or opens the
                        // subscription link. Example: a VE item for a signed-in user who has not
                        // added it to the watchlist sends completion(false, false,
                        // R.id.ib_watchlist).
                        setOnClickListener {
                            dialog.dismiss()
                            // Every non-VE case, including a null dialogUIData, ends up in the
                            // subscription-link branch.
                            if (dialogUIData != null && dialogUIData?.productType == 4) {
                                if (!NowIDClient.getInstance().isGuestUser && isVEOnWatchlist != true) {
                                    callback?.completion(false, false, R.id.ib_watchlist)
                                }
                            } else {
                                NavigationHelper.openSubscriptionLink(
                                    this@run, subQuery, "", userType, isInstallFromSamsung
                                )
                            }
                        }
                    }
                    binding.btnTvSub.visibility = it.btnTVBindVisibility
                    // Binding is requested from the fragment with the caller's requestCode before
                    // the dialog closes, then the bind button id is reported.
                    binding.btnTvSub.setOnClickListener {
                        fragment.requiredBinding(requestCode)
                        dialog.dismiss()
                        callback?.completion(false, false, R.id.btn_bind)
                    }
                    binding.btnCancel.visibility = it.tvCancelVisibility
                    // Cancel always reports completion(false, true, -1), which keeps it apart from
                    // the button-id results above.
                    binding.btnCancel.setOnClickListener {
                        dialog.dismiss()
                        callback?.completion(false, true, -1)
                    }
                }.run {
                    // Called only after every listener is attached.
                    dialog.show()
                }
            }
            return singletonDialog
        }

        /**
         * Error codes other than the listed ones still show a dialog, but with an empty title and
         * message and a lone OK button.
         */
        fun showDeviceControlDialog(activity: Activity?, errorCode: Int): Dialog? {
            dismissSingletonDialog()
            singletonDialog = activity?.run {
                data class UIAttr(
                    var titleTxt: String = "",
                    var msgTxt: String = "",
                    var orangeBtnTxt: String = this@run.getString(R.string.ok),
                    var btnCancelVisibility: Int = View.GONE
                )

                // Reuses the need-sub layout, so the subscription-specific views are hidden below.
                val dialog = V_Dialog(this, R.layout.dialog_need_sub)
                val deviceControlUIAttr: UIAttr
                deviceControlUIAttr = when (errorCode) {
                    // device limit reached
                    20012 -> {
                        val title: String = this@run.getString(R.string.devices_control_err_devices_limit_title)
                        val desc1: String = this@run.getString(R.string.devices_control_err_devices_limit_msg)
                        val desc2: String = this@run.getString(R.string.setting_manage_devices)
                        UIAttr(title, desc1, desc2, View.VISIBLE)
                    }
                    // stream limit reached
                    20019,
                    20048 -> {
                        val title: String = this@run.getString(R.string.devices_control_err_stream_limit_title)
                        val desc1: String = this@run.getString(R.string.devices_control_err_stream_limit_msg)
                        UIAttr(title, desc1)
                    }
                    else -> UIAttr()
                }
                // The holder is the receiver here, so titleTxt, msgTxt and the other fields refer
                // to it, while getColor still resolves through the activity.
                deviceControlUIAttr.run {
                    val binding = DialogNeedSubBinding.bind(dialog.getView())
                    binding.tvTitle.text = titleTxt
                    // Here the title colour is set on the view, whereas the other dialogs colour
                    // the title with a span.
                    binding.tvTitle.setTextColor(getColor(R.color.text_orange))
                    binding.tvDesc1.text = msgTxt
                    // The second description and both binding buttons are hidden for every error
                    // code.
                    binding.tvDesc2.visibility = View.GONE
                    binding.btnTvSub.visibility = View.GONE
                    binding.btnBind.visibility = View.GONE
                    binding.btnOrange.run {
                        text = orangeBtnTxt
                        setOnClickListener {
                            // Only the device-limit code opens device management; the other codes
                            // just close the dialog.
                            if (errorCode == 20012) {
                                NowIDClient.getInstance().openManageDevicesUrl(activity)
                            }
                            dialog.dismiss()
                        }
                    }
                    binding.btnCancel.run {
                        visibility = btnCancelVisibility
                        setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                }.run {
                    dialog.show()
                }
            }
            return singletonDialog
        }

        /**
         * Uses the generic alert builders instead of the need-sub layout.
         */
        fun showHotlineDialog(activity: Activity?): Dialog? {
            dismissSingletonDialog()

            // The cast only turns a null activity into a null context, and a null context skips
            // the whole block.
            val context = activity as? Context
            singletonDialog =
                context?.let {
                    // The three layouts and three view ids are passed in matching order: title,
                    // message and a full-width button.
                    val n3oDialogView = DialogHelper.initDialogView(
                        context,
                        intArrayOf(
                            R.layout.alert_title_layout,
                            R.layout.alert_message_layout,
                            R.layout.alert_btn_match_width
                        ),
                        intArrayOf(
                            R.id.tv_title,
                            R.id.tv_message,
                            R.id.btn_1
                        )
                    )

                    DialogHelper.createCustomAlert(context,
                        n3oDialogView,
                        it.getString(R.string.err_need_sub_title),
                        it.getString(R.string.err_need_sub_msg),
                        arrayOf(it.getString(R.string.cancel))
                    ) { _, _ ->

                    }.apply {
                        // Shown inside apply, so the alert stored in singletonDialog is already
                        // visible when it is returned.
                        show()
                    }
                }
            return singletonDialog
        }

        /**
         * Maps a catalog object to dialog data. Null or any other type returns null, which makes
         * showNeedSubDialog fall back to its generic prompt.
         */
        fun initSubDialogUIItem(needSubProduct: Any? = null): SubDialogUIData? {
            when (needSubProduct) {
                is DataModels.NPXEpgChannelListChannelModel -> {
                    // product type 1: live channel
                    return SubDialogUIData(
                        1,
                        needSubProduct.name,
                        ComposeImageUtils.getLiveChannelIconPath(needSubProduct.id, false)
                    )
                }
                is DataModels.NPXGetVodMoreOptionVodModel -> {
                    // product type 4: VE, 2: VOD
                    val productType = if (OnDemandUtil.isVE(needSubProduct)) 4 else 2
                    // Example: a VOD item that OnDemandUtil.isVE accepts becomes
                    // SubDialogUIData(4, libraryDisplayName, logoImg1Path) and so gets the VE
                    // variant of the subscription dialog.
                    return SubDialogUIData(productType, needSubProduct.libraryDisplayName, needSubProduct.logoImg1Path)
                }
                else -> return null
            }
        }

        /**
         * Always uses the VOD title and the library-name message, whatever productType
         * dialogUIData carries.
         */
        fun showThirdPartyDialog(
            activity: Activity?,
            dialogUIData: SubDialogUIData? = null,
            callback: M_APICallback<Int>? = null
        ): Dialog? {
            dismissSingletonDialog()
            singletonDialog = activity?.run {
                data class NSDUIAttr(
                    var titleTxt: SpannableStringBuilder? = null,
                    var iconVisibility: Int = View.GONE,
                    var iconUrl: String? = dialogUIData?.libLogo,
                    var msgTxt: SpannableStringBuilder? = null,
                    var chatMsgUrl: String = "store.example/shop",
                    var orangeBtnTxt: String = this@run.getString(R.string.ott_dialog_need_sub_chat_btn2),
                    var btnTVBindVisibility: Int = View.GONE,
                    var tvCancelVisibility: Int = View.VISIBLE
                )

                val dialog = V_Dialog(this, R.layout.dialog_need_sub)
                NSDUIAttr().apply {
                    /**
                     * The span covers the whole title, from 0 to its length.
                     */
                    titleTxt = SpannableStringBuilder(this@run.getString(R.string.ott_dialog_need_sub_title_vod)).apply {
                        setSpan(ForegroundColorSpan(this@run.getColor(R.color.text_orange)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val msg = this@run.getString(R.string.ott_dialog_need_sub_msg)
                    /**
                     * With a null dialogUIData the library name becomes an empty string.
                     */
                    msgTxt = AppUtil.buildHighlightSpannable(String.format(msg, chatMsgUrl, dialogUIData?.libName ?: ""), chatMsgUrl, this@run.getColor(R.color.text_orange))
                    iconVisibility = View.VISIBLE
                }.also {
                    val binding = DialogNeedSubBinding.bind(dialog.getView())
                    binding.tvTitle.text = it.titleTxt
                    binding.tvDesc1.text = it.msgTxt
                    if (it.iconVisibility == View.VISIBLE && !dialogUIData?.libLogo.isNullOrEmpty()) {
                        binding.ivSubIcon.visibility = View.VISIBLE
                        ImageLoadUtils.loadImage(this, binding.ivSubIcon, dialogUIData?.libLogo ?: "")
                    }
                    binding.btnOrange.run {
                        text = it.orangeBtnTxt
                        // Reports 0 as its result value, while cancel reports -1.
                        setOnClickListener {
                            dialog.dismiss()
                            callback?.completion(false, false, 0)
                        }
                    }
                    // The holder's default keeps the TV subscription button hidden here, and no
                    // click listener is attached to it.
                    binding.btnTvSub.visibility = it.btnTVBindVisibility
                    binding.btnCancel.run {
                        visibility = it.tvCancelVisibility
                        setOnClickListener {
                            dialog.dismiss()
                            callback?.completion(false, true, -1)
                        }
                    }
                }.run {
                    dialog.show()
                }
            }
            return singletonDialog
        }

        /**
         * Any exception from dismiss is swallowed, so a show method can always go on to build its
         * new dialog. The field itself is not cleared here.
         */
        fun dismissSingletonDialog() {
            try {
                singletonDialog?.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * productType follows the codes used above: 1 live channel, 2 VOD, 4 VE. The default -2
     * matches none of these.
     */
    data class SubDialogUIData(
        val productType: Int = -2,
        val libName: String? = "",
        val libLogo: String? = ""
    )
}
