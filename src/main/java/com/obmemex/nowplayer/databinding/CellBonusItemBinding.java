/*
 * Binds the bonus item cell: a RelativeLayout root with a title text and an included download/play
 * button section. bind finds tv_title, then v_button, and wraps v_button with
 * VBtnDownloadPlayBinding.bind so vButton exposes that section's views.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellBonusItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Nested binding whose root is the v_button view found in bind.
   */
  @NonNull
  public final VBtnDownloadPlayBinding vButton;

  private CellBonusItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTitle,
      @NonNull VBtnDownloadPlayBinding vButton) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.vButton = vButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBonusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBonusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.cell_bonus_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBonusItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_button;
      View vButton = ViewBindings.findChildViewById(rootView, id);
      if (vButton == null) {
        break missingId;
      }
      // May throw its own missing-view exception naming an id from the button layout rather than
      // tv_title or v_button.
      VBtnDownloadPlayBinding binding_vButton = VBtnDownloadPlayBinding.bind(vButton);

      return new CellBonusItemBinding((RelativeLayout) rootView, tvTitle, binding_vButton);
    }
    // Reached only by break, with id naming tv_title or v_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
