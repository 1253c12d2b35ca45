/*
 * Static helpers that load images into ImageViews with Glide. Most requests go through
 * createRequestBuilder, which passes the URL through NMAFNetworking.serverUrl and adds the app's
 * Glide signature only for certain network URLs. Methods that take a view return without loading
 * when it is null, and use the view's own context when none is given. Program and EPG images fall
 * back to a channel logo whose path comes from the channel id, the language and the gray flag.
 * Background variants apply BlurHelper transformations. Listeners post view changes through the
 * view and return false, so Glide still handles the image or error itself.
 */
package com.obmemex.nowplayer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.BlurHelper;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;

import java.security.MessageDigest;

public class ImageLoadUtils {
    /**
     * The logo path is built from the channel id parsed as an integer and turned back into text,
     * the negation of LanguageUtil.isEnglish, the inverse of isGray, and the fixed numbers 200 and
     * 150.
     */
    private static String getLiveChannelIconPath(String channel_id, boolean isGray){
        return NPXCatalog.getChannelLogoPath(
                AppUtil.parseInt(channel_id) + "",
                !LanguageUtil.isEnglish(), !isGray, 200, 150);
    }

    public static void loadProgramIcon(Context ctx, ImageView iv, String path) {
        if (iv == null) return;
        if (ctx == null) ctx = iv.getContext();
        // If the program image fails, Glide shows the watermark drawable instead.
        createRequestBuilder(ctx, path).error(R.drawable.share_program_bg_watermark).into(iv);
    }

    public static void loadLiveChannelIcon(Context ctx, ImageView iv, String portraitImage, String channel_id, boolean isGray, boolean showFailBg) {
        if (iv == null) return;
        if (ctx == null) ctx = iv.getContext();
        // Without a portrait image the logo is loaded directly. Otherwise the logo request becomes
        // the portrait's error fallback, so it is fetched only when the portrait fails.
        if (TextUtils.isEmpty(portraitImage)) {
            loadLiveChannelIcon(ctx, iv, channel_id, isGray, showFailBg);
        } else {
            createRequestBuilder(ctx, portraitImage).error(loadLiveChannelIcon(ctx, channel_id, isGray, showFailBg)).into(iv);
        }
    }

    public static void loadEpgPoster(final Context ctx, final ImageView iv, String portraitImage, final String channel_id, final boolean isGray) {
        if (iv == null) return;
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }
        if (TextUtils.isEmpty(portraitImage)) {
            // With no portrait, the logo is requested with isGray passed as false and fitted to
            // center over the program background drawable.
            loadLiveChannelIcon(ctx_, iv, channel_id, false);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setBackgroundResource(R.drawable.share_program_bg);
        } else {
            final Context finalCtx_ = ctx_;
            // An empty second path gives loadImage no error fallback, so this listener handles
            // failure itself.
            loadImage(ctx_, iv, portraitImage, "", new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The view changes are posted through the view rather than done inside the
                    // Glide callback. Returning false lets Glide finish its own failure handling.
                    iv.post(() -> {
                        iv.setBackgroundResource(R.drawable.share_program_bg);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // On failure the channel logo replaces the poster, this time using the
                        // caller's isGray.
                        loadLiveChannelIcon(finalCtx_, iv, channel_id, isGray, false);

                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    iv.post(() -> {
                        // Images taller than wide are stretched with FIT_XY, and square or wide
                        // ones use FIT_CENTER. For example, 300x450 gets FIT_XY and 450x300 gets
                        // FIT_CENTER.
                        if (resource.getIntrinsicHeight() > resource.getIntrinsicWidth()) {
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    });
                    return false;
                }
            });
        }

    }

    /**
     * Background blur for EPG portrait
     */
    public static void loadEpgBackground(final Context ctx, final ImageView iv, String portraitImage, final String channel_id, final boolean isGray) {
        if (iv == null) return;
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }
        final Context finalCtx = ctx_;
        // An empty portrait falls back to the blurred logo with isGray passed as false. A failed
        // portrait load falls back to the blurred logo with the caller's isGray.
        if (TextUtils.isEmpty(portraitImage)) {
            loadLiveChannelBackground(finalCtx, iv, channel_id, false);
        } else {
            loadVodImageBlur(finalCtx, iv,
                    OnDemandUtil.getPriorityString(portraitImage), new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            iv.post(() -> {
                                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                loadLiveChannelBackground(finalCtx, iv, channel_id, isGray);
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A loaded blur fills the whole view with FIT_XY.
                            iv.post(() -> iv.setScaleType(ImageView.ScaleType.FIT_XY));
                            return false;
                        }
                    });
        }
    }

    public static void loadLiveChannelIcon(final Context context, final ImageView iv, final String channel_id, final boolean isGray) {
        loadLiveChannelIcon(context, iv, channel_id, isGray, false);
    }

    public static void loadLiveChannelIcon(final Context ctx, final ImageView iv, final String channel_id, final boolean isGray, boolean showFailBg) {
        if (iv == null) return;
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }
        Context finalCtx_ = ctx_;
        // No error drawable is set, so a failed logo load leaves the view to Glide's default
        // failure behaviour.
        createRequestBuilder(finalCtx_, getLiveChannelIconPath(channel_id, isGray)).into(iv);
    }

    /**
     * Returns a request that has not started, for use as another request's error fallback; nothing
     * loads until the caller attaches it.
     */
    public static RequestBuilder<Drawable> loadLiveChannelIcon(final Context ctx, final String channel_id, final boolean isGray, boolean showFailBg) {
        return createRequestBuilder(ctx, getLiveChannelIconPath(channel_id, isGray));
    }

    public static void loadLiveChannelBackground(final Context ctx, final ImageView iv, final String channel_id, final boolean isGray) {
        if (iv == null) {
            return;
        }
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }
        Context finalCtx_ = ctx_;
        // The identity matrix leaves colours unchanged, and saturation 0 makes them grayscale. The
        // filter is set on the view itself, so it also applies to later images in that view until
        // it is replaced.
        ColorMatrix matrix = new ColorMatrix();
        if (isGray) {
            matrix.setSaturation(0);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iv.setColorFilter(filter);
        // Unlike createRequestBuilder, this loads the logo path without serverUrl and always
        // attaches the app signature. The error request loads the same path again with no crop,
        // blur or signature. The main request blurs through BlurHelper with 0.1f and 20.
        Glide.with(finalCtx_).load(getLiveChannelIconPath(channel_id, isGray))
                .error(Glide.with(finalCtx_).load(getLiveChannelIconPath(channel_id, isGray)))
                .centerCrop()
                .transform(
                        BlurHelper.getBlurTransformation(
                                finalCtx_, getLiveChannelIconPath(channel_id, isGray), 0.1f, 20))
                .signature(NPXApplication.glideAppSignature)
                .into(iv);
    }

    public static void loadImage(final Context context, final ImageView iv, String imagePath){
        loadImage(context, iv, imagePath, null);
    }

    public static void loadImage(final Context context, final ImageView iv, String imagePath, final String secondPath){
        loadImage(context, iv, imagePath, secondPath, null);
    }


    /**
     * An empty imagePath makes secondPath the main image with no further fallback. When both are
     * empty nothing is loaded and the view keeps its current content.
     */
    public static void loadImage(Context context, ImageView iv, String imagePath, final String secondPath, RequestListener<Drawable> listener){
        if(!TextUtils.isEmpty(imagePath)){
            loadImageBase(context, iv,imagePath,secondPath,listener);
        }else{
            if(!TextUtils.isEmpty(secondPath)){
                loadImageBase(context, iv,secondPath,null,listener);
            }
        }
    }


    /**
     *
     * @param ctx Context may be null
     * @param iv ImageView instance, nothing is loaded if null
     * @param imagePath First image path
     * @param secondPath Fail image path
     * @param listener Optional request listener
     */
    private static void loadImageBase(final Context ctx, final ImageView iv, String imagePath, final String secondPath, RequestListener<Drawable> listener){
        if(null == iv || TextUtils.isEmpty(imagePath)){
            return;
        }
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }
        RequestBuilder<Drawable> builder = createRequestBuilder(ctx_, imagePath);
        if (!TextUtils.isEmpty(secondPath)) {
            // The second path is requested only if the first fails.
            builder.error(createRequestBuilder(ctx_, secondPath));

        }

        if (null != listener) {
            builder.listener(listener);
        }
        builder.into(iv);
    }


    /**
     *  Load image to ImageView object
     *
     * @param context      Context
     * @param iv           ImageView
     * @param imagePath    Image Path
     * @param secondPath   Second Path, used when load failed
     * @param listener     Optional request listener
     */
    public static void loadImageBanner(Context context, ImageView iv, String imagePath, final String secondPath, RequestListener<Drawable> listener) {
        // A null view or an empty path ends the call without loading.
        boolean isInterrupted = false;
        Context ctx_ = context;
        if (null == iv) {
            isInterrupted = true;
        } else if (TextUtils.isEmpty(imagePath)) {
            isInterrupted = true;
        }

        if (isInterrupted) {
            return;
        }

        if (null == ctx_) {
            ctx_ = iv.getContext();
        }
        Context finalCtx_ = ctx_;

        // The target size comes from the laid-out size first, then the view's max size, then half
        // of AppUtil's device dimension. For example, a view laid out 720 wide loads at width 720.
        int loadWidth;
        if (iv.getWidth() > 0) {
            loadWidth = iv.getWidth();
        } else {
            if (iv.getMaxWidth() > 0) {
                loadWidth = iv.getMaxWidth();
            } else {
                loadWidth = AppUtil.W_DEVICE / 2;
            }
        }

        int loadHeight;
        if (iv.getHeight() > 0) {
            loadHeight = iv.getHeight();
        } else {
            if (iv.getMaxHeight() > 0) {
                loadHeight = iv.getMaxHeight();
            } else {
                loadHeight = AppUtil.H_DEVICE / 2;
            }
        }

        RequestBuilder<Drawable> builder = createRequestBuilder(finalCtx_, imagePath).override(loadWidth, loadHeight);

        if (!TextUtils.isEmpty(secondPath)) {

            // The fallback uses the same override, so either image decodes to the same target
            // size.
            builder.error(createRequestBuilder(finalCtx_, secondPath).override(loadWidth, loadHeight));
        }

        if (null != listener) {
            builder.listener(listener);
        }

        builder.into(iv);

    }


    public static void loadVodImageBlur(Context ctx, ImageView iv, String url) {
        loadVodImageBlur(ctx, iv, url, null);
    }

    public static void loadVodImageBlur(Context ctx, ImageView iv, String url, RequestListener<Drawable> listener) {
        if (iv == null) {
            return;
        }
        Context ctx_ = ctx;
        if (ctx_ == null) {
            ctx_ = iv.getContext();
        }

        // This second check covers a view whose own context is also null.
        if(ctx_ == null )return;

        // Failed loads show the loading drawable. DiskCacheStrategy.RESOURCE caches only the
        // transformed result on disk. BlurHelper receives the url with 0.5f and 50.
        RequestBuilder builder = createRequestBuilder(ctx_, url)
                .error(R.drawable.bg_loading_cat)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(
                        BlurHelper.getBlurTransformation(ctx_,
                                url,
                                0.5f, 50));
        if (null != listener) {
            builder.listener(listener);
        }

        builder.into(iv);
    }

    private static RequestBuilder<Drawable> createRequestBuilder(Context context, String url) {
        // Every URL is passed through NMAFNetworking.serverUrl before loading, but the signature
        // decision uses the url as given.
        RequestBuilder<Drawable> builder = Glide.with(context).load(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(url));
        if(shouldIncludeSignature(url)){
            builder.signature(NPXApplication.glideAppSignature);
        }
        return builder;
    }
    /**
     * The signature is added only to network URLs whose text contains one of the listed fragments;
     * empty or non-network URLs never get it.
     */
    private static boolean shouldIncludeSignature(String url){
        if(TextUtils.isEmpty(url))return false;

        if(!URLUtil.isNetworkUrl(url) ){
            return false; //skip signature
        }

        return (url.contains("shares/channelPreview") || url.contains("tent") || url.contains("shares/vod_images/vi_vodlibrary_desc_t") ||url.contains("https://cdn.example/panda/"));
    }

    public static void loadThematicRailBackground(Context context, ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) context = iv.getContext();
        Glide.with(context).load(url).transform(new BitmapTransformation() { //scaled to fit
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

                // Scale keeps the aspect ratio, fitting the view's height on tablets and its width
                // otherwise. For example, on a phone a 1000x400 bitmap in a 500-wide view gets
                // scale 0.5 and becomes 500x200.
                float scale = AppUtil.isTablet() ? (float) iv.getHeight() / toTransform.getHeight() : (float) iv.getWidth() / toTransform.getWidth();

                int newWidth = (int) (toTransform.getWidth() * scale);
                int newHeight = (int) (toTransform.getHeight() * scale);

                return Bitmap.createScaledBitmap(toTransform, newWidth, newHeight, true);
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                // The disk cache key is the url plus "_scaled", which keeps the scaled result
                // apart from untransformed loads of the same url.
                messageDigest.update((url + "_scaled").getBytes());
            }
        }).into(iv);
    }
}
