/*
 * Keeps the app's chosen language in the private "userLanguage" preferences under key "language",
 * and falls back to the system locale's language code when nothing is saved. It applies that
 * language as the default Locale and as the resource configuration. initSettingLanguage must run
 * first, because getCurrentLanguage and setCurrentLanguage use the static context it stores.
 * Changing the language refreshes content, saves the language to UserSetting, and clears cached
 * programs and EPG data so they reload in the new language.
 */
package com.obmemex.nowplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.obmemex.android.ad.common.UserSettings;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.programs.EPGData;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.service.UserSetting;

import java.util.Locale;

public class SettingLanguage {
	private static SettingLanguage instance = null;
	private static Context context = null;
	
	public static String currentLanguage = null;

	private SettingLanguage() {
	}

	/**
	 * Only the first non-null context is kept; later calls leave the stored context unchanged.
	 */
	public static void initSettingLanguage(Context con) {
		if (instance == null) {
			instance = new SettingLanguage();
		}
		if (context == null) {
			context = con;
		}
	}

	public static SettingLanguage getInstance() {
		return instance;
	}

  public static String getCurrentLanguage() {
  	
  	// This is the default used when nothing is saved, and it assumes the system language code has
  	// at least two characters, e.g. "en" stays "en".
  	String systemLanguage = Locale.getDefault().getLanguage().substring(0, 2).toLowerCase();
  	
  	 SharedPreferences preferences = context.getSharedPreferences("userLanguage", 
            Context.MODE_PRIVATE);
        
     // Also caches the result in the public static currentLanguage field.
     currentLanguage = preferences.getString("language", systemLanguage);
        
     return currentLanguage;
  }
	
	public static void setCurrentLanguage(String language) {
		currentLanguage = language;
		
		SharedPreferences preferences = context.getSharedPreferences("userLanguage", 
                Context.MODE_PRIVATE);
                
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("language", language);
        // commit writes synchronously, so a getCurrentLanguage call made afterwards reads the new
        // value.
        edit.commit();
        
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        
        NowPlayerApplication.getAppContext().getResources().updateConfiguration(configuration, 
                NowPlayerApplication.getAppContext().getResources().getDisplayMetrics());

     // Trigger the Refresh VOD related programs. 
      	NowPlayerApplication.refreshVODPrograms(); 
      	// Trigger the Refresh of Live Channels.
      	NowPlayerApplication.refreshLiveChannels();
      	
      	// Save new language setting
            UserSetting setting = new UserSetting(context);
            setting.setLanguage(language);
            setting.save(UserSetting.UserSettingType.APP_LAUNCH);
      	NowPlayerApplication.refreshPushUI();

     	// UserSettings takes a number: 0 for "en" in any letter case and 1 for anything else, e.g.
     	// "zh" gives 1.
     	int lang = 0;
		if(!language.equalsIgnoreCase("en")){
			lang = 1;
		}
		
		UserSettings.setLanguage(lang);
		
		// Cached programs, the EPG zip and EPG data are cleared so the next load fetches them in
		// the new language.
		MovieProgram.getInstance().clearAllMoviePrograms();
		VEProgram.getInstance().clearAllPrograms();
		VESVODProgram.getInstance().clearAllPrograms();
		new JSONZip(context).clearJSONZip(JSONZip.ZipType.EPG);
		EPGData.getInstance().clearEPGData();
		
	}
	
	public static void updateDefaultLanguage() {
		Locale locale = new Locale(getCurrentLanguage());
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		NowPlayerApplication.getAppContext().getResources().updateConfiguration(configuration, 
		NowPlayerApplication.getAppContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Re-applies the saved language before each lookup; name must match a string resource in the
	 * app package.
	 */
	public static String getLocalizedString(String name) {
		setLocale(getCurrentLanguage());
		Context ctx = NowPlayerApplication.getAppContext();
		
		String value = ctx.getString(ctx.getResources().getIdentifier(name, "string",
				ctx.getPackageName()));
		
		return value;
	}
	
	private static void setLocale(String locale) {
	    Locale myLocale = new Locale(locale);
	    Locale.setDefault(myLocale);
	    android.content.res.Configuration config = new android.content.res.Configuration();
	    config.locale = myLocale;
	    // Without an initialised context, only the JVM default locale changes.
	    if(context != null) {
	    	context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	    }
   }
}
