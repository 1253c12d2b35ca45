/*
 * Builds a progress dialog that covers the whole screen, with a layout and system UI flags that
 * depend on the front activity. show registers the fragment for local broadcasts,
 * onActivityTaskChanged closes it on one action, and onDismiss drops the listener again. The
 * system UI visibility captured while the dialog is created is written back to the host activity
 * in dismiss. Inside the player, that means the added immersive bits stay on the activity after
 * the dialog closes.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback;
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeReceiver;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.player.A_MediaPlayer;

/**
 * Full-screen progress dialog that cannot be cancelled. It dismisses itself when the local
 * broadcast on "com.obmemex.nowplayer.PIP_ACTION_FILTER" carries action 5.
 */
public class F_Progress extends DialogFragment implements ActivityTaskChangeCallback {
	/**
	 * Forwards broadcasts to onActivityTaskChanged and is owned by this fragment; it is only
	 * registered while the dialog is showing.
	 */
	protected ActivityTaskChangeReceiver taskChangeReceiver = new ActivityTaskChangeReceiver(this);
	/**
	 * When true, the centred layout is used even on a tablet with a back stack; it must be set
	 * before the dialog is created.
	 */
	public boolean force_center=false;
	/**
	 * System UI visibility read from the activity in onCreateDialog, applied to the dialog window
	 * and written back to the activity in dismiss.
	 */
	private int systemUIFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stays 0 when there is no front activity, because the NullPointerException is swallowed,
		// and 0 selects the centred layout.
		int stack = 0;
		try {
			stack = NavigationHelper.getFrontActivity().getSupportFragmentManager()
					.getBackStackEntryCount();
		} catch (NullPointerException e) {
		} 

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar); 
		// The tablet layout needs all three conditions, e.g. a tablet with a back stack of 2 and
		// force_center false gets v_general_progress_bar_tab, while a phone always gets
		// v_general_progress_bar.
		View view =
			LayoutInflater
				.from(getActivity())
				.inflate(
					(AppUtil.isTablet() && stack>0 && !force_center) ?
						R.layout.v_general_progress_bar_tab:
						R.layout.v_general_progress_bar,
						null);
		dialogBuilder.setView(view);
		dialogBuilder.setCancelable(false);
		Dialog dialog = dialogBuilder.create();
		
		
		// Match parent in both directions so the translucent dialog covers the whole screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// The window is not focusable while the system UI flags are applied; the flag is cleared
		// again before the dialog is returned.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		systemUIFlag = getActivity().getWindow().getDecorView().getSystemUiVisibility();
		// Inside the player the hide-navigation, fullscreen and immersive-sticky bits are added,
		// e.g. a captured visibility of 0 becomes those three bits OR-ed together.
		if(getActivity() instanceof A_MediaPlayer){
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
			systemUIFlag = systemUIFlag | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		dialog.getWindow().getDecorView().setSystemUiVisibility(systemUIFlag);

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Registered on every show(). It is unregistered when the dialog is dismissed.
		LocalBroadcastManager.getInstance(NPXApplication.getInstance()).registerReceiver(
				taskChangeReceiver,
				new IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"));
		return super.show(transaction, tag);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		LocalBroadcastManager.getInstance(NPXApplication.getInstance())
				.unregisterReceiver(taskChangeReceiver);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Skipped when detached, which leaves the activity's flags as they are.
		if (getActivity() != null)
			getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUIFlag);
	}

	@Override
	public void onActivityTaskChanged(Context context, int actionId, Bundle bundle) {
		// only react to the picture-in-picture configuration change action
		if(actionId!=5)
			return;

		// The receiver is unregistered here as well as in onDismiss; dismiss below runs even when
		// the fragment has no activity.
		if (getActivity() != null)
			LocalBroadcastManager.getInstance(NPXApplication.getInstance())
					.unregisterReceiver(taskChangeReceiver);
		dismiss();
	}
}
