package com.obmemex.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obmemex.android.storage.PreferenceHelper;
import com.obmemex.java.secure.CommonEncryption;

import java.util.Locale;
import java.util.Random;

/**
 * A DeviceInfo object represents the device and it's current state or value.
 * This object usually shared around the application to provide common/basic information. 
 */
public class DeviceInfo extends Build
{
	private Context context;
	
	private String deviceIdForPNS = null;
	private String deviceId = null;
	private String deviceMAC = null;
	private String deviceIMEI = null;

	/**
	 * Set only at the end of a successful init. Stays false if init threw inside autoDetectInit.
	 */
	private boolean isInited = false;

	public DeviceInfo()
	{
	}

	public DeviceInfo(Context context)
	{
		autoDetectInit(context);
	}

	public boolean isInited()
	{
		return isInited;
	}

	/**
	 * Returns the Device Id for PNS<br>
	 * An MD5 hash computed during initialization
	 * @return The Device Id for PNS
	 * 
	 * @see #getDeviceId()
	 */

	public String getDeviceIdForPNS()
	{
		return deviceIdForPNS;
	}
	
	public String getDeviceMAC()
	{
		// Looked up first in memory, then in preferences, then from WifiManager. Any failure is
		// swallowed and leaves null.
		if (deviceMAC == null)
		{
			PreferenceHelper pref = new PreferenceHelper(context, this.getClass().getSimpleName());
			deviceMAC = pref.getString("deviceMAC", null);
			if (deviceMAC == null)
			{
				try
				{
					WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					deviceMAC = wifiManager.getConnectionInfo().getMacAddress();
					pref.putValue("deviceMAC", deviceMAC);
				}
				catch (Exception ex) { }
			}
		}
		return deviceMAC;
	}

	public String getDeviceIMEI()
	{
		if (deviceIMEI == null)
		{
			PreferenceHelper pref = new PreferenceHelper(context, this.getClass().getSimpleName());
			deviceIMEI = pref.getString("deviceIMEI", null);
			if (deviceIMEI == null)
			{
				try
				{
					TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					deviceIMEI = telephonyManager.getDeviceId();
					pref.putValue("deviceIMEI", deviceIMEI);
				}
				catch (Exception ex) { }
			}
		}
		return deviceIMEI;
	}

	/**
	 * Returns the OS version
	 * @return OS version
	 */

	public String getOSVersion()
	{
		return Build.VERSION.SDK;
	}

	/**
	 * Returns the Device Locale, e.g.: zh_HK<br>
	 * The ordering of determine the device's locale:
	 * <ol>
	 * <li>System language</li>
	 * <li>Default language</li>
	 * </ol>
	 * @return The Device's Locale e.g.: zh_HK
	 */

	public String getOSLocale()
	{
		String strOSLocale = "";
		
		// The literal string "null" counts as absent. A country part is appended only when a
		// language was found, for example "zh" plus "_HK" gives "zh_HK".
		if ((System.getProperty("user.language") != null) && (!System.getProperty("user.language").equalsIgnoreCase("null")))
		{
			strOSLocale += System.getProperty("user.language");
		}
		else if ((Locale.getDefault().getLanguage() != null) && (!Locale.getDefault().getLanguage().equalsIgnoreCase("null")))
		{
			strOSLocale += Locale.getDefault().getLanguage();
		}

		if ((strOSLocale != null) && (strOSLocale.length() > 0))
		{
			if ((System.getProperty("user.country") != null) && (!System.getProperty("user.country").equalsIgnoreCase("null")))
			{
				strOSLocale += "_" + System.getProperty("user.country");
			}
			else if ((System.getProperty("user.region") != null) && (!System.getProperty("user.region").equalsIgnoreCase("null")))
			{
				strOSLocale += "_" + System.getProperty("user.region");
			}
			else if ((Locale.getDefault().getCountry() != null) && (!Locale.getDefault().getCountry().equalsIgnoreCase("null")))
			{
				strOSLocale += "_" + Locale.getDefault().getCountry();
			}
		}
		
		if ((strOSLocale == null) || (strOSLocale.length() == 0))
		{
			strOSLocale = Locale.getDefault().toString();
		}

		return strOSLocale;
	}

	/**
	 * Computed once at class load, for example Samsung_GT-I9100.
	 */
	private static final String deviceType = Build.MANUFACTURER + "_" + Build.MODEL;

	/**
	 * Returns the device type<br>
	 * Currently format as: [Manufacturer]_[Model] e.g.: Samsung_GT-I9100
	 * @return The device type
	 */

	public String getDeviceType()
	{
		return deviceType;
	}

	/**
	 * Returns the Device Id<br>
	 * Preferable the IMEI number for the device<br>
	 * Use Android Id if IMEI is not available<br>
	 * Generate a new ID (e.g.: MD5 hash(random)) if without any IMEI or Android Id
	 * @return The Device Id
	 * 
	 * @see #getDeviceIMEI()
	 * @see Settings.Secure#ANDROID_ID
	 */

	public String getDeviceId()
	{
		return deviceId;
	}
	
	/**
	 * Returns the screen size in pixels
	 * @return The screen size in pixels, index 0=width, index 1=height
	 */
	public int[] getScreenSizePixels()
	{
		int[] result = new int[2];
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        result[0] = dm.widthPixels;
        result[1] = dm.heightPixels;

        return result;
	}

	private static String deviceModelAsString;
	
	/**
	 * Returns formatted string contains all device information<br>
	 * Format: device_band=ABC;device_model=DEF;os_version=GHI;app_version=JKL
	 * @return A formatted string contains all device information
	 */
	public String getDeviceInfoString()
	{
		// Cached statically for the whole process. If the package lookup fails, app_version is
		// left out and that shorter string stays cached.
		if (deviceModelAsString == null)
		{
			StringBuilder result = new StringBuilder();
	
			result.append("device_band=" + Build.MANUFACTURER);
			result.append(";device_model=" + Build.MODEL);
			result.append(";os_version=" + Build.VERSION.SDK);
	
			try
			{
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				result.append(";app_version=" + pInfo.versionName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	
			deviceModelAsString = result.toString();
		}
		return deviceModelAsString;
	}

	public void autoDetectInit(Context context)
	{
		try
		{
			// A no-op once a device ID exists, so repeated construction does not rerun the lookup.
			if (deviceId == null)
			{
				init(context);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Initialize the device information (e.g.: deviceId), which should be called<br> 
	 * only once per application during runtime.
	 * @param context The context provided by Android OS.
	 */

	public void init(Context context)
	{
		this.context = context;

		PreferenceHelper pref = new PreferenceHelper(context, this.getClass().getSimpleName());

		// Lookup order: stored ID, then IMEI, then ANDROID_ID, then an MD5 hash of the device type
		// plus a random hex value. The chosen ID is persisted so later runs return the same value.
		deviceId = pref.getString("deviceId", null);
		System.out.println("Get deviceId by SharedPreferences=" + deviceId);
		if (deviceId == null)
		{
			boolean validDeviceID = false;
			try
			{
				deviceId = getDeviceIMEI();
				System.out.println("Get deviceId by IMEI=" + deviceId);
				// Only an IMEI that parses as a positive long is accepted. A non-numeric value
				// throws, is caught, and falls through to ANDROID_ID.
				if (deviceId != null && Long.parseLong(deviceId) > 0) 
				{
					validDeviceID = true;
				}
				else
				{
					validDeviceID = false;
				}
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}

			if (!validDeviceID)
			{
				String androidId = 
						Settings.Secure.getString(context.getContentResolver(), 
								Settings.Secure.ANDROID_ID);
				if (androidId != null)
				{
					deviceId = androidId;
					System.out.println("Get deviceId by AndroidId=" + deviceId);
				}
				else
				{
					Random r = new Random();
					String s = getDeviceType() + Long.toHexString(r.nextLong());
					deviceId = CommonEncryption.hashMD5(s);
					System.out.println("Get deviceId by RandomId=" + deviceId);
				}
			}

			pref.putValue("deviceId", deviceId);
		}

		// Recomputed on every init from the device ID and the package name, so each application
		// gets a different PNS ID for the same device.
		deviceIdForPNS = CommonEncryption.hashMD5(deviceId + "_android_" 
				+ context.getPackageName());

		isInited = true;
	}
}
