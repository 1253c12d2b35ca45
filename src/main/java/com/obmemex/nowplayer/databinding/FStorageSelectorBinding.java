/*
 * Binds the f_storage_selector layout, a FrameLayout root with two RadioButtons, a RadioGroup and
 * an ImageView beneath it. inflate builds the tree, and bind finds the four views by ID and
 * returns them together or throws naming the first absent one. The class only stores references;
 * which button is checked is left to the views and their callers.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FStorageSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton btnExternal;

  @NonNull
  public final RadioButton btnInternal;

  /**
   * Stored beside the two buttons as its own field; whether the buttons sit inside this group
   * depends on the layout, not on this class.
   */
  @NonNull
  public final RadioGroup rgStorage;

  @NonNull
  public final ImageView vDivider;

  private FStorageSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull RadioButton btnExternal, @NonNull RadioButton btnInternal,
      @NonNull RadioGroup rgStorage, @NonNull ImageView vDivider) {
    this.rootView = rootView;
    this.btnExternal = btnExternal;
    this.btnInternal = btnInternal;
    this.rgStorage = rgStorage;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FStorageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since root is added with addView after
   * inflation.
   */
  @NonNull
  public static FStorageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_storage_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FStorageSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Buttons are looked up before the group, so a layout missing both btn_external and rg_storage
    // reports btn_external.
    missingId: {
      id = R.id.btn_external;
      RadioButton btnExternal = ViewBindings.findChildViewById(rootView, id);
      if (btnExternal == null) {
        break missingId;
      }

      id = R.id.btn_internal;
      RadioButton btnInternal = ViewBindings.findChildViewById(rootView, id);
      if (btnInternal == null) {
        break missingId;
      }

      id = R.id.rg_storage;
      RadioGroup rgStorage = ViewBindings.findChildViewById(rootView, id);
      if (rgStorage == null) {
        break missingId;
      }

      id = R.id.v_divider;
      ImageView vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast needs the passed root to be a FrameLayout; it runs only after every child lookup
      // has passed.
      return new FStorageSelectorBinding((FrameLayout) rootView, btnExternal, btnInternal,
          rgStorage, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
