/*
 * Wraps an Android Dialog built around a caller-supplied layout, shown without a title and not
 * cancelable, and made full-screen and immersive. The constructor creates the dialog, inflates the
 * layout, wires the cancel button through initView, then sizes and flags the window. Only a
 * WeakReference to the dialog is kept, so show and dismiss do nothing once it is cleared. The
 * layout must contain a TextView with id btn_cancel.
 */
package com.obmemex.nowplayer.view.share

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.util.AppUtil
import java.lang.ref.WeakReference

class V_Dialog constructor(context: Activity, layoutId: Int) {

    private val activity: Activity?
    private var weakDialog: WeakReference<Dialog>
    /**
     * Root of the inflated layout, returned by getView so callers can reach their own views in it.
     */
    private var v: View

    fun getView(): View {
        return v
    }

    init {
        activity = context
        val dialog = Dialog(context)
        weakDialog = WeakReference(dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // initView must run after this line because it looks up btn_cancel inside v.
        v = LayoutInflater.from(context).inflate(layoutId, null)
        initView()
        dialog.setContentView(v)
        try {
            val window = dialog.window
            if (window != null) {
                run {
                    window.setBackgroundDrawable(ColorDrawable(0x00000000)) //  android.graphics.Color.TRANSPARENT
                }
                val param = window.attributes
                // Tablets get a fixed 400 dp width converted to pixels, other devices wrap
                // content, and height always wraps content.
                window.setLayout(
                    if (AppUtil.isTablet()) AppUtil.dpToPx(
                        dialog.context,
                        400
                    ) else WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                window.setBackgroundDrawable(null)
                param.verticalMargin = 0.0f
                param.horizontalMargin = 0.0f
                window.attributes = param
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // ORs the immersive, fullscreen and hide-navigation flags into the existing ones,
                // so the system bars stay hidden.
                window.decorView
                    .setSystemUiVisibility(window.decorView.windowSystemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        } catch (e: WindowManager.BadTokenException) {
            NSLog.w("Cannot show dialog, activity may not active")
        }
    }

    fun initView() {
        val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
        // activity is already set from the constructor argument before initView runs, so the
        // non-null assertion holds here.
        btnCancel.text = activity!!.getString(R.string.cancel)
        btnCancel.setOnClickListener(View.OnClickListener {
            AppUtil.closeKeyboard(activity)
            dismiss()
        })
        btnCancel.visibility = View.VISIBLE
    }

    /**
     * Returns the shown dialog, or null if the weak reference has been cleared.
     */
    fun show(): Dialog? {
        val dialog = weakDialog.get()
        if (dialog != null) {
            dialog.show()
            return dialog
        }
        return null
    }

    fun dismiss() {
        val dialog = weakDialog.get()
        dialog?.dismiss()
    }
}
