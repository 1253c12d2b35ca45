/*
 * Hosts the settings screen. On creation it applies the stored language, restores InfoService
 * state, sets up the action bar with the logo and a localized title, and places a SettingFragment
 * into the content area, passing it the launching intent's extras as arguments. InfoService state
 * is saved in onSaveInstanceState and read back at the next onCreate.
 */
package com.obmemex.nowplayer.activity;

import android.annotation.SuppressLint;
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
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.SettingLanguage;

@SuppressLint("NewApi")
public class SettingActivity extends SherlockFragmentActivity {
	ActionBar actionbar;
	/**
	 * Static, so it is replaced with the application context on every onCreate and stays shared
	 * across instances.
	 */
	public static Context appContext;
	
	static int api = Build.VERSION.SDK_INT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the localized title below is read, so that title uses the current language.
		SettingLanguage.updateDefaultLanguage();
		
		InfoService.restoreInfo(savedInstanceState);
		
		setContentView(R.layout.setting_activity);
				
		appContext = getApplicationContext();
		
        this.actionbar = this.getSupportActionBar();
        this.actionbar.setIcon(R.drawable.nowplayer_logo);
        this.actionbar.setTitle(SettingLanguage.getLocalizedString("setting.label"));
        
        //show fragment view
        FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment settingFragment = new SettingFragment();
		
		Bundle extras = getIntent().getExtras();
		settingFragment.setArguments(extras);
		// After a restart, the fragment manager puts back the fragment it saved, so adding another
		// one here would place a duplicate over it.
		if (savedInstanceState == null) fragmentTransaction.add(android.R.id.content, settingFragment);
		fragmentTransaction.commit();
		//show fragment view : end
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		InfoService.saveInfo(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d("onResume", "onResume2");
		
		
		// Reapplied on every resume, so a language chosen in another screen takes effect when the
		// user returns.
		SettingLanguage.updateDefaultLanguage();
	}
}
