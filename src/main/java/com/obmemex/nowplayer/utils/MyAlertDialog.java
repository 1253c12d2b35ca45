package com.obmemex.nowplayer.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The legacy screens' alert: a title, a message, an OK button and an optional cancel button. The
 * callback hears which button was pressed, with the tag the dialog was shown under.
 */
public class MyAlertDialog extends DialogFragment {

	public interface Callback {
		void onClickOKButton(String tag);

		void onClickCancelButton(String tag);
	}

	private Callback callback;

	/**
	 * icon: a drawable id, or 0 / -1 for none. cancel: null for an alert with only the OK button.
	 */
	public static MyAlertDialog newInstance(int icon, String title, String message, String ok, String cancel) {
		MyAlertDialog dialog = new MyAlertDialog();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		args.putString("title", title);
		args.putString("message", message);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * The general error alert for an error code (a server response code or a local one such as
	 * "NoConnection"); the code is shown with the message.
	 */
	public static MyAlertDialog newInstnace(String errorCode) {
		return newInstance(-1, SettingLanguage.getLocalizedString("error.alert.general.error.title"),
				SettingLanguage.getLocalizedString("error.alert.general.error.message") + " (" + errorCode + ")",
				SettingLanguage.getLocalizedString("error.alert.general.button.back"), null);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) callback.onClickOKButton(getTag());
					}
				});
		if (args.getInt("icon") > 0) {
			builder.setIcon(args.getInt("icon"));
		}
		if (args.getString("cancel") != null) {
			builder.setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) callback.onClickCancelButton(getTag());
				}
			});
		}
		setCancelable(false);
		return builder.create();
	}
}
