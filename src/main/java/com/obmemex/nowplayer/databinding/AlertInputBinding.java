/*
 * Wraps the alert_input layout: a LinearLayout root, exposed again as vEditText, that holds a
 * DialogTextField found under tf_input. bind looks up the text field and throws a
 * NullPointerException naming tf_input when it is absent. Only after that is the root cast.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.DialogTextField;

public final class AlertInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogTextField tfInput;

  @NonNull
  public final LinearLayout vEditText;

  private AlertInputBinding(@NonNull LinearLayout rootView, @NonNull DialogTextField tfInput,
      @NonNull LinearLayout vEditText) {
    this.rootView = rootView;
    this.tfInput = tfInput;
    this.vEditText = vEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind receives the new root rather than the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tf_input;
      DialogTextField tfInput = ViewBindings.findChildViewById(rootView, id);
      if (tfInput == null) {
        break missingId;
      }

      // The root is taken by cast, not lookup, because findChildViewById searches only below it.
      // vEditText and getRoot() are one object, and a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout vEditText = (LinearLayout) rootView;

      return new AlertInputBinding((LinearLayout) rootView, tfInput, vEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
