/*
 * Provides the content of a confirmation dialog in which a terms box must be ticked before a room
 * can be entered. setDialog installs this view into a Dialog and keeps that dialog weakly.
 * onAttachedToWindow wires the close and tick buttons to onClick and turns part of the message
 * into a terms link. onClick routes clicks by the numeric string tag of the clicked view, and the
 * tick toggles both the enter button and the room list. setupRoomList or setupOneRoom must assign
 * the callback before the dialog can be cancelled, because the cancel listener reads it.
 */
package com.obmemex.nowplayer.player

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.rv_adapter.KOLRoomAdapter
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import java.lang.ref.WeakReference

public class V_KOL_ConfirmDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned by setupRoomList and setupOneRoom; reading it before either of them runs throws.
     */
    lateinit var callback: MediaPlayerKolListView.KolListViewCallback
    /**
     * Null until setDialog runs, and onClick ignores every click while it is null.
     */
    private var weakDialog: WeakReference<Dialog>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // These two lookups are not null-safe, so the layout must contain both views.
        findViewById<View>(R.id.btn_close).setOnClickListener(this)
        findViewById<View>(R.id.ib_tick).setOnClickListener(this)
        // The enter button starts out matching the tick state, so it stays disabled until the tick
        // is selected.
        findViewById<View>(R.id.btn_enter_kol)?.isEnabled = findViewById<View>(R.id.ib_tick).isSelected

        findViewById<TextView>(R.id.tv_msg_tick)?.let {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the terms page in a browser from the front activity, with the current
                    // language appended as a query value.
                    AppUtil.openLinkInBrowser(
                        NavigationHelper.getFrontActivity() as Activity,
                        "https://portal.streaming.example/terms-and-conditions/?lang=" + LanguageUtil.getCurrentLanguage(),
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Draws the link underlined and in white.
                    ds.isUnderlineText = true
                    ds.color = Color.WHITE
                }
            }

            val linkText = it.context.getString(R.string.kol_alert_tnc)
            val strConfirmation = it.context.getString(R.string.kol_alert_tnc_format)
            val key = String.format(strConfirmation, linkText)
            // The span starts at the first occurrence of linkText and covers
            // linkText.length characters. For example, "Agree to T&C" gives 9..11, with an
            // exclusive end of 12.
            val linkTextStartIndex = key.indexOf(linkText)
            val linkTextEndIndex = linkTextStartIndex + linkText.length - 1
            // LinkMovementMethod is needed for the span to receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setText(key, TextView.BufferType.SPANNABLE)
            (it.text as Spannable).setSpan(clickableSpan, linkTextStartIndex, linkTextEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onClick(v: View) {
        // Clicks before setDialog do nothing, and so do clicks after the dialog has been
        // collected.
        if (weakDialog == null) {
            return
        }
        weakDialog?.get()?.let {
            // A clicked view without a string tag just closes the dialog. String tags are parsed
            // as integers.
            if (v.tag !is String) {
                it.dismiss()
                return
            }
            when ((v.tag as String).toInt()) {
                0 -> {
                    // This tag assignment targets this dialog view, not the clicked one. Unlike
                    // dismiss, cancel also fires the cancel listener set in setDialog.
                    tag = 0
                    it.cancel()
                }
                1 -> {
                }
                // Flips the clicked view's selection and mirrors it to the enter button and the
                // room list.
                2 -> {
                    v.isSelected = !v.isSelected
                    it.findViewById<View>(R.id.btn_enter_kol)?.isEnabled = v.isSelected
                    toggleListEnable(v.isSelected)
                }
                else -> {
                    // Other values close through dismiss, which skips the cancel listener, so no
                    // close callback runs and no preference is written.
                    tag = 0
                    it.dismiss()
                }
            }
        }
    }

    /**
     * When a room list is present, enabling sets the adapter flag and full opacity, and disabling
     * dims the list to half. Which event is logged depends on whether the list exists, and
     * disabling logs nothing.
     */
    private fun toggleListEnable(isEnable: Boolean) {
        findViewById<RecyclerView>(R.id.rv_kol)?.let {
            (it.adapter as KOLRoomAdapter?)?.isEnable = isEnable
            it.alpha = if (isEnable) {
                1f
            } else {
                0.5f
            }
            if (isEnable) {
                LoggingHelper.pixelLog("LiveChatFirstTimeDialogTnCButtonClick")
            }
        } ?: run {
            if (isEnable) {
                LoggingHelper.pixelLog("LiveChatTnCDialogTnCButtonClick")
            }
        }
    }

    /**
     * The callback is stored even when rooms is null or empty, and in that case the list is left
     * as it was.
     */
    public fun setupRoomList(rooms: Array<BasicCheckoutModels.NPXGetKOLRoomDetailModel?>?, callback: MediaPlayerKolListView.KolListViewCallback) {
        this.callback = callback
        if (rooms == null || rooms.isEmpty()) return
        findViewById<RecyclerView>(R.id.rv_kol)?.let {
            // The first call creates the adapter. Later calls swap in the new rooms and refresh
            // the whole list.
            if (it.adapter == null) {
                it.adapter = KOLRoomAdapter(rooms, true, callback)
            } else {
                val adapter = it.adapter as KOLRoomAdapter
                adapter.rooms = rooms
                adapter.notifyDataSetChanged()
            }
            // Re-syncs the list with the tick, treating a missing tick view as unticked.
            toggleListEnable(findViewById<View>(R.id.ib_tick)?.isSelected ?: false)
        }
    }

    public fun setupOneRoom(room: BasicCheckoutModels.NPXGetKOLRoomDetailModel, callback: MediaPlayerKolListView.KolListViewCallback) {
        this.callback = callback
        findViewById<View>(R.id.btn_enter_kol)?.let {
            // The enter button calls roomButtonClick directly with the given room rather than
            // going through onClick. It also carries the room as its tag.
            it.setOnClickListener { callback.roomButtonClick(room) }
            it.tag = room
        }
    }

    public fun setDialog(dialog: Dialog) {
        weakDialog = WeakReference(dialog)
        // requestWindowFeature has to come before setContentView, which adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(this)
        dialog.setCancelable(true)
        // Runs when the dialog is cancelled, including by back press while it is cancelable. It
        // notifies the callback, then records kol_welcome_shown in the profile preferences, or in
        // the account preferences when there is no profile. If both are null, nothing is stored.
        dialog.setOnCancelListener {
            callback.closeButtonClick()
            var pref = NowIDClient.getInstance().profilePref
            if (pref == null) {
                pref = NowIDClient.getInstance().accPref
            }
            pref?.putBool("kol_welcome_shown", true)
        }
        try {
            dialog.window?.apply {
                // Sets no dimming, a transparent background, a content-sized window and zero
                // margins.
                setDimAmount(0.0f)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                val windowParams = attributes
                windowParams.verticalMargin = 0F
                windowParams.horizontalMargin = 0F
                attributes = windowParams
            }
        } catch (e: WindowManager.BadTokenException) {
            // A window token failure is only logged, and the content set above stays in place.
            NSLog.w("Cannot show dialog, activity may not active")
        }
    }
}
