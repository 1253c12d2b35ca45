/*
 * A download button that mirrors one DownloadUtil.DownloadItem: setDownloadItem copies the item's
 * size, progress and status, and setState drives setIcon, which sets the icon, the progress bar,
 * optional progress and expiry text views and an optional play button for each DownloadStatus. As
 * an Observer it takes an update argument, pulls the item out of it, matches it to this view's tag
 * by episode id and reapplies it on the main thread. The progress and expiry text views and the
 * play button are handed in through their setters and may each be absent.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class View_Download extends FrameLayout implements Observer {

    /**
     * Filled with the downloaded size and then the total size, each formatted by getSizeString.
     */
    private static final String downloadTextFormat = "%s / %s";
    private ImageView iconDownload;
    private ContentLoadingProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvExpiry;
    private DownloadUtil.DownloadItem downloadItem;
    /**
     * Treated as a percentage: the Downloading text computes downloaded bytes as downloadSize *
     * progress / 100.
     */
    private int progress;
    private DownloadUtil.DownloadStatus state;
    private View btnPlay;
    private long downloadSize = 0L;

    public View_Download(@NonNull Context context) {
        super(context);
        init(context);
    }

    public View_Download(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View_Download(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.v_btn_progress, this);
        iconDownload = v.findViewById(R.id.iv_icon);
        progressBar = v.findViewById(R.id.progress_bar);
        progress = 0;
        state = DownloadUtil.DownloadStatus.None;
    }

    public DownloadUtil.DownloadItem getDownloadItem() {
        return downloadItem;
    }

    /**
     * A null item only shows the None visuals; the stored item and its observer link are left as
     * they were.
     */
    public void setDownloadItem(DownloadUtil.DownloadItem downloadItem) {
        if (downloadItem == null) {
            setState(DownloadUtil.DownloadStatus.None);
            return;
        }
        // When an item is replaced, the view is first removed from the shared DownloadUtil
        // observers.
        if (this.downloadItem != null) {
            DownloadUtil.getSharedInstance().deleteObserver(this);
        }
        this.downloadItem = downloadItem;
        downloadSize = downloadItem.fileSize;
        // Negative progress is clamped to 0 before the bar is set.
        setProgress(downloadItem.progress > 0 ? downloadItem.progress : 0);
        setState(downloadItem.status);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    /**
     * Records the status and redraws through setIcon; btnEnabled(true) does not read this field
     * but the item's own status.
     */
    public void setState(final DownloadUtil.DownloadStatus state) {
        this.state = state;
        setIcon(state);
    }

    /**
     * Clears and hides the previously attached expiry view before switching, so the old view does
     * not keep this button's text.
     */
    public void setTvExpiry(TextView tvExpiry) {
        if (this.tvExpiry != null) {
            this.tvExpiry.setText("");
            this.tvExpiry.setVisibility(GONE);
        }
        this.tvExpiry = tvExpiry;
    }

    /**
     * Same handover rule as setTvExpiry, for the progress text view; only the new view is written
     * to afterwards.
     */
    public void setTvProgress(TextView textView) {
        if (tvProgress != null) {
            tvProgress.setText("");
            tvProgress.setVisibility(GONE);
        }
        this.tvProgress = textView;
    }

    public void setText(String text) {
        if (tvProgress != null) {
            tvProgress.setText(text);
        }
    }

    public void setBtnPlay(View btnPlay) {
        this.btnPlay = btnPlay;
    }

    /**
     * Disabling shows the Pending visuals through setIcon without changing the stored state;
     * enabling redraws for the current item's status and does nothing when no item is set.
     */
    public void btnEnabled(boolean enabled) {
        if (enabled) {
            if (downloadItem != null) {
                setIcon(downloadItem.status);
            }
        }
        else {
            setIcon(DownloadUtil.DownloadStatus.Pending);
        }
    }

    /**
     * Each branch sets the icon's enabled flag, the bar's visibility, the optional text view and
     * play button, and this view's own enabled flag, so the look depends only on the status passed
     * in plus the stored size, progress and item.
     */
    private void setIcon(DownloadUtil.DownloadStatus status) {
        switch (status) {
            case Downloading:
                iconDownload.setEnabled(true);
                iconDownload.setImageResource(R.drawable.ic_pause_s);
                progressBar.setVisibility(VISIBLE);
                if (tvProgress != null) {
                    tvProgress.setVisibility(VISIBLE);
                    // Example: downloadSize 2147483648 bytes at progress 25 gives 536870912 bytes,
                    // shown as "512 MB / 2.0 GB".
                    setText(String.format(downloadTextFormat, getSizeString(downloadSize * progress / 100L), getSizeString(downloadSize)));

                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(true);
                }
                setEnabled(true);
                break;
            case Queued:
                iconDownload.setEnabled(false);
                iconDownload.setImageResource(R.drawable.ic_download_queue);

                // Only the bar is reset; the progress field keeps its value, so a later
                // Downloading redraw computes its size text from the old progress until a new
                // value is set.
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                if (tvProgress != null) {
                    setText(getContext().getString(R.string.wait_to_download));
                    tvProgress.setVisibility(VISIBLE);
                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(false);
                }
                setEnabled(false);
                break;
            case Pending:
                iconDownload.setEnabled(false);
                iconDownload.setImageResource(R.drawable.ic_download_queue);

                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                if (tvProgress != null) {
                    setText("");
                    tvProgress.setVisibility(GONE);
                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(false);
                }
                setEnabled(false);
                break;
            case Paused:
                iconDownload.setEnabled(true);
                iconDownload.setImageResource(R.drawable.ic_download_pause);
                progressBar.setVisibility(VISIBLE);
                if (tvProgress != null) {
                    tvProgress.setVisibility(VISIBLE);
                    setText(getContext().getString(R.string.paused));

                }
                setEnabled(true);
                if (btnPlay != null) {
                    btnPlay.setEnabled(true);
                }
                break;
            case None:
                iconDownload.setEnabled(true);
                iconDownload.setImageResource(R.drawable.ic_download);
                progressBar.setVisibility(GONE);
                if (tvProgress != null) {
                    tvProgress.setVisibility(GONE);
                    setText("");
                }
                // Resets the play view to READY first; its setEnabled(true) below then switches to
                // BOOKMARKED again if it holds watch progress.
                if (btnPlay instanceof View_Play) {
                    ((View_Play)btnPlay).setState(View_Play.READY);
                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(true);
                }
                setEnabled(true);
                break;
            case Completed:
                // A completed status without a stored item is drawn as None, which also keeps the
                // expiry and expired checks below from reading a null item.
                if (downloadItem == null) {
                    setState(DownloadUtil.DownloadStatus.None);
                    return;
                }
                iconDownload.setEnabled(false);
                iconDownload.setImageResource(R.drawable.ic_download_completed);
                progressBar.setVisibility(GONE);
                if (tvProgress != null) {
                    tvProgress.setVisibility(GONE);
                    setText("");
                }
                if (btnPlay instanceof View_Play) {
                    ((View_Play)btnPlay).setState(View_Play.READY);
                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(downloadItem != null);
                }
                if (tvExpiry != null && downloadItem != null) {
                    // The download expiry wins while it is set and not yet passed; otherwise an
                    // off-air date is shown if present, else the expiry view is hidden.
                    if (downloadItem.expiry > 0 && !downloadItem.expired) {
                        tvExpiry.setText(String.format(getResources().getString(R.string.download_expiry),
                                DateUtil.getDownloadExpiredDate(getContext(), downloadItem.expiry)));
                        tvExpiry.setVisibility(VISIBLE);
                    } else if (downloadItem.offAirDate > 0) {
                        tvExpiry.setText(String.format(getResources().getString(R.string.download_offair),
                                DateUtil.getDownloadExpiredDate(getContext(), downloadItem.offAirDate)));
                        tvExpiry.setVisibility(VISIBLE);
                    } else {
                        tvExpiry.setText("");
                        tvExpiry.setVisibility(GONE);
                    }
                }
                setEnabled(false);
                // An expired download ends in the None visuals with the plain, enabled download
                // icon; that branch does not touch the expiry view, which keeps whatever was set
                // just above.
                if (downloadItem.expired) {
                    setState(DownloadUtil.DownloadStatus.None);
                }
                break;
            case Error:
                iconDownload.setEnabled(true);
                iconDownload.setImageResource(R.drawable.ic_download);
                progressBar.setVisibility(GONE);
                if (tvProgress != null) {
                    tvProgress.setVisibility(GONE);
                    setText("");
                }
                if (btnPlay != null) {
                    btnPlay.setEnabled(false);
                }
                setEnabled(true);
                break;
        }
    }

    /**
     * Sizes strictly above 1 GiB print one decimal GB, above 1 MiB whole MB, else whole KB by
     * integer division; exactly 1073741824 bytes prints "1024 MB" and 1023 bytes prints "0 KB".
     * The US locale keeps a dot as the decimal point.
     */
    private String getSizeString(long size) {
        if (size > 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
        } else if (size > 1024 * 1024) {
            return String.format(Locale.US, "%.0f MB", size / 1024f / 1024f);
        } else {
            return String.format(Locale.US, "%d KB", size / 1024L);
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        DownloadUtil.DownloadItem download = null;
        // Accepts either an update model wrapping the item or the item itself; any other argument
        // is ignored.
        if (arg instanceof DownloadUtil.DownloadUpdateModel) {
            download = ((DownloadUtil.DownloadUpdateModel) arg).downloadItem;
        } else if (arg instanceof DownloadUtil.DownloadItem) {
            download = (DownloadUtil.DownloadItem) arg;
        }
        if (download != null) {
            // The tag decides which episode this view stands for; a view whose tag is neither type
            // ignores every update.
            if (this.getTag() instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                if (((DataModels.NPXGetVodMoreOptionVodModel) this.getTag()).episodeId.equals(download.vodDetails.episodeId)) {
                    final DownloadUtil.DownloadItem finalDownload = download;
                    // Android views may only be changed on the UI thread, so the redraw is posted
                    // to the main looper; the item goes through a final local so the Runnable can
                    // capture it.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the field first makes setDownloadItem skip deleteObserver,
                            // so the view stays registered while it takes the new item.
                            View_Download.this.downloadItem = null;
                            setDownloadItem(finalDownload);
                        }
                    });
                }
            } else if (this.getTag() instanceof DownloadUtil.DownloadItem)
                if (download.vodDetails.episodeId.equals(((DownloadUtil.DownloadItem)this.getTag()).vodDetails.episodeId)){
                    final DownloadUtil.DownloadItem finalDownload = download;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same observer-keeping reset as in the branch above.
                            View_Download.this.downloadItem = null;
                            setDownloadItem(finalDownload);
                        }
                    });
                }
        }
    }
}
