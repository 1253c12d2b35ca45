/*
 * Binds the v_player_option layout to an object exposing its FrameLayout root and eight required
 * descendants: a button, two RecyclerViews, two TextViews and three LinearLayoutCompat containers.
 * Construction goes only through bind, reached directly or from inflate. bind resolves each child
 * by id in a fixed order and throws, naming the first one absent. The root appears twice: as the
 * private rootView returned by getRoot, and as the public vPlayerSetting field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VPlayerOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSettingsDone;

  @NonNull
  public final RecyclerView rvAudio;

  @NonNull
  public final RecyclerView rvSubtitle;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final LinearLayoutCompat vAudio;

  @NonNull
  public final LinearLayoutCompat vPicker;

  /**
   * Holds the root FrameLayout itself, the same instance getRoot returns.
   */
  @NonNull
  public final FrameLayout vPlayerSetting;

  @NonNull
  public final LinearLayoutCompat vSubtitle;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private VPlayerOptionBinding(@NonNull FrameLayout rootView, @NonNull Button btnSettingsDone,
      @NonNull RecyclerView rvAudio, @NonNull RecyclerView rvSubtitle, @NonNull TextView tvAudio,
      @NonNull TextView tvSubtitle, @NonNull LinearLayoutCompat vAudio,
      @NonNull LinearLayoutCompat vPicker, @NonNull FrameLayout vPlayerSetting,
      @NonNull LinearLayoutCompat vSubtitle) {
    this.rootView = rootView;
    this.btnSettingsDone = btnSettingsDone;
    this.rvAudio = rvAudio;
    this.rvSubtitle = rvSubtitle;
    this.tvAudio = tvAudio;
    this.tvSubtitle = tvSubtitle;
    this.vAudio = vAudio;
    this.vPicker = vPicker;
    this.vPlayerSetting = vPlayerSetting;
    this.vSubtitle = vSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VPlayerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VPlayerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attach is false here. The manual addView below
    // attaches the view when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.v_player_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VPlayerOptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // On a break, control skips the constructor call and goes to the error path with id set to the
    // failed lookup.
    missingId: {
      id = R.id.btn_settings_done;
      Button btnSettingsDone = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDone == null) {
        break missingId;
      }

      id = R.id.rv_audio;
      RecyclerView rvAudio = ViewBindings.findChildViewById(rootView, id);
      if (rvAudio == null) {
        break missingId;
      }

      id = R.id.rv_subtitle;
      RecyclerView rvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_audio;
      TextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.v_audio;
      LinearLayoutCompat vAudio = ViewBindings.findChildViewById(rootView, id);
      if (vAudio == null) {
        break missingId;
      }

      id = R.id.v_picker;
      LinearLayoutCompat vPicker = ViewBindings.findChildViewById(rootView, id);
      if (vPicker == null) {
        break missingId;
      }

      // Not looked up: the root is cast to FrameLayout, so it is checked by type rather than by
      // id. A root of another type throws ClassCastException before v_subtitle is tried.
      FrameLayout vPlayerSetting = (FrameLayout) rootView;

      id = R.id.v_subtitle;
      LinearLayoutCompat vSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (vSubtitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; rootView and vPlayerSetting refer to the
      // same view.
      return new VPlayerOptionBinding((FrameLayout) rootView, btnSettingsDone, rvAudio, rvSubtitle,
          tvAudio, tvSubtitle, vAudio, vPicker, vPlayerSetting, vSubtitle);
    }
    // For a missing v_picker, id holds that id, and the message ends with its resource name, such
    // as package:id/v_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
