/*
 * Collects an ID document number, the logged-in now ID's password and a confirmation tick, sends
 * them to the shared ParentalControlRequest for verification, and reports the reply in dialogs.
 * createBaseLayout finds every view and fills it with localized text, and it runs both when the
 * activity is created and on each resume. The spinner listener sets idType and shows or hides the
 * check-digit fields. The submit listener also serves as the request callback: it registers itself
 * before calling verifyID and shows a progress dialog, and didVerifyID later closes that dialog
 * and picks a reply dialog by response code. On success the typed password goes back to the host
 * activity as the "pin" extra with result code 7, and the activity finishes.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.service.ParentalControlRequest;
import com.obmemex.nowplayer.utils.SettingLanguage;

public class ParentalControlFirstTimeSetUpFragment extends SherlockFragment {
	public static final String TAG = ParentalControlFirstTimeSetUpFragment.class.getSimpleName();
	/**
	 * Static application context, set in onCreateView; the spinner listener reads the integer
	 * resources for the spinner positions through it.
	 */
	public static Context appContext;
	static int api = Build.VERSION.SDK_INT;
	ProgressDialog verifyProgressDialog;
	AlertDialog errorAlertDialog;
	AlertDialog successAlertDialog;
	Button submitButton;
	Spinner idDocumentSpinner;
	/**
	 * Only the spinner listener sets this value. onClick compares it with "HKID" to decide whether
	 * to append the check digit, then passes it to verifyID unchanged. A position that matches
	 * none of the three document integers leaves the earlier value in place.
	 */
	private String idType = "";
	CheckBox confirmCheckBox;
	EditText idInputEditText;
	EditText checkDigiEditText;
	EditText nowIDPasswordEditText;
	TextView parentalControlTitleTV;
	TextView parentalControlTextTV;
	TextView idDocumentTV;
	TextView idInputTV;
	TextView nowIDTV;
	TextView idInputText1;
	TextView idInputText2;
	TextView comfirmTextTV;
	TextView confirmCheckBoxErrorTV;
	SubmitButtonOnClickListener submitButtonOnClickListener = new SubmitButtonOnClickListener();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("ParentalControlFirstTimeSetUpFragment","onCreate");
		appContext = getActivity().getApplicationContext();
		return inflater.inflate(R.layout.parentalcontrol_setup_fragment,container,false);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// createBaseLayout needs getView(), which returns the view inflated in onCreateView; that
		// view exists by the time onActivityCreated runs.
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
		Log.d("onResume","onResume2");
		// Because this runs on every resume, the texts, listeners and spinner adapter are rebuilt,
		// the spinner goes back to the HKID position and the confirm error text is hidden again.
		// The typed text in the edit fields is not touched here.
		createBaseLayout();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A verify reply that comes after the form is gone (turned or closed) is dropped, as the
		// form has no activity left to show it in.
		ParentalControlRequest.getInstance().removeCallback();
	}
	
	/**
	 * Binds each view by id and fills it with localized text, wires the submit and spinner
	 * listeners, and puts the check-digit views in their HKID state to match the spinner's
	 * starting position.
	 */
	private void createBaseLayout()
	{
		
		
		parentalControlTitleTV = (TextView)getView().findViewById(R.id.parentalControlTitleTV);
		parentalControlTitleTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.title"));
		
		parentalControlTextTV = (TextView)getView().findViewById(R.id.parentalControlTextTV);
		parentalControlTextTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.text"));
		
		idDocumentTV = (TextView)getView().findViewById(R.id.idDocumentTV);
		idDocumentTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.document.title"));
		
		idInputTV = (TextView)getView().findViewById(R.id.idInputTV);
		idInputTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.document.number"));
		
		nowIDTV = (TextView)getView().findViewById(R.id.nowIDTV);
		// The label shows the now ID held by the shared login status; the same ID is sent with the
		// verify request.
		nowIDTV.setText("now ID: "+NowIDLoginStatus.getInstance().getNowID());
		
		comfirmTextTV = (TextView)getView().findViewById(R.id.comfirmTextTV);
		comfirmTextTV.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.confirm.text"));
		
		confirmCheckBoxErrorTV = (TextView)getView().findViewById(R.id.confirmCheckBoxErrorTV);
		confirmCheckBoxErrorTV.setVisibility(View.GONE);
		
		// Setting up button
		submitButton = (Button)getView().findViewById(R.id.submitButton);
		// Setting up button's text
		submitButton.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.button"));
		// Setting up button's onclick
		submitButton.setOnClickListener(new SubmitButtonOnClickListener());
		
			
		idDocumentSpinner = (Spinner)getView().findViewById(R.id.idDocumentSpinner);
		// Create an ArrayAdapter using the string array and a default spinner layout
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.id_documents, android.R.layout.simple_spinner_item);
	    // Specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Apply the adapter to the spinner
		idDocumentSpinner.setAdapter(adapter);
		// The starting position comes from R.integer.id_doc_hkid. The listener compares positions
		// against the same integer resources, so the order of R.array.id_documents must agree with
		// those integers.
		idDocumentSpinner.setSelection(getResources().getInteger(R.integer.id_doc_hkid));
		idDocumentSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		idInputEditText = (EditText)getView().findViewById(R.id.idInputEditText);
		
		idInputText1 = (TextView)getView().findViewById(R.id.idInputText1);
		// The check-digit views start visible to match the HKID default. The spinner listener
		// hides them for the other document types.
		idInputText1.setVisibility(View.VISIBLE);
		
		idInputText2 = (TextView)getView().findViewById(R.id.idInputText2);
		idInputText2.setVisibility(View.VISIBLE);
		
		checkDigiEditText = (EditText)getView().findViewById(R.id.checkDigiEditText);
		checkDigiEditText.setVisibility(View.VISIBLE);
		
		nowIDPasswordEditText = (EditText)getView().findViewById(R.id.nowIDPasswordEditText);
		nowIDPasswordEditText.setHint(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.nowid.password.hint"));
		
		confirmCheckBox = (CheckBox)getView().findViewById(R.id.confirmCheckBox);
		confirmCheckBox.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.confirm.checkbox.text"));
		
	}
	

	// Callback
	private class SubmitButtonOnClickListener implements View.OnClickListener, ParentalControlRequest.Callback
	{
		/**
		 * Validates the confirmation tick, builds the ID string, sends the verify request and then
		 * blocks the form with a progress dialog until the reply arrives.
		 */
		@Override
		public void onClick(View v) {
			// With the box unchecked, only the error dialog appears and no request is sent.
			if (!confirmCheckBox.isChecked())
			{
				showConfirmError();
			}
			else
			{
				ParentalControlRequest plr = ParentalControlRequest.getInstance();			
				// The callback is set on the shared instance before verifyID is called, so the
				// reply reaches this listener. onDestroy clears it again.
				plr.setCallback(this);
				
				String id = idInputEditText.getText().toString();
				if (idType.equalsIgnoreCase("HKID"))
				{
					// Example: HKID number "a123456" with check digit "7" becomes "a123456(7)",
					// and then "A123456(7)" after upper-casing. For other types the hidden
					// check-digit field is ignored.
					id += "("+checkDigiEditText.getText().toString()+")";
				}
				id = id.toUpperCase();
				
				Log.d("Submit button", idType);
				// The password text is sent exactly as typed.
				plr.verifyID(NowIDLoginStatus.getInstance().getNowID(), id, idType, nowIDPasswordEditText.getText().toString());

				
				// Progress dialog construction
				verifyProgressDialog = new ProgressDialog(getActivity());
			    verifyProgressDialog.setMessage(SettingLanguage.getLocalizedString("progress.dialog.binding"));
			    verifyProgressDialog.setIndeterminate(true);			    
			    // The dialog cannot be closed by the back key or an outside touch; only
			    // didVerifyID dismisses it.
			    verifyProgressDialog.setCancelable(false);		    
			    verifyProgressDialog.show();
			}
		}



		@Override
		public void nowplayerError(String errorCode) {
			// Neither error code is a verify code, so this closes the progress dialog and shows the
			// general error, as any other unknown reply does.
			didVerifyID(errorCode);
		}



		@Override
		public void didVerifyID(String responseCode) {
			// Closes the progress dialog, then matches the reply code exactly and
			// case-sensitively: "SUCCESS" shows the success dialog, and each known error code
			// shows its own message.
			Log.d("didVerifyID","didVerifyID");
			// Dismiss my progress dialog
			if (verifyProgressDialog.isShowing())
			{
				Log.d("verifyProgressDialog","dismiss");
			    verifyProgressDialog.dismiss();
			}
			
			if (responseCode.equals("SUCCESS"))
			{
				// Show success alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Get the layout inflater
			    LayoutInflater inflater = getActivity().getLayoutInflater();
			    // Inflate and set the layout for the dialog
			    // Pass null as the parent view because its going in the dialog layout
				View dialogView = inflater.inflate(R.layout.parentalcontrol_dialog_view, null);
			    TextView dialogTitle = (TextView)dialogView.findViewById(R.id.dialogTitle);
			    dialogTitle.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.dialog.title"));
			    TextView dialogText = (TextView)dialogView.findViewById(R.id.dialogText);
			    dialogText.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.dialog.text"));
			    TextView dialogAttention = (TextView)dialogView.findViewById(R.id.dialogAttention);
			    dialogAttention.setText(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.dialog.attention"));
				
				// The dialog uses the inflated custom view, and its only button is the neutral one
				// that returns the result.
				successAlertDialog = builder.setView(dialogView)
						.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"))
		               .setNeutralButton(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.dialog.button"), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   
		                	   Bundle bundle = new Bundle();
		                	   // The password is read from the field when the button is tapped, so
		                	   // it is the same text that was sent with the request unless it was
		                	   // edited while the dialog was open.
		                	   bundle.putString("pin", nowIDPasswordEditText.getText().toString());
		                	   Intent resultData = new Intent();
		                	   resultData.putExtras(bundle);
		                	   Activity a = getActivity();
		                	   // The password goes back to the host activity's caller under the
		                	   // "pin" key with result code 7, and finish closes the setup screen.
		                	   a.setResult(7, resultData);
		                	   a.finish();
		                	   
		                   }
		               }).create();
				successAlertDialog.show();
			}
			else
			{
				// Both ID codes show the same document-number error message.
				if (responseCode.equals("INVALID_ID")||responseCode.equals("INVALID_ID_TYPE"))
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				    errorAlertDialog = builder.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"))
							.setMessage(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.document.number.error"))
			               .setNeutralButton(SettingLanguage.getLocalizedString("alert.button.ok"), new DialogInterface.OnClickListener() {
			                   // The handler is empty: the neutral button only closes the dialog,
			                   // and the form keeps its input for correction.
			                   public void onClick(DialogInterface dialog, int id) {
			                	   
		                   }
			               }).create();
				    errorAlertDialog.show();
				}
				else if (responseCode.equals("INVALID_PIN"))
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				    errorAlertDialog = builder.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"))
							.setMessage(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.nowid.password.error"))
			               .setNeutralButton(SettingLanguage.getLocalizedString("alert.button.ok"), new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	   
		                   }
			               }).create();
				    errorAlertDialog.show();
				}
				else
				{
					
					// This branch covers any other code, including the codes that nowplayerError
					// forwards here.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				    errorAlertDialog = builder.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"))
							.setMessage(SettingLanguage.getLocalizedString("error.alert.general.error.message"))
			               .setNeutralButton(SettingLanguage.getLocalizedString("alert.button.ok"), new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	   
		                   }
			               }).create();
				    errorAlertDialog.show();
				}
			}
		}
	}
	
	/**
	 * Shown when submit is tapped without the confirmation tick. The dialog's OK button only
	 * closes it.
	 */
	private void showConfirmError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    errorAlertDialog = builder.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"))
				.setMessage(SettingLanguage.getLocalizedString("parentalcontrol.firstsetup.confirm.error.text"))
               .setNeutralButton(SettingLanguage.getLocalizedString("alert.button.ok"), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   
               }
               }).create();
	    errorAlertDialog.show();
	}
	
	public void showToast(CharSequence str)
	{
        // Uses the application-wide context, so the toast does not depend on the fragment's
        // activity.
        Toast.makeText(NowPlayerApplication.getAppContext(), str, Toast.LENGTH_SHORT).show();
	}
	
	
    class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    	
    	 public void onItemSelected(AdapterView<?> parent,
        		 View view, int pos, long id) {
    		 
    		// The selected position is compared with integer resources rather than item text. HKID
    		// is the only type that uses the separate check-digit field.
    		if( pos == appContext.getResources().getInteger(R.integer.id_doc_hkid))
    	    {
    			idType = "HKID";
    			Log.d("Spinner", idType);
    			idInputText1.setVisibility(View.VISIBLE);
    			idInputText2.setVisibility(View.VISIBLE);
    			checkDigiEditText.setVisibility(View.VISIBLE);
    	    }
    		else
    		{
    			// Any type other than HKID hides the check-digit views, and onClick skips the
    			// check digit for those types as well.
    			idInputText1.setVisibility(View.GONE);
    			idInputText2.setVisibility(View.GONE);
    			checkDigiEditText.setVisibility(View.GONE);
    			// "Passport" and "HKBR" are sent as the document type in verifyID.
    			if (pos == appContext.getResources().getInteger(R.integer.id_doc_passport))
    			{
    				idType = "Passport";
    				Log.d("Spinner", idType);
    			}
    			else if (pos == appContext.getResources().getInteger(R.integer.id_doc_br))
    			{
    				idType = "HKBR";
    				Log.d("Spinner", idType);
    			}
    		}

    	 }

    	 /**
    	  * Shows a short toast when the spinner reports no selection.
    	  */
    	 public void onNothingSelected(AdapterView<?> parent) {
    		 showToast("Spinner: unselected");
    	 }
    }

}
