package com.obmemex.nowtv.nmaf.mediaplayer;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

/**
 * The stream downloader as the app reaches it: its shared instance is the registered
 * NMAFStreamDownloaderBMV module.
 */
public class NMAFStreamDownloaderSQP extends NMAFStreamDownloader
{
	public static NMAFStreamDownloaderBMV getSharedInstance()
	{
		return NMAFFramework.getModuleInstance(NMAFStreamDownloaderBMV.class);
	}

	/**
	 * The listener hears of each finished file of every download; null stops the updates.
	 */
	public void setProgressListener(NMAFStreamDownloaderProgressUpdateListener listener)
	{
		progressListener = listener;
	}
}
