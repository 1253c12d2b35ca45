package com.obmemex.nowplayer.parentalcontrol;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.utils.SettingLanguage;

/**
 * Hosts the parental control password fragment full-screen in android.R.id.content, passing the
 * launching intent's extras on as the fragment's arguments.
 */
public class ParentalControlPasswordActivity extends SherlockFragmentActivity {
	public static Context appContext;
    static int api = Build.VERSION.SDK_INT;
	ActionBar actionbar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parentalcontrol_activity);

		// Maintain a reference to the Application context
        appContext = this.getApplicationContext();
		actionbar = getSupportActionBar();
		actionbar.setIcon(R.drawable.nowplayer_logo);
		actionbar.setTitle(SettingLanguage.getLocalizedString("parentalcontrol.title"));
		
		// The fragment manager restores the existing password fragment after recreation.
		if (savedInstanceState != null) {
			return;
		}

		// Start a new fragment transaction with support for native and v4 fragments.
	    FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();

	    // Add the password fragment to the activity's content view, passing on the intent extras.
	    Fragment settingFragment;
	    settingFragment = new ParentalControlPasswordFragment();
	    // Extras may be null when the launching intent carried none. The fragment then simply gets
	    // no arguments.
	    Bundle bundle = this.getIntent().getExtras();
	    settingFragment.setArguments(bundle);
	    ft.add(android.R.id.content, settingFragment);

	    // Commit changes.
	    ft.commit();
	    
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("onResume","onResume2");
		
	}
	

	
	


}
