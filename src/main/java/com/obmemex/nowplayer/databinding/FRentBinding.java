/*
 * Inflates or wraps the f_rent layout, rooted at a FrameLayout, and exposes nine child views as
 * final fields. bind looks each ID up in order and stops at the first missing one by way of
 * break_missing. Otherwise it passes the views positionally to the private constructor. Both
 * inflate overloads delegate to bind after inflation, so every instance has passed the same
 * checks.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * DESC   : ViewBinding class for f_rent.xml.
 *            Root is FrameLayout. Field names are the camelCase equivalents of the
 *            XML snake_case IDs:
 *              @id/btn_next   → binding.btnNext
 *              @id/btn_tnc    → binding.btnTnc
 *              @id/v_dummy    → binding.vDummy
 */
public final class FRentBinding implements ViewBinding {

    @NonNull private final FrameLayout rootView;

    /**
     * btnNext and btnTnc are typed TextView, so the layout may use TextView or any subclass for
     * those IDs. Any other class fails with ClassCastException in bind.
     */
    @NonNull public final TextView       btnNext;
    @NonNull public final TextView       btnTnc;
    @NonNull public final TextView       tvNowDollarExpireDate;
    @NonNull public final TextView       tvNowDollarRemains;
    @NonNull public final TextView       tvNowDollarTitle;
    @NonNull public final TextView       tvRemarks;
    @NonNull public final LinearLayout   vContent;
    /**
     * vDummy is declared as View, which accepts any view class under v_dummy.
     */
    @NonNull public final View           vDummy;
    @NonNull public final RelativeLayout vNowDollarDetail;

    /**
     * These parameters follow the order in which bind passes the views, so a new entry must go in
     * the same position in both places.
     */
    private FRentBinding(@NonNull FrameLayout rootView,
                         @NonNull TextView btn_next,
                         @NonNull TextView btn_tnc,
                         @NonNull TextView tv_now_dollar_expire_date,
                         @NonNull TextView tv_now_dollar_remains,
                         @NonNull TextView tv_now_dollar_title,
                         @NonNull TextView tv_remarks,
                         @NonNull LinearLayout v_content,
                         @NonNull View v_dummy,
                         @NonNull RelativeLayout v_now_dollar_detail) {
        this.rootView            = rootView;
        this.btnNext             = btn_next;
        this.btnTnc              = btn_tnc;
        this.tvNowDollarExpireDate = tv_now_dollar_expire_date;
        this.tvNowDollarRemains    = tv_now_dollar_remains;
        this.tvNowDollarTitle      = tv_now_dollar_title;
        this.tvRemarks             = tv_remarks;
        this.vContent            = v_content;
        this.vDummy              = v_dummy;
        this.vNowDollarDetail    = v_now_dollar_detail;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FRentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FRentBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // Passing false keeps the inflated FrameLayout as the return value. When attachToParent is
        // true the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.f_rent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FRentBinding bind(@NonNull View rootView) {
        int id;

        // Each lookup sets id first, so break_missing reports exactly the ID that failed. For
        // example, a missing tv_remarks stops bind before v_content, v_dummy and
        // v_now_dollar_detail are checked.
        id = R.id.btn_next;
        TextView btn_next = ViewBindings.findChildViewById(rootView, id);
        if (btn_next == null) break_missing(rootView, id);

        id = R.id.btn_tnc;
        TextView btn_tnc = ViewBindings.findChildViewById(rootView, id);
        if (btn_tnc == null) break_missing(rootView, id);

        id = R.id.tv_now_dollar_expire_date;
        TextView tv_now_dollar_expire_date = ViewBindings.findChildViewById(rootView, id);
        if (tv_now_dollar_expire_date == null) break_missing(rootView, id);

        id = R.id.tv_now_dollar_remains;
        TextView tv_now_dollar_remains = ViewBindings.findChildViewById(rootView, id);
        if (tv_now_dollar_remains == null) break_missing(rootView, id);

        id = R.id.tv_now_dollar_title;
        TextView tv_now_dollar_title = ViewBindings.findChildViewById(rootView, id);
        if (tv_now_dollar_title == null) break_missing(rootView, id);

        id = R.id.tv_remarks;
        TextView tv_remarks = ViewBindings.findChildViewById(rootView, id);
        if (tv_remarks == null) break_missing(rootView, id);

        id = R.id.v_content;
        LinearLayout v_content = ViewBindings.findChildViewById(rootView, id);
        if (v_content == null) break_missing(rootView, id);

        id = R.id.v_dummy;
        View v_dummy = ViewBindings.findChildViewById(rootView, id);
        if (v_dummy == null) break_missing(rootView, id);

        id = R.id.v_now_dollar_detail;
        RelativeLayout v_now_dollar_detail = ViewBindings.findChildViewById(rootView, id);
        if (v_now_dollar_detail == null) break_missing(rootView, id);

        // Reaching this line means all nine lookups returned non-null. The cast to FrameLayout is
        // the remaining check and throws ClassCastException for any other root type.
        return new FRentBinding((FrameLayout) rootView,
                btn_next, btn_tnc,
                tv_now_dollar_expire_date, tv_now_dollar_remains, tv_now_dollar_title, tv_remarks,
                v_content, v_dummy, v_now_dollar_detail);
    }

    // Always throws.
    private static void break_missing(@NonNull View rootView, int id) {
        // getResourceName can itself throw Resources.NotFoundException if the ID does not belong
        // to these resources, in which case no NullPointerException is built.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
