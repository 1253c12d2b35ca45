/*
 * Binds a small info block made of a LinearLayout root and a btnMore text view. bind needs only
 * one lookup and exposes the root twice: through getRoot and through the public v4kInfo field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class V4kInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnMore;

    /**
     * This is the same object as rootView; bind assigns it by casting the root instead of
     * searching for it.
     */
    @NonNull
    public final LinearLayout v4kInfo;

    private V4kInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnMore,
            @NonNull LinearLayout v4kInfo) {
        this.rootView = rootView;
        this.btnMore = btnMore;
        this.v4kInfo = v4kInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static V4kInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static V4kInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater keeps the returned view as the layout's LinearLayout root,
        // which bind later casts.
        View root = inflater.inflate(R.layout.v_4k_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static V4kInfoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_more;
            // A missing btn_more is the only way to reach the throw, so the message always names
            // btn_more.
            TextView btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            // The root itself serves as v4kInfo, so no child lookup is made. A root that is not a
            // LinearLayout fails here with a ClassCastException.
            LinearLayout v4kInfo = (LinearLayout) rootView;

            return new V4kInfoBinding((LinearLayout) rootView, btnMore, v4kInfo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
