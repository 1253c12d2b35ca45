/*
 * Gathers static helpers for screen density and sizing, network and storage checks, intents, text
 * and span building, array utilities, Bundle JSON packing and tablet layout inflation. setDpScale
 * must run before dp, W_DEVICE or H_DEVICE give useful values, since SCALE starts at zero.
 * isTablet caches its answer in sTablet and sets sAAOS on automotive devices, and initTabletLayout
 * reads that cache. needsWifiOrCsl5gForMultiView returns a Task that is completed later from a
 * posted runnable, using isNRConnected and HTTP calls to decide. Apart from these fields, the
 * helpers keep no state between calls.
 */
package com.obmemex.nowplayer.helper.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.ibm.icu.text.NumberFormat;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.TabletBgBlurHelper;
import com.obmemex.nowplayer.model.M_Rect;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUtil {

    /**
     * Density factor used by both dp overloads; it stays 0 until setDpScale runs, so dp(10)
     * returns 0 before then.
     */
    private static float SCALE;
    /**
     * Display width and height in pixels, filled only by setDpScale from the activity's default
     * display.
     */
    public static int W_DEVICE, H_DEVICE;
    private static boolean IS_PANDA_PAGE = false;

    /**
     * Must be called with an activity before dp, W_DEVICE or H_DEVICE are used; later calls
     * overwrite all three values, so the last activity passed wins.
     */
    public static void setDpScale(Activity a) {
        DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        SCALE = metrics.density;
        W_DEVICE = a.getWindowManager().getDefaultDisplay().getWidth();
        H_DEVICE = a.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Converts dp to pixels, rounding to nearest: at SCALE 1.5, dp(3) is (int)(4.5 + 0.5) = 5.
     */
    public static int dp(int pixel) {
        return (int) (pixel * SCALE + 0.5f);
    }

    /**
     * Same conversion without the int cast, so the 0.5 stays in the result: at SCALE 2, dp(1.5f)
     * gives 3.5f.
     */
    public static float dp(float pixel) {
        return (pixel * SCALE + 0.5f);
    }

    /**
     * Replaces the view's layout params with RelativeLayout params whose margins come from the
     * rect's x and y and whose size overwrites the WRAP_CONTENT defaults; the margins take effect
     * only when the parent is a RelativeLayout.
     */
    public static void setViewParams(View v, M_Rect rect) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = rect.getX();
        params.topMargin = rect.getY();
        params.width = rect.getW();
        params.height = rect.getH();
        v.setLayoutParams(params);
    }

    public static Point getScreenSize(Activity a) {
        WindowManager wm = a.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Uses the context's own metrics rather than SCALE and truncates instead of rounding, so at
     * density 1.5, 3 dp gives 4 where dp(3) gives 5.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Returns false for a null context, a missing connectivity service or no active network; a
     * network that is still connecting counts as connected.
     */
    public static boolean isNetworkConnected(Context _c) {
        if (_c == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) _c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Looks only at the mobile network type, so a device on Wi-Fi that also has mobile data up
     * returns true.
     */
    public static boolean isMobileNetwork(Context _c) {
        if (_c == null)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) _c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetwork != null
                && mobileNetwork.isConnectedOrConnecting();
    }

    /**
     * Inflates the layout and attaches it to group at once, because attachToRoot is true.
     */
    public static void loadViewFromXML(ViewGroup group, Context context, int xmlResId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(xmlResId, group, true);
    }

    /**
     * Any failure, such as no view holding focus so that getCurrentFocus returns null, is
     * swallowed and the keyboard stays as it is.
     */
    public static void closeKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * Opens the dialer with the number filled in rather than placing the call. If CALL_PHONE is
     * not granted, it asks for it with request code 30 and returns, so the caller must call again
     * after the grant.
     */
    public static void makePhoneCall(Activity context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        if (!PermissionHelper.checkPermissionAccept(context, Manifest.permission.CALL_PHONE)) {
            PermissionHelper.requestPermissions(context, 30, Manifest.permission.CALL_PHONE);
            return;
        }
        try {
            // A bare number such as 12345678 becomes tel:12345678 so that Uri.parse yields a tel
            // URI; an existing tel: prefix is kept as is.
            if (!number.startsWith("tel:")) {
                number = "tel:" + number;
            }
            Intent callIntent;
            callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(number));
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(context, 30, Manifest.permission.CALL_PHONE);
                return;
            }
            context.startActivity(callIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts an ACTION_VIEW intent for the URL; if no app can handle it, startActivity throws and
     * nothing here catches the exception.
     */
    public static void openLinkInBrowser(Activity context, String url) {
        Uri uriurl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriurl);
        context.startActivity(launchBrowser);
    }

    /**
     * Same as the activity overload, but launched through the fragment, which must be attached to
     * its host.
     */
    public static void openLinkInBrowser(Fragment context, String url) {
        Uri uriurl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriurl);
        context.startActivity(launchBrowser);
    }

    /**
     * True only when the front activity's class is exactly activityClass, so a subclass does not
     * match; any exception, such as having no front activity, gives false.
     */
    public static boolean isActivityRunning(Context context,
                                            Class<?> activityClass) {
        try {
            return NavigationHelper.getFrontActivity().getClass().equals(activityClass);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Goes through parseFloat and truncates toward zero, so "3.9" gives 3, "-2.7" gives -2, and
     * null, empty or unparsable text gives 0.
     */
    public static int parseInt(String s) {
        return (int) AppUtil.parseFloat(s);
    }

    /**
     * Returns 0 for null, empty or unparsable input instead of throwing, so callers cannot tell
     * "0" apart from bad text.
     */
    public static float parseFloat(String s) {
        if (s == null || s.length() <= 0)
            return 0.0f;
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Unboxes a nullable Long, mapping null to 0.
     */
    public static long toLong(Long l) {
        if (l == null) {
            return 0L;
        } else {
            return l.longValue();
        }
    }


    /**
     * Sends an app_error event whose type is chosen from the raw code but whose error_code holds
     * the absolute value. For example, 80025 gives player_error and 40000 gives bind_error, while
     * -10007 gives system_error with error_code "10007", because the switch sees the negative
     * value.
     */
    public static void logError(int error_code) {
        Bundle logBundle = new Bundle();
        String error_type;
        switch (error_code) {
            case 10007:
            case 80025:
                error_type = "player_error";
                break;
            case 40000:
                error_type = "bind_error";
                break;
            default:
                error_type = "system_error";
        }
        logBundle.putString("error_code", "" + Math.abs(error_code));
        logBundle.putString("error_type", error_type);
        LoggingHelper.INSTANCE.gtmLogEvent("app_error", logBundle);
    }

    /**
     * Builds a Glide transformation that leaves subscribed images in colour and turns the rest
     * grey; the output keeps the source size and ignores outWidth and outHeight.
     */
    static BitmapTransformation createSubscribeBitmapTransformation(Context context, final boolean isSubscribed) {
        return new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                // The flag is part of the disk cache key, so the colour and grey results of the
                // same source are cached separately.
                messageDigest.update(("SubscribeBitmapTransformation: " + isSubscribed).getBytes());
            }

            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                if (isSubscribed) {
                    // Subscribed images pass through unchanged, wrapped as a pooled resource.
                    return BitmapResource.obtain(toTransform, pool).get();
                }
                int width = toTransform.getWidth();
                int height = toTransform.getHeight();
                // Falls back to ARGB_8888 when the source reports no config, because pool.get
                // needs one.
                Bitmap.Config config =
                        toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
                // Reuses a same-size pooled bitmap when one is free and allocates a new one
                // otherwise.
                Bitmap bitmap = pool.get(width, height, config);
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(width, height, config);
                }

                Canvas canvas = new Canvas(bitmap);
                ColorMatrix saturationMatrix = new ColorMatrix();
                // Saturation 0 keeps each pixel's brightness but removes its colour, so drawing
                // through this filter at the origin gives a greyscale copy.
                saturationMatrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                canvas.drawBitmap(toTransform, 0, 0, paint);
                return BitmapResource.obtain(bitmap, pool).get();
            }
        };
    }

    /**
     * Shows the lost-network alert with its title and message strings and passes listener on to
     * the dialog.
     */
    public static void showNetworkErrorAlert(Context context, DialogInterface.OnClickListener listener) {
        DialogHelper.showAlert(context,
                context.getString(R.string.alert_network_lost_t),
                context.getString(R.string.alert_network_lost_msg2),
                listener
        );
    }

    /**
     * Returns null when baseFolder is null or folderName is empty. Otherwise it creates any
     * missing folders and returns the File whether or not mkdirs succeeded.
     */
    static File createFolder(File baseFolder, String folderName) {
        if (baseFolder == null || TextUtils.isEmpty(folderName)) {
            return null;
        }
        File folderFile = new File(baseFolder, folderName);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folderFile;
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory; when listFiles
     * returns null, the children are skipped.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Animates scrollX and scrollY together to the targets over the duration given in seconds, so
     * 0.3 becomes 300 ms.
     */
    public static void moveHoriScrollViewTo(final HorizontalScrollView sv, final int x, final int y, final float durationInSec) {
        ObjectAnimator valueXAnim = ObjectAnimator.ofInt(sv, "scrollX", x);
        ObjectAnimator valueYAnim = ObjectAnimator.ofInt(sv, "scrollY", y);
        AnimatorSet set = new AnimatorSet();
        set.setDuration((long) (1000 * durationInSec));
        set.playTogether(valueXAnim, valueYAnim);
        // Every listener method is empty, so the animation reports nothing back to the caller.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Returns a new array one element longer with value at the end; the input array is left
     * unchanged and must not be null.
     */
    public static String[] addStringToArray(String[] array, String value) {
        final int targetLen = array.length + 1;
        String[] newArray = new String[targetLen];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[targetLen - 1] = value;
        return newArray;
    }

    /**
     * Arrays.copyOf keeps the runtime component type of first, so the result fits where that array
     * type is expected; second's elements follow first's.
     */
    public static <T> T[] arrayConcat(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Maps null to the empty string and returns any other string unchanged.
     */
    public static String fillNull(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Returns a 2x2 array in megabytes, where each row holds total space then available space,
     * computed as blocks times block size divided by 1048576. For example, 262144 blocks of 4096
     * bytes give a total of 1024. Both rows read the file system that holds the download base
     * path.
     */
    public static float[][] getLocalStorageSpace() {
        StatFs iInternalStatFs = new StatFs(NMAFStreamDownloader.getDownloadBasePath().getAbsolutePath());
        StatFs iExternalStatFs = new StatFs(NMAFStreamDownloader.getDownloadBasePath().getAbsolutePath());
        long internalTotalBlocks = iInternalStatFs.getBlockCountLong();
        long internalBlockSize = iInternalStatFs.getBlockSizeLong();
        long internalAvailableBlocks = iInternalStatFs.getAvailableBlocksLong();
        long TotalRAM = internalBlockSize * internalTotalBlocks / (1024 * 1024);
        long availableRAM = internalAvailableBlocks * internalBlockSize / (1024 * 1024);

        long externalTotalBlocks = iExternalStatFs.getBlockCountLong();
        long externalBlockSize = iExternalStatFs.getBlockSizeLong();
        long externalAvailableBlocks = iExternalStatFs.getAvailableBlocksLong();
        long TotalROM = externalBlockSize * externalTotalBlocks / (1024 * 1024);
        long availableROM = externalAvailableBlocks * externalBlockSize / (1024 * 1024);

        return new float[][]{{TotalRAM, availableRAM}, {TotalROM, availableROM}};
    }

    /**
     * Returns available bytes, not megabytes, as available blocks times block size. The flag picks
     * which of the two StatFs readings is returned, and both are taken at the download base path.
     */
    public static long getAvailableStorageSpace(boolean checkSDCardStatus) {
        StatFs iInternalStatFs = new StatFs(NMAFStreamDownloader.getDownloadBasePath().getAbsolutePath());
        StatFs iExternalStatFs = new StatFs(NMAFStreamDownloader.getDownloadBasePath().getAbsolutePath());

        long internalAvailableBlocks = iInternalStatFs.getAvailableBlocksLong();
        long internalBlockSize = iInternalStatFs.getBlockSizeLong();
        long availableRAM = internalAvailableBlocks * internalBlockSize;

        long externalAvailableBlocks = iExternalStatFs.getAvailableBlocksLong();
        long externalBlockSize = iExternalStatFs.getBlockSizeLong();
        long availableROM = externalAvailableBlocks * externalBlockSize;

        if (checkSDCardStatus) {
            return availableROM;
        } else {
            return availableRAM;
        }
    }

    /**
     * Cached tablet answer; it is null until isTablet runs with a non-null context and never
     * changes after that.
     */
    private static Boolean sTablet;
    /**
     * Set to true only when the automotive feature is found during the first isTablet call that
     * has a context; it is never reset.
     */
    private static boolean sAAOS;

    public static boolean isTablet() {
        return isTablet(null);
    }

    /**
     * With a null context and an empty cache, the call delegates to NMAFUtilities without caching,
     * so a later call with a context still computes and stores the result.
     */
    public static boolean isTablet(Context context) {
        if (sTablet == null) {
            if (context == null) {
                return NMAFUtilities.isTablet(null);
            }
            final PackageManager pm = context.getPackageManager();
            // On automotive devices, the tablet answer is simply whether the orientation is
            // landscape at the first call, and it stays frozen in the cache from then on.
            if (pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
                // Check if device is automotive.
                sAAOS = true;
                sTablet = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                sTablet = NMAFUtilities.isTablet(context);
            }
        }
        return sTablet;
    }

    public static boolean isAAOS() {
        return sAAOS;
    }

    /**
     * Simple helper function to put an object to bundle with JSON way
     *
     * @param b      The bundle to fill
     * @param key    What key to set data to
     * @param object The object to set
     */
    public static void setBundleViaJson(Bundle b, String key, Object object) {
        // Stores the object as a JSON string under key, using its runtime class; a null object
        // stores a null string, which getBundleViaJson turns back into null.
        b.putString(key, object == null ? null : new Gson().toJson(object, object.getClass()));
    }

    /**
     * Simple helper function to get an object from bundle with JSON way
     *
     * @param b     The bundle to use the object
     * @param key   What key to get data from
     * @param clazz Suggested class type cast
     * @param <T>   Suggested class type cast
     * @return The retrieved object
     */
    public static <T> T getBundleViaJson(Bundle b, String key, Class<T> clazz) {
        return new Gson().fromJson(b.getString(key), clazz);
    }

    /**
     * Takes a Type so that generic targets such as a list type can be restored; a missing key
     * gives null, as with the Class overload.
     */
    public static <T> T getBundleViaJson(Bundle b, String key, Type clazz) {
        return new Gson().fromJson(b.getString(key), clazz);
    }

    /**
     * Builds an HTML page in which newlines become br tags. When key is given, every occurrence of
     * it is replaced with the drawable, inlined as a base64 PNG data URI at the given pixel
     * height.
     */
    public static String createReplaceIconTextHtml(Context context, String text, String key, int drawable_res, int height) {
        String temp = text.replace("\n", "<br />");
        if (key != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable_res);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            String imgString = "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
            String cont = "<img src=\"" + imgString + "\" height=\"" + height + "px\"" + " style=\"vertical-align:middle\">";
            temp = temp.replace(key, cont);
        }
        // Line height is height plus dp(3), so with height 20 and SCALE 2 each line is 26px, which
        // leaves room for the inline icon; the text is centred and white.
        return "<html><head><style>p.text {line-height: " + (height + dp(3)) + "px" + ";text-align: center;color: #FFFFFF;}</style></head><body bgcolor=\"#212121\"><" + "p" + " class=\"text\">" + temp + "</p></body></html>";
    }

    /**
     * Hides the view with GONE for null or empty text so that it takes no space, and otherwise
     * shows it with the text; while hidden, the previous text is left in place.
     */
    public static void showTextIfExist(TextView tv, String text) {
        boolean empty = TextUtils.isEmpty(text);
        tv.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            tv.setText(text);
        }
    }

    /**
     * Resolves the string through the front activity when there is one and through the application
     * otherwise, so it works before any activity is shown.
     */
    public static String getString(int res) {
        Context mActivity = NavigationHelper.getFrontActivity() == null ? NPXApplication.getInstance() : NavigationHelper.getFrontActivity();
        return mActivity.getString(res);
    }

    /** A dimension resource in dp (Compose takes it as .dp): 24px at density 2 gives 12. */
    public static float getDimenInDp(int res) {
        Resources r = NPXApplication.getInstance().getResources();
        return r.getDimension(res) / r.getDisplayMetrics().density;
    }

    /** A dimension resource in sp (Compose takes it as .sp). */
    public static float getDimenInSp(int res) {
        Resources r = NPXApplication.getInstance().getResources();
        // scaledDensity includes the user's font scale, so 36px at scaledDensity 3 gives 12 sp,
        // whereas the dp helper at density 2 would give 18.
        return r.getDimension(res) / r.getDisplayMetrics().scaledDensity;
    }

    /**
     * The English branch returns plain decimal digits; otherwise ICU formats the number with the
     * numbering system named by the numbers keyword in the locale string.
     */
    public static String chineseNumber(int i, boolean isEnglish) {
        if (isEnglish) {
            return i + "";
        }
        NumberFormat format = NumberFormat.getInstance(new Locale("en_US@numbers=hant"));
        return format.format(i);
    }

    /**
     * Predicate used by findInArray and subArray; tag is passed unchanged to each call.
     */
    public interface MatchObject<T> {
        boolean isMatched(T cur, String tag);
    }

    /**
     * Returns the first matching element in array order, or null when none matches; null elements
     * are passed to the matcher as they are.
     */
    public static <T> T findInArray(T[] array, String tag, MatchObject<? super T> obj) {
        for (int i = 0; i < array.length; i++) {
            if (obj.isMatched(array[i], tag))
                return array[i];
        }
        return null;
    }

    /**
     * Collects every matching element, in array order, into a new list that is empty when nothing
     * matches.
     */
    public static <T> ArrayList<T> subArray(T[] array, String tag, MatchObject<? super T> obj) {
        ArrayList<T> ret = new ArrayList<T>();
        for (T ar : array) {
            if (obj.isMatched(ar, tag)) {
                ret.add(ar);
            }
        }
        return ret;
    }

    /**
     * Result codes for removeDuplicate: NEXT means the two are unrelated, UPDATE replaces the kept
     * element with the new one, and DROP discards the new one.
     */
    public interface CompareObject<T> {
        String STATUS_NEXT = "1";
        String STATUS_UPDATE = "2";
        String STATUS_DROP = "3";

        String compare(T oldObject, T newObject, String tag);
    }

    /**
     * Keeps the first of each duplicate group unless the checker asks for replacement, and
     * compares each target with every kept element, not only the first match. For example, targets
     * a, b, a2 with compare(a, a2) returning UPDATE yield a2, b; with DROP they yield a, b.
     * compare must not return null, because a switch on a null string throws.
     */
    public static <T> ArrayList<T> removeDuplicate(T[] targets, String tag, CompareObject<? super T> checker) {
        ArrayList<T> ret = new ArrayList<T>();
        for (T target : targets) {
            boolean next = false;
            for (int i = 0; i < ret.size(); i++) {
                String status = checker.compare(ret.get(i), target, tag);
                // Any status other than the three constants is treated like NEXT.
                switch (status) {
                    case CompareObject.STATUS_NEXT:
                        break;
                    case CompareObject.STATUS_UPDATE:
                        ret.set(i, target);
                        /* no break */
                    case CompareObject.STATUS_DROP:
                        // Reached from STATUS_UPDATE by fall-through as well, so a target that
                        // replaced a kept element is not added a second time below.
                        next = true;
                        break;
                }
            }
            if (!next) {
                ret.add(target);
            }
        }
        return ret;
    }

    /**
     * Defaults to putting a space between the text and the appended suffix.
     */
    public static void ellipsizeText(final TextView tv, final String ori, final String append) {
        ellipsizeText(tv, ori, append, true);
    }

    /**
     * Shows ori plus append in full, then after the next layout trims ori until the last allowed
     * line, which ends in "..." and append, fits the view width.
     */
    public static void ellipsizeText(final TextView tv, final String ori, final String append, final boolean withSpace) {
        // Clears any ellipsize setting so the layout reports the real line count of the untrimmed
        // text.
        tv.setEllipsize(null);
        if (withSpace)
            tv.setText(ori + " " + append);
        else
            tv.setText(ori + append);
        ViewTreeObserver.OnGlobalLayoutListener gl = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout l = tv.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    // Acts only when the text overflows maxLines; shorter text keeps its full
                    // content.
                    if (lines > tv.getMaxLines()) {
                        // Works on the last allowed line, which with maxLines 2 is line index 1.
                        int maxLines = tv.getMaxLines() - 1;
                        int startIndex = l.getLineStart(maxLines);
                        int endIndex = l.getLineEnd(maxLines);
                        int offset = 4;
                        float maxWidth;
                        do {
                            // Stops when no characters of ori would remain, leaving the last text
                            // that was set.
                            int targetEndIndex = endIndex - append.length() - offset;
                            if (targetEndIndex <= 0)
                                break;
                            CharSequence content = ori.subSequence(0, targetEndIndex) + "..." + append;
                            tv.setText(content);
                            offset++;
                            Rect rect = new Rect();
                            Paint paint = tv.getPaint();
                            // Measures only from the start of the last allowed line to the end,
                            // and the loop repeats until that width is within the view's measured
                            // width.
                            paint.getTextBounds(content.toString(), startIndex, content.length(), rect);
                            maxWidth = rect.width();
                        } while (maxWidth > tv.getMeasuredWidth());
                    }
                }
                // Removed after the first layout pass so that the text set inside the loop does
                // not start the trimming again.
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        tv.getViewTreeObserver().addOnGlobalLayoutListener(gl);
    }

    /**
     * Null and zero-length arrays both count as empty.
     */
    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isEmptyArray(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Hiding also disables the view and uses GONE, which frees its space; showing re-enables it,
     * and a null view is ignored.
     */
    public static void toggleView(View v, boolean enableShow) {
        if (v == null)
            return;
        v.setEnabled(enableShow);
        v.setVisibility(enableShow ? View.VISIBLE : View.GONE);
    }

    public static String stringOrEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Calls the hidden getServiceState method by reflection and searches its toString text for
     * markers of a connected 5G radio, either directly or through the EnDc and allocation flags.
     * Any failure other than a permission error gives false.
     */
    static boolean isNRConnected(TelephonyManager telephonyManager) throws SecurityException {
        try {
            @SuppressLint("SoonBlockedPrivateApi") Method method = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod(
                    "getServiceState");
            Object serviceState = method.invoke(telephonyManager);
            String serviceStateString = serviceState.toString();
            Log.i("csl5g", "serviceState=" + serviceStateString);

            if (serviceStateString.contains("nrState=CONNECTED") || serviceStateString.contains("nsaState=5")) {
                return true;
            }
            if (serviceStateString.contains("EnDc=true")) {
                if (serviceStateString.contains("5G Allocated=true")){
                    return true;
                }
            }
        } catch (InvocationTargetException ie) {
            // A SecurityException thrown inside the reflected call arrives wrapped, so it is
            // unwrapped and rethrown to let the caller report the permission problem.
            if (ie.getCause() instanceof SecurityException) {
                throw (SecurityException) ie.getCause();
            } else {
                ie.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a Task that is resolved later on the calling thread's looper, which the thread must
     * have because new Handler() needs one. The result is true when bypassChecking is set and
     * false when there is no active network. On a non-mobile network it is true once a logging
     * request completes. On mobile it is false unless isNRConnected holds and the check response
     * carries an identifying header, and then true after the logging request. A SecurityException
     * from the 5G check fails the Task.
     */
    public static Task<Boolean> needsWifiOrCsl5gForMultiView(boolean bypassChecking) throws SecurityException {
        final TaskCompletionSource<Boolean> taskCompletionSource = new TaskCompletionSource<>();

        // The check runs in a posted runnable, so the Task is returned before any result is set.
        Handler mainHandler = new Handler();
        mainHandler.post(() -> {
            if (bypassChecking) {
                taskCompletionSource.setResult(true);
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) NMAFFramework.getSharedInstance().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null) {
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // First check if it's 5G
                    TelephonyManager telephonyManager = (TelephonyManager) NMAFFramework.getSharedInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        if (isNRConnected(telephonyManager)) {
                            Log.i("csl5g", "5g device");
                            // It's 5G; now check if it's CSL5G
                            OkHttpClient httpClient = new OkHttpClient();
                            Request request = new Request.Builder().url("http://media.example/csl-check").build();
                            Call call = httpClient.newCall(request);
                            // The HTTP call is enqueued, so its callbacks run on an OkHttp worker
                            // thread and complete the Task from there.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e("csl5g", "Error getting response", e);
                                    taskCompletionSource.setResult(false);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Tries three headers in order and uses the first non-empty
                                    // one as the identifier; the response is closed before that
                                    // identifier is acted on.
                                    String msisdn = response.header("X-FH-MSISDN", null);

                                    if (TextUtils.isEmpty(msisdn)) {
                                        msisdn = response.header("X-FH-APN", null);
                                    }
                                    if (TextUtils.isEmpty(msisdn)) {
                                        // Test X-Nokia-roamingind header
                                        msisdn = response.header("X-Nokia-roamingind", null);
                                    }
                                    response.close();

                                    // With no identifier, the network cannot be verified, so the
                                    // result is false.
                                    if (TextUtils.isEmpty(msisdn)) {
                                        //no msisdn header. Return false as we can't verify if it's using CSL RTCS Network

                                        Log.i("csl5g", "Not csl5g");
                                        taskCompletionSource.setResult(false);
                                    } else {
                                        Log.i("csl5g", "csl5g");
                                        // The Task becomes true only when this logging request
                                        // completes, and operationCompleted sets true whatever
                                        // response comes back.
                                        NMAFNetworking.getSharedInstance().get(null, "https://media.example/csl-multiview-log?msisdn=" + msisdn
                                                , new NMAFNetworking.NetworkCallback() {
                                                    @Override
                                                    public boolean operationCompleted(String s, Response response) {
                                                        taskCompletionSource.setResult(true);
                                                        return true;
                                                    }
                                                });
                                    }
                                }
                            });
                        } else {
                            Log.i("csl5g", "Non-5g device (" + telephonyManager.getNetworkType() + ")");
                            taskCompletionSource.setResult(false);
                        }
                    } catch (SecurityException se) {
                        Log.i("csl5g", "Security Exception");
                        taskCompletionSource.setException(se);
                    }
                } else {
                    // Not Mobile network (perhaps wifi?). Return true to enable multi-view
                    Log.i("csl5g", "NetworkInfo.type is not mobile" + " (" + ni.getType() + ")");

                    // The non-mobile path sends the same logging request with a fixed identifier
                    // and likewise sets true in its completion callback.
                    NMAFNetworking.getSharedInstance().get(null, "https://media.example/csl-multiview-log?msisdn=wifi"
                            , new NMAFNetworking.NetworkCallback() {
                                @Override
                                public boolean operationCompleted(String s, Response response) {
                                    taskCompletionSource.setResult(true);
                                    return true;
                                }
                            });


                }
            } else {
                Log.i("csl5g", "networkInfo is null");

                taskCompletionSource.setResult(false);
            }
        });
        Log.i("csl5g", "Task setup");
        return taskCompletionSource.getTask();
    }

    /**
     * Formats value with a DecimalFormat pattern in the default locale; for example, the pattern
     * "0.00" turns 3.14159 into "3.14" using half-even rounding.
     */
    public static String getDecimalFormatString(String formatter, double value) {
        DecimalFormat df = new DecimalFormat(formatter);
        return df.format(value);
    }

    /**
     * Inflates the layout; on tablets it is wrapped in a container with a blurred background.
     */
    public static ViewGroup initTabletLayout(BaseActivity act, LayoutInflater inflater, int layoutResId, boolean isVOD) {
        // Relies on the cached isTablet answer; before isTablet has run with a context, this falls
        // back to NMAFUtilities with no context.
        if (AppUtil.isTablet()) {
            // The blurred background is prepared from the root activity before doBlur draws into
            // the image view.
            TabletBgBlurHelper.getInstance().prepareScreenBg(NavigationHelper.getRootActivity());
            ViewGroup tabletLayout = (ViewGroup) inflater.inflate(R.layout.f_tab_subpage_container2, null);
            Point size = AppUtil.getScreenSize(act);
            // The blur image height is the shorter screen side, so on a 1920x1200 screen it is
            // 1200 px.
            final int bgH = Math.min(size.y, size.x);
            final ImageView mBlurBg = tabletLayout.findViewById(R.id.iv_tab_blur_bg);
            mBlurBg.getLayoutParams().height = bgH;

            TabletBgBlurHelper.getInstance().doBlur(mBlurBg, isVOD);

            ViewGroup contentContainer = tabletLayout.findViewById(R.id.content_container);
            // The requested layout is inflated into content_container and attached there; the
            // outer container is what gets returned.
            loadViewFromXML(contentContainer, inflater.getContext(), layoutResId);

            return tabletLayout;
        } else {
            // Non-tablets get the layout on its own, inflated without a parent.
            return (ViewGroup) inflater.inflate(layoutResId, null);
        }
    }

    /**
     * Uses 1024-based units with a strict greater-than, so exactly 1048576 bytes gives "1024 KB"
     * and 1610612736 bytes gives "1.5 GB"; KB values are truncated by integer division.
     */
    public static String getSizeString(long file_size) {
        if (file_size > 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f GB", (file_size / 1024.0f / 1024 / 1024));
        } else if (file_size > 1024 * 1024) {
            return String.format(Locale.US, "%.0f MB", (file_size / 1024.0f / 1024));
        } else {
            return String.format(Locale.US, "%d KB", (file_size / 1024));
        }
    }

    public static void setSpannableText(TextView tvText, String format, String tag, ClickableSpan clickableSpan) {
        if (tvText == null) {
            return;
        }
        // tag fills the format's placeholder, and the span covers its first occurrence in the
        // result. The format must make tag appear, because an indexOf of -1 would make setSpan
        // throw.
        String description = String.format(format, tag);
        int startIndexOfLink = description.indexOf(tag);
        int endIndexOfLink = startIndexOfLink + tag.length();

        // LinkMovementMethod delivers taps to the ClickableSpan, and BufferType.SPANNABLE makes
        // getText return a Spannable, which the cast below needs.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setText(description, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tvText.getText();
        spannable.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns an empty builder for empty text and the plain text for an empty highlight. Otherwise
     * it colours only the first occurrence, so "ab ab" with "ab" colours characters 0 to 2.
     */
    public static SpannableStringBuilder buildHighlightSpannable(String text, String highlight, int color){
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        if (TextUtils.isEmpty(highlight)) {
            return new SpannableStringBuilder(text);
        }
        int indexOfHighlight = text.indexOf(highlight);
        SpannableStringBuilder sb =
                new SpannableStringBuilder().append(text);
        if (indexOfHighlight < 0) {
            return sb;
        }
        sb.setSpan(new ForegroundColorSpan(color), indexOfHighlight, indexOfHighlight + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static void show4KHintDialog(Context context, boolean using4K, Runnable onAgreed) {
        if (onAgreed == null) {
            return;
        }
        // The preference defaults to true, so the hint keeps showing until something stores false
        // under that key.
        boolean showHint = new Pref(context.getApplicationContext()).getBool("show_4k_hint_dialog", true);
        // The hint appears only when the preference allows it, 4K is requested and HEVC decoding
        // is supported; in every other case onAgreed runs at once.
        if (showHint && using4K && NMAFMediaPlayerControllerBaseClass.isHEVCSupported()) {
            DialogHelper.show4KHintAlert(context,
                    (dialog, which, dont_remind_me) -> {
                        onAgreed.run();
                    }).show();
        } else {
            onAgreed.run();
        }
    }

    /**
     * Uses the system display metrics, so a 2560 px wide screen at density 2 is 1280 dp and counts
     * as wide, while exactly 1000 dp does not.
     */
    public static boolean isWideTablet() {
        final float screenWidth_Dip = Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density;

        return screenWidth_Dip > 1000;
    }

    /**
     * Compares the given installer package name with the one recorded for this app; installer must
     * not be null, and a null recorded installer gives false.
     */
    public static boolean isInstallFromSamsung(Context context, String installer) {
        return installer.equals(AppUtil.getAppInstaller(context));
    }

    /**
     * Uses getInstallSourceInfo from API 30 on and the older getInstallerPackageName below that.
     * It returns null for a null context, an unknown package or no recorded installer.
     */
    public static String getAppInstaller(Context context) {
        String installer = null;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                } else {
                    installer = pm.getInstallerPackageName(context.getPackageName());
                }
                Log.d("getAppInstaller", installer + "");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installer;
    }

    /**
     * Checks whether the time range A overlaps the time range B.
     */
    public static boolean isIntercept(long aStartTime, long aEndTime,
                                      long bStartTime, long bEndTime) {
        // Reversed ranges are rejected outright, but equal start and end times are allowed.
        if (aEndTime < aStartTime || bEndTime < bStartTime) {
            /** time is invalid **/
            return false;
        }
        /** Cases in which time DOES intercept **/
        // Case 1:
        // A:-----(aStartTime)-----------(aEndTime)
        // B:-----------(bStartTime)-----------------(bEndTime)
        if ((bStartTime >= aStartTime && bStartTime <= aEndTime)) {
            // Boundaries are inclusive, so A from 10 to 20 and B from 20 to 30 overlap because B
            // starts at A's end.
            return true;
        }
        // Case 2:
        // A:-----(aStartTime)-----------(aEndTime)
        // B:-----------------(bStartTime)-----(bEndTime)
        if ((bEndTime >= aStartTime && bEndTime <= aEndTime)) {
            return true;
        }
        // Case 3:
        // A:-----(aStartTime)-----------(aEndTime)
        // B:-----------(bStartTime)-------------------(bEndTime)
        if ((bStartTime <= aStartTime && bEndTime >= aEndTime)) {
            // Covers B enclosing A, for example A from 12 to 15 inside B from 10 to 20, where
            // neither B endpoint lies in A.
            return true;
        }

        return false;
    }

}
