/*
 * Binds a row layout that holds two text views and a separator view, and gives callers typed
 * references to them. Callers either inflate the layout through one of the inflate overloads, both
 * of which end in bind, or pass an already inflated view straight to bind. bind looks up each
 * child by id in a fixed order. It builds the binding only when all three are found; otherwise it
 * throws, naming the first id it could not find.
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

public final class RecordingConflictAlertItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView programDetail;

    @NonNull
    public final TextView programTitle;

    @NonNull
    public final View separator;

    private RecordingConflictAlertItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView programDetail, @NonNull TextView programTitle,
            @NonNull View separator) {
        this.rootView = rootView;
        this.programDetail = programDetail;
        this.programTitle = programTitle;
        this.separator = separator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordingConflictAlertItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordingConflictAlertItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the inflater returns the layout's own root, which
        // bind needs. parent is still passed so that the root's layout parameters are resolved
        // against it.
        View root = inflater.inflate(R.layout.recording_conflict_alert_item, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordingConflictAlertItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.programDetail;
            TextView programDetail = ViewBindings.findChildViewById(rootView, id);
            if (programDetail == null) {
                break missingId;
            }

            id = R.id.programTitle;
            TextView programTitle = ViewBindings.findChildViewById(rootView, id);
            if (programTitle == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other type fails this cast with a
            // ClassCastException.
            return new RecordingConflictAlertItemBinding((LinearLayout) rootView, programDetail,
                    programTitle, separator);
        }
        // This line is reached only through a break, so id holds the lookup that failed. If
        // programTitle is absent, the resource name ends with id/programTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
