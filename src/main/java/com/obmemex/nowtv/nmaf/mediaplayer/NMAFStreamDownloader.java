/*
 * Keeps a JSON list of offline downloads in the app cache ("offline.json") as the one shared
 * record, and coordinates those downloads with NMAFStreamDownloaderService. Almost every query or
 * change reloads the list with Gson, edits a copy and rewrites the whole file, and each write
 * happens inside a block synchronized on the module instance. addDownload analyses the HLS
 * playlists of a checkout, stores local copies of the playlists and encrypted keys, queues every
 * segment URL in the service, and records a new list entry once the service is bound. Completion
 * broadcasts from the service come in through onReceiveBroadcast and handleBroadcast, which rename
 * temp files, count finished segments, set flags and notify the progress listener.
 * getDownloadStatus recounts finished files on disk to repair stored progress, and
 * getMediaPlayerConfiguration builds local checkout data only for complete, error-free entries.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutLocalDataImpl;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.ItemType;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService.DownloadItem;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.XmlParserUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NMAFStreamDownloader extends NMAFBaseModule
{
	private static final String LOGTAG = NMAFStreamDownloader.class.getSimpleName();

	/**
	 * The low four bits (DRMTYPE_DRM_MASK) hold the DRM kind and the higher bits flag the source
	 * format, so results are ORed pairs: detectEncryptedVideo returns DRMTYPE_WIDEVINE |
	 * DRMTYPE_SOURCE_DASH = 0x22 for a protected DASH manifest, and a bare 0x10 for unprotected
	 * HLS.
	 */
	public    static final int DRMTYPE_NONE           = 0x0;
	public    static final int DRMTYPE_VERIMATRIX     = 0x1;
	public    static final int DRMTYPE_WIDEVINE       = 0x2;
	public    static final int DRMTYPE_FAIRPLAY       = 0x3;
	public    static final int DRMTYPE_DRM_MASK       = 0xF;
	public    static final int DRMTYPE_SOURCE_HLS     = 0x10;
	public    static final int DRMTYPE_SOURCE_DASH    = 0x20;
	public    static final int DRMTYPE_SOURCE_UNKNOWN = 0x40;


	/**
	 * Both preference keys live in the private SharedPreferences file named after this class's
	 * simple name; handleBroadcast reads the cellular flag on connectivity changes, and
	 * getDownloadBasePath reads the SD flag each time it is called.
	 */
	public static final String PREF_ALLOWCELLULAR = "AllowCellular"; 
	public static final String PREF_EXTERNALSD = "ExternalSD";

	/**
	 * Notified only from handleBroadcast, after a completion broadcast for a non-paused item has
	 * been written to the list; a null listener means no notification.
	 */
	protected NMAFStreamDownloaderProgressUpdateListener progressListener;


	public interface NMAFStreamDownloaderProgressUpdateListener
	{
		void updateProgress(int progress, NMAFStreamDownloadItem downloadItem);
	}

	/**
	 * Each hook returns true when it has set item.expiry itself; the trigger methods then only log
	 * the new value, and on a false post-download result handleBroadcast falls back to
	 * expiryHours.
	 */
	public interface NMAFStreamDownloaderUpdateExpiryInterface
	{
		boolean updateExpiryOnCheckout(NMAFStreamDownloadItemImpl item);
		boolean updateExpiryOnPreDownload(NMAFStreamDownloadItemImpl item);
		boolean updateExpiryOnPostDownload(NMAFStreamDownloadItemImpl item);
	}


/*
 *	Module API
 */

	public static class NMAFStreamDownloadItemImpl extends NMAFStreamDownloadItem
	{
		/**
		 * The checkout receipt kept for the item; its ticket is what resumeDownload sends to
		 * resume the download, and terminateSession passes it to end the checkout session.
		 */
		public GetVideoURLBaseOutputModel checkoutResponse;
		/**
		 * Absolute path of the item's own directory (download base path plus identifier);
		 * removeDownload deletes it recursively and getMediaPlayerConfiguration reads basePath +
		 * "/receipt".
		 */
		public String basePath;
		/**
		 * Absolute segment URLs collected by processRootPlaylist; each maps to a local file under
		 * basePath named by the URL without its scheme, and the list size is the denominator of
		 * every progress figure.
		 */
		public List<String> downloadArray;
		public int drmType;
		public String drmLicenseUrl;
		/**
		 * Copied from the checkout response; used as a fallback when no expiry hook answers,
		 * giving expiry = now + expiryHours * 3,600,000 ms, so 48 hours adds 172,800,000 ms.
		 */
		public long expiryHours;
		public boolean encrypted;
		public int maxBitrate;

		@Override
		public boolean equals(Object b)
		{
			// Falls back to comparing base directories when the identifiers differ, so two entries
			// pointing at the same directory compare equal.
			return super.equals(b) || basePath.equals(((NMAFStreamDownloadItemImpl)b).basePath);
		}
	}


	public static class NMAFStreamDownloadItem
	{
		/**
		 * Key used to find the entry in the list, the name of its download directory, and the tag
		 * handed to the service with each queued URL.
		 */
		public String identifier;
		public String title;
		public String productId;
		public String customPayload;
		/**
		 * Count of finished segments: incremented by one per successful completion broadcast, and
		 * recomputed from files on disk when a download is resumed.
		 */
		public int downloaded;
		/**
		 * Absolute expiry time in epoch milliseconds, set by an expiry hook or by the expiryHours
		 * fallback in handleBroadcast.
		 */
		public long expiry;
		/**
		 * errorFlag is set when the service reports a failed job; pauseFlag makes handleBroadcast
		 * ignore further results; resumeDownload accepts an item only when one of the two is set.
		 */
		public boolean errorFlag;
		public boolean completionFlag;
		public boolean pauseFlag;
		/**
		 * Integer percent, truncated: downloaded / downloadArray.size() * 100, so 37 of 50
		 * segments gives 74.
		 */
		public int progress;

		@Override
		public boolean equals(Object b)
		{
			if (b instanceof NMAFStreamDownloadItem)
			{
				// Entries are equal when their identifiers match, which is also how every list
				// lookup in this module finds an entry.
				return ((NMAFStreamDownloadItem) b).identifier.equals(identifier);
			}
			return false;
		}
	}


	/**
	 * Returns the instance registered with the framework; callers in the broadcast path check for
	 * null before using it.
	 */
	public static NMAFStreamDownloader getSharedInstance()
	{
		return (NMAFStreamDownloader) NMAFFramework.getModuleInstance(NMAFStreamDownloader.class);
	}


	/**
	 * The framework needs the networking and nowID modules available before this module.
	 */
	public static Class[] _frameworkGetDependencies()
	{
		/*
		 *  Returns array of required modules for this module
		 */
		return new Class[] { NMAFNetworking.class, NMAFnowID.class };
	}


	@Override
	public int getCapabilities()
	{
		return 16;
	}



/**
 *	Signalling Ready
 */
	private boolean readyFlag = false;


	/**
	 * Binds to the download service and, in the connection callback, reconciles the service's job
	 * list with the offline list; the result callback is answered with 0 before the service has
	 * connected, so the reconciliation runs later.
	 */
	@Override
	protected boolean _frameworkLaunch(final ResultCallback extResultCallback)
	{
		Log.i(LOGTAG, "Enumerating background downloads");
		readyFlag = false;
		Log.i(LOGTAG, "Connecting to download service");
		final Context context = NMAFFramework.getSharedInstance().getBaseContext();
		// Binding through the application context keeps the connection independent of any
		// activity, and BIND_AUTO_CREATE starts the service if it is not running.
		Objects.requireNonNull(context).getApplicationContext().bindService(new Intent(context, NMAFStreamDownloaderService.class), new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName className, IBinder service)
			{
				Log.i(LOGTAG, "onServiceConnected(): Get job list");
				NMAFStreamDownloaderService downloaderService = ((NMAFStreamDownloaderService.LocalBinder) service).getService();
				// The job list is read through the static accessor with the context, while the
				// bound instance is used only to remove failed jobs.
				List<DownloadItem> downloadItemList = NMAFStreamDownloaderService.getJobList(context);
				ArrayList<String> clearItemList = new ArrayList<>();
				// Loaded lazily on the first failed job; a missing or unreadable file leaves an
				// empty list, so failed jobs are still cleared from the service.
				List<NMAFStreamDownloadItemImpl> downloadList = null;
				File offlineList = getOfflineFilePath();
				boolean queueListUpdate = false;

				for (DownloadItem item : downloadItemList)
				{
					String status = item.status;
					String identifier = item.id;

					// Status "F" marks a failed job; a null status means queued or in progress,
					// and any other status is left alone.
					if ("F".equals(item.status)) {
						clearItemList.add(item.id);
						Log.i(LOGTAG, "Removing queue item " + item.id + " of status " + item.status);
						String originUri = item.url;
						Log.w(LOGTAG, "Reported download failed on " + item.url);

						if (downloadList == null)
						{
							FileReader fileReader = null;

							try
							{
								Gson gson = new Gson();
								fileReader = new FileReader(offlineList);
								downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
							}
							catch (Exception ex)
							{
							}
							if (fileReader != null)
							{
								try { fileReader.close(); } catch (Exception ex) { }
							}
							if (downloadList == null)
							{
								downloadList = new ArrayList<>();
							}
						}
						Iterator<NMAFStreamDownloadItemImpl> it = downloadList.iterator();

						while (it.hasNext())
						{
							NMAFStreamDownloadItemImpl downloadItem = it.next();

							// An entry owns a failed URL when its downloadArray contains that URL;
							// only the first such entry is flagged, and the loop stops there.
							if (downloadItem.downloadArray.contains(originUri))
							{
								// The rewrite flag is raised only when a flag actually changes, so
								// an entry that is already in error does not cause the file to be
								// written again.
								if (! downloadItem.errorFlag)
								{
									Log.w(LOGTAG, "Found download item with error url, set error status");
									queueListUpdate = true;
									downloadItem.errorFlag = true;
								}
								break;
							}
						}
					}
					else if (item.status == null)
					{
						Log.i(LOGTAG, "Downloading / Pending - " + item.id);
					}
				}
				if (queueListUpdate)
				{
					FileOutputStream fos;
					try
					{
						// Locked on the module, like the other writers, so this rewrite cannot
						// interleave with one from handleBroadcast or addDownload.
						synchronized(NMAFStreamDownloader.this)
						{
							fos = new FileOutputStream(offlineList);
							Gson gson = new Gson();
							fos.write(gson.toJson(downloadList).getBytes());
							fos.close();
							Log.i(LOGTAG, "offline file list updated");
						}
					}
					catch (IOException ex)
					{
					}
				}
				Log.i(LOGTAG, "Removing 0 queue items");
				// Failed jobs are removed from the service after the error flags have been
				// persisted, so the list still records the failure once the job is gone.
				for (String identifier : clearItemList)
				{
					downloaderService.removeDownloads(identifier);
				}
				// Unbound right away; the connection is used only for this one reconciliation.
				Objects.requireNonNull(context.getApplicationContext()).unbindService(this);

				/*
				 *  Recover downloads when no queued jobs remain
				 */
				if (downloadItemList.size() - clearItemList.size() == 0)
				{
					// Recovery runs only when no job remains queued after removal: 3 jobs with 3
					// failed triggers it, 3 jobs with 1 failed does not.
					recoverLostDownloads();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className)
			{
				Log.i(LOGTAG, "onServiceDisconnected(): " + className);
			}
		}, Context.BIND_AUTO_CREATE);
		extResultCallback.operationComplete(0);
		return true;
	}


	@Override
	protected boolean _loadSnapshot(Gson gson, JSONObject snapshotData) throws JSONException
	{
		// getBoolean throws JSONException when the snapshot has no "readyFlag" key.
		readyFlag = snapshotData.getBoolean("readyFlag");
		return true;
	}

	@Override
	protected void _saveSnapshot(Gson gson, JSONObject snapshotData) throws JSONException
	{
		snapshotData.put("readyFlag", readyFlag);
	}

/*
 *	API calls
 */

	protected static File getOfflineFilePath()
	{
		// Needs the framework's base context; without one, requireNonNull throws.
		return getOfflineFilePath(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()));
	}


	protected static File getOfflineFilePath(Context context)
	{
		// The list always lives in the internal cache directory, whatever the SD-card preference
		// says.
		return new File(context.getCacheDir(), "offline.json");
	}


	public static File getDownloadBasePath()
	{
		return getDownloadBasePath(null);
	}
	/*
 *	Static functions
 */
	public static File getDownloadBasePath(Context context)
	{
		// A null context is replaced with the framework's base context, which is how the
		// no-argument overload works.
		if (context == null)
		{
			context = NMAFFramework.getSharedInstance().getBaseContext();
		}
		File cacheDir;
		if (
			Objects.requireNonNull(context).getSharedPreferences(
				NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE
			).getBoolean(NMAFStreamDownloader.PREF_EXTERNALSD, false)
		)
		{
			// getExternalCacheDirs lists the primary external storage first; when the primary is
			// removable, index 0 is used, otherwise index 1 (the secondary volume) when present,
			// else index 0.
			File [] a = context.getExternalCacheDirs();
			int b = Environment.isExternalStorageRemovable() ? 0 : 1;
			// Example: emulated primary storage plus an SD card gives a.length = 2 and b = 1, so
			// a[1] is used; a device with only emulated storage gives a.length = 1 and falls back
			// to a[0].
			cacheDir = (a.length > b) ? a[b] : a[0];
		}
		else
		{
			cacheDir = context.getCacheDir();
		}

		File baseDir = new File(cacheDir, "Downloads");
		// Created on every call and the result is ignored; callers check writability themselves,
		// as addDownload and resumeDownload do.
		baseDir.mkdirs();
		return baseDir;
	}


	/**
	 * Maps a URL to its would-be local path exactly as getLocalPath does, then canonicalises both
	 * paths so that ".." segments are resolved before the comparison.
	 */
	private static boolean isInsideBasePath(File basePath, String originFullPath)
	{
		try
		{
			String base = basePath.getCanonicalPath();
			String target = new File(basePath, originFullPath.substring(originFullPath.indexOf("//") + 2)).getCanonicalPath();
			// The separator is appended before startsWith, so a sibling such as "/x/Downloads2" is
			// not accepted as being inside "/x/Downloads"; a path that canonicalises above the
			// base returns false.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException ex)
		{
			return false;
		}
	}


	/**
	 * Same URL-to-path mapping as isInsideBasePath, but with no containment check; callers run
	 * that check first for playlists and segments.
	 */
	protected File getLocalPath(File basePath, String originFullPath)
	{
		File destination = new File(basePath, originFullPath.substring(originFullPath.indexOf("//") + 2));
		File destinationParent = destination.getParentFile();
		Log.i(LOGTAG, "getLocalPath: basePath="+basePath);

		// Parent directories are created here, so a caller can open a FileOutputStream on the
		// result straight away.
		destinationParent.mkdirs();

		return destination;
	}


	/**
	 * Works in two modes: with a null downloadArray it only estimates size and writes no playlist
	 * or key files; otherwise it also saves the playlist, stores encrypted keys and collects
	 * segment URLs. Returns -1 on any failure, rounded seconds for a media playlist, or estimated
	 * bytes for a playlist that has sub-playlists, recursing into each of them.
	 */
	protected long processRootPlaylist(String fullPath, ArrayList<String> downloadArray, File basePath, int maxBitrate)
	{
		Objects.requireNonNull(fullPath, "playlist must not be empty");

		NMAFNetworking networking = NMAFNetworking.getSharedInstance();

		Log.i(LOGTAG, "processRootPlaylist(): " + fullPath);
		// A cap of 0 means the default of 3,600,000 bits per second.
		if (maxBitrate == 0) maxBitrate = 3600 * 1000;

		try
		{

			// Any URL containing ".mpd" goes to the DASH path, which returns only a size estimate.
			if (fullPath.contains(".mpd"))
			{
				return processRootPlaylistDash(fullPath, downloadArray, basePath, maxBitrate);
			}

			byte[] bytes = networking.getSync(fullPath);
			// CRLF endings are normalised before splitting, so "#EXTM3U\r\n" still matches the
			// header check and no value keeps a trailing CR.
			String data = new String(bytes, "UTF-8").replace("\r\n", "\n");
			String[] lines = data.split("\\n");

			// The first line must be the HLS header; anything else, including an HTML error page,
			// fails the whole analysis.
			if (! lines[0].startsWith("#EXTM3U"))
			{
				Log.e(LOGTAG, "Bad file format");
				return -1;
			}

			String urlPrefix;
			String urlPostfix = "";
			FileOutputStream fos = null;

			if (downloadArray != null)
			{
				// The query string is removed before the local path is derived, so token
				// parameters never become part of a file name.
				String localSource = fullPath.contains("?")?
						fullPath.substring(0, fullPath.indexOf('?')):
						fullPath;
				if (! isInsideBasePath(basePath, localSource))
				{
					Log.e(LOGTAG, "Playlist location outside download path");
					return -1;
				}
				File destFile = getLocalPath(basePath, localSource);
				destFile.getParentFile().mkdirs();
				// The stream is opened now, but the playlist bytes are written only after the
				// loop, because key URIs are rewritten into those bytes while the lines are
				// scanned.
				fos = new FileOutputStream(destFile);
			}

			urlPrefix = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
			/**
			 * OPTIONAL: Enables authentication postfix when available
			 */
			int paramIndex = fullPath.indexOf("?");
			// The query, including "?", is appended to key and sub-playlist requests: for the
			// example above, urlPostfix is "?t=1".
			if (paramIndex != -1)
			{
				urlPostfix = fullPath.substring(paramIndex);
			}
			
			String line;
			List<String> submm3ulist = new ArrayList<>();
			List<String> alternateJobs = new ArrayList<>();
			// Sum of the #EXTINF durations in seconds; returned, rounded, only when the playlist
			// has no sub-playlists.
			double playlistLength = 0f;
			String bestVideo = null;
			int bestBitrate = 0;
			int keyCount = 0;

			for (int l = 0; l < lines.length; l ++)
			{
				line = lines[l];
				// Every alternate rendition with a URI is fetched, not just the best one;
				// alternateJobs marks these so that their size uses the fixed audio rate below.
				if (line.startsWith("#EXT-X-MEDIA:") && line.contains("URI=\""))
				{
					String targetUri = line.substring(line.indexOf("URI=\"") + "URI=\"".length());
					targetUri = targetUri.substring(0, targetUri.indexOf("\""));
					Log.i(LOGTAG, "Add media " + targetUri);
					submm3ulist.add(targetUri);
					alternateJobs.add(targetUri);
				}
				else if (line.startsWith("#EXT-X-STREAM-INF") && line.contains("BANDWIDTH="))
				{
					int bitrate;
					line = line.substring(line.indexOf("BANDWIDTH=") + "BANDWIDTH=".length());
					if (line.contains(","))
					{
						line = line.substring(0, line.indexOf(","));
					}
					bitrate = Integer.parseInt(line);
					// Keeps the highest BANDWIDTH at or under the cap: variants of 800,000,
					// 2,500,000 and 5,000,000 with the default cap pick 2,500,000.
					if (bitrate > bestBitrate && bitrate <= maxBitrate)
					{
						bestVideo = lines[l + 1];
						Log.i(LOGTAG, "Pick better video " + bestVideo + " at " + bitrate);
						bestBitrate = bitrate;
					}
					// The URI line after a stream tag is skipped, so variant playlists are never
					// treated as segments.
					l ++; // Advance line reader
				}
				else if (line.startsWith("#EXT-X-KEY:"))
				{
					// Keys are fetched only in download mode; a size estimate needs nothing from
					// them.
					if (downloadArray != null)
					{
						Log.i(LOGTAG, "Download key");
						String keyUrl = line.substring(line.indexOf("URI=\"") + "URI=\"".length());
						keyUrl = keyUrl.substring(0, keyUrl.indexOf("\""));
						String keyUri = keyUrl;
						// Relative key URIs are resolved against the playlist directory, while
						// absolute http(s) URIs are used as they are.
						if (! keyUrl.startsWith("http"))
						{
							keyUrl = new URL(new URL(urlPrefix), keyUrl).toString();
						}
						try
						{
							// FIXME: provide security hook
							byte[] key = networking.getSync(keyUrl + urlPostfix);
							// The key is stored only after encryption with the device-derived key;
							// a null result from keyOperation aborts the whole analysis.
							key = keyOperation(key, true);
							if (key == null)
							{
								if (fos != null)
								{
									fos.close();
								}
								return -1;
							}
							String newKeyName = "keyfile" + keyCount + ".key";
							// The exact quoted URI is replaced throughout the saved text, so every
							// key line that points to the same URI is redirected to the same local
							// file name.
							String rewriteKeyUrl = new String(bytes, "UTF-8").replace("\"" + keyUri + "\"", "\"" + newKeyName + "\"");
							bytes = rewriteKeyUrl.getBytes("UTF-8");
							keyUrl = "http://" + newKeyName;
							File localPath = getLocalPath(basePath, keyUrl);
							FileOutputStream keyFos = new FileOutputStream(localPath);
							keyFos.write(key);
							keyFos.close();
							keyCount ++;
							Log.i(LOGTAG, "Key saved to " + localPath);
						}
						catch (IOException keyEx)
						{
							Log.e(LOGTAG, "Key download failed");
							if (fos != null)
							{
								fos.close();
							}
							return -1;
						}
					}
				}
				else if (line.startsWith("#EXTINF:"))
				{
					String currentLength = line.substring("#EXTINF:".length());
					if (currentLength.contains(","))
					{
						currentLength = currentLength.substring(0, currentLength.indexOf(","));
					}
					double temp = Double.parseDouble(currentLength);
					playlistLength += temp;
				}
				else if (! line.startsWith("#") && line.trim().length() > 0)
				{
					if (downloadArray != null)
					{
						// Segments are resolved against the playlist directory and must map inside
						// the base directory, otherwise the analysis fails with -1.
						String segmentUrl = new URL(new URL(urlPrefix), line).toString();
						if (! isInsideBasePath(basePath, segmentUrl))
						{
							Log.e(LOGTAG, "Segment location outside download path");
							if (fos != null)
							{
								fos.close();
							}
							return -1;
						}
						downloadArray.add(segmentUrl);
					}
				}
			}
			// The chosen variant is appended after the alternates, so it is fetched last.
			if (bestVideo != null)
			{
				submm3ulist.add(bestVideo);
			}

			Log.i(LOGTAG, "Subm3u count: " + submm3ulist.size());
			// The saved copy contains any rewritten key names, since bytes was replaced inside the
			// loop.
			if (fos != null)
			{
				fos.write(bytes);
				fos.close();
			}

			// If current playlist contains sub playlist, load them recursively
			if (submm3ulist.size() > 0)
			{
				long subPlaylistLength = 0;
				for (String subplaylist : submm3ulist)
				{
					// The same downloadArray is passed down, so segments from every sub-playlist
					// collect in one list; each call returns that playlist's length in seconds.
					long temp = processRootPlaylist(new URL(new URL(urlPrefix), subplaylist).toString() + urlPostfix, downloadArray, basePath, maxBitrate);
					if (temp == -1)
					{
						return -1;
					}
					else
					{
						// Alternates are sized at a fixed 192 kbit/s: seconds * 192,000 / 8 =
						// 24,000 bytes per second, so 3,600 seconds gives 86,400,000 bytes.
						if (alternateJobs.contains(subplaylist))
						{
							subPlaylistLength += temp * 192 * 1000 / 8;
						}
						else
						{
							// The variant is sized from its bandwidth: 2,500,000 / 8 = 312,500
							// bytes per second times 3,600 seconds gives 1,125,000,000 bytes.
							subPlaylistLength += bestBitrate / 8 * temp;
						}
						Log.i(LOGTAG,
								"subm3u=" + subplaylist +
										" Bitrate=" + bestBitrate + " Length=" + temp +
										"Estimated size=" + bestBitrate / 8 * temp
						);
					}
				}


				try {
					NMAFFramework framework = NMAFFramework.getSharedInstance();
					// The config URL comes from the framework parameter, or from the translated
					// placeholder; if translation leaves the placeholder unchanged, the built-in
					// pattern is used instead.
					String subtitleConfigUrl = framework.getParameter("NMAFMPCPARAM_SUBTITLE_CONFIG",networking.translatePattern("[subtitle_config]",null));

					if ("[subtitle_config]".equals(subtitleConfigUrl)) {
						subtitleConfigUrl = "https://catalogapi.example/public/[appId]/player_config.json";
					}

					// The URL is translated again before fetching, so placeholders in either the
					// parameter or the default are filled in.
					byte[] b = networking.getSync(networking.translatePattern(subtitleConfigUrl,null));

					if (b!=null) {
						Gson gson = new Gson();
						NMAFMediaPlayerControllerBaseClass.SubtitleConfig subtitleConfig = gson.fromJson(new String(b, "UTF-8"),NMAFMediaPlayerControllerBaseClass.SubtitleConfig.class);
						if (subtitleConfig!=null){

							// The raw config bytes are cached under a fixed name in the cache
							// directory, overwriting any earlier copy, before the subtitles are
							// fetched.
							File configFile = new File(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getCacheDir(), "NMAFMP_subtitleConfig.json");
							configFile.getParentFile().mkdirs();
							FileOutputStream configFos = new FileOutputStream(configFile);
							configFos.write(b);
							configFos.close();


							for (NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem item:subtitleConfig.subtitle) {
								// The subtitle URL is derived from the master playlist name:
								// ".../video.m3u8" with code "en" gives ".../video-en.srt".
								String targetUrl = fullPath.substring(0,fullPath.lastIndexOf(".m3u8"))+"-"+item.code+".srt";
								try {
									byte[] subtitle = networking.getSync(targetUrl);
									if (subtitle!=null) {
										// In download mode a subtitle mapping outside the base
										// directory is skipped; a failed fetch or write only skips
										// that language.
										if (basePath != null && ! isInsideBasePath(basePath, targetUrl)) {
											continue;
										}

										String subtitleWritePath = new File(basePath,targetUrl.substring(targetUrl.indexOf("://")+3)).getAbsolutePath();
										FileOutputStream fs = new FileOutputStream(subtitleWritePath);
										fs.write(subtitle);
										fs.close();
										Log.i(LOGTAG,"Subtitle available for " + item.code);
									}
								} catch (IOException e) {  }
							}

						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}



				// Only playlists that have sub-playlists return a byte estimate and trigger the
				// subtitle step.
				return subPlaylistLength;
			}
			else
			{
				// A media playlist returns its rounded duration in seconds, which the parent call
				// turns into bytes.
				return Math.round(playlistLength);
			}
		}
		catch (IOException ex)
		{
			Log.e(LOGTAG, "Failed to fetch root playlist", ex);
			return -1;
		}
	}


	/**
	 * Estimates the download size of a DASH manifest in bytes and returns -1 on failure; in
	 * download mode it creates an empty placeholder file for the manifest but adds no URLs to
	 * downloadArray.
	 */
	public long processRootPlaylistDash(String manifestUrl, ArrayList<String> downloadArray, File basePath, int maxBitrate) throws IOException
	{
		// Collects the mimeType of one adaptation set (an empty string when absent) and the
		// bandwidth of each of its representations.
		class AdaptationSet {
			private String mimeType;
			private List<Long> bandwidths;

			AdaptationSet(String mimeType) {
				this.mimeType = mimeType != null ? mimeType : "";
				this.bandwidths = new ArrayList<>();
			}

			private void addStreamBandwidth(long bandwidth) {
				bandwidths.add(bandwidth);
			}
		}

		// Same default cap as the HLS path: 0 becomes 3,600,000.
		if (maxBitrate == 0) maxBitrate = 3600 * 1000;

		try
		{
			if (downloadArray != null)
			{
				String localSource = manifestUrl.contains("?")?
						manifestUrl.substring(0, manifestUrl.indexOf('?')):
						manifestUrl;
				if (! isInsideBasePath(basePath, localSource))
				{
					Log.e(LOGTAG, "Manifest location outside download path");
					return -1;
				}
				File destFile = getLocalPath(basePath, localSource);
				destFile.getParentFile().mkdirs();
				// Only creates or truncates the local manifest file; no manifest bytes are written
				// to it.
				new FileOutputStream(destFile).close();
			}

			byte[] data = NMAFNetworking.getSharedInstance().getSync(manifestUrl);
			ArrayList<AdaptationSet> adaptationSets = new ArrayList<>();
			InputStream inputStream = new ByteArrayInputStream(data);
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();

			xmlPullParser.setInput(inputStream, null);
			// The first event must be the MPD start tag; any other root falls through to return
			// -1.
			if (xmlPullParser.next() == XmlPullParser.START_TAG && "MPD".equals(xmlPullParser.getName()))
			{
				double duration = XmlParserUtils.parseDuration(
						xmlPullParser, "mediaPresentationDuration", Long.MIN_VALUE
				);

				// Three nested loops walk down from MPD to Period, AdaptationSet and
				// Representation, skipping other elements; each loop ends only on its matching end
				// tag, and parse errors surface as XmlPullParserException, which gives -1.
				while (true)
				{
					xmlPullParser.next();

					if (XmlParserUtils.isStartTag(xmlPullParser, "Period"))
					{
						while (true)
						{
							xmlPullParser.next();
							if (XmlParserUtils.isStartTag(xmlPullParser, "AdaptationSet"))
							{
								String mimeType = xmlPullParser.getAttributeValue(null, "mimeType");
								AdaptationSet adaptationSet = new AdaptationSet(mimeType);
								while (true)
								{
									xmlPullParser.next();
									if (XmlParserUtils.isStartTag(xmlPullParser, "Representation"))
									{
										// A representation without a bandwidth attribute records
										// -1.
										adaptationSet.addStreamBandwidth(XmlParserUtils.parseInt(
												xmlPullParser, "bandwidth", -1
										));
									}
									else
									{
										XmlParserUtils.maybeSkipTag(xmlPullParser);
									}
									if (XmlParserUtils.isEndTag(xmlPullParser, "AdaptationSet"))
									{
										break;
									}
								}
								adaptationSets.add(adaptationSet);
							}
							else
							{
								XmlParserUtils.maybeSkipTag(xmlPullParser);
							}
							if (XmlParserUtils.isEndTag(xmlPullParser, "Period"))
							{
								break;
							}
						}
					}
					else
					{
						XmlParserUtils.maybeSkipTag(xmlPullParser);
					}

					if (XmlParserUtils.isEndTag(xmlPullParser, "MPD"))
					{
						break;
					}
				}


				long totalSize = 0;

				// A manifest with no adaptation sets gives -1, just like a failed fetch.
				if (adaptationSets.size() < 1)
				{
					return -1;
				}
				else
				{
					// Pick max bitrate stream from video playlist
					// TODO: Also download local playlist
					for (AdaptationSet adaptationSet : adaptationSets)
					{
						if (adaptationSet.mimeType.contains("video"))
						{
							// After a descending sort, the first bandwidth within the cap is
							// taken: [5,000,000, 3,000,000, 1,000,000] with the default cap
							// selects 3,000,000; if none fits, the video set adds 0.
							Collections.sort(adaptationSet.bandwidths, Collections.reverseOrder());
							long selectBandWidth = 0;
							// Pick biggest possible bandwidth within limit
							for (Long bandwidth : adaptationSet.bandwidths)
							{
								if ((selectBandWidth < bandwidth) && (bandwidth <= maxBitrate))
								{
									selectBandWidth = bandwidth;
									break;
								}
							}

							Log.d(LOGTAG , "Duration:" + duration + ", bandWidth:" + selectBandWidth);

							// Only video sets are reduced to one representation; the compound
							// assignment truncates the double product back to long.
							totalSize += selectBandWidth * duration;
						}
						else if (adaptationSet.mimeType.contains("audio")
								|| adaptationSet.mimeType.contains("text"))
						{
							// Every audio and text representation is counted, because all of them
							// would be stored.
							for (Long bandwidth : adaptationSet.bandwidths)
							{
								totalSize += bandwidth * duration;
								Log.d(LOGTAG , adaptationSet.mimeType + " ,bandWidth:" + bandwidth);
							}
						}

					}

				}

				// The accumulated bit total is divided by 8 to give bytes.
				return totalSize / 8;
			}

		} catch (XmlPullParserException e)
		{
		}
		return -1;
	}


	/**
	 * Runs the analysis and download setup on an AsyncTask; the cast requires an
	 * NMAFCheckoutDataImpl, and checkout data without a ticket throws AssertionError on the
	 * calling thread before any work starts.
	 */
	public void addDownload(NMAFCheckoutData checkoutData, String identifier, String title, String customPayloadData, int maxBitrate, ErrorCallback finished)
	{
			Objects.requireNonNull(checkoutData, "checkoutData must not be empty");
		Objects.requireNonNull(identifier, "identifier must not be empty");
		Objects.requireNonNull(title, "title must not be empty");
		Objects.requireNonNull(finished, "callback must not be empty");

		if (((NMAFCheckoutDataImpl) checkoutData).checkoutResponse.ticket != null) {
			new AddDownloadAsyncTask().setParameters(this, checkoutData, identifier, title, customPayloadData, maxBitrate, finished).execute();
		} else {
			throw new AssertionError("checkoutData must be ticket enabled");
		}

	}

	/**
	 * Holds the call arguments for the background run; the field named context is the downloader
	 * module itself, not an Android Context.
	 */
	private static class AddDownloadAsyncTask extends AsyncTask<Void, Void, Throwable>
	{
		private NMAFCheckoutData checkoutData;
		private String identifier;
		private String title;
		private String customPayload;
		private ErrorCallback callback;
		private NMAFStreamDownloader context;
		private int maxBitrate;

		public AddDownloadAsyncTask setParameters(NMAFStreamDownloader context, NMAFCheckoutData checkoutData, String identifier, String title, String customPayload, int maxBitrate, ErrorCallback callback)
		{
			this.checkoutData = checkoutData;
			this.identifier = identifier;
			this.title = title;
			this.customPayload = customPayload;
			this.callback = callback;
			this.context = context;
			this.maxBitrate = maxBitrate;
			return this;
		}


		@Override
		protected Throwable doInBackground(Void... voids)
		{
			Thread.currentThread().setName("AsyncTask: " + context.getClass().getSimpleName());
			final Gson gson = new Gson();
			// Each download gets its own directory, named by its identifier, under the base path
			// chosen by the SD preference.
			final File fileBasePath = new File(getDownloadBasePath(), identifier);
			final File offlineList = getOfflineFilePath();
			List<NMAFStreamDownloadItemImpl> downloadList = null;
			FileReader fileReader = null;
			Log.i(LOGTAG, "Download path=" + fileBasePath.getAbsolutePath());
			// The directory is created before canWrite is checked, because canWrite is false for a
			// path that does not exist; failure gives error 30001.
			fileBasePath.mkdir();
			if (!fileBasePath.canWrite()) {
				Log.e(LOGTAG, "addDownload(): Download path not writeable");
				Thread.currentThread().setName("AsyncTask: Ended");
				return new NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE");
			}


			// The list is read only to reject a duplicate identifier with error 30000; a missing
			// or broken file is logged and the download goes ahead.
			try {
				fileReader = new FileReader(offlineList);
				downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {}.getType());
				fileReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A null list, meaning missing or unparsable, is treated as empty here.
			if (downloadList != null) {
				for (NMAFStreamDownloadItemImpl item : downloadList) {
					if (item.identifier.equals(identifier)) {
						Log.e(LOGTAG, "addDownload(): Download item with same identifier found");
						return new NMAFException(30000, "NMAFERR_SD_DIRECTORY_EXIST");
					}
				}
			} else {
				Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
			}


			// Continues when the directory was just created or already exists; otherwise the task
			// returns an IOException.
			if (fileBasePath.mkdir() || fileBasePath.isDirectory()) {
				Log.i(LOGTAG, "ASSERT: path=" + fileBasePath);
				// The empty .nomedia marker tells Android's media scanner to skip this directory.
				File nomedia = new File(fileBasePath, ".nomedia");
				try {
					nomedia.createNewFile();
					NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;
					// Only VOD and SVOD checkouts with the expected response model are accepted;
					// anything else throws AssertionError from the background thread.
					if (checkoutDataImpl.checkoutType == ItemType.Vod || checkoutDataImpl.checkoutType == ItemType.SVod) {
						if (checkoutDataImpl.checkoutResponse instanceof GetVideoURLBaseOutputModel) {
							GetVideoURLBaseOutputModel checkoutResponse = (GetVideoURLBaseOutputModel) checkoutDataImpl.checkoutResponse;
							// The receipt is written before targetVideo is cleared, so the file
							// keeps the full response; getMediaPlayerConfiguration clears that
							// field when it reads the receipt back.
							FileOutputStream fos = new FileOutputStream(new File(fileBasePath, "receipt"));
							fos.write(gson.toJson(checkoutResponse).getBytes());
							fos.close();
							ArrayList<String> sources = new ArrayList<>();
							checkoutResponse.targetVideo = null;
							Collections.addAll(sources, checkoutResponse.asset.hls.adaptive);
							Log.i(LOGTAG, "Sources to be fetched: " + sources.size());
							Log.i(LOGTAG, "Analyze playlist URL");
							ArrayList<String> downloadArray = new ArrayList<>();
							// All adaptive sources feed one downloadArray; one failed analysis
							// clears it, and the emptiness check below then treats the whole
							// download as failed.
							for (String source : sources) {
								if (context.processRootPlaylist(source, downloadArray, fileBasePath, maxBitrate) == -1) {
									downloadArray.clear();
									break;
								}
							}
							Log.i(LOGTAG, "Analyse complete, download count=" + downloadArray.size());
							// An empty array, whether from failure or from a playlist with no
							// segments, deletes the new directory and reports error 20019.
							if (downloadArray.size() != 0) {
								Context androidContext = NMAFFramework.getSharedInstance().getBaseContext();
								Log.i(LOGTAG, "Connecting to download service");
								// The bind call returns at once; the task reports success before
								// the connection arrives, so queuing the jobs and writing the list
								// happen afterwards on the main thread.
								Objects.requireNonNull(androidContext).getApplicationContext().bindService(new Intent(androidContext, NMAFStreamDownloaderService.class), new ServiceConnection()
								{
									@Override public void onServiceConnected(ComponentName className, IBinder service)
									{
										Log.i(LOGTAG, "Service Connected");
										NMAFStreamDownloaderService downloaderService = ((NMAFStreamDownloaderService.LocalBinder) service).getService();

										context.isAllowCellularDownload();

										for (String url : downloadArray)
										{
											// Each URL is queued with a temp path of basePath plus
											// the URL without its scheme, plus ".tmp";
											// handleBroadcast later strips those 4 characters when
											// it renames the file.
											downloaderService.addDownload(url, identifier, new File(fileBasePath, url.substring(url.indexOf("//") + 2) + ".tmp").getAbsolutePath());
										}

										NMAFStreamDownloadItemImpl downloadItem = new NMAFStreamDownloadItemImpl();

										downloadItem.identifier = identifier;
										downloadItem.title = title;
										downloadItem.productId = checkoutDataImpl.productId;
										downloadItem.customPayload = customPayload;
										downloadItem.checkoutResponse = checkoutResponse;
										downloadItem.downloadArray = downloadArray;
										downloadItem.basePath = fileBasePath.getAbsolutePath();
										downloadItem.expiryHours = checkoutResponse.expiry;
										// The pre-download hook may set item.expiry before the
										// entry is written.
										context.triggerPreDownloadExpiryUpdate(downloadItem);

										synchronized(context)
										{
											// The list written is the one stored now, plus this
											// item.
											NMAFStreamDownloadItem[] currentList = context.getDownloadList();
											// The Impl array type works because getDownloadList
											// returns objects that Gson parsed as
											// NMAFStreamDownloadItemImpl.
											List<NMAFStreamDownloadItemImpl> newItem = new ArrayList<>(Arrays.asList(Arrays.copyOf(currentList, currentList.length, NMAFStreamDownloadItemImpl[].class)));
											newItem.add(downloadItem);
											FileOutputStream fos;
											try
											{
												fos = new FileOutputStream(offlineList);
												fos.write(gson.toJson(newItem).getBytes());
												fos.close();
												Log.i(LOGTAG, "offline file list updated");
											}
											catch (IOException ex)
											{
												Log.e(LOGTAG, "Unable to update offline file list!");
											}
										}

										// The service's job list is saved before the download
										// starts, so the queued jobs can be read back later, as
										// _frameworkLaunch does through getJobList.
										downloaderService.saveJobList();
										downloaderService.startDownload();
										androidContext.unbindService(this);
									}

									@Override public void onServiceDisconnected(ComponentName className)
									{
										Log.i(LOGTAG, "Service Disconnected");
									}
								}, Context.BIND_AUTO_CREATE);

								Thread.currentThread().setName("AsyncTask: Ended");
								return null;
							} else {
								context.deleteRecursive(fileBasePath);
								return new NMAFException(20019, "CONCURRENT_PLAYING");
							}
						} else {
							throw new AssertionError("Incorrect checkout output model");
						}
					} else {
						throw new AssertionError("Only VOD/SVOD is supported");
					}
				} catch (UnsupportedEncodingException ex) {
					Thread.currentThread().setName("AsyncTask: Ended");
				} catch (IOException ex) {
					Log.e(LOGTAG, "IO Error", ex);
					Thread.currentThread().setName("AsyncTask: Ended");
					// An I/O failure while writing the receipt or analysing playlists is returned
					// as the error; the directory is left in place.
					return ex;
				}
			}
			else
			{
				Thread.currentThread().setName("AsyncTask: Ended");
				return new IOException("NMAFERR_SD_DIRECTORY_EXIST[30000]: Unable to create stream directory");
			}
			return null;
		}

		/**
		 * Runs on the main thread; a null argument means success.
		 */
		@Override protected void onPostExecute(Throwable maybeEx)
		{
			callback.operationComplete(maybeEx);
		}
	}


	/**
	 * A maxBitrate of 0 selects the default cap of 3,600,000.
	 */
	public void addDownload(NMAFCheckoutData checkoutData, String identifier, String title, String customPayloadData, ErrorCallback finished)
	{
		addDownload(checkoutData, identifier, title, customPayloadData, 0, finished);
	}


	/**
	 * Depth-first: children are deleted before their parent, because File.delete cannot remove a
	 * directory that still has entries.
	 */
	private void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}


	/**
	 * Asks the service to drop the item's jobs, deletes its directory, removes the entry, rewrites
	 * the list and ends the checkout session; returns false when the identifier is not found or
	 * the list cannot be read.
	 */
	public boolean removeDownload(String refId)
	{
		File offlineList = getOfflineFilePath();
		Gson gson = new Gson();
		ArrayList<NMAFStreamDownloadItemImpl> downloadList = null;
		FileReader fileReader;

		try
		{
			fileReader = new FileReader(offlineList);
			downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
			fileReader.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (downloadList != null)
		{
			for (NMAFStreamDownloadItemImpl a : downloadList)
			{
				if (a.identifier.equals(refId))
				{
					Log.i(LOGTAG, "Existing offline download found");

					Context context = NMAFFramework.getSharedInstance().getBaseContext();
					/*
					 *  First stop download job
					 */
					Intent intent = new Intent(context, NMAFStreamDownloaderService.class);

					// Starting the service with the identifier under "rid" is how this module
					// addresses an item's jobs; pauseDownload and handleBroadcast send the same
					// extra.
					intent.putExtra("rid", "" + a.identifier);
					Objects.requireNonNull(context).getApplicationContext().startService(intent);

					deleteRecursive(new File(a.basePath).getAbsoluteFile());

					// The method returns right after this removal, so the for-each iterator never
					// advances over the changed list.
					downloadList.remove(a);

					FileWriter fileWriter;
					synchronized(this)
					{
						try
						{
							fileWriter = new FileWriter(offlineList);
							gson.toJson(downloadList, fileWriter);
							fileWriter.close();
							Log.i(LOGTAG, "offline file list updated");
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}

					terminateSession(a);
					return true;
				}
			}
		}
		else
		{
			Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
		}
		return false;
	}


	/**
	 * A missing file yields an empty array rather than null; the elements are
	 * NMAFStreamDownloadItemImpl objects, which callers rely on when they copy them into Impl
	 * arrays.
	 */
	public NMAFStreamDownloadItem[] getDownloadList()
	{
		File offlineList = getOfflineFilePath();
		ArrayList<NMAFStreamDownloadItemImpl> downloadList = null;

		try
		{
			Gson gson = new Gson();
			FileReader fileReader = new FileReader(offlineList);

			downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
			fileReader.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		if (downloadList == null)
		{
			downloadList = new ArrayList<>();
		}
		return downloadList.toArray(new NMAFStreamDownloadItem[downloadList.size()]);
	}


	/**
	 * Returns the stored entry with that identifier, or null when it is absent or the list cannot
	 * be read.
	 */
	protected NMAFStreamDownloadItem getDownloadItem(String identifier)
	{
		File offlineList = getOfflineFilePath();
		try
		{
			Gson gson = new Gson();
			FileReader fileReader = new FileReader(offlineList);

			List<NMAFStreamDownloadItemImpl> downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());

			fileReader.close();
			if (downloadList != null)
			{
				for (NMAFStreamDownloadItemImpl item : downloadList)
				{
					if (item.identifier.equals(identifier))
					{
						return item;
					}
				}
				Log.e(LOGTAG, "getDownloadStatus(): Offline download not found");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Appends the item unless an entry with the same identifier exists; false means a duplicate or
	 * a failed write.
	 */
	protected boolean addDownloadItem(NMAFStreamDownloadItemImpl item)
	{
		synchronized(this)
		{
			File offlineList = getOfflineFilePath();
			// Reading inside the lock means the list written back includes every change made under
			// the same lock.
			NMAFStreamDownloadItem[] lists = getDownloadList();
			if (lists == null)
			{
				lists = new NMAFStreamDownloadItem[0];
			}
			else
			{
				for (NMAFStreamDownloadItem a : lists)
				{
					if (a.identifier.equals(item.identifier))
					{
						return false;
					}
				}
			}
			NMAFStreamDownloadItemImpl[] clone = Arrays.copyOf(lists, lists.length, NMAFStreamDownloadItemImpl[].class);
			List<NMAFStreamDownloadItemImpl> registeredList = new ArrayList<>(Arrays.asList(clone));
			registeredList.add(item);

			FileOutputStream fos;
			try
			{
				fos = new FileOutputStream(offlineList);
				fos.write(new Gson().toJson(registeredList).getBytes());
				fos.close();
				Log.i(LOGTAG, "offline file list updated");
				return true;
			}
			catch (IOException ex)
			{
				Log.e(LOGTAG, "Unable to update offline file list!");
			}
			return false;
		}
	}


	/**
	 * Replaces the entry with the same identifier at the same position, so the list order is kept;
	 * false when no entry matches or the write fails.
	 */
	protected boolean updateDownloadItem(NMAFStreamDownloadItemImpl item)
	{
		synchronized(this)
		{
			File offlineList = getOfflineFilePath();
			NMAFStreamDownloadItem[] lists = getDownloadList();
			if (lists == null)
			{
				return false;
			}
			NMAFStreamDownloadItemImpl[] clone = Arrays.copyOf(lists, lists.length, NMAFStreamDownloadItemImpl[].class);
			List<NMAFStreamDownloadItemImpl> registeredList = new ArrayList<>(Arrays.asList(clone));
			for (int i = 0; i < registeredList.size(); i ++)
			{
				if (registeredList.get(i).identifier.equals(item.identifier))
				{
					registeredList.remove(i);
					registeredList.add(i, item);
					FileOutputStream fos;
					try
					{
						fos = new FileOutputStream(offlineList);
						fos.write(new Gson().toJson(registeredList).getBytes());
						fos.close();
						Log.i(LOGTAG, "offline file list updated");
						return true;
					}
					catch (IOException ex)
					{
						Log.e(LOGTAG, "Unable to update offline file list!");
					}
					return false;
				}
			}
		}
		return false;
	}


	/**
	 * Removes the first entry with the identifier and rewrites the list; files on disk and service
	 * jobs are not touched here.
	 */
	protected boolean deleteDownloadItem(String identifier)
	{
		synchronized(this)
		{
			File offlineList = getOfflineFilePath();
			NMAFStreamDownloadItem[] lists = getDownloadList();
			if (lists == null)
			{
				return false;
			}
			NMAFStreamDownloadItemImpl[] clone = Arrays.copyOf(lists, lists.length, NMAFStreamDownloadItemImpl[].class);
			List<NMAFStreamDownloadItemImpl> registeredList = new ArrayList<>(Arrays.asList(clone));
			for (int i = 0; i < registeredList.size(); i ++)
			{
				if (registeredList.get(i).identifier.equals(identifier))
				{
					registeredList.remove(i);
					FileOutputStream fos;
					try
					{
						fos = new FileOutputStream(offlineList);
						fos.write(new Gson().toJson(registeredList).getBytes());
						fos.close();
						Log.i(LOGTAG, "offline file list updated");
						return true;
					}
					catch (IOException ex)
					{
						Log.e(LOGTAG, "Unable to update offline file list!");
					}
					return false;
				}
			}
		}
		return false;
	}


	/**
	 * Looks up the entry by identifier and delegates to the item overload; -1 means not found or
	 * unreadable.
	 */
	@Deprecated
	public int getDownloadStatus(String identifier)
	{
		File offlineList = getOfflineFilePath();
		try
		{
			Gson gson = new Gson();
			FileReader fileReader = new FileReader(offlineList);
			List<NMAFStreamDownloadItemImpl> downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());

			fileReader.close();

			if (downloadList != null)
			{
				for (NMAFStreamDownloadItemImpl item : downloadList)
				{
					if (item.identifier.equals(identifier))
					{
						return getDownloadStatus(item);
					}
				}
				Log.e(LOGTAG, "getDownloadStatus(): Offline download not found");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}


	/**
	 * Passes the item to whatever module the framework returns for 1, but only if it implements
	 * the expiry interface; without such a module the result is false, and handleBroadcast then
	 * computes expiry from expiryHours.
	 */
	protected boolean triggerPostDownloadExpiryUpdate(NMAFStreamDownloadItemImpl item)
	{
		NMAFBaseModule module = NMAFFramework.getModuleInstance(1);

		if (module != null && module instanceof NMAFStreamDownloaderUpdateExpiryInterface)
		{
			NMAFStreamDownloaderUpdateExpiryInterface implementingModule = (NMAFStreamDownloaderUpdateExpiryInterface) module;
			boolean result = implementingModule.updateExpiryOnPostDownload(item);
			if (result)
			{
				Calendar expiry = GregorianCalendar.getInstance(TimeZone.getDefault());
				expiry.setTimeInMillis(item.expiry);
				Log.i(LOGTAG, "triggerPostDownloadExpiryUpdate: Expiry is " + expiry.getTime().toString());
			}
			return result;
		}
		return false;
	}


	/**
	 * Same lookup as the post-download hook; addDownload calls it before the new entry is written,
	 * so an expiry set here is stored with the entry.
	 */
	protected boolean triggerPreDownloadExpiryUpdate(NMAFStreamDownloadItemImpl item)
	{
		NMAFBaseModule module = NMAFFramework.getModuleInstance(1);

		if (module != null && module instanceof NMAFStreamDownloaderUpdateExpiryInterface)
		{
			NMAFStreamDownloaderUpdateExpiryInterface implementingModule = (NMAFStreamDownloaderUpdateExpiryInterface) module;
			boolean result = implementingModule.updateExpiryOnPreDownload(item);
			if (result)
			{
				Calendar expiry = GregorianCalendar.getInstance(TimeZone.getDefault());
				expiry.setTimeInMillis(item.expiry);
				Log.i(LOGTAG, "triggerPreDownloadExpiryUpdate: Expiry is " + expiry.getTime().toString());
			}
			return result;
		}
		return false;
	}


	/**
	 * Called when local checkout data is built; a true result makes getMediaPlayerConfiguration
	 * persist the item's changed expiry.
	 */
	protected boolean triggerCheckoutExpiryUpdate(NMAFStreamDownloadItemImpl item)
	{
		NMAFBaseModule module = NMAFFramework.getModuleInstance(1);

		if (module != null && module instanceof NMAFStreamDownloaderUpdateExpiryInterface)
		{
			NMAFStreamDownloaderUpdateExpiryInterface implementingModule = (NMAFStreamDownloaderUpdateExpiryInterface) module;
			boolean result = implementingModule.updateExpiryOnCheckout(item);
			if (result)
			{
				Calendar expiry = GregorianCalendar.getInstance(TimeZone.getDefault());
				expiry.setTimeInMillis(item.expiry);
				Log.i(LOGTAG, "triggerCheckoutExpiryUpdate: Expiry is " + expiry.getTime().toString());
			}
			return result;
		}
		return false;
	}


	/**
	 * Works in two phases: first it flags the item in error if any failed service job URL belongs
	 * to it, then it counts finished files on disk, rewriting the stored progress when that count
	 * disagrees with it. Returns the computed percent; an item with an empty downloadArray divides
	 * by zero in double arithmetic.
	 */
	public int getDownloadStatus(NMAFStreamDownloadItem downloadListItem)
	{
		NMAFStreamDownloadItemImpl a = (NMAFStreamDownloadItemImpl) downloadListItem;

		String basePath = a.basePath;
		Thread.currentThread();
		/*
		 *  Process download service status
		 */
		ArrayList<DownloadItem> errorItems = new ArrayList<>();
		// Failed jobs are read straight from the service's saved job list, so this works without a
		// bound service.
		List<DownloadItem> downloaderList = NMAFStreamDownloaderService.getJobList(NMAFFramework.getSharedInstance().getBaseContext());
		for (DownloadItem item : downloaderList)
		{
			if ("F".equals(item.status))
			{
				errorItems.add(item);
			}
		}
		if (errorItems.size() > 0)
		{
			File offlineList = getOfflineFilePath();
			FileReader fileReader;

			synchronized(this)
			{
				try
				{
					fileReader = new FileReader(offlineList);
					Gson gson = new Gson();
					List<NMAFStreamDownloadItemImpl> downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
					fileReader.close();
					if (downloadList != null)
					{
						for (DownloadItem item : errorItems)
						{
							// The flag is set on the freshly read copy of the entry, not on the
							// caller's object, and the list is rewritten whenever it parsed, even
							// if nothing matched.
							if (a.downloadArray.contains(item.url))
							{
								Log.w("getDownloadStatus()", "Error item found in queue, set error flag");
								for (NMAFStreamDownloadItemImpl b : downloadList)
								{
									if (b.identifier.equals(a.identifier))
									{
										b.errorFlag = true;
										break;
									}
								}
							}
						}
						FileWriter fileWriter = new FileWriter(offlineList, false);
						gson.toJson(downloadList, fileWriter);
						fileWriter.close();
						Log.i(LOGTAG, "offline file list updated");
					}
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		/*
		 *  Process local status
		 */
		int downloaded = 0;
		File offlineBasePath = getDownloadBasePath();
		for (String url : a.downloadArray)
		{
			// Only renamed files count: a segment still named ".tmp" is unfinished, so progress
			// reflects completed renames.
			File jobFile = new File(offlineBasePath, a.identifier + "/" + url.substring(url.indexOf("//") + 2));
			if (jobFile.isFile())
			{
				downloaded ++;
			}
		}

		/*
		 *	Update progress information if found miscalculation
		 */
		int value = (int) ((downloaded / (a.downloadArray.size() * 1.0)) * 100);
		// Rewrites when stored progress differs, or when every file exists but the item is not yet
		// marked complete, e.g. stored 70 against a computed 74.
		if (a.progress != value || (downloaded >= a.downloadArray.size() && ! a.completionFlag)) {
			Log.i(LOGTAG, "Download " + a.identifier + " unmatched progress, stored=" + a.progress + " calculated=" + value + ", will update");
			synchronized (this) {
				File offlineList = getOfflineFilePath();
				FileReader fileReader = null;
				try {
					Gson gson = new Gson();
					fileReader = new FileReader(offlineList);
					List<NMAFStreamDownloadItemImpl> downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
					}.getType());
					fileReader.close();
					fileReader = null;
					if (downloadList != null) {
						for (NMAFStreamDownloadItemImpl item : downloadList) {
							if (item.identifier.equals(a.identifier)) {
								item.progress = value;
								// Reaching 100 marks completion, runs the post-download expiry
								// hook and ends the checkout session on the stored copy.
								if (value == 100) {
									/**
									 *  Other means of updating expiry
									 */
									item.completionFlag = true;
									triggerPostDownloadExpiryUpdate(item);
									terminateSession(item);
									Log.i(LOGTAG, "Download " + item.identifier + " updated status to complete");
								}
								break;
							}
						}
						FileWriter fileWriter = new FileWriter(offlineList);
						gson.toJson(downloadList, fileWriter);
						fileWriter.close();
						Log.i(LOGTAG, "offline file list updated");
						terminateSession(a);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		value = (int) ((downloaded/(a.downloadArray.size() * 1.0))*100);
		return value;
	}


	/**
	 * Builds local checkout data from the saved receipt, and only for an entry without an error
	 * whose recounted status is 100; any exception, including a missing receipt, gives null.
	 */
	public NMAFCheckoutData getMediaPlayerConfiguration(String refId)
	{
			File offlineList = getOfflineFilePath();
		try
		{
			Gson gson = new Gson();
			List<NMAFStreamDownloadItemImpl> downloadList;
			FileReader fileReader = new FileReader(offlineList);

			downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
			fileReader.close();

			if (downloadList != null)
			{
				for (NMAFStreamDownloadItemImpl item : downloadList)
				{
					if (item.identifier.equals(refId))
					{
						Log.i(LOGTAG, "getMediaPlayerConfiguration(): Existing offline download found");

						// getDownloadStatus may itself rewrite the list before the receipt is
						// read.
						if (! item.errorFlag && getDownloadStatus(item) == 100)
						{
							NMAFCheckoutLocalDataImpl checkoutData = new NMAFCheckoutLocalDataImpl();

							checkoutData.checkoutType = ItemType.Vod;
							checkoutData.downloadItem = item;
							checkoutData.productId = item.productId;

							FileReader receiptReader = new FileReader(item.basePath + "/receipt");
							GetVideoURLBaseOutputModel fetchModel = gson.fromJson(receiptReader, GetVideoURLBaseOutputModel.class);
							receiptReader.close();
							if (fetchModel != null)
							{
								// targetVideo and bookmark are reset on the loaded copy; bookmark
								// 0 is what the returned checkout data carries.
								fetchModel.targetVideo = null;
								fetchModel.bookmark = 0;
								checkoutData.checkoutResponse = fetchModel;
							}
							else
							{
								throw new FileNotFoundException();
							}
							// The expiry is persisted only when the checkout hook reports that it
							// changed it.
							if (triggerCheckoutExpiryUpdate(item))
							{
								updateDownloadItem(item);
							}
							return checkoutData;
						}
						else
						{
							Log.e(LOGTAG, "getMediaPlayerConfiguration(): Incomplete download, reject checkout data generation");
							return null;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e(LOGTAG, "getMediaPlayerConfiguration(): Unable to find receipt");
			return null;
		}
		Log.e(LOGTAG, "getMediaPlayerConfiguration(): Cannot find specified offline session");
		return null;
	}


	/**
	 * Symmetric AES-128 in CBC mode with PKCS5 padding; the IV and key come from device values, so
	 * a key encrypted on one device decrypts only where Build.DEVICE and the device UUID are the
	 * same. Returns null on any cipher error.
	 */
	public static byte[] keyOperation(byte[] data, boolean encrypt)
	{
		try
		{
			/*		
			 *		Generate cipher IV
			 */
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] digest = sha1.digest(Build.DEVICE.getBytes());
			// SHA-1 gives 20 bytes; the first 16 become the IV, the block size AES needs.
			byte[] ivBytes = Arrays.copyOf(digest, 16);
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

			/*
			 *		Generate cipher key
			 */
			digest = sha1.digest(NMAFUUID.getDeviceUUID().getBytes());
			// Truncated to 16 bytes, which selects AES-128.
			digest = Arrays.copyOf(digest, 16);
			SecretKeySpec keySpec = new SecretKeySpec(digest, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			/*
			 *		Encrypt or decrypt with cipher
			 */
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, ivSpec);
			return cipher.doFinal(data);
		} catch (NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | InvalidAlgorithmParameterException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * commit writes synchronously; the value is read by handleBroadcast when connectivity changes.
	 */
	public void setAllowCellularDownload(boolean value)
	{
		Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean(PREF_ALLOWCELLULAR, value).commit();
	}


	public boolean isAllowCellularDownload()
	{
		return Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE).getBoolean(PREF_ALLOWCELLULAR, false);
	}


	/**
	 * Affects only where new downloads go; existing entries keep the absolute basePath stored with
	 * them.
	 */
	public void setDownloadToSD(boolean value)
	{
		Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(
				this.getClass().getSimpleName(),
				Context.MODE_PRIVATE
		).edit().putBoolean(PREF_EXTERNALSD, value).commit();
	}


	public static boolean isDownloadToSD()
	{
		return Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getSharedPreferences(
				NMAFStreamDownloader.class.getSimpleName(),
				Context.MODE_PRIVATE
		).getBoolean(PREF_EXTERNALSD, false);
	}


	/**
	 * Asks the service to drop the item's jobs, then stores pauseFlag set and errorFlag cleared;
	 * handleBroadcast ignores later results for a paused item. Returns false when the identifier
	 * is not found.
	 */
	public boolean pauseDownload(String refId)
	{
		File offlineList = getOfflineFilePath();
		Gson gson = new Gson();
		ArrayList<NMAFStreamDownloadItemImpl> downloadList = null;
		FileReader fileReader;

		try
		{
			fileReader = new FileReader(offlineList);
			downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() { }.getType());
			fileReader.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (downloadList != null)
		{
			for (NMAFStreamDownloadItemImpl a : downloadList)
			{
				if (a.identifier.equals(refId))
				{
					Log.i(LOGTAG, "Existing offline download found");

					Context context = NMAFFramework.getSharedInstance().getBaseContext();
					/*
					 *  First stop download job
					 */
					Intent intent = new Intent(context, NMAFStreamDownloaderService.class);

					intent.putExtra("rid", "" + a.identifier);
					Objects.requireNonNull(context).getApplicationContext().startService(intent);

					a.errorFlag = false;
					a.pauseFlag = true;

					FileWriter fileWriter;
					synchronized(this)
					{
						try
						{
							fileWriter = new FileWriter(offlineList);
							gson.toJson(downloadList, fileWriter);
							fileWriter.close();
							Log.i(LOGTAG, "offline file list updated");
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					// The checkout session is ended on pause; resumeDownload obtains a fresh URL
					// set through the stored ticket.
					terminateSession(a);
					return true;
				}
			}
		}
		else
		{
			Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
		}
		return false;
	}


	/**
	 * Resumes a paused or failed download: checks its state and the writable base path, asks the
	 * module returned for 8 to resume the stored ticket, probes the first new URL on a worker
	 * thread, then requeues every segment file that is missing. The callback may run on the
	 * caller's thread, a network callback or the main thread.
	 */
	public void resumeDownload(final String refId, final ErrorCallback completionCallback)
	{
		final File offlineList = getOfflineFilePath();
		final Gson gson = new Gson();
		ArrayList<NMAFStreamDownloadItemImpl> downloadList = null;
		FileReader fileReader;

		try
		{
			fileReader = new FileReader(offlineList);
			downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
			fileReader.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (downloadList != null)
		{
			boolean found = false;
			for (final NMAFStreamDownloadItemImpl a : downloadList)
			{
				if (a.identifier.equals(refId))
				{
					Log.i(LOGTAG, "Existing offline download found");
					found = true;
					// An item that is neither paused nor in error is rejected with code 2 and left
					// unchanged.
					if (!a.pauseFlag && !a.errorFlag)
					{
						completionCallback.operationComplete(new NMAFException(2, "Download not in Pause State / Error State"));
						return;
					}

					if (!getDownloadBasePath().canWrite()) {
						completionCallback.operationComplete(new NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE"));
						return;
					}

					// requireNonNull makes a missing checkout module throw here instead of failing
					// inside the network call.
					final CheckoutDownloadInterface checkoutModule = (CheckoutDownloadInterface) Objects.requireNonNull(NMAFFramework.getModuleInstance(8));
					checkoutModule.resumeDownloadUrl(a.checkoutResponse.ticket, new NMAFNetworking.NetworkCallback<GetVideoURLBaseOutputModel>()
					{
						@Override public void restOperationCompleted(GetVideoURLBaseOutputModel outputModel)
						{
							ArrayList<String> activeList = new ArrayList<>(Arrays.asList(a.checkoutResponse.asset.hls.adaptive));
							final ArrayList<String> fetchList = new ArrayList<>(Arrays.asList(outputModel.asset.hls.adaptive));
							new Thread(LOGTAG + ": ResumeThread")
							{
								@Override
								public void run()
								{
									try
									{
										if (fetchList.size() > 0) {
											String urlSample = fetchList.get(0);
											Log.i(LOGTAG, "Concurrent check: " + urlSample);
											byte[] sample = NMAFNetworking.getSharedInstance().getSync(urlSample, null);
											// A null or failing fetch of the first new URL is
											// reported as error 20019, and the item keeps its
											// paused or error flags.
											if (sample == null)
											{
												completionCallback.operationComplete(new NMAFException(20019, "CONCURRENT_PLAYING"));
												return;
											}
										}
									} catch (IOException ex)
									{
										completionCallback.operationComplete(new NMAFException(20019, "CONCURRENT_PLAYING"));
										return;
									}

									// Flags are cleared on the in-memory copy and persisted later
									// through updateDownloadItem.
									a.errorFlag = false;
									a.pauseFlag = false;

									final Context context = NMAFFramework.getSharedInstance().getBaseContext();
									Log.i(LOGTAG, "Connecting to download service");
									Objects.requireNonNull(context).getApplicationContext().bindService(new Intent(context, NMAFStreamDownloaderService.class), new ServiceConnection()
									{
										@Override
										public void onServiceConnected(ComponentName className, IBinder service)
										{
											Log.i(LOGTAG, "onServiceConnected(): Add download jobs");
											NMAFStreamDownloaderService downloaderService = ((NMAFStreamDownloaderService.LocalBinder) service).getService();
											// Locked on the service while the missing files are
											// queued and its job list is saved.
											synchronized(downloaderService)
											{
												int downloaded = 0;

												for (String url : a.downloadArray)
												{
													File jobFile = new File(a.basePath + "/" + url.substring(url.indexOf("//") + 2));
													// Existing final files are counted instead of
													// requeued, so only missing segments are fetched
													// again.
													if (! jobFile.isFile())
													{
														/*
														 *	Requeue
														 */
														downloaderService.addDownload(url, a.identifier, new File(a.basePath, url.substring(url.indexOf("//")+1) + ".tmp").getAbsolutePath());
													}
													else
													{
														downloaded ++;
													}
												}

												a.downloaded = downloaded;
												// Example: 30 of 40 files present gives 75; an item
												// with every file present is completed here without
												// queuing anything.
												a.progress = (int) ((a.downloaded / (a.downloadArray.size() * 1f)) * 100);
												if (a.progress == 100)
												{
													a.completionFlag = true;
													triggerPostDownloadExpiryUpdate(a);
													terminateSession(a);
												}

												// Only this item is written, into the list stored
												// now.
												updateDownloadItem(a);
												downloaderService.saveJobList();
											}

											// Started after the lock is released; the callback
											// reports success once the jobs are queued.
											downloaderService.startDownload();

											Objects.requireNonNull(context.getApplicationContext()).unbindService(this);
											completionCallback.operationComplete(null);
										}

										@Override
										public void onServiceDisconnected(ComponentName className)
										{
											Log.i(LOGTAG, "onServiceDisconnected(): " + className);
										}
									}, Context.BIND_AUTO_CREATE);
								}
							}.start();
						}

						@Override public void operationFailed(Throwable err)
						{
							completionCallback.operationComplete(err);
						}
					});
				}
			}
			// A missing identifier, like an unreadable list, reports code 3.
			if (! found)
			{
				completionCallback.operationComplete(new NMAFException(3, "Not Found"));
			}
		}
		else
		{
			Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");

			completionCallback.operationComplete(new NMAFException(3, "Not Found"));
		}
	}


	/**
	 * Runs processRootPlaylist in size-only mode (null array and base path) for each source and
	 * reports the sum on the main thread; any -1 reports error 20019.
	 */
	public void calculateDownloadSize(NMAFCheckoutData checkoutData, int maxBitrate, CalculateDownloadSizeCallback finished)
	{
		Objects.requireNonNull(checkoutData, "checkoutData must not be empty");
		Objects.requireNonNull(finished, "callback must not be empty");

		new CalculateDownloadSizeAsyncTask().setParameters(this, checkoutData, maxBitrate, finished).execute();

	}

	private static class CalculateDownloadSizeAsyncTask extends AsyncTask<Void, Void, Throwable>
	{
		private NMAFCheckoutData checkoutData;
		private CalculateDownloadSizeCallback callback;
		private NMAFStreamDownloader context;
		private int maxBitrate;
		/**
		 * Set in the background run and read in onPostExecute, which runs only after
		 * doInBackground returns.
		 */
		private long totalSize;

		public CalculateDownloadSizeAsyncTask setParameters(NMAFStreamDownloader context, NMAFCheckoutData checkoutData, int maxBitrate, CalculateDownloadSizeCallback callback)
		{
			this.checkoutData = checkoutData;
			this.callback = callback;
			this.context = context;
			this.maxBitrate = maxBitrate;
			return this;
		}


		@Override
		protected Throwable doInBackground(Void... voids)
		{
			final NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;

			Thread.currentThread().setName("AsyncTask: " + context.getClass().getSimpleName());

			if (checkoutDataImpl.checkoutType == ItemType.Vod || checkoutDataImpl.checkoutType == ItemType.SVod) {
				if (checkoutDataImpl.checkoutResponse instanceof GetVideoURLBaseOutputModel) {
					GetVideoURLBaseOutputModel checkoutResponse = (GetVideoURLBaseOutputModel) checkoutDataImpl.checkoutResponse;
					ArrayList<String> sources = new ArrayList<>();
					Collections.addAll(sources, checkoutResponse.asset.hls.adaptive);
					Log.i(LOGTAG, "Sources to be fetched: " + sources.size());
					Log.i(LOGTAG, "Analyze playlist URL");
					long size = 0;
					for (String source : sources)
					{
						long ret = context.processRootPlaylist(source, null, null, maxBitrate);
						if (ret == -1)
						{
							Thread.currentThread().setName("AsyncTask: Ended");
							return new NMAFException(20019, "CONCURRENT_PLAYING");
						}
						size += ret;
					}
					totalSize = size;
				} else {
					throw new AssertionError("Incorrect checkout output model");
				}
			} else {
				throw new AssertionError("Only VOD/SVOD is supported");
			}
			Thread.currentThread().setName("AsyncTask: Ended");
			return null;
		}

		@Override protected void onPostExecute(Throwable maybeE)
		{
			if (maybeE == null)
			{
				callback.operationSuccessful(totalSize);
			}
			else
			{
				callback.operationFailed(maybeE);
			}
		}
	}


	public void calculateDownloadSize(NMAFCheckoutData checkoutData, CalculateDownloadSizeCallback finished)
	{
		calculateDownloadSize(checkoutData, 0, finished);
	}

	public interface CalculateDownloadSizeCallback
	{
		void operationSuccessful(long totalSize);

		void operationFailed(Throwable e);
	}

	/**
	 * Ends the checkout session for the item through the module returned for 8; when no such
	 * module exists, nothing happens.
	 */
	protected static void terminateSession(NMAFStreamDownloadItemImpl item)
	{
		CheckoutDownloadInterface downloadInterface = (CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8);
		if (downloadInterface != null)
		{
			downloadInterface.terminateDownloadSession(item.checkoutResponse);
		}
	}


	/**
	 * Recounts every entry that is neither complete nor in error; getDownloadStatus persists
	 * corrected progress and completion as a side effect, and the returned value is only logged.
	 */
	private void recoverLostDownloads()
	{
		File offlineList = getOfflineFilePath();
		try
		{
			Gson gson = new Gson();
			FileReader fileReader = new FileReader(offlineList);
			List<NMAFStreamDownloadItemImpl> downloadList = gson.fromJson(fileReader, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>(){}.getType());
			fileReader.close();

			if (downloadList != null)
			{
				// Recall all in-complete download process
				for (NMAFStreamDownloadItemImpl item : downloadList)
				{
					if (! item.completionFlag && ! item.errorFlag)
					{
						int oldValue = item.progress;
						int value = getDownloadStatus(item);
						Log.i(LOGTAG, "Ongoing download " + item.identifier + " current progress=" + oldValue + " recalculated=" + value);
					}
				}
			}
			else
			{
				Log.w(LOGTAG, "recoverLostDownloads(): Warning - offline file list parse fail");
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Fetches the first adaptive URL and classifies it: the first line decides HLS, DASH or
	 * unknown; a stream tag leads into the first variant, and the first key line found there picks
	 * the DRM kind. Any I/O failure returns DRMTYPE_SOURCE_UNKNOWN.
	 */
	protected int detectEncryptedVideo(NMAFCheckoutDataImpl checkoutDataImpl)
	{
		String finalUrl;
		/*
		 *  Check for encryption
		 */
		if (checkoutDataImpl.checkoutResponse != null && checkoutDataImpl.checkoutResponse.asset != null &&
			checkoutDataImpl.checkoutResponse.asset.hls.adaptive != null &&
			checkoutDataImpl.checkoutResponse.asset.hls.adaptive.length > 0
		)
		{
			// Only the first adaptive source is inspected; a response without one gives
			// DRMTYPE_SOURCE_UNKNOWN.
			finalUrl = checkoutDataImpl.checkoutResponse.asset.hls.adaptive[0];
		}
		else
		{
			Log.i(LOGTAG, "Video has no DRM(1)");
			return DRMTYPE_SOURCE_UNKNOWN;
		}
		try
		{
			byte[] playlist = NMAFNetworking.getSharedInstance().getSync(finalUrl);
			String[] nestedData = new String(playlist, "UTF-8").replace("\r\n", "\n").split("\\n");

			if (nestedData.length < 1)
			{
				Log.i(LOGTAG, "No DRM detected: Invalid master playlist");
				return DRMTYPE_SOURCE_UNKNOWN;
			}
			else
			{
				int source;
				// The source bits come from the first line alone: "#EXTM3U" gives 0x10, "<?xml"
				// gives 0x20, anything else 0x40.
				if (nestedData[0].contains("#EXTM3U"))
				{
					source = DRMTYPE_SOURCE_HLS;
				}
				else if (nestedData[0].contains("<?xml"))
				{
					source = DRMTYPE_SOURCE_DASH;
				}
				else
				{
					source = DRMTYPE_SOURCE_UNKNOWN;
				}
				int index = 0;
				String playlistPrefix;

				while (index < nestedData.length)
				{
					String current = nestedData[index];
					/*
					 *  Enter inner playlist
					 */
					if (current.startsWith("#EXT-X-STREAM-INF:") || current.startsWith("#EXT-X-KEY:"))
					{
						// Only the first variant is followed; its URI, on the next line, is
						// resolved against the master playlist's directory.
						if (current.startsWith("#EXT-X-STREAM-INF:"))
						{
							/*
							 *  If in multivariant playlist, only inspect first stream's encryption (expected all same)
							 */
							index ++;
							current = nestedData[index];
							playlistPrefix = finalUrl.substring(0, finalUrl.lastIndexOf('/') + 1);
							// The variant URI is resolved against the master directory.
							finalUrl = new URL(new URL(playlistPrefix), current).toString();
						}

						// When the current line is a key line rather than a stream tag, finalUrl
						// is unchanged and the same playlist is fetched again and scanned for its
						// first key line.
						playlist = NMAFNetworking.getSharedInstance().getSync(finalUrl);
						nestedData = new String(playlist, "UTF-8").replace("\r\n", "\n").split("\\n");

						for (String line : nestedData)
						{
							if (line.startsWith("#EXT-X-KEY:"))
							{
								// The checks run in this order and the first match returns;
								// Verimatrix and FairPlay always report HLS, while the UUID match
								// keeps the detected source, e.g. 0x2 | 0x10 = 0x12 for HLS.
								if (line.contains("/CAB/keyfile?"))
								{
									Log.i(LOGTAG, "HLS VMX detected (" + line + ")");
									return DRMTYPE_VERIMATRIX | DRMTYPE_SOURCE_HLS;
								}
								if (line.contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
								{
									Log.i(LOGTAG, "HLS/DASH WV detected (" + line + ")");
									return DRMTYPE_WIDEVINE | source;
								}
								if (line.contains("com.apple.streamingkeydelivery"))
								{
									Log.i(LOGTAG, "HLS FP detected (" + line + ")");
									return DRMTYPE_FAIRPLAY | DRMTYPE_SOURCE_HLS;
								}
								/*
								 *  Only the first key entry is inspected
 								 */
								break;
							}
						}
						Log.i(LOGTAG, "HLS NODRM detected from inner playlist");
						// An inner playlist whose first key line matches none of the markers, or
						// that has no key line, counts as HLS without DRM.
						return DRMTYPE_SOURCE_HLS;
					}
					// A DASH manifest is scanned line by line for the UUID string; the first hit
					// returns, e.g. 0x2 | 0x20 = 0x22.
					if (current.contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
					{
						/*
						 *  Terminate upon encryption detected (DASH WV)
						 */
						Log.i(LOGTAG, "DASH WV detected (" + current + ")");
						return DRMTYPE_WIDEVINE | source;
					}
					index ++;
				}
				Log.i(LOGTAG, "NODRM detected from master playlist");
				// No stream tag, key line or UUID anywhere gives only the source bits.
				return source;
			}
		}
		catch (IOException ex)
		{
			Log.i(LOGTAG, "Video has no DRM(2): " + ex);
			return DRMTYPE_SOURCE_UNKNOWN;
		}
	}


	/******************************************************************************************************************
	 *
	 *	LOCAL SERVER SUPPORT
	 *
	 ******************************************************************************************************************/

	public Class suggestLocalServerClass()
	{
		return NMAFMediaPlayerPlaylistServer.class;
	}


	/******************************************************************************************************************
	 *
	 *	BROADCAST RECEIVER SUPPORT
	 *
	 ******************************************************************************************************************/

	@SuppressWarnings("unchecked")
	public void handleBroadcast(Context context, Intent intent)
	{
		// Handles two kinds of intent: completion reports from the download service, and
		// connectivity or boot events that start or stop pending downloads.
		String action = intent.getAction();

		// The completion intent carries the job URL, its status, the temp file path, the item
		// identifier in "tag" and a value in "id" that is sent back to the service at the end.
		if ("android.intent.action.DOWNLOAD_COMPLETE2".equals(action))
		{
			Log.i(LOGTAG, "onReceive: 2, extra=" + Objects.requireNonNull(intent.getExtras()).toString());
			boolean errorFlag = false;
			// The whole read-modify-write of the list runs under the module lock, shared with the
			// other writers.
			synchronized(this)
			{
				File offlineList = getOfflineFilePath(context);
				String url = intent.getStringExtra("url");
				String status = intent.getStringExtra("status");
				final String localTmp = intent.getStringExtra("tmp");
				final String refId = intent.getStringExtra("tag");

				// A temp file under 1000 bytes whose first three bytes are '4', '0', '3' is
				// treated as an error body, and so is one that cannot be read.
				if (new File(localTmp).length() < 1000)
				{
					try
					{
						FileInputStream fis = new FileInputStream(localTmp);
						byte[] buffer = new byte[3];

						fis.read(buffer);
						fis.close();

						if (buffer[0] == '4' && buffer[1] == '0' && buffer[2] == '3')
						{
							/*
							 *	Probably a download error
							 */
							errorFlag = true;
						}
					}
					catch (IOException ex)
					{
						errorFlag = true;
						ex.printStackTrace();
					}
					Log.i(LOGTAG, "Download error");
				}

				try
				{
					final FileInputStream fis = new FileInputStream(offlineList);
					// available() is taken as the whole file length for this local file; an empty
					// file yields a null list, and that path returns before the service restart at
					// the end.
					final int read = fis.available();
					final byte[] buffer = new byte[read];
					int bytes = fis.read(buffer);
					final Gson gson = new Gson();
					fis.close();
					final ArrayList<NMAFStreamDownloadItemImpl> downloadList = (bytes > 0 ? gson.fromJson(new String(buffer, "UTF-8"), new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() { }.getType()) : null);
					if (downloadList != null)
					{
						boolean matchFound = false;
						for (NMAFStreamDownloadItemImpl a : downloadList)
						{
							if (a.identifier.equals(refId))
							{
								matchFound = true;
								Log.i(LOGTAG, "Download item found. URI=" + url + " Status=" + status);
								// A paused item returns at once, skipping both the list rewrite
								// and the service restart at the end.
								if (a.pauseFlag)
								{
									/*
									 *	Paused download, ignore the result
									 */
									return;
								}
								else
								{
									// A "C" status with the error flag set falls through to the
									// retry branch; only a clean completion renames the temp file
									// and counts it.
									if (! errorFlag && status.equals("C"))
									{
										Log.i(LOGTAG, "Assert: Local filename = " + localTmp);
										File tempFile = new File(localTmp);
										// Dropping the last 4 characters removes the ".tmp" suffix
										// added when the job was queued; a failed rename is only
										// logged, but the segment is still counted.
										if (! tempFile.renameTo(new File(localTmp.substring(0, localTmp.length() - 4))))
										{
											Log.w(LOGTAG, "Rename of file failed!");
										}
										a.downloaded ++;
										a.progress = (int) ((a.downloaded / (a.downloadArray.size() * 1.0f)) * 100);
										Log.i(LOGTAG, "Increment downloaded count");
										// Completion requires the count to equal the array size
										// exactly; at that point the expiry is set and the
										// checkout session ended.
										if (a.downloaded == a.downloadArray.size())
										{
											a.completionFlag = true;

											NMAFStreamDownloader instance = getSharedInstance();
											/**
											 *  Other means of updating expiry, else the fallback
											 */
											if (instance == null || !instance.triggerPostDownloadExpiryUpdate(a))
											{
												// Fallback expiry: 24 hours gives now + 86,400,000
												// ms.
												a.expiry = System.currentTimeMillis() + (a.expiryHours * 60 * 60 * 1000);
											}
											terminateSession(a);
										}
									}
									else if ("F".equals(status))
									{
										Log.i(LOGTAG, "Set error flag");
										// A failed job marks the whole item in error, asks the
										// service to drop the item's jobs and ends the checkout
										// session.
										a.errorFlag = true;
										Log.i(LOGTAG, "Connecting to service");
										Intent serviceIntent = new Intent(context, NMAFStreamDownloaderService.class);
										serviceIntent.putExtra("rid", "" + a.identifier);
										context.startService(serviceIntent);
										terminateSession(a);
									}
									else
									{
										Log.i(LOGTAG, "Wait for retry");
									}

									// The list is rewritten after every non-paused branch,
									// including the retry case.
									FileOutputStream fos = new FileOutputStream(offlineList);
									fos.write(new Gson().toJson(downloadList).getBytes());
									fos.close();
									Log.i(LOGTAG, "offline file list updated");

									NMAFStreamDownloader instance = getSharedInstance();
									if (instance != null)
									{
										NMAFStreamDownloaderProgressUpdateListener listener = instance.progressListener;
										if (listener != null)
										{
											// The listener receives the same truncated percent
											// that was just stored, e.g. 25 of 50 gives 50.
											int value = (int) ((a.downloaded / (a.downloadArray.size() * 1.0f)) * 100);
											listener.updateProgress(value, a);
										}
									}
								}
								break;
							}
						}
						// No matching entry means nothing is written; the service is still
						// restarted below.
						if (! matchFound)
						{
							Log.w(LOGTAG, "Unable to find download item for " + url);
						}
					}

					else
					{
						Log.e(LOGTAG, "Unable to parse download list");
						return;
					}
				}
				catch (IOException ex)
				{
					Log.e(LOGTAG, "Unable to open download list", ex);
				}
			}
			Log.i(LOGTAG, "Connecting to service");
			Intent serviceIntent = new Intent(context, NMAFStreamDownloaderService.class);
			// After every handled completion that reaches this point, the service is started with
			// the intent's "id" extra under "rid".
			serviceIntent.putExtra("rid", intent.getStringExtra("id"));
			context.startService(serviceIntent);
		}
		else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || "android.intent.action.BOOT_COMPLETED".equals(action))
		{
			NMAFFramework framework = NMAFFramework.getSharedInstance();
			// Nothing happens in offline mode; otherwise the service is always started, with an
			// action chosen from the network state.
			if (! framework.isOfflineMode()) {

				android.util.Log.d(LOGTAG,"downloader not null, ! offlineMode");

				SharedPreferences pref = context.getSharedPreferences(
						NMAFStreamDownloader.class.getSimpleName(),
						Context.MODE_PRIVATE
				);
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = Objects.requireNonNull(manager).getActiveNetworkInfo();
				// Read directly from the shared preferences, so a value set with
				// setAllowCellularDownload takes effect on the next event.
				boolean allowCellular = pref.getBoolean(NMAFStreamDownloader.PREF_ALLOWCELLULAR, false);

				android.util.Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + info);

				Intent serviceIntent = new Intent(context, NMAFStreamDownloaderService.class);

				if (info == null) {
					/*
					 *  Unknown / Not available
					 */
					android.util.Log.i(LOGTAG, "Stop all downloads as no connection available");
					// No active network sends "stop".
					serviceIntent.putExtra("action", "stop");
				} else if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					// TYPE_MOBILE and TYPE_MOBILE_DUN count as cellular; other connected types
					// send "start", and cellular sends "start" only when the preference allows it.
					// A network that is not yet connected gets no action extra.
					if ((info.getType() != ConnectivityManager.TYPE_MOBILE && info.getType() != ConnectivityManager.TYPE_MOBILE_DUN) || allowCellular) {
						android.util.Log.i(LOGTAG, "Start pending downloads");
						serviceIntent.putExtra("action", "start");
					} else {
						/*
						 * Mobile download not enabled
						 */
						android.util.Log.i(LOGTAG, "Stop all downloads connection inappropriate");
						serviceIntent.putExtra("action", "stop");
					}
				}
				context.startService(serviceIntent);
			}
		}
	}


	/**
	 * Static entry point for receivers; when the module is not registered it does nothing.
	 */
	public static void onReceiveBroadcast(Context context, Intent intent)
	{
		NMAFStreamDownloader instance = NMAFStreamDownloader.getSharedInstance();
		if (instance != null)
		{
			instance.handleBroadcast(context, intent);
		}
	}
}
