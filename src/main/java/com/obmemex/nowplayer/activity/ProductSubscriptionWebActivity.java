/*
 * Hosts ProductSubscriptionWebFragment full-screen in the content container, passing it the
 * launching intent's extras, and sends the back key to that fragment before default handling.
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
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class ProductSubscriptionWebActivity extends SherlockFragmentActivity {
	private static final String START_URL = 
			"https://subscribe.example/subscribemobile/[lang]/iphone/listplan";
	private static final String SUCCESS_URL = "http://NOWPLAYER/play.htm";
	private static final String CANCEL_URL = "http://NOWPLAYER/close.htm";
	/**
	 * Reassigned on each onCreate with the application context, not the activity.
	 */
	public static Context appContext;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getActionBar exists only from Honeycomb on, so older devices skip hiding it; the
		// SuppressLint above covers this call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(getActionBar() != null) getActionBar().hide();
		}

		FragmentManager fragMan = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragMan.beginTransaction();
		Bundle extra = getIntent().getExtras();
		// A fragment is built every time but added only on a first start; after recreation the
		// framework restores the earlier one.
		Fragment hostFragment = ProductSubscriptionWebFragment.newInstance(extra);
		if(savedInstanceState == null) {
			fragTransaction.add(android.R.id.content, hostFragment);
			fragTransaction.commit();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("ProductSubscriptionWebFragment", "onKeyUp - " + keyCode + " " + (getSupportFragmentManager().findFragmentById(android.R.id.content) != null ? getSupportFragmentManager().findFragmentById(android.R.id.content) : "NULL"));
		boolean ret = false;
		// The back key goes to the fragment only when the content container holds the subscription
		// fragment.
		if(keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProductSubscriptionWebFragment) { 
			Log.d("ProductSubscriptionWebFragment", "onKeyUp - BACK + Fragment");
			ProductSubscriptionWebFragment theFragment = (ProductSubscriptionWebFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
			if(theFragment.onBackPressed()) ret = true;
		} else {
			Log.d("ProductSubscriptionWebFragment", "else");
		}
		// When the fragment does not consume the key, default key handling runs, so back behaves
		// normally.
		if(!ret) ret = super.onKeyUp(keyCode, event);
		return ret;
	}
}
