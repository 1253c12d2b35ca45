/*
 * Serves as the content of a dialog that asks whether to start a group watch party, with cancel,
 * start and tick controls. setDialog places this view in the dialog and sets up a borderless,
 * full-screen window that cannot be cancelled. The controls get their click handler once the view
 * is attached. onClick decides what to do from the clicked view's String tag, and stores the
 * outcome as an int in this view's own tag before dismissing the dialog.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.NSLog;

import java.lang.ref.WeakReference;

public class V_GroupWatchStartPartyAlertViewGroup extends ConstraintLayout implements View.OnClickListener {

    /**
     * Weak so that this view does not keep the dialog alive. Once the reference is cleared, clicks
     * do nothing, and a click before setDialog throws.
     */
    private WeakReference<Dialog> weakDialog;

    public V_GroupWatchStartPartyAlertViewGroup(Context context) {
        super(context);
    }

    public V_GroupWatchStartPartyAlertViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V_GroupWatchStartPartyAlertViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public V_GroupWatchStartPartyAlertViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViewById(R.id.b_startparty_cancel).setOnClickListener(this);
        findViewById(R.id.b_startparty_start).setOnClickListener(this);
        findViewById(R.id.ib_tick).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Log.i(this.getClass().getSimpleName(), "view.tag=" + view.getTag());
        Dialog dialog = weakDialog.get();
        if (dialog != null) {
            if (view.getTag() instanceof String) {
                // A String tag that is not a number throws here.
                int tagValue = Integer.parseInt((String) view.getTag());
                switch (tagValue) {
                    case 1:
                        // The start result is 1, plus 2 when the tick view is selected, giving 3
                        // when ticked and 1 when not.
                        setTag(0b01 | (findViewById(R.id.ib_tick).isSelected() ? (2) : 0));
                        dialog.dismiss();
                        break;
                    case 2:
                        //it's checkBox
                        view.setSelected(!view.isSelected());
                        break;
                    default:
                        // Any other tag value stores 0 and closes the dialog, and so does a view
                        // whose tag is missing or is not a String.
                        setTag(0);
                        dialog.dismiss();
                }
            } else {
                setTag(0);
                dialog.dismiss();
            }
        }

    }

    public void setDialog(Dialog dialog) {
        weakDialog = new WeakReference<>(dialog);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        dialog.setCancelable(false);

        try {
            final Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(null);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.verticalMargin = 0.0f;
            params.horizontalMargin = 0.0f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            final View decorView = window.getDecorView();
            // Adds the hide-navigation, fullscreen and sticky immersive flags to the flags the
            // window already has.
            final int visibility = decorView.getWindowSystemUiVisibility() | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(visibility);
        } catch (WindowManager.BadTokenException ex) {
            NSLog.w("Cannot show dialog, activity may not active");
        }
    }
}
