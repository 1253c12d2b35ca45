/*
 * Builds Google Cast media objects for playback. buildMediaQueueItems turns parallel url and DRM
 * token arrays into queue items through buildMediaQueueItem, which calls buildMediaInfo for
 * metadata, stream url and custom data, then adds playback keys to that data. buildTrack makes
 * MediaTrack entries and offsets their ids by track kind. getMimeType picks HLS or DASH from the
 * url.
 */
package com.obmemex.nowplayer.player;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CastVideoProvider {

  /**
   * Offsets added to the caller's track id in buildTrack: text tracks get +100, bitrate tracks
   * +200, and audio or video tracks +0. For example, bitrate track 3 becomes id 203.
   */
  public static final int TRACK_ID_MASK_AUDIO = 0;
  public static final int TRACK_ID_MASK_SUBTITLE = 100;
  public static final int TRACK_ID_MASK_BITRATE = 200;

  private static final String KEY_BOOKMARK = "bookmark";
  public static final String KEY_DESCRIPTION = "description";
  public static final String KEY_PRODUCT_ID = "product_id";
  public static final String KEY_MUP_ID = "mupId";
  public static final String KEY_MUP_NAME = "mpuName";
  public static final String KEY_AUTO_START = "autoStart";
  public static final String KEY_ACTIVE_TRACK_ID = "activeTrackIds";
  public static final String KEY_LANGUAGE = "language";
  public static final String KEY_ITEM_TYPE = "item_type";
  public static final String KEY_DRM_TOKEN = "drmToken";
  public static final String KEY_USER_ID = "userId";
  public static final String KEY_TYPE = "type";
  public static final String KEY_ISLIVE = "isLive";
  public static final String KEY_ISWATERMARK = "isWatermark";

  public static final String MEDIA_TRACK_VIDEO = "video";
  public static final String MEDIA_TRACK_AUDIO = "audio";
  public static final String MEDIA_TRACK_TEXT = "text";
  public static final String MEDIA_TRACK_BITRATE = "bitrate";

  private static final String TAG = " CastVideoProvider";

  public static MediaInfo buildMediaInfo(String pid, String title, String url, String mimeType,
      String itemType, String imageUrl, long duration, long bookmark, List<MediaTrack> mediaTracks,
      String drmToken, boolean isWatermark) {

    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

    movieMetadata.putString(MediaMetadata.KEY_TITLE, title);

    if (!TextUtils.isEmpty(imageUrl)) {
      movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
    }

    // If any put throws, the catch swallows the error. The keys added before the failure remain,
    // and the MediaInfo is still built.
    JSONObject extraParam = null;
    try {
      extraParam = new JSONObject();
      extraParam.put(KEY_PRODUCT_ID, pid);
      extraParam.put(KEY_BOOKMARK, bookmark);
      extraParam.put(KEY_ITEM_TYPE, itemType);
      putOptionValue(extraParam, KEY_DRM_TOKEN, drmToken);
      // Like the DRM token, the user id is written only when it is non-empty.
      String userId = NowIDClient.getInstance().getNpId();
      putOptionValue(extraParam, KEY_USER_ID, userId);
      extraParam.put(KEY_ISWATERMARK, isWatermark);
    } catch (JSONException e) {
      //ignore
    }

    return new MediaInfo.Builder(url.replace("http://", "https://"))
        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(mimeType)
        .setMetadata(movieMetadata).setMediaTracks(mediaTracks).setStreamDuration(duration)
        .setCustomData(extraParam).build();
  }

  /**
   * Skips empty values, so a missing token or id leaves the key out instead of storing an empty
   * string. A null object is a no-op.
   */
  private static void putOptionValue(JSONObject jsonObj, String key, String value)
      throws JSONException {
    if (jsonObj != null && !TextUtils.isEmpty(value)) {
      jsonObj.put(key, value);
    }
  }

  public static MediaQueueItem[] buildMediaQueueItems(String pid, String title, String[] url,
      String imageUrl, long duration, long bookmark, List<MediaTrack> mediaTracks,
      String[] drmToken, boolean autoStart, long[] activeTrackIds, String type,
      boolean isWatermark, boolean isLive) {

    // A null or empty array returns null rather than an empty array.
    if (url == null || url.length < 1) {
      return null;
    }

    // The result has the same length as url. Slots for empty urls stay null, so callers must
    // handle null entries.
    MediaQueueItem[] mediaQueueItems = new MediaQueueItem[url.length];
    for (int i = 0; i < url.length; i++) {
      if (TextUtils.isEmpty(url[i])) {
        continue;
      }
      // The role depends on the index, not on how many urls are non-empty. Three urls give Slate,
      // Slate, Main, and if the last url is empty, no item is Main.
      String itemType = (i == url.length - 1) ? "Main" : "Slate";
      // drmToken is indexed in step with url, so it must have at least url.length entries or this
      // throws.
      MediaQueueItem item = buildMediaQueueItem(pid, title, url[i], imageUrl, itemType, duration,
          bookmark, mediaTracks, drmToken[i], autoStart, activeTrackIds, type, isWatermark,
          isLive);
      mediaQueueItems[i] = item;
    }

    return mediaQueueItems;
  }

  public static MediaQueueItem buildMediaQueueItem(String pid, String title, String url,
      String imageUrl, String itemType, long duration, long bookmark,
      List<MediaTrack> mediaTracks, String drmToken, boolean autoStart, long[] activeTrackIds,
      String type, boolean isWatermark, boolean isLive) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }

    //Goes to MediaInfo.Builder(url)
    MediaInfo mediaInfo =
        buildMediaInfo(pid, title, url, getMimeType(url), itemType, imageUrl, duration, bookmark,
            mediaTracks, drmToken, isWatermark);

    // isWatermark was already written by buildMediaInfo and is put again here with the same value.
    JSONObject customData = mediaInfo.getCustomData();

    try {
      if (customData == null) {
        customData = new JSONObject();
      }
      customData.put(KEY_AUTO_START, autoStart);
      // The catch below takes any Exception, including one from a null activeTrackIds. A failure
      // skips the remaining puts, but the queue item is still built.
      customData.put(KEY_ACTIVE_TRACK_ID, new JSONArray(activeTrackIds));
      customData.put(KEY_LANGUAGE,
          NMAFLanguageUtils.getSharedInstance().getLanguage());
      customData.put(KEY_TYPE, type);
      customData.put(KEY_ISWATERMARK, isWatermark);
      customData.put(KEY_ISLIVE, isLive);
    } catch (Exception e) {

    }

    //Builds the MediaQueueItem
    MediaQueueItem item = new MediaQueueItem.Builder(mediaInfo).build();
    return item;
  }

  /**
   * The choice rests only on the substring ".m3u8". Any other url, including a non-DASH one, is
   * labelled DASH. A null url throws.
   */
  public static String getMimeType(String url) {
    if (url.contains(".m3u8")) {
      return "application/x-mpegurl";
    } else {
      return "application/dash+xml";
    }
  }

  public static MediaTrack buildTrack(long trackId, String type, String subType, String trackContentId,
                                      String trackContentType, String name, String language) {

    int trackType = MediaTrack.TYPE_UNKNOWN;
    int subtype = MediaTrack.SUBTYPE_NONE;
    // Stays 0 for video, audio and unknown types.
    int trackIdMask = 0;

    if (MEDIA_TRACK_TEXT.equals(type)) {
      trackType = MediaTrack.TYPE_TEXT;
      trackIdMask = TRACK_ID_MASK_SUBTITLE;
    } else if (MEDIA_TRACK_VIDEO.equals(type)) {
      trackType = MediaTrack.TYPE_VIDEO;
    } else if (MEDIA_TRACK_AUDIO.equals(type)) {
      trackType = MediaTrack.TYPE_AUDIO;
    } else if (MEDIA_TRACK_BITRATE.equals(type)) {
      // A bitrate track is typed as video, and the +200 offset keeps its id apart from real video
      // tracks: id 2 becomes 202 here but stays 2 as video.
      trackType = MediaTrack.TYPE_VIDEO; // same as video
      trackIdMask = TRACK_ID_MASK_BITRATE;
    }

    // Matching is exact and case-sensitive. Any other value, or null, keeps SUBTYPE_NONE.
    if (subType != null) {
      if ("captions".equals(subType)) {
        subtype = MediaTrack.SUBTYPE_CAPTIONS;
      } else if("subtitle".equals(subType)) {
        subtype = MediaTrack.SUBTYPE_SUBTITLES;
      }
    }

    // The final id is trackId plus the mask. An unrecognised type yields TYPE_UNKNOWN with no
    // offset.
    return new MediaTrack.Builder(trackId + trackIdMask, trackType).setName(name)
        .setSubtype(subtype).setContentId(trackContentId).setContentType(trackContentType)
        .setLanguage(language).build();
  }
}
