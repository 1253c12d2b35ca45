/*
 * Binds the f_unlock_acc layout, a FrameLayout root with five TextViews exposed as final public
 * fields. Both inflate overloads funnel into bind, which resolves the views in order and throws
 * NullPointerException naming the first ID it cannot find. A returned holder therefore always has
 * every view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FUnlockAccBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDetail;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private FUnlockAccBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnMore, @NonNull TextView btnReset, @NonNull TextView tvDesc,
      @NonNull TextView tvDetail) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnMore = btnMore;
    this.btnReset = btnReset;
    this.tvDesc = tvDesc;
    this.tvDetail = tvDetail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FUnlockAccBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FUnlockAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached with false; the flag then decides addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.f_unlock_acc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FUnlockAccBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path with id still set to
    // that lookup. For example, if btn_cancel and btn_more exist but btn_reset does not, the
    // message names btn_reset, and tv_desc and tv_detail are never searched.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the bound view is a FrameLayout.
      return new FUnlockAccBinding((FrameLayout) rootView, btnCancel, btnMore, btnReset, tvDesc,
          tvDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
