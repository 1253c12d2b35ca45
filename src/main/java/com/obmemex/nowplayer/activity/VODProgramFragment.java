/*
 * Shows the VOD series of one genre as a list, where each row has a series thumbnail, a channel
 * logo and a title, and opens an episode fragment when a row is tapped. The genre ID comes from
 * the arguments set by newInstance or from saved state. Every lookup into the shared VODProgram
 * singleton is keyed by it, and when that singleton holds nothing for the genre, onCreate parses a
 * program JSON packaged with the app. The adapter starts image downloads as rows are drawn and
 * records them in two lists so onDestroyView can cancel them. onResume also jumps straight into a
 * series if a pending target message names one of its episodes.
 */
package com.obmemex.nowplayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.util.ArrayList;

public class VODProgramFragment extends SherlockListFragment {
	private ProgressDialog progressDialog;
	private String genreID;

	/**
	 * Image tasks started by the adapter, kept so onDestroyView can cancel any that are still
	 * running.
	 */
	private ArrayList<DownloadImage> downloadChannelLogoList;
	private ArrayList<DownloadSeriesImage> downloadImageList;
	/**
	 * Program download task reference; it is cancelled in onDestroyView and set to null once the
	 * completion callback runs.
	 */
	private DownloadResource.DownloadVODPrograms downloadPrograms;

	/**
	 * Rebuilds the adapter from the singleton's current list for this genre, so the rows reflect
	 * whatever the download parsed, then dismisses any progress dialog and drops the task
	 * reference.
	 */
	private DownloadResource.DownloadCompleteCallback dnVODProgramsCompleteCB = new DownloadResource.DownloadCompleteCallback() {

		@Override
		public void onDownloadComplete(boolean isOK) {
			ArrayList<VODProgram.VodProgramData> vodProgramList = VODProgram
					.getInstance().getVodProgramListByGenreID(genreID);
			setListAdapter(new ProgramListAdapter(getActivity(),
					R.layout.vod_program_fragment, vodProgramList));
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			downloadPrograms = null;
		}
	};

	/**
	 * Stores the genre under the "genreID" key, the same key that initArguments reads and
	 * onSaveInstanceState writes.
	 */
	public static VODProgramFragment newInstance(String genreID) {
		VODProgramFragment fragment = new VODProgramFragment();
		Bundle bundle = new Bundle();
		bundle.putString("genreID", genreID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's item supplies the channel ID used to look up the large logo path passed
		// to the episode fragment.
		VODProgram.VodProgramData vodProgramData = (VODProgram.VodProgramData) this
				.getListAdapter().getItem(position);
		final String channelID = vodProgramData.getChannelID();
		final String channelLogoPath = LiveChannel.getInstance()
				.getLargeLivePageLogoPathByChannelID(channelID);
		// The series data passed on is re-read from the singleton at the same position, so it
		// matches the tapped row only while the genre's list is unchanged.
		vodProgramData = (VODProgram.VodProgramData) VODProgram.getInstance()
				.getVodProgramListByGenreID(genreID).get(position);
		final VODEpisodeFragment newFragment = VODEpisodeFragment.newInstance(
				vodProgramData.getSeriesID(), vodProgramData.getSeriesTitle(),
				vodProgramData.getSynopsis(), vodProgramData.getActors(),
				vodProgramData.getImgPath(), genreID, channelLogoPath);
		// Replacing the container and adding the transaction to the back stack lets Back return to
		// this list.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Saved state takes priority over the creation arguments; if both are null, genreID stays
	 * null.
	 */
	private void initArguments(Bundle savedInstanceState) {
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getArguments();
		}
		if (bundle != null) {
			genreID = bundle.getString("genreID");
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisting genreID lets initArguments restore the same genre when the fragment is
		// recreated.
		outState.putString("genreID", genreID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initArguments(savedInstanceState);

		// These lists must exist before the adapter is set, because getView adds every download
		// task it starts to them.
		downloadImageList = new ArrayList<DownloadSeriesImage>();
		downloadChannelLogoList = new ArrayList<DownloadImage>();

		ArrayList<VODProgram.VodProgramData> vodProgramList = VODProgram
				.getInstance().getVodProgramListByGenreID(genreID);
		// When the singleton has no programs for this genre, the bundled JSON is parsed into it
		// and the lookup is repeated.
		if (vodProgramList.size() == 0) {
			// Fall back to the program list bundled in the package
			JSONZip jsonZip = new JSONZip(getActivity());
			// The first two letters of the current language, upper-cased, pick the file; a
			// language starting with "en" reads getAllProgramsEN.json.
			String lang = SettingLanguage.getCurrentLanguage().substring(0, 2)
					.toUpperCase();
			String jsonString = jsonZip.getJSONData(JSONZip.ZipType.PKG,
					String.format("getAllPrograms%1$s.json", lang));

			VODProgram.getInstance().parseVODProgramJSON(jsonString);
			vodProgramList = VODProgram.getInstance().getVodProgramListByGenreID(
					genreID);
		}
		setListAdapter(new ProgramListAdapter(getActivity(),
				R.layout.vod_program_fragment, vodProgramList));

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(VODProgram.getInstance().getLastUpdateProgramList() != null){
			VODProgram.getInstance().updateProgramListTimeExpired();
		}

		if (!VODProgram.getInstance().isProgramListEmpty(genreID)) {
			if (VODProgram.getInstance().updateProgramListTimeExpired()) {
			}
		}
		// Scans the rows for a series whose episode map contains the message's pid and opens that
		// series as if its row had been tapped.
		if (TargetMessageHelper.getMessage() != null) {
			for (int i = 0; i < getListAdapter().getCount(); i++) {
				VODProgram.VodProgramData vpd = (VODProgram.VodProgramData) getListAdapter()
						.getItem(i);
				if (vpd.getEpisodeList().containsKey(
						TargetMessageHelper.getMessage().pid)) {
					onListItemClick(getListView(), getView(), i, 0);
					// Clearing the message after the first match stops the same jump from
					// repeating on the next resume.
					TargetMessageHelper.clearValues();
					break;
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		int i;
		// Cancelling with interruption stops pending thumbnail and logo loads whose target views
		// are being destroyed.
		for (i = 0; i < downloadImageList.size(); i++) {
			if (!downloadImageList.get(i).isCancelled()) {
				downloadImageList.get(i).cancel(true);
			}
		}
		for (i = 0; i < downloadChannelLogoList.size(); i++) {
			if (!downloadChannelLogoList.get(i).isCancelled()) {
				downloadChannelLogoList.get(i).cancel(true);
			}
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (downloadPrograms != null && !downloadPrograms.isCancelled()) {
			downloadPrograms.cancel(true);
		}
		// The lists are emptied so that a recreated view starts tracking its downloads afresh.
		downloadPrograms = null;
		downloadImageList.clear();
		downloadChannelLogoList.clear();
	}

	/**
	 * Thumbnail task that shows the empty-program placeholder when the download yields no
	 * drawable.
	 */
	private class DownloadSeriesImage extends DownloadImage {
		public VODProgram.VodProgramData programData;

		public DownloadSeriesImage(VODProgram.VodProgramData programData) {
			super();
			this.programData = programData;
		}

		@Override
		protected Drawable doInBackground(Object... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result == null)
				imv.setImageResource(R.drawable.empty_program_thumbnail);
		}
	}

	/**
	 * Logo task that falls back to the channel watermark when the download yields no drawable.
	 */
	private class DownloadChannelLogo extends DownloadImage {
		public VODProgram.VodProgramData programData;

		public DownloadChannelLogo(VODProgram.VodProgramData programData) {
			super();
			this.programData = programData;

		}

		@Override
		protected Drawable doInBackground(Object... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result == null) {
				imv.setImageResource(R.drawable.channel_watermark);
			}
		}
	}

	/**
	 * Row adapter that keeps its own reference to the list so getView can read items by position.
	 */
	public class ProgramListAdapter extends ArrayAdapter<VODProgram.VodProgramData> {
		int mResource;
		LayoutInflater mInflater;
		ArrayList<VODProgram.VodProgramData> mList;

		public ProgramListAdapter(Context context, int resource,
				ArrayList<VODProgram.VodProgramData> list) {
			super(context, resource, list);
			mResource = resource;
			mInflater = getActivity().getLayoutInflater();
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View outputView = mInflater.inflate(mResource, null);

			ImageView imageView = (ImageView) outputView
					.findViewById(R.id.seriesImg);
			// The image domain joined with the image path serves as both the view tag and the
			// ImageCache key; a cached bitmap is shown at once, and otherwise a
			// DownloadSeriesImage is started on the view and tracked.
			imageView.setTag(InfoService.getImageDomain()
					+ mList.get(position).getImgPath());
			Bitmap bm = ImageCache.getInstance().get(
					InfoService.getImageDomain()
							+ mList.get(position).getImgPath());
			Drawable d = bm == null ? null : new BitmapDrawable(getResources(),
					bm);
			if (d == null) {
				DownloadSeriesImage downloadImage = new DownloadSeriesImage(
						mList.get(position));
				downloadImage.executeWithThreadPool(imageView);
				downloadImageList.add(downloadImage);
			} else {
				imageView.setImageDrawable(d);
			}

			ImageView channelLogo = (ImageView) outputView
					.findViewById(R.id.channelLogo);

			String channelID = mList.get(position).getChannelID();
			String imgPath = LiveChannel.getInstance()
					.getLargeLivePageLogoPathByChannelID(channelID);

			channelLogo.setTag(InfoService.getImageDomain() + imgPath);
			bm = ImageCache.getInstance().get(
					InfoService.getImageDomain() + imgPath);
			d = bm == null ? null : new BitmapDrawable(getResources(), bm);

			// A channel with no logo path gets the watermark directly and no download is started;
			// a logo with a path follows the same cache-or-download rule as the thumbnail.
			if (imgPath != null) {
				if (d == null) {
					DownloadChannelLogo downloadLogo = new DownloadChannelLogo(
							mList.get(position));
					downloadLogo.executeWithThreadPool(channelLogo);
					downloadChannelLogoList.add(downloadLogo);
				} else {
					channelLogo.setImageDrawable(d);
				}
			} else {
				channelLogo.setImageResource(R.drawable.channel_watermark);
			}

			TextView title = (TextView) outputView
					.findViewById(R.id.seriesTitle);
			title.setText(mList.get(position).getSeriesTitle());

			return outputView;
		}

	}
}
