/*
 * Captures the activity's content view as a bitmap, then blurs it with Glide and sets the result
 * as an ImageView background. A single shared instance holds the last normal and VOD screenshots
 * plus a weak reference to the activity from the most recent prepare call, so a prepare method
 * must run before doBlur. doBlur compresses the chosen screenshot to JPEG bytes and hands them to
 * Glide with the blur transformation and the app signature. A custom target then applies the
 * loaded drawable to the view.
 */
package com.obmemex.nowplayer.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.BlurHelper;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Description : 
 *      Blur the background with the use of Glide/BlurHelper.
 */
public class TabletBgBlurHelper {
    /**
     * Created lazily on the first getInstance call and kept for the process, so the screenshots
     * below stay referenced until they are replaced.
     */
    private static TabletBgBlurHelper instance = null;
    private Bitmap mBackground;
    /**
     * Filled only by prepareScreenBgVOD; while it is null, doBlur with isVOD true falls back to
     * mBackground.
     */
    private Bitmap mBackgroundVOD;
    // Weak, so the static instance does not keep a finished or rotated activity alive.
    private WeakReference<Activity> context;
    private Point screenSize;

    public static TabletBgBlurHelper getInstance(){
        if(instance == null)
            instance = new TabletBgBlurHelper();
        return instance;
    }

    /**
     * Store the screen bitmap (only the pixels) and its reference
     * @param a reference to activity
     */
    public void prepareScreenBg(Activity a) {
        mBackground = takeScreenShot(a);
        // Both prepare methods overwrite this reference, so doBlur always loads through the
        // activity from the latest prepare call.
        context = new WeakReference<>(a);
        screenSize = AppUtil.getScreenSize(a);
    }

    /**
     * Store the screen bitmap (only the pixels) and its reference for VOD page
     * @param a reference to activity
     */
    public void prepareScreenBgVOD(Activity a){
        mBackgroundVOD = takeScreenShot(a);
        context = new WeakReference<>(a);
        screenSize = AppUtil.getScreenSize(a);
    }

    public Bitmap getBackground(){
        return this.mBackground;
    }

    public void doBlur(ImageView iv) { doBlur(iv, false); }

    /**
     * Perform blur on the background and output to target imageview
     * @param iv the target imageview
     * @param isVOD true if the VOD page screenshot is used
     */
    public void doBlur(final ImageView iv, boolean isVOD) {
        Bitmap src;
        // Example: isVOD true with no VOD capture yet uses mBackground; if both are null, nothing
        // is loaded.
        if(isVOD && mBackgroundVOD != null)
            src = mBackgroundVOD;
        else
            src = mBackground;
        if(src != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The quality-75 JPEG bytes become the Glide model; toByteArray returns a copy, so the
            // reset at the end does not affect the request.
            src.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            Activity context = this.context.get();
            // Glide cannot bind a request to a destroyed activity, so the load is skipped rather
            // than started on a dead lifecycle.
            if(context == null || context.isDestroyed() || context.isFinishing())
                return;
            Glide
                .with(context)
                .load(bos.toByteArray())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(BlurHelper.getBlurTransformation(context, "bg", 0.5f, 12))
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        // Returning false leaves Glide's normal failure handling in place; only
                        // the stack trace is added here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // False keeps normal delivery, so the custom target below receives the
                        // blurred drawable.
                        return false;
                    }
                })
                .signature(NPXApplication.glideAppSignature)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Set as the background rather than the image, so the view's own source
                        // drawable is left as it is.
                        iv.setBackground(resource);
                    }

                    // Nothing is undone on clear, so the view keeps its last blurred background.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            bos.reset();
        }
    }

    private Bitmap takeScreenShot(Activity a){
        View rootView = a.findViewById(android.R.id.content);

        // Sized from the laid-out content view, and createBitmap throws if the width or height is
        // zero, so this must run after layout. RGB_565 drops alpha and uses two bytes per pixel;
        // for example, 1080x1920 takes about 4 MB.
        Bitmap bmp = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        Canvas canvas = new Canvas(bmp);
        canvas.save();
        // Draws the content view hierarchy only, so separate windows such as dialogs and the
        // system bars are not captured.
        rootView.draw(canvas);
        canvas.restore();
        System.gc();
        return bmp;
    }

}
