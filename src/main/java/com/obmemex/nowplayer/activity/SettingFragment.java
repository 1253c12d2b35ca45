/*
 * Builds the settings UI: a language spinner, a NowID row, a family-apps row, the app version, and
 * toggles for 3G streaming, HDMI and push alerts. onActivityCreated builds the views, and onResume
 * builds them again. onResume then registers this fragment as the NowPlayerRequest singleton's
 * callback, shows a progress dialog and asks for a session update. didUpdateSession closes the
 * dialog and rebuilds the base layout, and onPause unregisters the callback. A NowID tap registers
 * its own listener as the callback, so that session result drives navigation instead. The
 * progressDialog field and the static appContext are shared by all of these paths.
 */
package com.obmemex.nowplayer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowid.activity.NowIDLoginActivity;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.UserSetting;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;

@SuppressLint("ResourceAsColor")
@SuppressWarnings("deprecation")
public class SettingFragment extends SherlockFragment implements NowPlayerRequest.Callback{
	public static final String TAG = SettingFragment.class.getSimpleName();
	
	View view;
	
	Spinner spinner;

	TextView titleTV;
	TextView spinnerTitle;

	TextView nowIDTitle;
	TextView nowID;
	
	TextView nowFamily;

	TextView versionTitle, versionText;

	TextView allow3GdataTitle;
	TextView hdmiAllowTitle;
	TextView pushAlertTitle;
	
	ImageView sperator;
	
	/**
	 * Set in onCreateView and used later by createOptionLayout and both listener classes, so those
	 * must not run before the view is created.
	 */
	public static Context appContext;
	
	static int api = Build.VERSION.SDK_INT;
	
	/**
	 * Holds at most one dialog. It is null whenever no dialog is showing through this fragment.
	 */
	ProgressDialog progressDialog;
	
	NowIDOnClickListener nowIDOnClickListener;
	{
		// Instance initializer, so the listener exists before createBaseLayout attaches it to the
		// NowID views.
		nowIDOnClickListener = new NowIDOnClickListener();
	}
	
	/**
	 * Swaps the container's content for the family-apps fragment and records the change on the
	 * back stack, so Back returns to the settings.
	 */
	private View.OnClickListener nowFamilyOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			NowFamilyAppFragment newFragment = new NowFamilyAppFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			ft.replace(R.id.fragment_container, newFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("SettingFragment", "onCreate");
		
		appContext = getActivity().getApplicationContext();

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.setting, container, false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Both builders read views from the inflated view, so they depend on onCreateView having
		// run first.
		createBaseLayout();
		createOptionLayout();
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d("onResume", "onResume2");
		
		
		// Rebuilt on each resume, so the labels pick up language or NowID login changes made while
		// another activity was in front.
		createBaseLayout();
		createOptionLayout();
		
		NowPlayerRequest npr = NowPlayerRequest.getInstance();
		npr.setCallback(this);

		// The dialog opens before the request is sent. didUpdateSession or nowplayerError closes
		// it when the reply arrives.
		showProgressDialog(false);
		npr.updateSession(false);
	}
	
	private void createBaseLayout() {
		// Called from onActivityCreated, onResume, a language change and a session update. Each
		// call looks up the views again and overwrites their text, adapter and listeners, so
		// repeated calls replace rather than add.
		sperator = (ImageView)view.findViewById(R.id.sepratorImageView);
	    
		this.titleTV = (TextView)this.view.findViewById(R.id.titleTextView);
		this.titleTV.setText(SettingLanguage.getLocalizedString("setting.label"));

		//Spinner part start
		this.spinnerTitle = (TextView)this.view.findViewById(R.id.spinnerTextView);
		this.spinnerTitle.setText(SettingLanguage.getLocalizedString("setting.language.label"));
		
		spinner = (Spinner)view.findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.language, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Defaults to English and switches only for Chinese. For example, "zh-TW" selects the
		// Chinese entry, while "en-US" or any other value stays on English.
		spinner.setSelection(getResources().getInteger(R.integer.language_id_en));
		String language = SettingLanguage.getCurrentLanguage();
		if (language.startsWith("zh")) 
			spinner.setSelection(getResources().getInteger(R.integer.language_id_zh));
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		//Spinner part end
		
		this.nowIDTitle = (TextView)this.view.findViewById(R.id.nowIDTitleTextView);
		this.nowID = (TextView)this.view.findViewById(R.id.nowIDTextView);
		
		LinearLayout nowIDLayout = (LinearLayout) view.findViewById(R.id.nowIDLayout);
		
		// Oversea users get the row hidden with no listeners attached. Otherwise the whole row,
		// title and value open the NowID flow.
		if (!InfoService.isOversea()) {
			this.nowIDTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.label"));
			this.nowIDTitle.setOnClickListener(nowIDOnClickListener);
			// Logged-out text acts as the default. The login check below overwrites it when a user
			// is logged in.
			this.nowID.setText(SettingLanguage.getLocalizedString("setting.nowid.loggedout.label"));
			this.nowID.setOnClickListener(nowIDOnClickListener);
			
			
			nowIDLayout.setOnClickListener(nowIDOnClickListener);
			nowIDLayout.setVisibility(View.VISIBLE);
		} else {
			nowIDLayout.setVisibility(View.GONE);
		}

		LinearLayout nowFamilyLayout = (LinearLayout) view.findViewById(R.id.nowFamilyLayout);
		nowFamilyLayout.setVisibility(View.VISIBLE);
		this.nowFamily =(TextView) this.view.findViewById(R.id.nowFamilyTextView);
		nowFamily.setText(SettingLanguage.getLocalizedString("setting.nowfamily.label"));
		nowFamily.setOnClickListener(nowFamilyOnClickListener);
		
		NowIDLoginStatus loginStatus = NowIDLoginStatus.getInstance();
		// Logged in, verified and bound shows the bound label. Verified but not bound shows the
		// not-bound label. Logged in but unverified shows the not-verified label. Logged out keeps
		// the text set earlier.
		if (loginStatus.isLoggedIn()) {
			if (loginStatus.isEmailVerified()) {
				if (loginStatus.isBinded()) {
					nowID.setText(SettingLanguage.getLocalizedString("setting.nowid.binded.label"));
				} else {
					nowID.setText(SettingLanguage.getLocalizedString("setting.nowid.notbinded.label"));
				}
			} else {
				nowID.setText(SettingLanguage.getLocalizedString("setting.nowid.notverified.label"));
			}
				
		}
		
		this.versionTitle = (TextView)this.view.findViewById(R.id.versionTitleTextView);
		this.versionText = (TextView)this.view.findViewById(R.id.versionTextView);
		
		this.versionTitle.setText(SettingLanguage.getLocalizedString("setting.version.label"));
		
		try {
			// Reads this app's own package info. If the lookup fails, the version field keeps
			// whatever text it already had.
			String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			versionText.setText(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public void onPause() {
		// Clearing the callback first means replies that arrive after the pause reach no handler
		// in this fragment. It also closes any dialog left open by the NowID flow.
		NowPlayerRequest npr = NowPlayerRequest.getInstance();
		npr.setCallback(null);
		
		closeProgressDialog();
		
		super.onPause();
	}
	
	private void createOptionLayout() {
		// A fresh UserSetting on each call, captured by the push-alert listeners created below.
		final UserSetting userSetting = new UserSetting(appContext);
		// Both branches bind the same "allowStreamIn3G" preference and the same push-alert
		// setting. The older layout uses CheckBoxes with separate TextView labels instead of
		// labelled switches.
		if (api > 10) { //android 3.0 or up
			CompoundButton data3gSwitch = (CompoundButton) this.view.findViewById(R.id.data3gSwitch);
			data3gSwitch.setText(SettingLanguage.getLocalizedString("setting.3gdata.lable"));
			data3gSwitch.setChecked(Preference.getPreferenceBoolean("allowStreamIn3G"));
			
			CompoundButton hdmiSwitch = (CompoundButton) this.view.findViewById(R.id.hdmiSwitch);
			hdmiSwitch.setText(SettingLanguage.getLocalizedString("setting.hdmioutput.lable"));
			
			CompoundButton pushAlertSwitch = (CompoundButton) this.view.findViewById(R.id.pushAlertSwitch);
			pushAlertSwitch.setText(SettingLanguage.getLocalizedString("setting.pushalert.lable"));
			pushAlertSwitch.setChecked(userSetting.isPushAlertOn());
			
			if (data3gSwitch != null) {
				data3gSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes on every toggle, so the stored value always matches the switch.
						Preference.setPreference("allowStreamIn3G", isChecked);
					}
				});
			}
			
			if (hdmiSwitch != null) {
				hdmiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});
			}
			
			if (pushAlertSwitch != null) {
				pushAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						userSetting.setPushAlertOn(isChecked);
						// Each change is saved immediately, with no separate confirm step.
						userSetting.save(UserSetting.UserSettingType.APP_LAUNCH);
					}
				});
			}
		} else {
			CheckBox data3gCheckBox = (CheckBox) this.view.findViewById(R.id.data3gCheckBox);
			data3gCheckBox.setChecked(Preference.getPreferenceBoolean("allowStreamIn3G"));
			
			this.allow3GdataTitle = (TextView)this.view.findViewById(R.id.data3gCheckBoxTextView);
			this.allow3GdataTitle.setText(SettingLanguage.getLocalizedString("setting.3gdata.lable"));
			
			CheckBox hdmiCheckBox = (CheckBox) this.view.findViewById(R.id.hdmiCheckBox);
			
			this.hdmiAllowTitle = (TextView)this.view.findViewById(R.id.hdmiCheckBoxTextView);
			this.hdmiAllowTitle.setText(SettingLanguage.getLocalizedString("setting.hdmioutput.lable"));
			
			CheckBox pushAlertCheckBox = (CheckBox) this.view.findViewById(R.id.pushAlertCheckBox);
			pushAlertCheckBox.setChecked(userSetting.isPushAlertOn());
			
			this.pushAlertTitle = (TextView)this.view.findViewById(R.id.pushAlertCheckBoxTextView);
			this.pushAlertTitle.setText(SettingLanguage.getLocalizedString("setting.pushalert.lable"));
			
			if (data3gCheckBox != null) {
				data3gCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Preference.setPreference("allowStreamIn3G", isChecked);
					}
				});
			}
			
			if (hdmiCheckBox != null) {
				hdmiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});
			}
			
			if (pushAlertCheckBox != null) {
				pushAlertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						userSetting.setPushAlertOn(isChecked);
						userSetting.save(UserSetting.UserSettingType.APP_LAUNCH);
					}
				});
			}
		}
	}
	
	
	public void showToast(CharSequence msg)
	{
		// Uses the application context from NowPlayerApplication rather than the fragment's
		// activity.
		Toast.makeText(NowPlayerApplication.getAppContext(),msg,Toast.LENGTH_SHORT).show();
	}

	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			((SherlockFragmentActivity)getActivity()).getSupportActionBar();
			String language;
			// The position is matched against resource ids. The layout is rebuilt only when the
			// language actually changes. A current value starting with "zh" counts as Chinese and
			// any other value as English, matching the spinner's initial selection.
			if (pos  == appContext.getResources().getInteger(R.integer.language_id_zh)) { //if zh
				language = "zh";
				if (!SettingLanguage.getCurrentLanguage().startsWith(language)) {
					SettingLanguage.setCurrentLanguage(language);
					// Rebuilding resets the spinner's selection to the new language. If that
					// selection fires this listener again, the language already matches, so no
					// second rebuild happens.
					createBaseLayout();
					createOptionLayout();
				}
			}
			else if (pos == appContext.getResources().getInteger(R.integer.language_id_en)){ // if en
				language = "en";
				if (SettingLanguage.getCurrentLanguage().startsWith("zh")) {
					SettingLanguage.setCurrentLanguage(language);
					createBaseLayout();
					createOptionLayout();
				}
			}
			 
			// Runs after every selection, even when the language did not change. The cast is
			// reached only when the host's component name contains "NowplayerActivity", so other
			// hosts such as SettingActivity skip it.
			if (getActivity().getComponentName().flattenToShortString().contains("NowplayerActivity")) {
				((NowplayerActivity) getActivity()).refreshTab();
			} 
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Fires only when the spinner loses its selection. The user then sees a short toast.
			showToast("Spinner: unselected");
		}
	}

	/**
	 * Acts as the click handler and as its own request callback. It replaces the fragment's
	 * registration on the singleton, so the session reply goes here and not to the fragment's
	 * didUpdateSession.
	 */
	private class NowIDOnClickListener implements View.OnClickListener, NowPlayerRequest.Callback {
		@Override
		public void onClick(View v) {
			NowPlayerRequest npr = NowPlayerRequest.getInstance();
			// Registered before the request is sent, so the reply is routed to this listener.
			npr.setCallback(NowIDOnClickListener.this);
			npr.updateSession(false);
			
			showProgressDialog(false);
		}

		@Override
		public void didUpdateSession(int refereshUpdateSessionTimeInterval,
				boolean isCheckout) {
			// Decides on the fresh session. A logged-in user goes to SettingNowIDActivity;
			// otherwise the login screen opens with the current language and the WebView user
			// agent. The progress dialog is not closed here; onPause closes it once the new
			// activity covers this one.
			NowIDLoginStatus loginStatus = NowIDLoginStatus.getInstance();
			if (loginStatus.isLoggedIn()) {
				Intent intent = new Intent(appContext, SettingNowIDActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(appContext, NowIDLoginActivity.class);
				intent.putExtra("lang", SettingLanguage.getCurrentLanguage());
				intent.putExtra("userAgent", NowPlayerApplication.getWebViewUserAgent());
				startActivity(intent);
			}			
		}

		@Override
		public void nowplayerError(String errorCode) {
			// Same handling as the fragment's own nowplayerError: close the dialog, then show the
			// error code in an alert.
			closeProgressDialog();
			
			MyAlertDialog dialog = MyAlertDialog.newInstnace(errorCode);
			dialog.show(getFragmentManager(), null);
		}

		@Override
		public void didUnbind(String responseCode) {
		}
	}
	
	@Override
	public void nowplayerError(String errorCode) {
		closeProgressDialog();
		
		MyAlertDialog dialog = MyAlertDialog.newInstnace(errorCode);
		dialog.show(getFragmentManager(), null);
	}

	@Override
	public void didUnbind(String responseCode) {
	}

	@Override
	public void didUpdateSession(int refereshUpdateSessionTimeInterval,
			boolean isCheckout) {
		// Only the base layout is rebuilt, since the session affects the NowID labels and not the
		// option toggles.
		closeProgressDialog();
		
		createBaseLayout();
	}

	private void showProgressDialog(boolean cancelable) {
		// Returns early while a dialog is showing, so repeated resumes or taps never stack
		// dialogs.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		
		progressDialog = ProgressDialog.show(getActivity(), 
				SettingLanguage.getLocalizedString("progress.dialog.title"),
				SettingLanguage.getLocalizedString("progress.dialog.message"));
		progressDialog.setCancelable(cancelable);
		// A cancel clears the field through closeProgressDialog, so the next call creates a new
		// dialog.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				closeProgressDialog();
			}
		});
	}
	
	private void closeProgressDialog() {
		// The null check makes a second call harmless, for example onPause running after
		// didUpdateSession has already closed the dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
}
