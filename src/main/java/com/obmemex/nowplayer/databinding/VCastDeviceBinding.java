/*
 * Wraps a cast-device row whose LinearLayout root contains a TextView with the platform id
 * android.R.id.text1. inflate creates the row from R.layout.v_cast_device and delegates to bind.
 * bind requires that TextView, then reuses the root as btnCastDevice. A failed lookup throws a
 * NullPointerException that names the id.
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

public final class VCastDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because the root layout itself is the clickable device row.
   */
  @NonNull
  public final LinearLayout btnCastDevice;

  @NonNull
  public final TextView text1;

  private VCastDeviceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnCastDevice,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.btnCastDevice = btnCastDevice;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VCastDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attach stays false so that bind always receives the
    // inflated root.
    View root = inflater.inflate(R.layout.v_cast_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VCastDeviceBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its id.
    int id;
    missingId: {
      // Uses the framework id rather than an app id, so the layout must declare
      // android:id="@android:id/text1". Its resource name in the error message therefore carries
      // the android package.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root doubles as btnCastDevice; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout btnCastDevice = (LinearLayout) rootView;

      return new VCastDeviceBinding((LinearLayout) rootView, btnCastDevice, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
