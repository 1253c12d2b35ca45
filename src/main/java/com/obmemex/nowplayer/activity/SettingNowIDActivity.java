/*
 * Runs the signed-in account settings screen. It shows the account email, a password-change
 * button, the Now Dollar balance and expiry, and a bind or unbind control whose state depends on
 * email verification and binding. Each onResume rebuilds every view from the NowIDLoginStatus
 * singleton, registers this activity as the NowPlayerRequest singleton's callback and refreshes
 * the session behind a blocking progress dialog; onPause clears that callback. Unbinding runs as a
 * chain: a confirm dialog, a session refresh answered by an inner callback, the unbind request
 * answered here, then another refresh. The unbindFailed flag and the bind progress dialog carry
 * state between these steps and across the trip to the binding screen.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obmemex.nmal.nowid.sso.ExternalStorageSSOImpl;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowid.activity.NowIDBindingActivity;
import com.obmemex.nowid.activity.NowIDChangePasswordActivity;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.UserSetting;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;

public class SettingNowIDActivity extends SherlockActivity implements NowPlayerRequest.Callback, MyAlertDialog.Callback {
	
	/**
	 * Static, and reassigned by each onCreate; the click listeners use it as the Context when
	 * building Intents, while the activity itself starts them.
	 */
	public static Context appContext;
	
	/**
	 * %.0f takes a floating value and rounds it to a whole number, so a balance of 12.6 prints as
	 * "$ 13".
	 */
	private static final String MONEY_FORMAT = "$ %1$.0f";
	ActionBar actionbar;
	
	LinearLayout setting_nowDollorBalance, bindingRL, emailVerifiedRL;
	
	TextView unbindFailedTV;
	
	TextView titleTV, email, emailTitle, bindingTitle, bindingMessage, nowDollarBalance, nowDollarBalanceTitle, nowDollarExpiry, nowDollarTitle, nowDollarExpiryTitle;
	Button changePassword, bindingButton;
	
	TextView emailVerifiedTitle, emailVerifiedMessage;
	ImageView emailVerifiedImage;
	
	ProgressDialog bindProgressDialog;
	
	ProgressDialog progressDialog;
	
	/**
	 * diaglogShouldShow makes the next onResume show the bind progress dialog again after the
	 * binding screen returns. unbindFailed decides whether creatOptionalLayout shows the failure
	 * message, and it stays set across redraws until an unbind succeeds.
	 */
	boolean diaglogShouldShow = false, unbindFailed = false;
	
	int api = Build.VERSION.SDK_INT;

	void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any localized string is read; onResume repeats it, so a language changed
		// elsewhere is picked up on return.
		SettingLanguage.updateDefaultLanguage();
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.nowplayer_logo);
		
		setContentView(R.layout.setting_nowid);
		
		appContext = getApplicationContext();
	}
	
	/**
	 * Looks up the views and sets every text again from the login-status singleton. It is called
	 * after each session result, so the screen always shows the latest cached values.
	 */
	void createBaseLayout() {
		// Change Title
		actionbar.setTitle(SettingLanguage.getLocalizedString("setting.label"));
		
		ImageView seprator = (ImageView)findViewById(R.id.sepratorImageView);
		titleTV = (TextView)findViewById(R.id.titleTextView);
		
		titleTV.setText(SettingLanguage.getLocalizedString("setting.nowid.title.label"));
		
		// Now ID info
		emailTitle = (TextView)findViewById(R.id.emailTitleTextView);
		emailTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.yournowid.label"));
		
		email = (TextView)findViewById(R.id.emailTextView);		
		email.setText(NowIDLoginStatus.getInstance().getNowID());
		
		// Now ID password change
		changePassword = (Button)findViewById(R.id.changePassword);
		changePassword.setText(SettingLanguage.getLocalizedString("setting.nowid.changepassword.label"));
		changePassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Language and user agent travel as extras so the password screen matches this
				// app's language and web client.
				Intent resetIntent = new Intent(appContext, NowIDChangePasswordActivity.class);
				resetIntent.putExtra("lang", SettingLanguage.getCurrentLanguage());
				resetIntent.putExtra("userAgent", NowPlayerApplication.getWebViewUserAgent());
				SettingNowIDActivity.this.startActivity(resetIntent);			
			}
			
		});
		
		// Now Dollar info
		setting_nowDollorBalance = (LinearLayout)findViewById(R.id.setting_nowDollorBalance);
		
		nowDollarTitle = (TextView)findViewById(R.id.nowDollarTitle);
		nowDollarTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.nowdollar.balance.title"));

		nowDollarBalanceTitle = (TextView)findViewById(R.id.nowDollarBalanceTitle);
		nowDollarBalanceTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.nowdollar.balance"));
		
		nowDollarBalance = (TextView)findViewById(R.id.nowDollarBalance);
		// The balance and expiry are taken from the cached status; they change only after a
		// session refresh followed by another call to this method.
		nowDollarBalance.setText(String.format(MONEY_FORMAT, NowIDLoginStatus.getInstance().getNowDollar()));
		
		nowDollarExpiryTitle = (TextView)findViewById(R.id.nowDollarExpiryTitle);
		nowDollarExpiryTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.nowdollar.balance.expiry"));
		
		nowDollarExpiry = (TextView)findViewById(R.id.nowDollarExpiry);
		nowDollarExpiry.setText(NowIDLoginStatus.getInstance().getNowDollarExpiryTime());		
		
	}
	
	/**
	 * With the email unverified, only the verification notice is shown. With it verified, the
	 * binding block is shown, and the Now Dollar balance is visible only while bound. The
	 * unbind-failure message shows under either while the last unbind has failed.
	 */
	void creatOptionalLayout() {		
		// Now ID binding info
		emailVerifiedRL = (LinearLayout)findViewById(R.id.verifiedRL);
		bindingRL = (LinearLayout)findViewById(R.id.bindingRL);
		
		// Get error message label
		unbindFailedTV = (TextView)findViewById(R.id.bindingFailedTextView);
		// Set by any failed request, so the message also follows a failed refresh; only a
		// "SUCCESS" unbind response clears it.
		if (unbindFailed) {
			unbindFailedTV.setText(SettingLanguage.getLocalizedString("setting.nowid.unbind.fail.message"));
			unbindFailedTV.setVisibility(View.VISIBLE);
		} else {
			unbindFailedTV.setVisibility(View.GONE);
		}
		
		if (!NowIDLoginStatus.getInstance().isEmailVerified()) {
			
			// If email haven't verified
			emailVerifiedTitle = (TextView)findViewById(R.id.verifiedTitleTextView);
			emailVerifiedMessage = (TextView)findViewById(R.id.verifiedTextView);
			emailVerifiedImage = (ImageView)findViewById(R.id.verifiedImageView);
			
			emailVerifiedTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.emailnotverified.header"));
			emailVerifiedMessage.setText(SettingLanguage.getLocalizedString("setting.nowid.emailnotverified.message"));
			
			emailVerifiedRL.setVisibility(View.VISIBLE);
			bindingRL.setVisibility(View.GONE);
			
		}
		else {
			// If email verified
			bindingTitle = (TextView)findViewById(R.id.bindingTitleTextView);
			bindingMessage = (TextView)findViewById(R.id.bindingTextView);
			bindingButton = (Button)findViewById(R.id.bindingButton);
			
			bindingTitle.setText(SettingLanguage.getLocalizedString("setting.nowid.binding.header"));
			
			if (NowIDLoginStatus.getInstance().isBinded()) {
				// if already binded
				bindingMessage.setText(SettingLanguage.getLocalizedString("setting.nowid.binding.unbind.message"));
				bindingButton.setText(SettingLanguage.getLocalizedString("setting.nowid.unbind.label"));
				// Unbinding does not start at once; nowIDUnbind first asks for confirmation.
				bindingButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						nowIDUnbind();									
					}
					
				});
				
				//nowDollorBalance header, value
				setting_nowDollorBalance.setVisibility(View.VISIBLE);
			}
			else {
				bindingMessage.setText(SettingLanguage.getLocalizedString("setting.nowid.binding.bind.message"));
				bindingButton.setText(SettingLanguage.getLocalizedString("setting.nowid.bind.label"));
				bindingButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						// A fresh dialog is built on each click. It is shown right after the
						// binding screen starts, and diaglogShouldShow lets onResume show it again
						// on return until the refresh result dismisses it.
						bindProgressDialog = new ProgressDialog(SettingNowIDActivity.this);
						
						bindProgressDialog.setMessage(SettingLanguage.getLocalizedString("progress.dialog.binding"));
						bindProgressDialog.setIndeterminate(true);
						
						diaglogShouldShow = true;
						Intent bindIntent = new Intent(appContext, NowIDBindingActivity.class);
						bindIntent.putExtra("lang", SettingLanguage.getCurrentLanguage());
						bindIntent.putExtra("userAgent", NowPlayerApplication.getWebViewUserAgent());
						SettingNowIDActivity.this.startActivity(bindIntent);
						
						bindProgressDialog.show();
									
					}					
				});
				//nowDollorBalance header, value
				setting_nowDollorBalance.setVisibility(View.GONE);
			}	
			// Both branches set the visibility of both blocks, so a redraw after a status change
			// never leaves the old block showing.
			bindingRL.setVisibility(View.VISIBLE);
			emailVerifiedRL.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SettingLanguage.updateDefaultLanguage();
		createBaseLayout();
		creatOptionalLayout();
		
		// The layout is built first from cached values so the screen has content while the refresh
		// runs. The callback is registered before updateSession so that its result arrives here.
		NowPlayerRequest npr = NowPlayerRequest.getInstance();
        npr.setCallback(this);
        
        npr.updateSession(false);
        // Not cancelable; only didUpdateSession or nowplayerError close it.
        showProgressDialog(false);
        // The flag is cleared so the dialog is re-shown only once per trip to the binding screen.
        if (bindProgressDialog != null
                && diaglogShouldShow) {
        	bindProgressDialog.show();
        	diaglogShouldShow = false;
        }
        
	}
	
	@Override
	public void onPause() {
		super.onPause();
		NowPlayerRequest npr = NowPlayerRequest.getInstance();
		// This replaces any registered callback with null, including the unbind chain's inner
		// callback if a pause falls mid-chain.
		npr.setCallback(null);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    	getSupportMenuInflater().inflate(R.menu.setting_nowid_logout, menu);
    	
    	return true;
    }	
	
	/**
	 * The item is never checked, so selecting any menu item logs out. It clears the cached status,
	 * the secureCookie preference and the external SSO data, records LOGOUT_NOWID, then closes the
	 * screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	 	NowIDLoginStatus.getInstance().clearAllValues();
	 	Preference.removePreference("secureCookie");
	 	new ExternalStorageSSOImpl(this).removeData();
	 	
	 	UserSetting userSetting = new UserSetting(appContext);
	 	userSetting.save(UserSetting.UserSettingType.LOGOUT_NOWID);
	 	
	 	SettingNowIDActivity.this.finish(); 	
		return false;

	}
	
	/**
	 * Shows a non-cancelable confirm dialog; only the positive button starts the unbind chain.
	 */
	private void nowIDUnbind () {
		AlertDialog.Builder unbindDialog = new AlertDialog.Builder(SettingNowIDActivity.this);
		
		// Header -unbind NowID ?
		unbindDialog.setTitle(SettingLanguage.getLocalizedString("setting.nowid.binding.unbind.alert.header"));	
		
		// Message - you are going to unbind NowID
		unbindDialog.setMessage(SettingLanguage.getLocalizedString("setting.nowid.binding.unbind.alert.message"));

		DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {

			// Handles only the first step, the refresh before unbinding. Its didUnbind stays empty
			// because the unbind request is sent after the callback is handed back to the
			// activity.
			NowPlayerRequest.Callback callback = new NowPlayerRequest.Callback() {

				@Override
				public void nowplayerError(String errorCode) {
					// A failed refresh stops the chain: the progress dialog closes and the screen
					// redraws with the failure message.
					if (bindProgressDialog != null
							&& bindProgressDialog.isShowing())
						bindProgressDialog.dismiss();
					
					unbindFailed = true;
					
					createBaseLayout();
					creatOptionalLayout();
				}

				@Override
				public void didUnbind(String responseCode) {
				}

				@Override
				public void didUpdateSession(int refereshUpdateSessionTimeInterval,
						boolean isCheckout) {

					// Still bound after refreshing the session: hand over to the activity and unbind
					if (NowIDLoginStatus.getInstance().isBinded()) {
						NowPlayerRequest npr = NowPlayerRequest.getInstance();
						npr.setCallback(SettingNowIDActivity.this);
						// From here the unbind result reaches the activity's didUnbind, which
						// refreshes the session once more.
						npr.unbindNowId();
					} else {
						// Already unbound after the refresh, so there is nothing to send; the
						// screen is only redrawn.
						if (bindProgressDialog != null
								&& bindProgressDialog.isShowing())
							bindProgressDialog.dismiss();

						createBaseLayout();
						creatOptionalLayout();
					}
				}
			};

			// The inner callback is registered before updateSession so the refresh result reaches
			// it and not the activity. The new progress dialog replaces any earlier
			// bindProgressDialog reference, and the callbacks in the chain close it.
			public void onClick(DialogInterface dialog, int which) {
				// Confirm

				NowPlayerRequest npr = NowPlayerRequest.getInstance();
				npr.setCallback(callback);
				

				bindProgressDialog = new ProgressDialog(SettingNowIDActivity.this);
				
				bindProgressDialog.setMessage(SettingLanguage.getLocalizedString("progress.dialog.unbinding"));
				bindProgressDialog.setIndeterminate(true);
				
				bindProgressDialog.show();
				
				npr.updateSession(false);
				
				//nowDollorBalance header, value
				setting_nowDollorBalance.setVisibility(View.GONE);
			}
		};
		
		DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Cancel (Nothing)
			}
		};	
		

		unbindDialog.setPositiveButton(SettingLanguage.getLocalizedString("setting.nowid.binding.unbind.alert.confirm"), confirmClick);
		unbindDialog.setNegativeButton(SettingLanguage.getLocalizedString("setting.nowid.binding.unbind.alert.cancel"), cancelClick);

		// The back key cannot dismiss the dialog, so the user must confirm or cancel.
		unbindDialog.setCancelable(false);
		unbindDialog.show();
		
	}

	/**
	 * Required by MyAlertDialog.Callback; both methods do nothing here.
	 */
	@Override
	public void onClickOKButton(String tag) {
		
	}

	@Override
	public void onClickCancelButton(String tag) {
		
	}
	
	/**
	 * Supplies a custom action-bar view whose button has an empty click handler;
	 * onPerformDefaultAction reports the action as handled.
	 */
	public static class  NowIDActionProvider extends  ActionProvider {
	    private final Context mContext;

	    public NowIDActionProvider(Context context) {
	        super(context);
	        mContext = context;
	    }

	    @Override
	    public View onCreateActionView() {
	        // Inflate the action view to be shown on the action bar.
	        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
	        // Inflated with no parent, so the layout's root layout params are not applied until
	        // the action bar attaches the view.
	        View view = layoutInflater.inflate(R.layout.setting_nowid_action_provider, null);
	        Button btn = (Button)view.findViewById(R.id.button);
	        btn.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View view) {
		            }
	        });
	        return view;
	    }

	    @Override
	    public boolean onPerformDefaultAction() {
	        return true;
	    }
	}

	
	@Override
	public void nowplayerError(String errorCode) {
		// An error on either request in the unbind chain marks the unbind as failed and redraws
		// with the failure message. Both progress dialogs close, as in didUpdateSession, so a
		// failed refresh from onResume does not leave its dialog up.
		closeProgressDialog();
		
		if (bindProgressDialog != null
				&& bindProgressDialog.isShowing())
			bindProgressDialog.dismiss();		
		
		unbindFailed = true;
		createBaseLayout();
		creatOptionalLayout();	
	}

	@Override
	public void didUnbind(String responseCode) {
		// Only an exact "SUCCESS" clears the flag; any other code is logged and keeps the failure
		// message visible.
		if(responseCode.equals("SUCCESS"))
			unbindFailed = false;	
		else {
			Log.i("Now ID unbind failed", responseCode);
			unbindFailed = true;
		}
		
		// Refreshes whatever the outcome, so didUpdateSession redraws from the server's binding
		// state and closes the unbind progress dialog.
		NowPlayerRequest.getInstance().updateSession(false);
	}

	/**
	 * Ends each refresh, whether it came from onResume or from the unbind chain. Both dialogs
	 * close, then the screen closes if the session is no longer logged in, or else redraws from
	 * the updated status.
	 */
	@Override
	public void didUpdateSession(int refereshUpdateSessionTimeInterval, boolean isCheckout) {
		closeProgressDialog();
		
		if (bindProgressDialog != null
				&& bindProgressDialog.isShowing())
			bindProgressDialog.dismiss();
		
        if (!NowIDLoginStatus.getInstance().isLoggedIn())
                finish();
        else {
                createBaseLayout();
                creatOptionalLayout();
        }		
	}
	
	/**
	 * Creates a dialog only when none is showing, so repeated onResume calls do not stack dialogs.
	 * If the dialog is made cancelable, cancelling it clears the field through
	 * closeProgressDialog.
	 */
	private void showProgressDialog(boolean cancelable) {
        if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this, SettingLanguage.getLocalizedString("progress.dialog.title"), SettingLanguage.getLocalizedString("progress.dialog.message"));
                progressDialog.setCancelable(cancelable);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                                closeProgressDialog();
                        }

                });
        }
	}

	/**
	 * Does nothing when no dialog exists. Setting the field to null lets the next
	 * showProgressDialog build a new dialog.
	 */
	private void closeProgressDialog() {
	        if (progressDialog != null) {
	                progressDialog.dismiss();
	                progressDialog = null;
	        }
	}
	
}
