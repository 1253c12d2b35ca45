/*
 * Binds a row under a ConstraintLayout root holding a tick image button, a description text, a
 * tick message text and a plain view named vDummy. bind finds the four children by id in that
 * order and builds the binding only if all of them exist. The first absent id is reported by name
 * in a NullPointerException. The inflate overloads reach the same bind after inflating the layout.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VBiometricsCheckboxBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton ibTick;

    @NonNull
    public final TextView tvCheckboxDesc;

    @NonNull
    public final TextView tvMsgTick;

    /**
     * Held as a plain View, so bind accepts any view class under v_dummy.
     */
    @NonNull
    public final View vDummy;

    private VBiometricsCheckboxBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton ibTick, @NonNull TextView tvCheckboxDesc,
            @NonNull TextView tvMsgTick, @NonNull View vDummy) {
        this.rootView = rootView;
        this.ibTick = ibTick;
        this.tvCheckboxDesc = tvCheckboxDesc;
        this.tvMsgTick = tvMsgTick;
        this.vDummy = vDummy;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VBiometricsCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VBiometricsCheckboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the ConstraintLayout root. Attaching, if
        // asked for, happens on the next lines and needs a non-null parent.
        View root = inflater.inflate(R.layout.v_biometrics_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VBiometricsCheckboxBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The lookups run ib_tick, tv_checkbox_desc, tv_msg_tick, then v_dummy. If only
            // tv_msg_tick is absent, the break happens with id at R.id.tv_msg_tick and v_dummy is
            // never searched.
            id = R.id.ib_tick;
            ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
            if (ibTick == null) {
                break missingId;
            }

            id = R.id.tv_checkbox_desc;
            TextView tvCheckboxDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckboxDesc == null) {
                break missingId;
            }

            id = R.id.tv_msg_tick;
            TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgTick == null) {
                break missingId;
            }

            id = R.id.v_dummy;
            View vDummy = ViewBindings.findChildViewById(rootView, id);
            if (vDummy == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root.
            return new VBiometricsCheckboxBinding((ConstraintLayout) rootView, ibTick,
                    tvCheckboxDesc, tvMsgTick, vDummy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
