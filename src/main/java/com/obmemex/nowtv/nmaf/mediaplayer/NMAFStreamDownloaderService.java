package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Fetches the queued files of the stream downloads one at a time. Each job writes its URL to its
 * ".tmp" path; when it ends, NMAFStreamDownloader.onReceiveBroadcast gets the
 * "android.intent.action.DOWNLOAD_COMPLETE2" intent (extras id, tag, url, tmp and status "C" or
 * "F"). A completed job leaves the queue; a failed one stays, marked "F", until it is removed. The
 * queue is kept in the files dir, so it outlives the process. Start intents: extra "rid" removes
 * the jobs with that id or tag, extra "action" "start" or "stop" starts or stops the fetching.
 */
public class NMAFStreamDownloaderService extends Service
{
	private static final String LOGTAG = NMAFStreamDownloaderService.class.getSimpleName();
	private static final Object LOCK = new Object();

	public static class DownloadItem
	{
		public String id;
		public String tag;
		public String url;
		public String path;
		/** null while pending, "F" when failed. */
		public String status;
	}

	public class LocalBinder extends Binder
	{
		public NMAFStreamDownloaderService getService()
		{
			return NMAFStreamDownloaderService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<DownloadItem> jobs;
	private Thread worker;
	private volatile boolean stopped;

	private static File getJobFile(Context context)
	{
		return new File(context.getFilesDir(), "NMAFStreamDownloaderService.json");
	}

	/** The queue as last saved; empty when none was. */
	public static List<DownloadItem> getJobList(Context context)
	{
		synchronized (LOCK)
		{
			try (FileReader reader = new FileReader(getJobFile(context)))
			{
				List<DownloadItem> list = new Gson().fromJson(reader, new TypeToken<ArrayList<DownloadItem>>(){}.getType());
				if (list != null)
				{
					return list;
				}
			}
			catch (IOException ex)
			{
				Log.i(LOGTAG, "No saved job list");
			}
			return new ArrayList<>();
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		jobs = getJobList(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && intent.hasExtra("rid"))
		{
			removeDownloads(intent.getStringExtra("rid"));
		}
		if (intent != null && "stop".equals(intent.getStringExtra("action")))
		{
			stopped = true;
		}
		else if (intent != null && "start".equals(intent.getStringExtra("action")))
		{
			stopped = false;
			startDownload();
		}
		return START_NOT_STICKY;
	}

	public void addDownload(String url, String tag, String path)
	{
		DownloadItem item = new DownloadItem();
		item.id = UUID.randomUUID().toString();
		item.tag = tag;
		item.url = url;
		item.path = path;
		synchronized (LOCK)
		{
			jobs.add(item);
		}
	}

	/** Removes the jobs whose id or tag is rid; a job being fetched is dropped when it ends. */
	public void removeDownloads(String rid)
	{
		synchronized (LOCK)
		{
			Iterator<DownloadItem> it = jobs.iterator();
			while (it.hasNext())
			{
				DownloadItem item = it.next();
				if (rid.equals(item.id) || rid.equals(item.tag))
				{
					it.remove();
				}
			}
		}
		saveJobList();
	}

	public void saveJobList()
	{
		synchronized (LOCK)
		{
			try (FileWriter writer = new FileWriter(getJobFile(this)))
			{
				new Gson().toJson(jobs, writer);
			}
			catch (IOException ex)
			{
				Log.e(LOGTAG, "Unable to save the job list", ex);
			}
		}
	}

	/** Starts fetching the pending jobs, unless it runs already. */
	public void startDownload()
	{
		synchronized (LOCK)
		{
			if (worker != null && worker.isAlive())
			{
				return;
			}
			stopped = false;
			worker = new Thread(this::fetchPending, LOGTAG);
			worker.start();
		}
	}

	private DownloadItem nextPending()
	{
		synchronized (LOCK)
		{
			for (DownloadItem item : jobs)
			{
				if (item.status == null)
				{
					return item;
				}
			}
			return null;
		}
	}

	private void fetchPending()
	{
		for (DownloadItem item = nextPending(); item != null && !stopped; item = nextPending())
		{
			String status = "F";
			try
			{
				byte[] data = NMAFNetworking.getSharedInstance().getSync(item.url);
				if (data != null)
				{
					File tmp = new File(item.path);
					tmp.getParentFile().mkdirs();
					try (FileOutputStream fos = new FileOutputStream(tmp))
					{
						fos.write(data);
					}
					status = "C";
				}
			}
			catch (IOException ex)
			{
				Log.w(LOGTAG, "Download failed: " + item.url + " " + ex);
			}
			synchronized (LOCK)
			{
				if ("C".equals(status))
				{
					jobs.remove(item);
				}
				else
				{
					item.status = status;
				}
			}
			saveJobList();

			final Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE2");
			intent.putExtra("id", item.id);
			intent.putExtra("tag", item.tag);
			intent.putExtra("url", item.url);
			intent.putExtra("tmp", item.path);
			intent.putExtra("status", status);
			final Context context = getApplicationContext();
			mainHandler.post(() -> NMAFStreamDownloader.onReceiveBroadcast(context, intent));
		}
	}
}
