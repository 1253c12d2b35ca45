package com.obmemex.nmal.nowid.sso;

import android.content.Context;

/**
 * Where the now ID session (secure cookie and user agent) is shared between apps.
 */
public interface NowIdSSO
{
	boolean isAvailable();

	void setData(NowTVData nowTVData);

	NowTVData getData();

	boolean createData(NowTVData nowTVData);

	void removeData();

	/**
	 * The shared store on external storage when it can be written, else the app's own preferences.
	 */
	class Factory
	{
		public static NowIdSSO getInstance(Context context)
		{
			NowIdSSO external = new ExternalStorageSSOImpl(context);
			if (external.isAvailable())
			{
				return external;
			}
			return new SharedPreferenceSSOImpl(context);
		}
	}
}
