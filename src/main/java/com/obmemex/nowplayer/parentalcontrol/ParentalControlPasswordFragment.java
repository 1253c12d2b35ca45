/*
 * Asks the user to re-enter their now ID password for parental control and hands whatever was
 * typed back to the hosting activity. When the fragment arguments carry "invalid" set to true, an
 * error alert appears as the view is created, so a caller can reopen the screen after a rejected
 * attempt. Labels are filled from SettingLanguage when the activity is created and again on every
 * resume. Tapping confirm either shows the same error alert for an empty field, or puts the text
 * under "pin", sets result code 7 and finishes the activity; no comparison against a stored
 * password happens in this fragment.
 */
package com.obmemex.nowplayer.parentalcontrol;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.utils.SettingLanguage;

/**
 * Parental control feature authentication screen via now ID password
 * 
 */
public class ParentalControlPasswordFragment extends SherlockFragment
{
    Button                    confirmButton;
    EditText                  nowIDPasswordEditText;
    TextView                  parentalControlPasswordTitleTV;
    TextView                  comfirmPasswordTextTV;
    TextView                  attentionTextTV;
    TextView                  warningTextTV;
    /**
     * Static, so it keeps the application context of whichever instance last ran onCreateView,
     * beyond the life of that fragment.
     */
    public static Context     appContext;
    public static final String TAG = ParentalControlPasswordFragment.class.getSimpleName();
    /**
     * Device API level
     */
    static int                api                       = Build.VERSION.SDK_INT;
    ProgressDialog            verifyProgressDialog;
    /**
     * Alert dialog for an invalid password
     */
    AlertDialog               invalidPasswordAlertDialog;
    ConfirmButtonOnClickListener    confirmButtonOnClickListener = new ConfirmButtonOnClickListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        Log.d(TAG, "onCreate");
        appContext = getActivity().getApplicationContext();
        Bundle extras = this.getArguments();
        // Arguments are optional; with none, or with no "invalid" key (getBoolean then yields
        // false), the screen opens without an alert.
        if (extras != null)
        {
            boolean isRetry = extras.getBoolean("invalid");
            if (isRetry)
            {
                // The alert needs only the activity, not this fragment's view, so it can be built
                // and shown before the layout is inflated.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                invalidPasswordAlertDialog = alertDialogBuilder.setTitle(SettingLanguage
                                .getLocalizedString("parentalcontrol.title"))
                        .setMessage(SettingLanguage
                                .getLocalizedString("parentalcontrol.password.input.error"))
                        .setPositiveButton(SettingLanguage
                                .getLocalizedString("alert.button.ok"),
                                new DialogInterface.OnClickListener() {
                                    // Empty handler: pressing OK only dismisses the alert, which
                                    // AlertDialog buttons do by default.
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                    }
                                }).create();
                invalidPasswordAlertDialog.show();
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.parentalcontrol_password_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        // Called here because getView() is non-null only after onCreateView has returned;
        // createBaseLayout dereferences it on every lookup.
        createBaseLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        Log.d("onResume", "onResume2");
        // Runs again on each resume, so every label is re-read from SettingLanguage and a fresh
        // confirm listener replaces the previous one.
        createBaseLayout();
    }

    /**
     * Looks up each view in the inflated layout and sets its localized text; each lookup assumes
     * the ID exists in parentalcontrol_password_fragment, otherwise the setText call throws a
     * NullPointerException.
     */
    private void createBaseLayout() 
    {
        parentalControlPasswordTitleTV = (TextView) getView().findViewById(R.id.parentalControlPasswordTitleTV);
        parentalControlPasswordTitleTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.password.title"));
        comfirmPasswordTextTV = (TextView) getView().findViewById(R.id.comfirmPasswordTextTV);
        comfirmPasswordTextTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.password.confirm"));
        attentionTextTV = (TextView) getView().findViewById(R.id.attentionTextTV);
        attentionTextTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.password.attention"));
        warningTextTV = (TextView) getView().findViewById(R.id.warningTextTV);
        warningTextTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.password.warning"));
        
        confirmButton = (Button) getView().findViewById(R.id.confirmButton);
        confirmButton.setText(SettingLanguage.getLocalizedString("parentalcontrol.password.confirm.button"));
        confirmButton.setOnClickListener(new ConfirmButtonOnClickListener());

        nowIDPasswordEditText = (EditText) getView().findViewById(R.id.nowIDPasswordEditText);
        nowIDPasswordEditText.setHint(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.nowid.password.hint"));
    }
    
    public void showToast(CharSequence msg) 
    {
        Toast.makeText(NowPlayerApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirm button for checking password
     */
    private class ConfirmButtonOnClickListener implements Button.OnClickListener {
        public void onClick(View v) 
        {
            // Only emptiness is checked: any text of length one or more, spaces included, is
            // passed on; an empty field shows the same error alert as a retry launch and replaces
            // the invalidPasswordAlertDialog reference.
            if (nowIDPasswordEditText.getText().toString().length() < 1) 
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ParentalControlPasswordFragment.this.getActivity());
                invalidPasswordAlertDialog = alertDialogBuilder.setTitle(SettingLanguage
                                .getLocalizedString("parentalcontrol.title"))
                        .setMessage(SettingLanguage
                                .getLocalizedString("parentalcontrol.password.input.error"))
                        .setPositiveButton(SettingLanguage
                                .getLocalizedString("alert.button.ok"),
                                new DialogInterface.OnClickListener() 
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                    }
                                }).create();
                        invalidPasswordAlertDialog.show();
            } 
            else 
            {
               // The typed password is returned under the key "pin", so the receiving activity
               // must read that key.
               Bundle bundle = new Bundle();
                bundle.putString("pin", 
                        nowIDPasswordEditText.getText().toString());
                /* 
                 * Return action result as Intent
                 */
                Intent intent = new Intent(); 
                intent.putExtras(bundle);
                // Set the result message for the calling activity.
                Activity activity = ParentalControlPasswordFragment.this.getActivity();
                // Result code 7 and the intent reach the launching activity's onActivityResult;
                // finish() then closes the host activity.
                activity.setResult(7, intent);
                activity.finish(); 
            }
        }   
    }
}
