/*
 * Hosts MyPlaylistFragment in mpl_fragment_container under an action bar with the logo, a
 * localized title and an up button that closes the activity. The language setting is re-applied on
 * creation and on every resume. InfoService state is saved into and restored from the instance
 * bundle across recreation.
 */
package com.obmemex.nowplayer.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.SettingLanguage;

public class MyPlaylistActivity extends SherlockFragmentActivity {
    
    /**
     * Set to the application context on every onCreate.
     */
    public static Context appContext;   
    ActionBar actionbar;
    
    /**
     * Read once when the class loads.
     */
    static int api = Build.VERSION.SDK_INT;
    
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        //for set language
        SettingLanguage.updateDefaultLanguage();
        
        // Runs before the layout is set; savedInstanceState is null on first creation.
        InfoService.restoreInfo(savedInstanceState); 
        
        setContentView(R.layout.myplaylist_activity);
        
        appContext = this.getApplicationContext();
        
        actionbar = this.getSupportActionBar();
        actionbar.setIcon(R.drawable.nowplayer_logo);
        actionbar.setTitle(SettingLanguage.getLocalizedString("ve.myplaylist.title"));
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myPlaylistFragment = new MyPlaylistFragment();
        
        Bundle extras = getIntent().getExtras();
        // The intent extras, possibly null, become the fragment's arguments.
        myPlaylistFragment.setArguments(extras);
        
        // After recreation the FragmentManager restores the existing fragment, so adding it again
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.mpl_fragment_container, myPlaylistFragment);
        }
        
        fragmentTransaction.commit();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InfoService.saveInfo(outState);
    }
    
    @Override 
    public void onResume() { 
        super.onResume(); 
        Log.d("onResume","onResume2");    

        // Re-applied on every resume, not only on creation.
        SettingLanguage.updateDefaultLanguage();     
        
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up button finishes this activity instead of starting a parent, returning to
                // whatever lies beneath it in the task.
                this.finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item); 
        }
        return ret;
    }
}
