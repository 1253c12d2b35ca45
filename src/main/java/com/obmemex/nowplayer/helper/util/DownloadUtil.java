/*
 * Keeps the signed-in user's offline VOD downloads as a list of DownloadItem records, saved as
 * JSON in an app file named after the class and the NPID, and keeps that list in step with the
 * stream downloader framework, whose entries are keyed "npid.episodeId". Callers get the singleton
 * from getSharedInstance, call checkDownloads to reload and reconcile the saved list, then use
 * startDownload, pauseDownload and removeDownload; the framework reports back through
 * updateProgress. Starting work goes through addDownload or resumeDownload into
 * startDownloadInternal, which checks out the item and hands it to the framework. Changes reach
 * Observable observers as a DownloadUpdateModel, a bare DownloadItem or a Boolean. The static list
 * and the isDownloadResuming flag are shared by all these paths, and every save clears the flag.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderBMV;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

/**
 * Download utilities
 */
public class DownloadUtil extends Observable implements NMAFStreamDownloader.NMAFStreamDownloaderProgressUpdateListener
{
	private static final String LOGTAG = "DownloadUtil";

	/**
	 * Action strings carried in DownloadUpdateModel.action; UPDATE_ADD is sent both when an item
	 * joins the list and when the framework accepts its download.
	 */
	public static final String UPDATE_ADD = "updateAdd";

	/**
	 * Sent by pauseDownload after an item is marked Paused or Completed.
	 */
	public static final String UPDATE_PAUSE = "updatePause";

	/**
	 * Sent by resumeDownload when the framework resume finishes or cellular downloading is
	 * refused.
	 */
	public static final String UPDATE_RESUME = "updateResume";

	/**
	 * Sent by removeDownload, only when the item was actually removed from the list.
	 */
	public static final String UPDATE_DELETE = "updateDelete";

	/**
	 * Sent only from updateProgress, when the framework reports completion.
	 */
	public static final String UPDATE_COMPLETED = "updateCompleted";

	/**
	 * Sent when checkout or the framework add fails, and when a progress event carries the error
	 * flag.
	 */
	public static final String UPDATE_ERROR = "updateError";

	/**
	 * Sent by startDownload when a paused or failed item is moved to Queued behind another active
	 * job.
	 */
	public static final String UPDATE_STATE = "updateState";

	/**
	 * Pending means added and about to start, Queued means waiting behind another job;
	 * checkDownloads reconciles only Downloading, Completed and Error items against the framework.
	 */
	public enum DownloadStatus
	{
		None, Pending, Queued, Downloading, Paused, Completed, Error
	}

	/**
	 * Every public field is serialized by Gson into the per-NPID JSON file and read back by
	 * checkDownloads, so a field added here is persisted too. addDownload stores pin as "Y" when a
	 * pin was supplied and "" otherwise.
	 */
	public static class DownloadItem
	{
		// VOD details of this download
		public DataModels.NPXGetVodMoreOptionVodModel vodDetails;

		// series ID of this download
		public String seriesId;

		// status
		public DownloadStatus status;

		// progress
		public int progress;

		// add time
		public long addtime;

		// bookmark
		public long bookmark;

		// local image path
		public String localImageLocation;

		// is expired
		public boolean expired;

		// expiry
		public long expiry;

		// off air date
		public long offAirDate;

		// size
		public long fileSize;

		// pin
		public String pin;

		/**
		 * Matches by episode ID when the other item has VOD details, otherwise falls back to
		 * identity; removeDownload relies on this through ArrayList.contains, so a separate object
		 * for the same episode still matches.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof DownloadItem) {
				DownloadItem d = (DownloadItem) o;
				if (d.vodDetails != null) {
					return d.vodDetails.episodeId.equals(vodDetails.episodeId);
				}
			}
			return super.equals(o);
		}
	}

	/**
	 * Pairs an UPDATE_* action with the item it concerns, for observers.
	 */
	public static class DownloadUpdateModel
	{
		public String action;

		public DownloadItem downloadItem;

		public DownloadUpdateModel(String action, DownloadItem item)
		{
			this.action = action;
			this.downloadItem = item;
		}
	}

	/**
	 * Used for the JSON file path, Glide image loading and string resources.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private Context context;

	private static DownloadUtil sharedInstance;

	/**
	 * Static and shared, but checkDownloads replaces it with the list Gson reads, so references
	 * held elsewhere can point at an older list.
	 */
	private static ArrayList<DownloadItem> downloadList;

	// current NPID
	private String currentNpid;

	/**
	 * Keeps an existing static list instead of replacing it.
	 */
	private DownloadUtil(Context context)
	{
		this.context = context;

		if (null == downloadList) {
			downloadList = new ArrayList<>();
		}
	}

	/**
	 * Falls back to the application instance when the framework has no base context yet. The
	 * progress listener is set again on every call, not only when the instance is created.
	 */
	public static DownloadUtil getSharedInstance()
	{
		if (null == sharedInstance) {
			sharedInstance = new DownloadUtil(NMAFFramework.getSharedInstance().getBaseContext() == null ?
					NPXApplication.getInstance() : NMAFFramework.getSharedInstance().getBaseContext());
		}

		NMAFStreamDownloaderBMV s = NMAFStreamDownloaderSQP.getSharedInstance();
		s.setProgressListener(sharedInstance);

		return sharedInstance;
	}

	/**
	 * Check the saved download list against the framework
	 */
	public void checkDownloads() throws IllegalArgumentException
	{
		synchronized (this) {
			currentNpid = NMAFnowID.getSharedInstance().getNpid();
			if (null != downloadList) {
				// While a job is running, pending or being started, the in-memory statuses are
				// newer than the file, so reloading is skipped.
				if (isDownloading() || isPendingDownload() || isDownloadResuming) {
					return;
				}
				downloadList.clear();
			}
			else {
				downloadList = new ArrayList<>();
			}
			if (!TextUtils.isEmpty(currentNpid)) {
				Log.i(LOGTAG, "checkDownloads(): Check downloads");
				// Same file name as saveDownloadListInternal builds, so each NPID has its own
				// list.
				File downloadJsonFile = context.getFileStreamPath(getClass().getName() + "." + currentNpid + ".json");
				Gson g = new Gson();
				FileReader reader = null;
				try {
					reader = new FileReader(downloadJsonFile);
					// read json to list
					downloadList = g.fromJson(reader, new TypeToken<ArrayList<DownloadItem>>() {
					}.getType());
					Log.i(LOGTAG, "checkDownloads(): Pre-check items=" + downloadList.size());
					final long CLOCK_CHECK = DateUtil.getHKCurrentTime().getTimeInMillis();
					NMAFStreamDownloaderBMV fw = NMAFStreamDownloaderSQP.getSharedInstance();
					NMAFStreamDownloader.NMAFStreamDownloadItem[] fra = fw.getDownloadList();
					// Stays true only when the framework is online and no Downloading item is
					// still unfinished in the framework.
					boolean allComplete = !NMAFFramework.getSharedInstance().isOfflineMode();
					for (int i = 0; i < downloadList.size(); i++) {
						DownloadItem item = downloadList.get(i);
						// Items already marked expired stay listed for EXPIRED_REMOVE (72 hours)
						// past expiry; e.g. expiry at T and a check at T+80h removes it, a check
						// at T+10h keeps it.
						if (item.expired) {
							// check if the expired item should be
							// removed
							if (CLOCK_CHECK - item.expiry > EXPIRED_REMOVE) {
								Log.i(LOGTAG, "checkDownload(): Remove expired item " //
										+ item.vodDetails.episodeId + " expiry=" + item.expiry);
								removeItemFromDownloadList(downloadList, item);
								// Removal shifts the next item into index i, so the index steps
								// back before the loop advances.
								i--;
							}
							continue;
						}
						// A clock earlier than the time an item was added makes every download
						// removed from the framework and the list; the empty list is saved before
						// throwing, and the save at the end of the try is skipped.
						if (CLOCK_CHECK < item.addtime) {
							// the downloaded item might expire, but the
							// clock is before addtime!
							Log.w(LOGTAG, "checkDownload(): Remove all items");
							while (downloadList.size() > 0) {
								item = downloadList.get(0);
								fw.removeDownload(currentNpid + "." + item.vodDetails.episodeId);
								removeItemFromDownloadList(downloadList, item);
							}
							saveDownloadListInternal(currentNpid);
							throw new IllegalArgumentException(
									"System clock inconsistency");
						}
						// Expiry stays 0 until completion copies it from the framework, so
						// unfinished items skip this check.
						if (item.expiry != 0 && CLOCK_CHECK > item.expiry) {
							// check the expired item
							Log.w(LOGTAG, "checkDownload(): Expiring item " //
									+ item.vodDetails.episodeId + " expiry=" + item.expiry);
							item.expired = true;
							// The item being played keeps its framework data and skips the rest of
							// the expiry handling.
							if (!MediaPlayerHelper.isCurrentPlayingVOD(item.vodDetails.episodeId)) {
								// remove an expired download
								fw.removeDownload(currentNpid + "." + item.vodDetails.episodeId);
							}
							else {
								continue;
							}
							// Already past expiry here, so the 72-hour rule decides whether the
							// record itself goes too.
							if (CLOCK_CHECK - item.expiry > EXPIRED_REMOVE) {
								Log.i(LOGTAG, "checkDownload(): Remove expired item " //
										+ item.vodDetails.episodeId + " expiry=" + item.expiry);
								downloadList.remove(i);
								i--;
								continue;
							}
							// also check the off-air date
							if (item.offAirDate > 0 && CLOCK_CHECK > item.offAirDate) {
								Log.w(LOGTAG, "checkDownload(): Expiring item " //
										+ item.vodDetails.episodeId + " offAirDate=" + item.offAirDate);
								item.expired = true;
								if (!MediaPlayerHelper
										.isCurrentPlayingVOD(item.vodDetails.episodeId)) {
									// remove an expired download
									fw.removeDownload(currentNpid + "." + item.vodDetails.episodeId);
								}
							}
							continue;
						}

						// Looked up in the framework array fetched once before the loop.
						NMAFStreamDownloader.NMAFStreamDownloadItem i1 = //
								findNmafDownloadItem(currentNpid + "." + item.vodDetails.episodeId, fra);
						// Pending, Queued and Paused items are kept without reconciling against
						// the framework.
						if (item.status == DownloadStatus.Downloading ||
								item.status == DownloadStatus.Completed ||
								item.status == DownloadStatus.Error) {
							// the related item exists in framework
							if (i1 != null) {
								if (item.status == DownloadStatus.Downloading) {
									// Framework completion turns the item Completed and copies the
									// framework expiry.
									if (i1.completionFlag) {
										Log.i(LOGTAG, "checkDownload(): Item " //
												+ item.vodDetails.episodeId + " -> Complete");
										item.status = DownloadStatus.Completed;
										item.expiry = i1.expiry;
										Log.i(LOGTAG, "This item will expire on " + new Date(
												item.expiry).toString());
									}
									else {
										allComplete = false;
									}
								}
								else { // completed or error
									// A Completed item becomes Error if the framework reports an
									// error; an Error item stays Error.
									if (i1.errorFlag) {
										Log.w(LOGTAG, "checkDownload(): Item " //
												+ item.vodDetails.episodeId + " -> Error");
										item.status = DownloadStatus.Error;
									}
								}

								item.progress = i1.progress;
							}
							else {
								// the related item not exists in framework
								Log.w(LOGTAG, "checkDownload(): Remove item " //
										+ item.vodDetails.episodeId + " because not found in framework");
								// An active, completed or failed record without a framework entry
								// is dropped.
								downloadList.remove(i);
								i--;
							}
						}
					}
					Log.i(LOGTAG, "checkDownloads(): Post-check items=" + downloadList.size());
					// With no unfinished Downloading item left, a Pending item is started by
					// startQueuedDownload after its delay.
					if (allComplete) {
						if (isDownloading() || isPendingDownload()) {
							// start the next job
							startQueuedDownload(false, "");
						}
					}
				}
				catch (FileNotFoundException e) {
					// Thrown by the FileReader constructor, so the list stays the empty one
					// cleared above.
					Log.i(LOGTAG, "checkDownloads(): Download list not found");
				}
				catch (JsonSyntaxException e) {
					// The list keeps whatever it held before parsing failed, which is then
					// cleared.
					downloadList.clear();
					Log.w(LOGTAG, "checkDownloads(): Damaged json ignored");
				}
				finally {
					if (null != reader) {
						try {
							reader.close();
						}
						catch (IOException e) {
							Log.e(LOGTAG, "checkDownloads()", e);
						}
					}
				}
				// Gson can return null for an empty file; the save is then skipped and the list is
				// reset below.
				if (downloadList != null) {
					saveDownloadListInternal(currentNpid);
				}
			}
			else {
				// stop all jobs if there is no NPID
				Log.i(LOGTAG, "checkDownloads(): No NPID, stop all jobs");
				// Without an NPID there is no list to load, so running jobs are paused.
				pauseAll();
			}
			if (null == downloadList)
				downloadList = new ArrayList<>();

			// An empty list for a signed-in user means any framework entries with this NPID prefix
			// are orphans and get removed.
			if (downloadList.size() == 0 && !TextUtils.isEmpty(currentNpid)) {
				// if there is no downloads, then clean all items in framework
				NMAFStreamDownloaderBMV fw = NMAFStreamDownloaderSQP.getSharedInstance();
				NMAFStreamDownloader.NMAFStreamDownloadItem[] fra = fw.getDownloadList();
				for (NMAFStreamDownloader.NMAFStreamDownloadItem item : fra) {
					if (item.identifier.startsWith(currentNpid + ".")) {
						fw.removeDownload(item.identifier);
					}
				}
			}
		}
	}

	/**
	 * Start the next pending, queued or (optionally) paused download
	 */
	public void startQueuedDownload(boolean autoStartPaused, String pin)
	{
		// Checked before the lock, so a pauseAll in progress prevents any new start.
		if (downloadList == null || downloadList.size() == 0 ||
		    isPauseAll) {
			return;
		}
		synchronized (this) {
			DownloadItem d = null;
			boolean findItem = false;
			// find if there is an item in downloading status first
			for (int i = downloadList.size() - 1; i >= 0; i--) {
				DownloadItem item = downloadList.get(i);
				if (item.status == DownloadStatus.Downloading) {
					// a job is already running, nothing to start
					findItem = true;
					break;
				}
				// find the job waiting to be started
				else if (item.status == DownloadStatus.Pending) {
					d = item;
					findItem = true;
					break;
				}
			}
			if (!findItem) {
				// if there is item in queue
				for (int i = downloadList.size() - 1; i >= 0; i--) {
					DownloadItem item = downloadList.get(i);
					if (item.status == DownloadStatus.Queued) {
						d = item;
						findItem = true;
						break;
					}
				}
			}
			// The loop keeps overwriting d, so the paused item nearest the front, the most
			// recently added, wins: [Paused C, Completed B, Paused A] picks C. It runs only when
			// the list holds more than one item.
			if (!findItem && autoStartPaused  && downloadList.size() > 1) {
				// a little trick to resume a paused job
				// we choose the LAST job encountered
				// so in the for loop, we do not break after found it
				for (int i = downloadList.size() - 1; i >= 0; i--) {
					DownloadItem item = downloadList.get(i);
					if (item.status == DownloadStatus.Paused) {
						d = item;
					}
				}
			}
			if (d != null && !isPauseAll) {
				// Not enough room for the item's recorded size means nothing starts and its status
				// is left unchanged.
				if (!isSpaceEnough(d.fileSize)) {
					return;
				}
				final DownloadItem finalD = d;
				// Handler() binds to the calling thread's looper, so this must run on a looper
				// thread; the start runs 2 seconds later with no callback.
				new Handler().postDelayed(
						() -> startDownloadInternal(finalD, pin, null),
						2000);
			}
		}
	}

	/**
	 * Strictly greater: free space equal to the file size counts as not enough.
	 */
	private boolean isSpaceEnough(long fileSize)
	{
		long space = AppUtil.getAvailableStorageSpace(CacheHelper.getUserStorage());
		return space > fileSize;
	}

	/**
	 * Returns a copy so callers can iterate while the list changes; null only when no list exists.
	 */
	public DownloadItem[] getDownloads()
	{
		if (downloadList != null) {
			return downloadList.toArray(new DownloadItem[downloadList.size()]);
		}
		else {
			return null;
		}
	}

	/**
	 * Checks out without starting a download, then asks the framework for the size. The callback
	 * receives (false, false, size) on success or (false, true, throwable) on failure.
	 */
	public void getDownloadSize(final DataModels.NPXGetVodMoreOptionVodModel vodItem,
	                            String pin,
	                            final M_APICallback<Object> callback)
	{
		NMAFBasicCheckout checkout = NMAFBasicCheckout.getSharedInstance();
		checkout.checkout(vodItem.episodeId,
		                  NMAFBasicCheckout.ItemType.Vod,
		                  pin,
		                  false,
		                  new NMAFBasicCheckout.CheckoutCallback() {
			@Override
			public void onCheckoutComplete(NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData)
			{
				NMAFStreamDownloaderBMV sdm = NMAFStreamDownloaderSQP.getSharedInstance();
				// calculate the download size from the checkout data
				sdm.calculateDownloadSize(nmafCheckoutData, new NMAFStreamDownloader.CalculateDownloadSizeCallback() {
					@Override
					public void operationSuccessful(long l)
					{
						Log.i(LOGTAG, "getDownloadSize(): " + vodItem.episodeId + ", " + l);
						if (null != callback) {
							callback.completion(false, false, l);
						}
					}

					@Override
					public void operationFailed(Throwable throwable)
					{
						Log.i(LOGTAG, "getDownloadSize(): " + vodItem.episodeId + " failed");
						if (throwable instanceof NMAFBaseModule.NMAFException) {
							NMAFBaseModule.NMAFException e = (NMAFBaseModule.NMAFException) throwable;
							e.getErrorNumber();
						}
						if (null != callback) {
							callback.completion(false, true, throwable);
						}
					}
				});
			}

			@Override
			public void onCheckoutFailed(Throwable throwable)
			{
				Log.i(LOGTAG, "getDownloadSize(): " + vodItem.episodeId + " checkout failed");
				callback.completion(false, true, throwable);
			}
		});
	}

	/**
	 * True only during pauseAll's loop, so pauseDownload does not start the next queued job and
	 * startQueuedDownload exits.
	 */
	private boolean isPauseAll;

	/**
	 * Set while a start or resume is under way; startDownload refuses new requests with error -20
	 * until a save, or a failure path, clears it.
	 */
	private boolean isDownloadResuming = false;

	/**
	 * Walks a snapshot array, so pausing items while iterating is fine; observers then get Boolean
	 * false.
	 */
	public void pauseAll()
	{
		DownloadItem[] list = getDownloads();
		isPauseAll = true;
		if (list != null) {
			for (DownloadItem item : list) {
				if (item.status == DownloadStatus.Downloading) {
					pauseDownload(item, false);
				}
			}
		}
		isDownloadResuming = false;
		isPauseAll = false;
		setChanged();
		notifyObservers(isDownloadResuming);
	}

	/**
	 * Only Downloading or Error items are paused; without an NPID or list the call does nothing.
	 */
	public void pauseDownload(final DownloadItem downloadItem, boolean autoStartQueue)
	{
		String npid = currentNpid;
		if (TextUtils.isEmpty(npid) || downloadList == null) {
			return;
		}
		synchronized (this) {
			if (downloadItem != null && //
					(downloadItem.status == DownloadStatus.Downloading ||
					 downloadItem.status == DownloadStatus.Error)) {
				Log.i(LOGTAG, "pauseDownload():  " + downloadItem.vodDetails.episodeId +
						" request pause");
				String fullId = npid + "." + downloadItem.vodDetails.episodeId;
				NMAFStreamDownloader.NMAFStreamDownloadItem i = findNmafDownloadItem(fullId, null);
				if (i != null) {
					if (i.completionFlag) {
						// Once the item has completed downloading, the
						// status must also be completed!
						downloadItem.status = DownloadStatus.Completed;
						downloadItem.expiry = i.expiry;
						saveDownloadListInternal(npid);
					}
					NMAFStreamDownloaderBMV sw = NMAFStreamDownloaderSQP.getSharedInstance();
					boolean res = sw.pauseDownload(fullId);
					if (res) {
						downloadItem.status = DownloadStatus.Paused;
						saveDownloadListInternal(npid);
					}
					else {
						Log.w(LOGTAG, "pauseDownload():  " + downloadItem.vodDetails.episodeId
						     + " pause failed in framework");
					}
				}
				else {
					// With no framework entry there is nothing to pause there, so only the local
					// status changes.
					downloadItem.status = DownloadStatus.Paused;
					saveDownloadListInternal(npid);
				}
				setChanged();
				notifyObservers(new DownloadUpdateModel(UPDATE_PAUSE, downloadItem));

				// Skipped during pauseAll so pausing several jobs does not restart one of them.
				if (autoStartQueue && !isPauseAll) {
					// start the next queued job
					startQueuedDownload(false, "");
				}
			}
		}
	}

	/**
	 * Checks in order: cellular permission, space, whether another job is active, then whether the
	 * framework already holds the item. Each refusal clears isDownloadResuming so later starts are
	 * not blocked.
	 */
	private void resumeDownload(final DownloadItem downloadItem, final String pin)
	{
		String npid = currentNpid;
		try {
			// On mobile data without cellular permission the item is set to Error and saved; an
			// exception here, such as no root activity, skips the check.
			if (AppUtil.isMobileNetwork(NavigationHelper.getRootActivity()) &&
					!NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload()) {
				isDownloadResuming = false;
				downloadItem.status = DownloadStatus.Error;
				saveDownloadListInternal(npid);
				setChanged();
				notifyObservers(new DownloadUpdateModel(UPDATE_RESUME, downloadItem));
				return;
			}
		}
		catch (Exception ignored) {}
		if (TextUtils.isEmpty(npid) || downloadList == null || downloadItem == null) {
			return;
		}
		if (!isSpaceEnough(downloadItem.fileSize)) {
			isDownloadResuming = false;
			DialogHelper.showAlert(NavigationHelper.getFrontActivity(),
					context.getString(com.obmemex.nowplayer.R.string.download_not_enough_space_title),
					context.getString(com.obmemex.nowplayer.R.string.download_not_enough_space_content));
			return;
		}

		// process download and update
		if (downloadItem.status != DownloadStatus.Pending &&
		    (isDownloading() || isPendingDownload()) &&
		    (downloadItem.status == DownloadStatus.Paused ||
		     downloadItem.status == DownloadStatus.Error)) {
			isDownloadResuming = false;
			DialogHelperKt.Companion.showDeviceControlDialog(NavigationHelper.getFrontActivity(), 20019);
			return;
		}
		synchronized (this) {
			if (downloadItem.status == DownloadStatus.Completed ||
			    downloadItem.status == DownloadStatus.Downloading) {
				return;
			}
			Log.i(LOGTAG, "pauseDownload():  " + downloadItem.vodDetails.episodeId +
					" request resume");
			final String fullId = npid + "." + downloadItem.vodDetails.episodeId;
			downloadItem.status = DownloadStatus.Pending;
			notifyObservers(downloadItem);
			NMAFStreamDownloader.NMAFStreamDownloadItem[] l =
					NMAFStreamDownloaderSQP.getSharedInstance().getDownloadList();
			// Any framework entry neither paused nor complete is treated as the active job, so
			// this item waits as Queued.
			if (l != null) {
				for (NMAFStreamDownloader.NMAFStreamDownloadItem aL : l) {
					if (!aL.pauseFlag && !aL.completionFlag) {
						downloadItem.status = DownloadStatus.Queued;
						saveDownloadListInternal(npid);
						setChanged();
						notifyObservers(downloadItem);
						return;
					}
				}
			}
			// The framework still has this item, so it is resumed there; the callback sets
			// Completed, Downloading or Error from the result.
			if (l != null) {
				for (int i = l.length - 1; i >= 0; i--) {
					NMAFStreamDownloader.NMAFStreamDownloadItem item = l[i];
					if (!TextUtils.isEmpty(fullId) && fullId.equals(item.identifier)) {
						// resume download
						NMAFStreamDownloaderSQP.getSharedInstance()
							.resumeDownload(fullId, new NMAFBaseModule.ErrorCallback() {
							@Override
							public void operationComplete(Throwable throwable)
							{
								if (null == throwable) {
									NMAFStreamDownloader.NMAFStreamDownloadItem i = //
											findNmafDownloadItem(fullId, null);
									if (i != null && i.completionFlag) {
										downloadItem.status = DownloadStatus.Completed;
										downloadItem.expiry = i.expiry;
									}
									else {
										downloadItem.status = DownloadStatus.Downloading;
									}
								}
								else {
									downloadItem.status = DownloadStatus.Error;
								}
								saveDownloadListInternal(npid);
								setChanged();
								notifyObservers(new DownloadUpdateModel(UPDATE_RESUME,
								                                        downloadItem));
							}
						});
						return;
					}
				}
			}
			// No framework entry: a fresh size check (which checks out again) must succeed before
			// startDownloadInternal adds it anew.
			if (l != null && !downloadItem.expired &&
			    downloadItem.status != DownloadStatus.Completed) {
				getDownloadSize(downloadItem.vodDetails, pin, new M_APICallback<Object>() {
					@Override
					public void completion(boolean is_offline, boolean is_fail, Object response)
					{
						if (is_offline || is_fail) {
							if (response instanceof NMAFBaseModule.NMAFException) {
								isDownloadResuming = false;
								NMAFBaseModule.NMAFException e = (NMAFBaseModule.NMAFException) response;
								NPXUtil.showErrorMsg(
										NavigationHelper.getFrontActivity(),
										e.getErrorNumber());
							}
							return;
						}
						startDownloadInternal(downloadItem, pin, new M_APICallback<Object>() {
							@Override
							public void completion(boolean is_offline, boolean is_fail, Object response)
							{
								setChanged();
								notifyObservers(downloadItem);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * True when any listed item has that status.
	 */
	public boolean isDownloading()
	{
		return getDownloadItemByStatus(DownloadStatus.Downloading) != null;
	}

	public boolean isPendingDownload()
	{
		return getDownloadItemByStatus(DownloadStatus.Pending) != null;
	}

	/**
	 * Returns the first match in list order, or null.
	 */
	private DownloadItem getDownloadItemByStatus(DownloadStatus status)
	{
		if (downloadList != null) {
			for (DownloadItem d : downloadList) {
				if (d.status == status) {
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the item's stored series, off-air date and size, with no callback.
	 */
	public void startDownload(DownloadItem d, String pin)
	{
		startDownload(d.seriesId, d.vodDetails, pin, d.offAirDate, d.fileSize, null);
	}

	/**
	 * Decides between adding a new item, queuing it, replacing an expired one, or resuming it by
	 * its current status. The analytics event is logged before any check, so refused attempts are
	 * counted too.
	 */
	void startDownload(String seriesId,
	                   final DataModels.NPXGetVodMoreOptionVodModel vodItem,
	                   final String pin,
	                   long offAirDate,
	                   long fileSize,
	                   final M_APICallback<Object> _callback)
	{
		// check if the item is already in download
		String npid = NMAFnowID.getSharedInstance().getNpid();
		final DownloadItem item = findDownloadItem(vodItem);
		final String fullId = npid + "." + vodItem.episodeId;
		Bundle firebaseBundle = new Bundle();
		firebaseBundle.putString("item_id", vodItem.episodeId);
		firebaseBundle.putString("library_id", vodItem.libId);
		LoggingHelper.INSTANCE.gtmLogEvent("download_start", firebaseBundle);
		// Another start is still in progress; the caller's callback gets a failure with null.
		if (isDownloadResuming) {
			NPXUtil.showErrorMsg(NavigationHelper.getFrontActivity(), -20);
			if (null != _callback) {
				_callback.completion(false, true, null);
			}
			return;
		}
		// Not listed yet: addDownload creates it; UPDATE_ADD is forwarded when a DownloadItem
		// comes back.
		if (null == item) {
			isDownloadResuming = true;
			addDownload(seriesId, vodItem, pin, offAirDate, fileSize, new M_APICallback<Object>() {
				@Override
				public void completion(boolean is_offline, boolean is_fail, Object response)
				{
					if (response instanceof DownloadItem) {
						setChanged();
						notifyObservers(new DownloadUpdateModel(UPDATE_ADD, (DownloadItem) response));
					}
					if (_callback != null) {
						_callback.completion(is_offline, is_fail, response);
					}
				}
			});
		}
		else if (  (  item.status == DownloadStatus.Paused
				   || item.status == DownloadStatus.Error)
				&& (isPendingDownload() || isDownloading())) {
			item.status = DownloadStatus.Queued;
			setChanged();
			notifyObservers(new DownloadUpdateModel(UPDATE_STATE, item));
			if (_callback != null) {
				_callback.completion(false, true, null);
			}
		}
		else {
			isDownloadResuming = true;
			// An expired download is removed from the list and framework and added again as a new
			// item.
			if (item.expired) {
				// remove the existed download item
				removeDownload(item);
				// add download item
				addDownload(seriesId,
				            vodItem,
				            pin,
				            offAirDate,
				            fileSize,
				            _callback);
				return;
			}
			switch (item.status) {
				// Queued or Pending: resume when the framework still has it, otherwise add it
				// again.
				case Queued:
				case Pending: {
					NMAFStreamDownloader.NMAFStreamDownloadItem[] l = NMAFStreamDownloaderSQP.
							getSharedInstance().getDownloadList();
					for (NMAFStreamDownloader.NMAFStreamDownloadItem i : l) {
						if (!TextUtils.isEmpty(fullId) && fullId.equals(i.identifier)) {
							resumeDownload(item, pin);
							return;
						}
					}
					// not found, add the item again
					addDownload(seriesId,
					            vodItem,
					            pin,
					            offAirDate,
					            fileSize,
					            _callback);
				}
				break;
				// Pauses the first running job, then resumes this item one second later so the
				// pause has time to take effect.
				case Paused:
					for (DownloadItem i : downloadList) {
						if (i.status == DownloadStatus.Downloading) {
							// pause the downloading item first
							pauseDownload(i, false);
							break;
						}
					}
					// resume the download
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run()
						{
							resumeDownload(item, pin);
						}
					}, 1000);
					break;
				// The failed item is paused first, which makes it Paused, so resumeDownload later
				// handles it like a paused item.
				case Error:
					pauseDownload(item, false);
					for (DownloadItem i : downloadList) {
						if (i.status == DownloadStatus.Downloading) {
							// pause the downloading item first
							pauseDownload(i, false);
							break;
						}
					}
					// try resume the error item
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run()
						{
							resumeDownload(item, pin);
						}
					}, 1000);
					break;
				// Nothing to start for these statuses.
				case None:
				case Completed:
				case Downloading:
				default:
					break;
			}
		}
	}

	/**
	 * Needs an NPID and enough space, otherwise the callback gets an NMAFBasicCheckoutException
	 * and observers get false. The new item starts as Pending with the current time as addtime,
	 * and is added to the list only after the portrait image fetch has finished.
	 */
	private void addDownload(String seriesId,
	                         final DataModels.NPXGetVodMoreOptionVodModel vodItem,
	                         final String pin,
	                         long offAirDate,
	                         long fileSize,
	                         final M_APICallback<Object> callback)
	{
		final String npid = NMAFnowID.getSharedInstance().getNpid();
		if (downloadList == null) {
			downloadList = new ArrayList<>();
		}
		final ArrayList<DownloadItem> downloadItems = downloadList;
		if (TextUtils.isEmpty(npid)) {
			Log.i(LOGTAG, "addDownload():  empty npid");
			if (null != callback) {
				callback.completion(false, true, new NMAFBasicCheckout.NMAFBasicCheckoutException(
						20005, "NOT_LOGIN"));
			}
			isDownloadResuming = false;
			setChanged();
			notifyObservers(false);
			return;
		}
		if (!isSpaceEnough(fileSize)) {
			if (null != callback) {
				callback.completion(false, true, new NMAFBasicCheckout.NMAFBasicCheckoutException(
						3, "OUT_OF_STORAGE"));
			}
			isDownloadResuming = false;
			setChanged();
			notifyObservers(false);
			return;
		}
		final DownloadItem downloadItem = new DownloadItem();
		downloadItem.seriesId = seriesId;
		downloadItem.vodDetails = vodItem;
		downloadItem.status = DownloadStatus.Pending;
		downloadItem.addtime = DateUtil.getHKCurrentTime().getTimeInMillis();
		downloadItem.fileSize = fileSize;
		downloadItem.pin = TextUtils.isEmpty(pin) ? "" : "Y";
		downloadItem.offAirDate = offAirDate;
		Log.i(LOGTAG, "addDownload():  Download portrait image " + vodItem.portraitImage);

		final Runnable downloadStep = new Runnable() {
			@Override
			public void run()
			{
				// download
				if (!isStartDownloading(downloadItem)) {
					Log.i(LOGTAG, "addDownload(): isStartDownloading() == false");
					startDownloadInternal(downloadItem, pin, new M_APICallback<Object>() {
						@Override
						public void completion(boolean is_offline, boolean is_fail, Object response)
						{
							if (!is_fail) {
								synchronized (this) {
									if (downloadItem.status != DownloadStatus.Downloading) {
										downloadItem.status = DownloadStatus.Queued;
									}
									addNewItemToDownloadList(downloadItems, downloadItem);
									saveDownloadListInternal(npid);
									setChanged();
									notifyObservers(new DownloadUpdateModel(UPDATE_ADD, downloadItem));
								}
							}
							else {
								isDownloadResuming = false;
								setChanged();
								notifyObservers(false);
							}
							if (callback != null) {
								callback.completion(false, is_fail, response);
							}
						}
					});
				}
				else {
					// Another job is active, so the item is inserted as Queued unless the same
					// episode is already listed.
					Log.i(LOGTAG, "addDownload(): isStartDownloading() == true");
					DownloadItem downloaded = findDownloadItem(vodItem);
					if (null == downloaded) {
						downloadItem.status = DownloadStatus.Queued;
						addNewItemToDownloadList(downloadItems, downloadItem);
						saveDownloadListInternal(npid);
						setChanged();
						notifyObservers(new DownloadUpdateModel(UPDATE_ADD, downloadItem));
					}
					else {
						isDownloadResuming = false;
						notifyObservers(false);
					}
					if (null != callback) {
						callback.completion(false, false, downloadItem);
					}
				}
			}
		};

		// download the image file
		Glide.with(context)
				.asFile()
				.load(vodItem.portraitImage)
				.into(new CustomTarget<File>() {
					@Override
					public void onLoadCleared(Drawable placeholder)
					{
						/* NOP */
					}

					@Override
					public void onResourceReady(File resource,
					                            Transition<? super File> transition)
					{
						downloadItem.localImageLocation = resource.getAbsolutePath();
						Log.i(LOGTAG, "addDownload():  Portrait image downloaded to " + downloadItem.localImageLocation);
						Log.i(LOGTAG, "addDownload():  Start download");
						downloadStep.run();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						// An empty path records that no local image exists.
						downloadItem.localImageLocation = "";
						downloadStep.run();
					}
				});
	}

	/**
	 * True when another job is downloading or a different item is pending. The new item is then
	 * queued instead of started.
	 */
	private boolean isStartDownloading(final DownloadItem downloadItem)
	{
		// The new item is not listed yet, so equals compares episode IDs: a Pending entry for the
		// same episode does not block it.
		return isDownloading()
			|| (!downloadItem.equals(getDownloadItemByStatus(DownloadStatus.Pending))
				&& isPendingDownload());
	}

	/**
	 * @param item the item need to delete
	 * @return true if removed successful
	 */
	public boolean removeDownload(DownloadItem item)
	{
		String npid = NMAFnowID.getSharedInstance().getNpid();
		synchronized (this) {
			if (downloadList.contains(item)) {
				boolean currentDownloadRemoved = item.status == DownloadStatus.Downloading;
				Log.i(LOGTAG, "removeDownlaod(): Remove " + //
						item.vodDetails.episodeId);
				NMAFStreamDownloaderSQP.getSharedInstance().
						removeDownload(npid + "." + item.vodDetails.episodeId);
				removeItemFromDownloadList(downloadList, item);
				if (hasChanged()) {
					notifyObservers(new DownloadUpdateModel(UPDATE_DELETE, item));
				}
				saveDownloadListInternal(npid);
				if (!currentDownloadRemoved) {
					// start next job if applicable
					startQueuedDownload(false, "");
				}
				// notifyObservers clears the changed flag, so this second notice is sent only if a
				// later step marked a change again.
				if (hasChanged()) {
					notifyObservers(false);
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * A fresh ListIterator sits before the first element, so add inserts at index 0 and the newest
	 * item comes first.
	 */
	private void addNewItemToDownloadList(ArrayList<DownloadItem> list, DownloadItem newItem)
	{
		final ListIterator<DownloadItem> listIterator = list.listIterator();
		listIterator.add(newItem);
	}

	/**
	 * Removes the first item with the same episode ID, clears the password stored under
	 * "npid.episodeId" (errors ignored), and marks the change for observers.
	 */
	private void removeItemFromDownloadList(ArrayList<DownloadItem> list, DownloadItem item)
	{
		String npid = NMAFnowID.getSharedInstance().getNpid();
		final ListIterator<DownloadItem> listIterator = list.listIterator();
		while (listIterator.hasNext()) {
			DownloadItem d = listIterator.next();
			if (d.vodDetails.episodeId.equals(item.vodDetails.episodeId)) {
				String fullId = npid + "." + d.vodDetails.episodeId;
				try {
					NavigationHelper.getRootActivity().pref.putPassword(fullId, "");
				}
				catch (Exception ignored) {}
				listIterator.remove();
				setChanged();
				break;
			}
		}
	}

	/**
	 * Empties the given list in place through its iterator.
	 */
	private void removeAllFromDownloadList(ArrayList<DownloadItem> list)
	{
		final ListIterator<DownloadItem> listIterator = list.listIterator();
		while (listIterator.hasNext()) {
			listIterator.next();
			listIterator.remove();
		}
	}

	/**
	 * Matches by episode ID; an empty ID or missing list gives null.
	 */
	public DownloadItem findDownloadItem(String productId)
	{
		DownloadItem[] items = getDownloads();
		if (items == null) {
			return null;
		}
		for (DownloadItem item : items) {
			if (item != null && !TextUtils.isEmpty(productId)) {
				if (TextUtils.equals(item.vodDetails.episodeId, productId)) {
					return item;
				}
			}
		}
		return null;
	}

	public DownloadItem findDownloadItem(DataModels.NPXGetVodMoreOptionVodModel vodItem)
	{
		DownloadItem[] items = getDownloads();
		if (items != null) {
			for (DownloadItem item : items) {
				if (item != null && !TextUtils.isEmpty(item.vodDetails.episodeId)) {
					if (TextUtils.equals(item.vodDetails.episodeId, vodItem.episodeId)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fetches the framework's player configuration for the stored download; null without an NPID.
	 */
	public NMAFBasicCheckout.NMAFCheckoutData checkoutDownload(DownloadItem d)
	{
		String npid = NMAFnowID.getSharedInstance().getNpid();
		if (!TextUtils.isEmpty(npid)) {
			return NMAFStreamDownloaderSQP.getSharedInstance()
					.getMediaPlayerConfiguration(npid + "." + d.vodDetails.episodeId);
		}
		else {
			return null;
		}
	}

	public NMAFBasicCheckout.NMAFCheckoutData checkoutDownload(String productId)
	{
		String npid = NMAFnowID.getSharedInstance().getNpid();
		if (!TextUtils.isEmpty(npid)) {
			return NMAFStreamDownloaderSQP.getSharedInstance()
					.getMediaPlayerConfiguration(npid + "." + productId);
		}
		else {
			return null;
		}
	}

	/**
	 * 3,600,000 ms × 24 × 3 = 259,200,000 ms, i.e. 72 hours.
	 */
	private static final int EXPIRED_REMOVE = 3600000 * 24 * 3;

	/**
	 * Refuses on mobile data without cellular permission and on an unwritable download folder,
	 * resumes if the framework already has the item, and otherwise checks out and adds it to the
	 * framework. The result is reported by status, save, callback and an UPDATE_ADD or
	 * UPDATE_ERROR notice.
	 */
	private void startDownloadInternal(final DownloadItem item,
	                                   String pin,
	                                   final M_APICallback<Object> callback)
	{
		try {
			if (AppUtil.isMobileNetwork(NavigationHelper.getRootActivity()) &&
					!NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload()) {
				if (null != callback) {
					callback.completion(false,
			                            true,
			                            new NMAFBaseModule.NMAFException(
					                                    1,
					                                    "NMAFERR_SD_NETWORK"));
				}
				isDownloadResuming = false;
				notifyObservers(false);
				return;
			}
		}
		catch (Exception ignored) {}

		synchronized (this) {
			final String npid = NMAFnowID.getSharedInstance().getNpid();
			final String fullId = npid + "." + item.vodDetails.episodeId;
			if (TextUtils.isEmpty(pin)) {
				try {
					// With no PIN given, the password stored under the full ID is used; failures
					// leave the PIN empty.
					pin = NavigationHelper.getRootActivity().pref.getPassword(fullId);
				}
				catch (Exception ignored) {}
			}
			// If the download already exists in the framework, resume it
			NMAFStreamDownloader.NMAFStreamDownloadItem d = findNmafDownloadItem(fullId, null);
			if (d != null) {
				// The callback reports success at once, before the asynchronous resume finishes.
				resumeDownload(item, pin);
				if (callback != null) {
					callback.completion(false, false, item);
				}
				return;
			}

			NMAFBasicCheckout checkout = NMAFBasicCheckout.getSharedInstance();
			if (!NMAFStreamDownloaderSQP.getDownloadBasePath().canWrite()) {
				if (callback != null) {
					callback.completion(
							false,
			                      true,
			                      new NMAFBaseModule.NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE"));
				}
				isDownloadResuming = false;
				notifyObservers(false);
				return;
			}

			// Copies the series' tracking entry onto the episode ID so playback of the download
			// keeps the same tracking session.
			if (!TextUtils.isEmpty(item.seriesId)) {
				NPXContentWiseTrackIdManager m = NPXContentWiseTrackIdManager.getSharedInstance();
				NPXContentWiseTrackIdManager.NPXContentWiseTrackItem i = m.getTrackingItem(
						item.seriesId, "generic");
				if (i != null) {
					Log.i(this.getClass().getSimpleName(), "Patch CW Series to Product");
					m.addTrackingItem(item.vodDetails.episodeId,
					                  "generic",
					                  i.sessionId,
					                  i.trackingId);
				}
			}

			isDownloadResuming = true;
			checkout.checkout(item.vodDetails.episodeId,
			                  NMAFBasicCheckout.ItemType.Vod,
			                  pin,
			                  true,
			                  false,
			                  new NMAFBasicCheckout.CheckoutCallback() {
				@Override
				public void onCheckoutComplete(NMAFBasicCheckout.NMAFCheckoutData checkoutData)
				{
					Log.i(LOGTAG, "startDownloadInternal():  " + item + " checkout success");
					NMAFStreamDownloaderBMV sh = NMAFStreamDownloaderSQP.getSharedInstance();
					// Saves the checked-out bookmark under the product ID when profile preferences
					// exist.
					if (NowIDClient.getInstance().getProfilePref() != null) {
						// keep the bookmark of the checked-out product
						BasicCheckoutModels.NMAFCheckoutDataImpl ch =
								(BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
						NowIDClient.getInstance().getProfilePref().
								putLong(ch.productId, ch.checkoutResponse.bookmark);
					}
					sh.addDownload(checkoutData,
					               npid + "." + item.vodDetails.episodeId,
					               item.vodDetails.episodeTitle,
					               null,
					               new NMAFBaseModule.ErrorCallback() {
						              @Override
						              public void operationComplete(Throwable throwable)
						              {
							              synchronized (this) {
								              Log.i(LOGTAG, "startDownloadInternal():  " + item
						                              + " framework add exception: " + throwable);
								              if (throwable == null) {
									              item.status = DownloadStatus.Downloading;
								              }
								              else {
						                              item.status = DownloadStatus.Error;
								              }
								              saveDownloadListInternal(npid);
							              }
							              if (callback != null) {
								              // The callback receives the item on success or the
								              // throwable on failure.
								              callback.completion(false, throwable != null,
							                                          throwable == null
							                                          ? item
							                                          : throwable);
								              }
							              setChanged();
							              notifyObservers(new DownloadUpdateModel(
									              throwable == null ? UPDATE_ADD : UPDATE_ERROR, //
									              item));
						              }
					               });
				}

				@Override
				public void onCheckoutFailed(Throwable throwable)
				{
					Log.i(LOGTAG, "startDownloadInternal():  " + item + " checkout failed: "
						+ throwable);
					synchronized (this) {
						item.status = DownloadStatus.Error;
						saveDownloadListInternal(npid);
					}
					if (null != callback) {
						callback.completion(false, true, throwable);
					}
					setChanged();
					notifyObservers(new DownloadUpdateModel(UPDATE_ERROR, item));
				}
			});
		}
	}

	/**
	 * Lets callers mark a change before calling notifyObservers.
	 */
	public void setChanged(boolean isChanged)
	{
		if (isChanged) {
			setChanged();
		}
	}

	/**
	 * Overwrites the whole JSON file for the given NPID; write errors are only logged. Every call
	 * clears isDownloadResuming and sends it to observers, which reach them only if a change was
	 * already marked.
	 */
	private void saveDownloadListInternal(String npid)
	{
		if (downloadList == null) {
			isDownloadResuming = false;
			notifyObservers(isDownloadResuming);
			return;
		}
		synchronized (this) {
			File downloadJsonFile = context.getFileStreamPath(getClass().getName() + "." + npid + ".json");
			FileWriter writer = null;
			try {
				writer = new FileWriter(downloadJsonFile, false);
				Gson g = new Gson();
				g.toJson(downloadList, writer);
				Log.i(LOGTAG, "saveDownloadListInternal(): Save success");
			}
			catch (IOException e) {
				Log.e(LOGTAG, "saveDownloadListInternal()", e);
			}
			finally {
				try {
					if (null != writer) {
						writer.close();
					}
				}
				catch (IOException ignored) {}
				isDownloadResuming = false;
				notifyObservers(isDownloadResuming);
			}
		}
	}

	/**
	 * Splits "npid.episodeId" on dots and matches only when there are exactly two parts and the
	 * first is the current NPID; "abc.123" gives ["abc","123"], while an ID with a further dot
	 * finds nothing.
	 */
	private DownloadItem findDownloadItem(String fullid, List<DownloadItem> list)
	{
		if (!TextUtils.isEmpty(fullid) && downloadList != null && downloadList.size() != 0) {
			String[] param = fullid.split("\\.");
			if (param.length == 2 && param[0].equals(currentNpid)) {
				for (DownloadItem item : list) {
					if (item.vodDetails.episodeId.equals(param[1])) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null array means the framework's current list is fetched; matching is by exact identifier.
	 */
	private NMAFStreamDownloader.NMAFStreamDownloadItem findNmafDownloadItem(String fullid,
	                                                                NMAFStreamDownloader.NMAFStreamDownloadItem[] l)
	{
		if (l == null) {
			l = NMAFStreamDownloaderSQP.getSharedInstance().getDownloadList();
		}
		for (NMAFStreamDownloader.NMAFStreamDownloadItem i : l) {
			if (i.identifier.equals(fullid)) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Framework progress callback: finds the listed item by its full identifier and updates
	 * progress and status, then saves and notifies. Completed and Error items keep their state.
	 */
	@Override
	public void updateProgress(int progress, NMAFStreamDownloader.NMAFStreamDownloadItem item)
	{
		synchronized (this) {
			DownloadItem client = findDownloadItem(item.identifier, downloadList);
			if (null != client) {
				// On purpose:
				// If it gets error, we keep it in error
				// If it completes, we keep it complete.
				if (client.status != DownloadStatus.Error &&
				    client.status != DownloadStatus.Completed) {
					client.progress = progress;

					// Progress update may overwrite pause or any other change.
					// If it is paused, keep it or otherwise it is downloading.
					if (!item.pauseFlag && client.status != DownloadStatus.Downloading) {
						client.status = DownloadStatus.Downloading;
					}
					String updateAction = null;
					// Completion takes precedence over the error flag; the stored password for the
					// item is cleared.
					if (item.completionFlag) {
						client.status = DownloadStatus.Completed;
						client.expiry = item.expiry;
						updateAction = UPDATE_COMPLETED;
						String fullId = NMAFnowID.getSharedInstance().getNpid() + "." +
						                client.vodDetails.episodeId;
						try {
							NavigationHelper.getRootActivity().pref.putPassword(fullId, "");
						}
						catch (Exception ignored) {}
						Log.i(LOGTAG, "This item will expire on " + new Date(client.expiry).toString());
					}
					else if (item.errorFlag) {
						client.status = DownloadStatus.Error;
						updateAction = UPDATE_ERROR;
					}
					if (client.status == DownloadStatus.Completed || client.status == DownloadStatus.Error) {
						Bundle firebaseBundle = new Bundle();
						firebaseBundle.putString("item_id", client.vodDetails.episodeId);
						firebaseBundle.putString("complete_status", client.status == DownloadStatus.Completed ? "success" : "fail");
						LoggingHelper.INSTANCE.gtmLogEvent("download_complete", firebaseBundle);
					}

					Log.i(LOGTAG, "updateProgress(): Item " +
							client.vodDetails.episodeId +
							" status=" + client.status +
							" progress=" + client.progress);
					saveDownloadListInternal(currentNpid);
					setChanged();
					if (TextUtils.isEmpty(updateAction)) {
						notifyObservers(client);
					}
					else {
						notifyObservers(new DownloadUpdateModel(updateAction, client));
					}
				}
				// Runs for every event of a known item; nothing new starts while any item is still
				// marked Downloading, and otherwise a paused item may be resumed.
				startQueuedDownload(true, "");
			}
		}
	}
}
