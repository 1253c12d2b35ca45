/*
 * Binds f_mynow_recordings, a RelativeLayout root holding a ListView and the TextViews tv_empty
 * and tv_no_u3. bind fetches all three by id in that order and throws a NullPointerException that
 * names the first id it cannot find; both inflate overloads end in bind.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowRecordingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain ListView, unlike the RecyclerView lists in the neighbouring bindings, so it takes a
   * ListAdapter.
   */
  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNoU3;

  private FMynowRecordingsBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvItems,
      @NonNull TextView tvEmpty, @NonNull TextView tvNoU3) {
    this.rootView = rootView;
    this.lvItems = lvItems;
    this.tvEmpty = tvEmpty;
    this.tvNoU3 = tvNoU3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowRecordingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowRecordingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does that when asked, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.f_mynow_recordings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowRecordingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // lv_items, tv_empty and tv_no_u3 are also looked up by FMynowRecordingsTabBinding; each
    // binding must be used with its own layout, because the lv_items view types differ.
    missingId: {
      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_no_u3;
      TextView tvNoU3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoU3 == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type makes the cast throw.
      return new FMynowRecordingsBinding((RelativeLayout) rootView, lvItems, tvEmpty, tvNoU3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
