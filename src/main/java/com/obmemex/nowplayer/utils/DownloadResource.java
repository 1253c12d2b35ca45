/*
 * Downloads catalogue JSON and feeds it into the VODProgram and LiveChannel singletons. Each
 * nested task parses its text in onPostExecute and reports success through a
 * DownloadCompleteCallback. When VODProgram holds no JSON version, the genre and channel tasks
 * first fetch one with the blocking downloadJsonVersion, store it, and rebuild their URL from
 * CMSURL. The genre task can chain into DownloadAllPrograms, passing on its callback and timeout
 * choice, so the callback fires once, after the second parse. Each task is an AsyncTask, so an
 * instance can be executed only once.
 */
package com.obmemex.nowplayer.utils;

import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.service.InfoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadResource {

	/**
	 * isOK is the result of the parse step; a null callback is accepted, and then no report is
	 * made.
	 */
	public interface DownloadCompleteCallback {
		public void onDownloadComplete(boolean isOK);
	}

	public static class DownloadVODGenre extends DownloadFile {
		private DownloadCompleteCallback completeCallback;
		private boolean isDownloadAllPrograms;

		public DownloadVODGenre(DownloadCompleteCallback cb) {
			this.completeCallback = cb;
			isDownloadAllPrograms = false;
		}

		/**
		 * Calls enableTimeout before execute; passing false keeps DownloadFile's unlimited
		 * default.
		 */
		public void downloadGenres(boolean isDownloadAllPrograms, boolean enableTimeout) {
			if (enableTimeout) {
				enableTimeout();
			}
			this.isDownloadAllPrograms = isDownloadAllPrograms;
			execute(CMSURL.getAllGenresURL());
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];

			// Get JSON Version
			if (VODProgram.getInstance().getJsonVersion() == null) {
				String jsonVerion = downloadJsonVersion();
				String version = VODProgram.getInstance().parseJsonVersion(jsonVerion);
				VODProgram.getInstance().setJsonVersion(version);
				// The URL given to execute was built before the version was stored, so it is
				// rebuilt here to reflect the new state.
				url = CMSURL.getAllGenresURL();
			}

			return super.doInBackground(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean isOK = VODProgram.getInstance().parseVODGenreJSON(result);
			// A failed parse reports at once and never starts the programs download.
			if (isOK == false) {
				if (completeCallback != null) {
					completeCallback.onDownloadComplete(isOK);
				}
			} else {
				if (isDownloadAllPrograms) {
					DownloadAllPrograms dnAllPrograms = new DownloadAllPrograms(completeCallback);
					dnAllPrograms.downloadAllPrograms(this.isTimeoutEnabled());
				} else {
					if (completeCallback != null) {
						completeCallback.onDownloadComplete(isOK);
					}
				}
			}

		}

	}

	/**
	 * Download programs under that particular genre. This is for pulling down program info for particular genre.
	 */
	public static class DownloadVODPrograms extends DownloadFile {
		private DownloadCompleteCallback completeCallback;

		public DownloadVODPrograms(DownloadCompleteCallback cb) {
			this.completeCallback = cb;
		}

		/**
		 * The genre ID goes into CMSURL.getProgramByGenreURL, and the result is parsed with the
		 * same parseVODProgramJSON that DownloadAllPrograms uses.
		 */
		public void downloadProgramsByGenreID(String genreID, boolean enableTimeout) {
			if (enableTimeout) {
				enableTimeout();
			}
			execute(CMSURL.getProgramByGenreURL(genreID));
		}

		@Override
		protected String doInBackground(String... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean isOK = VODProgram.getInstance().parseVODProgramJSON(result);
			if (completeCallback != null) {
				completeCallback.onDownloadComplete(isOK);
			}
		}

	}

	public static class DownloadAllPrograms extends DownloadFile {
		private DownloadCompleteCallback completeCallback;

		public DownloadAllPrograms(DownloadCompleteCallback cb) {
			this.completeCallback = cb;
		}

		public void downloadAllPrograms(boolean enableTimeout) {
			if (enableTimeout) {
				enableTimeout();
			}
			execute(CMSURL.getAllProgramsURL());
		}

		@Override
		protected String doInBackground(String... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean isOK = VODProgram.getInstance().parseVODProgramJSON(result);
			if (completeCallback != null) {
				completeCallback.onDownloadComplete(isOK);
			}
		}

	}

	public static class DownloadLiveChannels extends DownloadFile {
		private DownloadCompleteCallback completeCallback;

		public DownloadLiveChannels(DownloadCompleteCallback cb) {
			this.completeCallback = cb;
		}

		/**
		 * No timeout option is offered, so this request keeps DownloadFile's unlimited default.
		 */
		public void downloadLiveChannels() {
			execute(CMSURL.getAllChannelsURL());
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];

			// Get JSON Version
			if (VODProgram.getInstance().getJsonVersion() == null) {
				String jsonVerion = downloadJsonVersion();
				String version = VODProgram.getInstance().parseJsonVersion(jsonVerion);
				VODProgram.getInstance().setJsonVersion(version);
				url = CMSURL.getAllChannelsURL();
			}

			return super.doInBackground(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean isOK = LiveChannel.getInstance().parseLiveChannelJSON(result);
			if (completeCallback != null) {
				completeCallback.onDownloadComplete(isOK);
			}
		}

	}

	/**
	 * Private, so the class serves only as a holder for the nested tasks and the static helper.
	 */
	private DownloadResource() {

	}

	/**
	 * Download JSON Version Synchronously
	 */
	public static String downloadJsonVersion() {
		String CMS_JSON_VERSION_URL = InfoService.getCatalogueDomain() + Constants.CMS_JSON_VERSION_SUFFIX;
		String temp = "";
		DefaultHttpClient hc = new DefaultHttpClient();
		HttpGet get = new HttpGet(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(CMS_JSON_VERSION_URL));
		BufferedReader br = null;

		try {
			// Blocking network call; its callers here invoke it from doInBackground, which keeps
			// it off the main thread.
			HttpResponse httpResp = hc.execute(get);
			InputStream is = httpResp.getEntity().getContent();
			// No charset is given, so the platform default decodes the bytes.
			br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			// readLine drops line breaks, so a two-line body "a" then "b" comes back as "ab".
			while ((line = br.readLine()) != null) {
				temp += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A new client is made on each call, and shutting down its connection manager releases
			// that client's connections.
			hc.getConnectionManager().shutdown();
		}

		// Empty if the request fails; if the read fails partway, holds whatever text was read
		// before the failure.
		return temp;
	}

}
