// Stand-in for the LifeVibes LVMediaMetadataRetrieverClient (proprietary player engine's metadata service client).
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages to {@link #onMetadataServiceEvent}: what 0 = service available, 1 = metadata retrieved
 * (obj = {@link LVMediaMetadata}, arg1 = media id), 2 = retrieval failed (arg1 = media id).
 */
public abstract class LVMediaMetadataRetrieverClient {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (connected) onMetadataServiceEvent(msg);
        }
    };
    private boolean connected;

    public LVMediaMetadataRetrieverClient(Context ctx) {
    }

    public abstract void onMetadataServiceEvent(Message msg);

    public void connectToService() {
        connected = true;
        handler.sendEmptyMessage(0);
    }

    public void disconnectFromService() {
        connected = false;
    }

    public void process(String mediaPath, int mediaId, int coverWidth, int coverHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaPath);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            handler.obtainMessage(1, mediaId, 0, new LVMediaMetadata(title)).sendToTarget();
        } catch (RuntimeException e) {
            handler.obtainMessage(2, mediaId, 0).sendToTarget();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
