/*
 * Binds a two-button row: a LinearLayoutCompat root holding btn1 and btn2. bind finds both buttons
 * by id and reuses the root as the rlButtons field, so rlButtons and getRoot return the same
 * object.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VBiometricsButtonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final Button btn1;

    @NonNull
    public final Button btn2;

    /**
     * Not a child view; bind fills it with the root itself.
     */
    @NonNull
    public final LinearLayoutCompat rlButtons;

    private VBiometricsButtonsBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button btn1,
            @NonNull Button btn2, @NonNull LinearLayoutCompat rlButtons) {
        this.rootView = rootView;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.rlButtons = rlButtons;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static VBiometricsButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VBiometricsButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root stays the LinearLayoutCompat that bind
        // casts.
        View root = inflater.inflate(R.layout.v_biometrics_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VBiometricsButtonsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_1;
            Button btn1 = ViewBindings.findChildViewById(rootView, id);
            if (btn1 == null) {
                break missingId;
            }

            // btn_2 is checked only after btn_1 has been found; if both are absent, the message
            // names btn_1.
            id = R.id.btn_2;
            Button btn2 = ViewBindings.findChildViewById(rootView, id);
            if (btn2 == null) {
                break missingId;
            }

            // Once both buttons are found, a root that is not a LinearLayoutCompat fails this cast
            // with a ClassCastException.
            LinearLayoutCompat rlButtons = (LinearLayoutCompat) rootView;

            return new VBiometricsButtonsBinding((LinearLayoutCompat) rootView, btn1, btn2,
                    rlButtons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
