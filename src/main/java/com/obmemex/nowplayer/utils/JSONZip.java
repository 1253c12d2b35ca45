/*
 * Keeps the catalogue's JSON in two zip packages, each unpacked into its own folder under the
 * app's files directory, with the unpacked version recorded in the private preferences file
 * "jsonZipVersion". startDownload fetches a zip on a pool thread, clears that zip's folder,
 * unpacks into it and only then stores the server version. It reports percent progress and the
 * result on the main thread. A static set admits one download per zip type at a time across all
 * instances. getJSONData then reads single files from the folder.
 */
package com.obmemex.nowplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.nowplayer.service.InfoService;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The catalogue as zips of JSON files: the package zip (channels, programmes, movies, VE) and the
 * EPG zip. startDownload fetches a zip from the catalogue domain and unpacks it into the app's
 * files; getJSONData then reads one JSON file of it. A zip is downloaded again when the server's
 * version (InfoService's config) differs from the version unpacked.
 */
public class JSONZip {
	private static final String TAG = "JSONZip";
	/**
	 * Static and shared by every instance. Every access is synchronized on the set itself, because
	 * download threads and the main thread both touch it.
	 */
	private static final Set<ZipType> downloading = EnumSet.noneOf(ZipType.class);

	public enum ZipType {
		PKG, EPG;

		/**
		 * Gives the server's file name for the type, e.g. PKG becomes "pkg.zip", and the same name
		 * is the key for InfoService's version lookup.
		 */
		String zipName() {
			return name().toLowerCase() + ".zip";
		}
	}

	public interface Callback {
		void updateProgress(int precent);

		void onDownloadCompleted(ZipType zipType, boolean isOK);
	}

	private final Context context;
	/**
	 * Keyed by the enum name, e.g. "PKG", holding the version that was last unpacked successfully.
	 */
	private final SharedPreferences versions;

	public JSONZip(Context context) {
		this.context = context.getApplicationContext();
		this.versions = this.context.getSharedPreferences("jsonZipVersion", Context.MODE_PRIVATE);
	}

	/**
	 * For example, EPG maps to <filesDir>/jsonzip/epg.
	 */
	private File dir(ZipType type) {
		return new File(context.getFilesDir(), "jsonzip/" + type.name().toLowerCase());
	}

	/**
	 * True when nothing has been unpacked yet, or when the server reports a version different from
	 * the stored one. If the server version is unknown (null), an existing copy counts as current.
	 */
	public boolean shouldUpdateJSONZipVersion(ZipType type) {
		String local = versions.getString(type.name(), null);
		String remote = InfoService.getJSONZipVersion(type.zipName());
		return local == null || (remote != null && !remote.equals(local));
	}

	public boolean isDownloading() {
		synchronized (downloading) {
			return !downloading.isEmpty();
		}
	}

	/** The text of one JSON file of the unpacked zip, or null where it has none. */
	public String getJSONData(ZipType type, String fileName) {
		File file = new File(dir(type), fileName);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Reads the whole file into one array sized from its length. read may return fewer
			// bytes than asked for, so the loop repeats until the array is full or the stream
			// ends.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			// Decodes only the bytes actually read, in case the file became shorter after its
			// length was taken.
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + file, e);
			return null;
		} finally {
			Utils.close(in);
		}
	}

	/**
	 * Removing the stored version makes shouldUpdateJSONZipVersion return true for this type
	 * afterwards.
	 */
	public void clearJSONZip(ZipType type) {
		deleteTree(dir(type));
		versions.edit().remove(type.name()).apply();
	}

	/**
	 * Deletes depth-first, children before their folder, because File.delete does not remove a
	 * directory that still has entries.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	public void startDownload(final ZipType type, final Callback callback) {
		synchronized (downloading) {
			// If this type is already downloading, the call returns at once and its callback is
			// never called.
			if (!downloading.add(type)) {
				return;
			}
		}
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				String url = AsyncHttpGet.routed(InfoService.getCatalogueDomain()
						+ String.format(Constants.CMS_ALL_JSON_VERSION_SUFFIX, type.zipName()));
				InputStream in = null;
				try {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), AsyncHttpPost.TIMEOUT);
					HttpConnectionParams.setSoTimeout(client.getParams(), AsyncHttpPost.TIMEOUT);
					HttpResponse response = client.execute(new HttpGet(url));
					// An error status returns false, and onPostExecute still runs, which frees the
					// type for a later download.
					if (response.getStatusLine().getStatusCode() >= 400) {
						return false;
					}
					// The length is -1 when the server does not send one, and CountingStream then
					// publishes no progress.
					long total = response.getEntity().getContentLength();
					in = response.getEntity().getContent();
					File target = dir(type);
					// The old files are removed before unpacking, so if the unzip fails part-way
					// the folder holds a partial set while the previously stored version is left
					// unchanged.
					deleteTree(target);
					target.mkdirs();
					unzip(new CountingStream(in, total), target);
					String version = InfoService.getJSONZipVersion(type.zipName());
					// A null version is stored as "", so the local value is no longer null and
					// shouldUpdateJSONZipVersion then depends only on the server's version.
					versions.edit().putString(type.name(), version == null ? "" : version).apply();
					return true;
				} catch (Exception e) {
					Log.e(TAG, "download of " + url + " failed", e);
					return false;
				} finally {
					Utils.close(in);
				}
			}

			private void unzip(InputStream in, File target) throws IOException {
				ZipInputStream zip = new ZipInputStream(in);
				byte[] buffer = new byte[8192];
				for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
					File out = new File(target, e.getName());
					// An entry whose resolved path is not inside the target folder, such as
					// "../x", aborts the whole unpack with an IOException, and the download
					// returns false.
					if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
						throw new IOException("entry outside the zip's folder: " + e.getName());
					}
					if (e.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Parent folders are created for files whose directory entries are missing
					// from the zip or come after them.
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						for (int n; (n = zip.read(buffer)) > 0;) {
							os.write(buffer, 0, n);
						}
					} finally {
						os.close();
					}
				}
			}

			// Counts the compressed bytes as they are read, e.g. 5,000 of 20,000 bytes publishes
			// 25.
			class CountingStream extends java.io.FilterInputStream {
				private final long total;
				private long count;

				CountingStream(InputStream in, long total) {
					super(in);
					this.total = total;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					if (n > 0 && total > 0) {
						count += n;
						// Publishes once per read call, so the callback can hear the same percent
						// several times.
						publishProgress((int) (count * 100 / total));
					}
					return n;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (callback != null) {
					callback.updateProgress(values[0]);
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// The type is freed before the callback runs, so the callback can start a new
				// download of the same type.
				synchronized (downloading) {
					downloading.remove(type);
				}
				if (callback != null) {
					callback.onDownloadCompleted(type, ok);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
