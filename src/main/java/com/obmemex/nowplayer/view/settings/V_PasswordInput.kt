/*
 * Shows a non-cancelable password dialog with an optional biometric opt-in tick box, a
 * forgot-password link and Cancel and Confirm buttons. The init block assembles the view from
 * layout pieces, wires the fixed controls through initView and sizes the window. The caller then
 * calls initUI to set texts and the result callback, and show to display it. The confirm callback
 * receives whether the tick box is in effect and the trimmed password. The dialog is held only
 * weakly, so show and dismiss do nothing once it has been collected.
 */
package com.obmemex.nowplayer.view.settings

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import java.lang.ref.WeakReference

class V_PasswordInput(context: Activity) {
    private val weakDialog: WeakReference<Dialog>
    private val activity: Activity = context

    private val view: View
    lateinit private var etvPassword: EditText
    lateinit private var checkbox: ImageButton


    init {
        val dialog = Dialog(context)
        weakDialog = WeakReference(dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close it; only the buttons and the
        // forgot-password link call dismiss.
        dialog.setCancelable(false)

        // A linked map keeps insertion order, so the values and keys arrays line up by index. For
        // example, position 0 pairs alert_title_layout with tv_title.
        val map = linkedMapOf<Int, Int>()
        map[R.id.tv_title] = R.layout.alert_title_layout
        map[R.id.tv_message] = R.layout.alert_message_layout
        map[R.id.v_password_input] = R.layout.v_dialog_password
        map[R.id.ll_enable_biometric] = R.layout.v_biometrics_checkbox
        map[R.id.v_button] = R.layout.v_biometrics_buttons
        view = DialogHelper.initDialogView(context, map.values.toIntArray(), map.keys.toIntArray())

        // initView reads view, so it must run after the assignment above.
        initView()

        dialog.setContentView(view)

        try {
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // On tablets the width is fixed at 400 dp converted to pixels; elsewhere it wraps
                // content.
                dialogWindow.setLayout(if(AppUtil.isTablet()) AppUtil.dpToPx(dialog.context, 400) else WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT)
                dialogWindow.setBackgroundDrawable(null)
                val lp = dialogWindow.attributes
                lp.verticalMargin = 0f
                lp.horizontalMargin = 0f
                dialogWindow.attributes = lp
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 0x00000400
                // The immersive flags are ORed onto the window's current visibility, so existing
                // flags are kept while the status and navigation bars stay hidden.
                val flag = View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                dialogWindow.decorView.apply {
                    systemUiVisibility = flag or dialogWindow.decorView.windowSystemUiVisibility
                }
            }
        } catch (e: WindowManager.BadTokenException) {
            // The exception is only logged, and construction still completes.
            NSLog.w("Cannot show dialog, activity may not active")
        }
    }

    fun initView(){
        // Forgot password closes the keyboard and the dialog before starting the landing activity
        // with "forgetPassword".
        view.findViewById<View>(R.id.tv_forgot_password).setOnClickListener{
            AppUtil.closeKeyboard(activity)
            dismiss()
            NavigationHelper.startActivity(activity, A_NowIDLanding::class.java, "forgetPassword", false)
        }

        view.findViewById<TextView>(R.id.btn_1).apply {
            this.text = activity.getString(R.string.cancel)
            this.setOnClickListener{
                AppUtil.closeKeyboard(activity)
                dismiss()
            }
            this.visibility = View.VISIBLE
        }

        checkbox = view.findViewById(R.id.ib_tick)
        // The tick box starts unticked and each tap flips isSelected, which the confirm handler in
        // initUI reads.
        checkbox.isSelected = false
        checkbox.setOnClickListener{
            checkbox.isSelected = !checkbox.isSelected
        }

        etvPassword = view.findViewById<EditText>(R.id.etv_password)
    }

    /**
     * btn_2 gets its label and click handler only here, so initUI should be called before show. A
     * null or empty title or msg hides that row.
     */
    fun initUI(title: String? = null, msg:String? = null, positiveButtonString: String = activity.getString(R.string.confirm), showCheckOption: Boolean, checkboxDesc: String = activity.getString(R.string.biometric_checkbox_desc),  onSuccessListener:(Boolean, String?) -> Unit){

        //region title
        view.findViewById<TextView>(R.id.tv_title)?.apply {
            if(TextUtils.isEmpty(title)){
                visibility = View.GONE
            } else {
                text = title
                visibility = View.VISIBLE
            }
        }
        //endregion

        //region message
        view.findViewById<TextView>(R.id.tv_message)?.apply {
            if(TextUtils.isEmpty(msg)){
                visibility = View.GONE
            } else {
                text = msg
                visibility = View.VISIBLE
            }
        }
        //endregion

        //region checkbox option
        view.findViewById<View>(R.id.ll_enable_biometric).visibility = if (showCheckOption) View.VISIBLE else View.GONE
        // The tick box row is shown only on request; otherwise its tick state is ignored on
        // confirm.
        if(showCheckOption){
            view.findViewById<android.widget.TextView>(R.id.tv_checkbox_desc)?.apply {
                visibility = View.VISIBLE
                text = checkboxDesc
            }
        }
        //endregion

        view.findViewById<TextView>(R.id.btn_2).apply{
            text = positiveButtonString
            visibility = View.VISIBLE
            setOnClickListener{
                // The text is trimmed, so a field holding only spaces gives an empty string.
                val password = etvPassword.text?.toString()?.trim()
                // The flag is true only when the option was shown and ticked. For example, a
                // ticked box with showCheckOption false still reports false.
                onSuccessListener(showCheckOption && checkbox.isSelected, password)
                dismiss()
            }
        }
    }

    fun show() {
        // Does nothing if the dialog has already been garbage-collected.
        weakDialog.get()?.let {
            it.show()
        }
    }

    fun dismiss() {
        weakDialog.get()?.let {
            it.dismiss()
        }
    }

}
