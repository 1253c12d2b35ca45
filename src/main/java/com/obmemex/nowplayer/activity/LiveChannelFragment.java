/*
 * Shows the live channels grouped under genre headers, with each row showing the channel logo and
 * the program now airing. On each resume, setupLiveChannelView builds the rows from channel and
 * genre JSON in the local PKG zip, or clears the channel list, shows a progress dialog and starts
 * a PKG download whose JCB callback parses the JSON and calls setupLiveChannelView again. EPG data
 * follows the same pattern; once it is present, a self-restarting one-minute timer redraws the
 * rows so program titles follow the clock. Tapping a channel, or a pending "live" push message,
 * replaces this fragment with the player fragment on the back stack.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.EPGData;
import com.obmemex.nowplayer.programs.EPGData.EPGProgram;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.LiveChannel.LiveChannelData;
import com.obmemex.nowplayer.programs.LiveChannel.LiveChannelGenre;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource.DownloadLiveChannels;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.JSONZip.ZipType;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.util.ArrayList;

/**
 * Fragment for displaying live channels. It sets up the ListView from the parsed live channel JSON.
 */
public class LiveChannelFragment extends SherlockFragment implements PlayerControl.Callback {

    //
    // Variables
    //

    /** Root view of this fragment */
    private View view;
    /** The live channel download task */
    private DownloadLiveChannels dlc;
    /** Last selected channel list position */
    private int listViewLastChannel = -1;
    /**
     * Logo downloads still in progress. Each one removes itself when it completes, and
     * onDestroyView cancels and drops the rest. It is created once in onActivityCreated, so it
     * outlives any single view.
     */
    private ArrayList<DownloadLiveChannelImage> downloadImageList;
    /**
     * Bound in setupLiveChannelView and null before that, which is why the timer checks it before
     * refreshing rows.
     */
    private MyListAdapter listAdapter;
    /**
     * One callback instance serves both the PKG and the EPG download; it tells them apart by
     * ZipType.
     */
    private JCB callback = new JCB();
    /**
     * Replaced each time EPG data becomes available and cancelled in onPause, so at most the
     * latest timer keeps refreshing.
     */
    private EpgCountDownTimer epgCountDownTimer;

    /**
     * Non-null only while a dialog is showing; showProgressDialog and closeProgressDialog rely on
     * this to avoid showing or dismissing twice.
     */
    private ProgressDialog progressDialog;

    //
    // Overriden Methods
    //

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps the existing list when the fragment instance is reused and only its
        // view is rebuilt.
        if (downloadImageList == null) {
            downloadImageList = new ArrayList<DownloadLiveChannelImage>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        this.view = getActivity().getLayoutInflater().inflate(R.layout.live_ch_fragment, container, false);
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, including a return from the player through the back
        // stack.
        setupLiveChannelView();
        ((NowplayerActivity) getActivity()).reloadAdBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (epgCountDownTimer != null) {
            epgCountDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; RESULT_OK reports a successful login to PlayerControl,
        // and any other code reports failure.
        PlayerControl.getInstance().loginFinished(resultCode == Activity.RESULT_OK);
    }

    @Override
    public void playerIsFinished() {
        // Called by PlayerControl when playback is done, so a dialog still showing does not stay
        // over the list.
        closeProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Downloads that have not finished are cancelled and then dropped here, because entries
        // are otherwise removed only in onPostExecute of a completed download.
        if (downloadImageList != null) {
            for (int i = 0; i < downloadImageList.size(); i++) {
                if (!downloadImageList.get(i).isCancelled()) {
                    downloadImageList.get(i).cancel(true);
                }
            }
            downloadImageList.clear();
        }
        if (dlc != null) {
            if (!dlc.isCancelled()) {
                dlc.cancel(true);
            }
            dlc = null;
        }
        // Nulling the field lets showProgressDialog create a fresh dialog for the next view.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Initialises the Live Channel View.
     */
    public void setupLiveChannelView() {

        ArrayList<ListItem> listItem = new ArrayList<ListItem>();
        JSONZip jsonZip = new JSONZip(getActivity());
        // Local data is used when the PKG zip needs no newer version, or when a download is
        // already running, so a second download is not started.
        if (!jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG) || jsonZip.isDownloading()) {
            // Parsing runs only once per loaded list; clearChannelList in the download branch
            // resets this so the new data is parsed.
            if (!LiveChannel.getInstance().isLiveChannelListLoaded()) {
                // Load / Parse the JSON data into the LiveChannel object
                parseLiveChannelJSON();
            }
            // Get the list of live channels
            ArrayList<LiveChannelData> liveChannelList = LiveChannel.getInstance().getLiveChannelList(true);
            // Get all the genre list
            ArrayList<LiveChannelGenre> genreList = LiveChannel.getInstance().getLiveGenreList();
            // Returning here also skips the EPG timer setup and the push message handling below.
            if ((liveChannelList == null) || (genreList == null)) {
                return;
            }
            // Example: a genre holding channel A (not live) and channel B (live) adds a header row
            // followed by one row for B. A genre with no live channel adds nothing, not even its
            // header.
            for (LiveChannelGenre lcg : genreList) {
                if (lcg.getChannels().size() > 0) {
                    boolean genreHasLive = false;
                    for (LiveChannelData lcd : lcg.getChannels()) {
                        // Once a live channel is seen the flag stays true for the rest of the
                        // loop.
                        if (genreHasLive || lcd.getIsLive()) {
                            genreHasLive = true;
                        }
                    }
                    if (genreHasLive) {
                        listItem.add(new ListItem(true, lcg.getName(), null));
                        for (LiveChannelData lcd : lcg.getChannels()) {
                            if (lcd.getIsLive()) {
                                listItem.add(new ListItem(false, null, lcd));
                            }
                        }
                    }
                }
            }
            // Bind the ListAdapter to the list to display
            listAdapter = new MyListAdapter(getActivity(), 0, listItem);

            ListView listView = (ListView) this.view.findViewById(R.id.live_ch_list);

            // Setup the onClickListener for the listView
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {

                    // The index maps straight into listItem because the adapter holds this same
                    // list; taps on header rows are ignored.
                    ListItem item = listItem.get(index);
                    if (!item.isHeader) {
                        // Remembered so the rebuilt list in onResume can scroll back to this row
                        // after the player is closed.
                        listViewLastChannel = index;

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // Pass the channel ID to the player
                        Fragment newFragment = LiveChannelPlayerFragment.newInstance(item.liveChannelData.getChannelID());
                        ft.replace(R.id.fragment_container, newFragment, "LiveChannelPlayer");
                        // Adding to the back stack lets the back button return to this list.
                        ft.addToBackStack(null);
                        ft.commit();

                    }
                }
            });
            listView.setAdapter(listAdapter);
            // Restore the last selected position
            if (listViewLastChannel >= 0) {
                listView.setSelection(listViewLastChannel);
            }
        } else {
            // Rely on the callback to download and build the live channel list.
            LiveChannel.getInstance().clearChannelList();
            // The dialog stays up until JCB receives the PKG result.
            showProgressDialog();
            jsonZip.startDownload(ZipType.PKG, callback);
        }
        JSONZip epgJsonZip = new JSONZip(getActivity());
        // The EPG zip gets the same choice as the PKG zip: use local data, or download it and let
        // JCB start the timer.
        if (!epgJsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.EPG) || epgJsonZip.isDownloading()) {
            // Calling onFinish directly refreshes the rows at once and then starts the 60-second
            // countdown, which restarts itself from onFinish, so the list refreshes every minute
            // until onPause cancels it. A timer from an earlier setup is stopped first.
            if (epgCountDownTimer != null) {
                epgCountDownTimer.cancel();
            }
            epgCountDownTimer = new EpgCountDownTimer();
            epgCountDownTimer.onFinish();
        } else {
            // JCB starts the refresh timer only if this download succeeds.
            epgJsonZip.startDownload(JSONZip.ZipType.EPG, callback);
        }
        // Setup the push message if present
        if ((TargetMessageHelper.getMessage() != null) && "live".equals(TargetMessageHelper.getMessage().type)) {
            LiveChannelData lcd = LiveChannel.getInstance().getLiveChannelDataByChannelID(
                    TargetMessageHelper.getMessage().pid);
            if (lcd != null) {
                // Remember the position
                for (int i = 0; i < listItem.size(); i++) {
                    if (!listItem.get(i).isHeader
                            && listItem.get(i).liveChannelData.getChannelID().equals(lcd.getChannelID())) {
                        listViewLastChannel = i;
                        break;
                    }
                }
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment newFragment = LiveChannelPlayerFragment.newInstance(TargetMessageHelper.getMessage().pid);
                ft.replace(R.id.fragment_container, newFragment, "LiveChannelPlayer");
                ft.addToBackStack(null);
                ft.commit();
                // clear the push message
                TargetMessageHelper.clearValues();
            }
        }
    }

    /**
     * Parses the Live Channel Info from the Zip.
     */
    private boolean parseLiveChannelJSON() {
        JSONZip jsonZip = new JSONZip(getActivity());

        // Get all the live channels from all genre
        String language = SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();

        String result = jsonZip.getJSONData(ZipType.PKG, String.format("getAllChannels%1$s.json", language));
        // Channels are parsed before genres. Because of the && below, genre parsing is skipped
        // when channel parsing fails, and the method returns true only if both succeed.
        boolean isOk = LiveChannel.getInstance().parseLiveChannelJSON(result);

        // Get all genre info
        result = jsonZip.getJSONData(ZipType.PKG, String.format("getAllGenres%1$s.json", language));

        return isOk && LiveChannel.getInstance().parseLiveChannelGenresJSON(result);
    }

    /**
     * A list item class
     */
    private class ListItem {
        public boolean isHeader;
        public String name;
        public LiveChannelData liveChannelData;

        public ListItem(boolean aIsHeader, String aName, LiveChannelData aLiveChannelData) {
            this.isHeader = aIsHeader;
            this.name = aName;
            this.liveChannelData = aLiveChannelData;
        }
    }

    /**
     * Download the live channel image.
     */
    private class DownloadLiveChannelImage extends DownloadImage {
        public LiveChannelData channelData;

        public DownloadLiveChannelImage(LiveChannelData aData) {
            this.channelData = aData;
        }

        @Override
        protected Drawable doInBackground(Object... params) {
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);

            // Removing itself on completion leaves only unfinished downloads in the list for
            // onDestroyView to cancel.
            if (downloadImageList.contains(this)) {
                downloadImageList.remove(this);
            }
        }
    }

    /**
     * Adapter to bind the List Elements with the ListAdapter
     */
    public class MyListAdapter extends ArrayAdapter<ListItem> {
        //
        // Private Variables
        //

        int mResource;
        LayoutInflater mInflater;
        ArrayList<ListItem> mList;
        Context mContext;

        //
        // Constructors / Initialiser
        //

        public MyListAdapter(Context context, int resource, ArrayList<ListItem> list) {
            super(context, resource, list);
            mResource = resource;
            mInflater = getActivity().getLayoutInflater();
            mList = list;
            mContext = context;
        }

        //
        // Overriden Methods
        //

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // No view is reused: every call inflates a fresh header or channel layout, depending
            // on the row type.
            ListItem item = mList.get(position);
            View view;

            if (item.isHeader) {
                view = getLayoutInflater(null).inflate(R.layout.live_list_header, null);
                // Bind the data to element(s) if needed
                TextView header = (TextView) view.findViewById(R.id.header);
                header.setText(item.name);

            } else {
                view = getLayoutInflater(null).inflate(R.layout.live_list_channel, null);

                // Bind the data to element(s) if needed
                ImageView imageView = (ImageView) view.findViewById(R.id.channelLogo);
                // The logo URL is the image domain plus the channel's large logo path. It is set
                // as the tag of the view passed to the download and is also the ImageCache key.
                imageView.setTag(InfoService.getImageDomain() + item.liveChannelData.getLargeLivePageLogoPath());
                Drawable channelLogo = null;
                Bitmap cachedLogo = ImageCache.getInstance().get(
                        InfoService.getImageDomain() + item.liveChannelData.getLargeLivePageLogoPath());
                // On a cache miss the placeholder is shown and a download is started for that
                // logo; on a hit the cached bitmap is shown at once.
                if (cachedLogo == null) {
                    channelLogo = null;
                } else {
                    channelLogo = new BitmapDrawable(getResources(), cachedLogo);
                }
                if (channelLogo == null) {
                    // Display the default icon
                    imageView.setImageResource(R.drawable.empty_program_thumbnail);
                    // Download the channel logo
                    DownloadLiveChannelImage downloadImage = new DownloadLiveChannelImage(item.liveChannelData);
                    downloadImage.executeWithThreadPool(imageView);
                    // add the download to the list for reference
                    downloadImageList.add(downloadImage);
                } else {
                    imageView.setImageDrawable(channelLogo);
                }

                // Looks up the program airing right now on this channel. Each timer refresh calls
                // notifyDataSetChanged, which runs getView again, so the title and times follow
                // the clock. With no program found, both fields keep their layout defaults.
                EPGProgram epgProgram = EPGData.getInstance().getProgramByChannelAndTime(getActivity(),
                        item.liveChannelData.getChannelID(), System.currentTimeMillis());

                if (epgProgram != null) {
                    TextView programTitle = (TextView) view.findViewById(R.id.programTitle);
                    programTitle.setText(epgProgram.getName());
                    TextView programTime = (TextView) view.findViewById(R.id.programTime);
                    programTime.setText(epgProgram.getStartTime() + " - " + epgProgram.getEndTime());
                }

            }
            return view;
        }
    }

    private class JCB implements JSONZip.Callback {

        @Override
        public void updateProgress(int precent) {
        }

        /**
         * Runs once for each finished PKG or EPG download, with the result in isOK.
         */
        @Override
        public void onDownloadCompleted(ZipType zipType, boolean isOK) {
            // A fragment that has left the screen has no activity to parse for or list in, and
            // its onResume sets the list up again.
            if (!isAdded()) {
                return;
            }
            // Only a successful PKG download is parsed and the list rebuilt. The progress dialog
            // is closed whether or not the download and parsing succeed.
            if (isOK && (zipType == ZipType.PKG)) {
                // After a successful parse the list is built again from the new data; that call
                // takes the local-data branch unless the zip still needs a newer version.
                boolean isParsingOK = parseLiveChannelJSON();
                if (isParsingOK) {
                    closeProgressDialog();
                    setupLiveChannelView();
                } else {
                    closeProgressDialog();
                }
            } else if (zipType == ZipType.PKG) {
                closeProgressDialog();
            } else if (zipType == ZipType.EPG) {
                // Besides logging, a successful EPG download replaces any running timer and
                // refreshes the rows at once.
                Log.d("LiveChannelFragment", "EPG JSON Zip downloaded " + (isOK ? "Ok" : "NG"));
                // start the timer once the epg zip is downloaded, in place of one already running
                if (!isOK) {
                    closeProgressDialog();
                } else {
                    if (epgCountDownTimer != null) {
                        epgCountDownTimer.cancel();
                    }
                    epgCountDownTimer = new EpgCountDownTimer();
                    epgCountDownTimer.onFinish();
                }
            }

        }

    }

    /**
     * Refreshes the list every minute so the current EPG programs stay up to date.
     */
    private class EpgCountDownTimer extends CountDownTimer {

        public EpgCountDownTimer() {
            // The total and the interval are both 60000 ms, so only onFinish does work, once a
            // minute.
            super(60000, 60000);
        }

        @Override
        public void onFinish() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            // Restarting the same countdown from onFinish repeats the refresh every 60 seconds
            // until onPause or a replacement timer cancels it.
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private void showProgressDialog() {
        // If a dialog is already showing, no second one is created.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), SettingLanguage.getLocalizedString("progress.dialog.title"),
                    SettingLanguage.getLocalizedString("progress.dialog.message"));
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets showProgressDialog create a new dialog next time.
            progressDialog = null;
        }
    }

}
