/*
 * Gives typed access to the views of the v_groupwatch_startparty_viewgroup layout, so callers can
 * reach its buttons, texts, tick image and button row without their own id lookups. The inflate
 * overloads create the view tree and pass its root to bind, and bind can also be called directly
 * on a tree built elsewhere. bind resolves nine children by id in a fixed order and builds the
 * binding only when every one is found; otherwise it throws. The root must itself be a
 * V_GroupWatchStartPartyAlertViewGroup, reachable both through getRoot and through vContent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_GroupWatchStartPartyAlertViewGroup;

public final class VGroupwatchStartpartyViewgroupBinding implements ViewBinding {
  /**
   * Same object as vContent; getRoot returns it typed as the custom group rather than as a plain
   * View.
   */
  @NonNull
  private final V_GroupWatchStartPartyAlertViewGroup rootView;

  @NonNull
  public final Button bStartpartyCancel;

  @NonNull
  public final Button bStartpartyStart;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final ImageView ivGroupWatch46;

  @NonNull
  public final RelativeLayout rlStartpartyButtons;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final TextView tvStartpartyContent1;

  @NonNull
  public final TextView tvStartpartyContent2;

  @NonNull
  public final TextView tvStartpartyTitle;

  @NonNull
  public final V_GroupWatchStartPartyAlertViewGroup vContent;

  /**
   * Private, so instances come only from bind, after each argument has been found non-null.
   */
  private VGroupwatchStartpartyViewgroupBinding(
      @NonNull V_GroupWatchStartPartyAlertViewGroup rootView, @NonNull Button bStartpartyCancel,
      @NonNull Button bStartpartyStart, @NonNull ImageButton ibTick,
      @NonNull ImageView ivGroupWatch46, @NonNull RelativeLayout rlStartpartyButtons,
      @NonNull TextView tvMsgTick, @NonNull TextView tvStartpartyContent1,
      @NonNull TextView tvStartpartyContent2, @NonNull TextView tvStartpartyTitle,
      @NonNull V_GroupWatchStartPartyAlertViewGroup vContent) {
    this.rootView = rootView;
    this.bStartpartyCancel = bStartpartyCancel;
    this.bStartpartyStart = bStartpartyStart;
    this.ibTick = ibTick;
    this.ivGroupWatch46 = ivGroupWatch46;
    this.rlStartpartyButtons = rlStartpartyButtons;
    this.tvMsgTick = tvMsgTick;
    this.tvStartpartyContent1 = tvStartpartyContent1;
    this.tvStartpartyContent2 = tvStartpartyContent2;
    this.tvStartpartyTitle = tvStartpartyTitle;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public V_GroupWatchStartPartyAlertViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static VGroupwatchStartpartyViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VGroupwatchStartpartyViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params; attaching is left to
    // the step below, and root is the layout's own top view, never parent.
    View root = inflater.inflate(R.layout.v_groupwatch_startparty_viewgroup, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VGroupwatchStartpartyViewgroupBinding bind(@NonNull View rootView) {
    // Always holds the id of the current lookup, so after a break it names the first child that
    // was not found.
    int id;
    missingId: {
      id = R.id.b_startparty_cancel;
      // findChildViewById returns null when the root is not a ViewGroup, so such a root stops here
      // and b_startparty_cancel is reported.
      Button bStartpartyCancel = ViewBindings.findChildViewById(rootView, id);
      if (bStartpartyCancel == null) {
        break missingId;
      }

      id = R.id.b_startparty_start;
      Button bStartpartyStart = ViewBindings.findChildViewById(rootView, id);
      if (bStartpartyStart == null) {
        break missingId;
      }

      id = R.id.ib_tick;
      ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
      if (ibTick == null) {
        break missingId;
      }

      id = R.id.iv_group_watch_46;
      ImageView ivGroupWatch46 = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupWatch46 == null) {
        break missingId;
      }

      id = R.id.rl_startparty_buttons;
      RelativeLayout rlStartpartyButtons = ViewBindings.findChildViewById(rootView, id);
      if (rlStartpartyButtons == null) {
        break missingId;
      }

      id = R.id.tv_msg_tick;
      TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTick == null) {
        break missingId;
      }

      id = R.id.tv_startparty_content_1;
      TextView tvStartpartyContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStartpartyContent1 == null) {
        break missingId;
      }

      id = R.id.tv_startparty_content_2;
      TextView tvStartpartyContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStartpartyContent2 == null) {
        break missingId;
      }

      id = R.id.tv_startparty_title;
      TextView tvStartpartyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartpartyTitle == null) {
        break missingId;
      }

      // No lookup is needed for the root; this cast throws ClassCastException if bind receives a
      // view of another type, and only after all nine children were found.
      V_GroupWatchStartPartyAlertViewGroup vContent = (V_GroupWatchStartPartyAlertViewGroup) rootView;

      return new VGroupwatchStartpartyViewgroupBinding((V_GroupWatchStartPartyAlertViewGroup) rootView,
          bStartpartyCancel, bStartpartyStart, ibTick, ivGroupWatch46, rlStartpartyButtons,
          tvMsgTick, tvStartpartyContent1, tvStartpartyContent2, tvStartpartyTitle, vContent);
    }
    // Example: if both buttons resolve but ib_tick does not, id is still R.id.ib_tick and the
    // message carries that id's full resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
