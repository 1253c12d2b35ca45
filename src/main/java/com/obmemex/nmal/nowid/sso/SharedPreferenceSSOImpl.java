/*
 * Keeps NowTVData in the private SharedPreferences file "userPreference" under the keys
 * "secureCookie" and "userAgent". setData and createData write both keys. getData returns a new
 * object whose fields are null when the keys are absent. removeData deletes both keys.
 */
package com.obmemex.nmal.nowid.sso;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceSSOImpl implements NowIdSSO
{
	private Context mContext;
	public SharedPreferenceSSOImpl(Context c)
	{
		mContext = c;
	}
	
	/**
	 * Needs no external storage, so it reports true unconditionally.
	 */
	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public void setData(NowTVData nowTVData)
	{
		createData(nowTVData);
	}

	@Override
	public NowTVData getData()
	{
		NowTVData nowTVData = new NowTVData();
		SharedPreferences tv_preference = mContext.getSharedPreferences("userPreference", Context.MODE_PRIVATE);
		nowTVData.setSecureCookie(tv_preference.getString("secureCookie",null));
		nowTVData.setUserAgent(tv_preference.getString("userAgent",null));
		return nowTVData;
	}

	@Override
	public boolean createData(NowTVData nowTVData)
	{
		SharedPreferences tv_preference = mContext.getSharedPreferences("userPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor tv_SharedData = tv_preference.edit();
		tv_SharedData.putString("secureCookie", nowTVData.getSecureCookie());
		tv_SharedData.putString("userAgent", nowTVData.getUserAgent());
		// commit writes synchronously and returns whether the write succeeded, which becomes
		// createData's result.
		boolean action = tv_SharedData.commit();
		return action;
	}

	@Override
	public void removeData()
	{
		SharedPreferences tv_preference = mContext.getSharedPreferences("userPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor tv_SharedData = tv_preference.edit();
		tv_SharedData.remove("secureCookie");
		tv_SharedData.remove("userAgent");
		tv_SharedData.commit();
	}

}
