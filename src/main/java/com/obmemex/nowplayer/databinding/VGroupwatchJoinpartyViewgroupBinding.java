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

/**
 * A view binding for the layout resource v_groupwatch_joinparty_viewgroup.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VGroupwatchJoinpartyViewgroupBinding implements ViewBinding {
  /**
   * The root view of the layout resource, to be used e.g. as
   * <pre>
   * setContentView(binding.getRoot());
   * </pre>
   */
  @NonNull
  private final V_GroupWatchStartPartyAlertViewGroup rootView;

  /**
   * The view with the ID b_startparty_cancel.
   */
  @NonNull
  public final Button bStartpartyCancel;

  /**
   * The view with the ID b_startparty_start.
   */
  @NonNull
  public final Button bStartpartyStart;

  /**
   * The view with the ID ib_tick.
   */
  @NonNull
  public final ImageButton ibTick;

  /**
   * The view with the ID iv_group_watch_46.
   */
  @NonNull
  public final ImageView ivGroupWatch46;

  /**
   * The view with the ID rl_startparty_buttons.
   */
  @NonNull
  public final RelativeLayout rlStartpartyButtons;

  /**
   * The view with the ID tv_msg_tick.
   */
  @NonNull
  public final TextView tvMsgTick;

  /**
   * The view with the ID tv_startparty_content_1.
   */
  @NonNull
  public final TextView tvStartpartyContent1;

  /**
   * The view with the ID tv_startparty_title.
   */
  @NonNull
  public final TextView tvStartpartyTitle;

  /**
   * The view with the ID v_content.
   */
  @NonNull
  public final V_GroupWatchStartPartyAlertViewGroup vContent;

  /**
   * Fields are assigned once. rootView and vContent are always the same object, because bind
   * passes the root for both.
   */
  private VGroupwatchJoinpartyViewgroupBinding(
      @NonNull V_GroupWatchStartPartyAlertViewGroup rootView, @NonNull Button bStartpartyCancel,
      @NonNull Button bStartpartyStart, @NonNull ImageButton ibTick,
      @NonNull ImageView ivGroupWatch46, @NonNull RelativeLayout rlStartpartyButtons,
      @NonNull TextView tvMsgTick, @NonNull TextView tvStartpartyContent1,
      @NonNull TextView tvStartpartyTitle,
      @NonNull V_GroupWatchStartPartyAlertViewGroup vContent) {
    this.rootView = rootView;
    this.bStartpartyCancel = bStartpartyCancel;
    this.bStartpartyStart = bStartpartyStart;
    this.ibTick = ibTick;
    this.ivGroupWatch46 = ivGroupWatch46;
    this.rlStartpartyButtons = rlStartpartyButtons;
    this.tvMsgTick = tvMsgTick;
    this.tvStartpartyContent1 = tvStartpartyContent1;
    this.tvStartpartyTitle = tvStartpartyTitle;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public V_GroupWatchStartPartyAlertViewGroup getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root has no container layout params until it is added to one.
   */
  @NonNull
  public static VGroupwatchJoinpartyViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VGroupwatchJoinpartyViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root, which bind casts. The parent only
    // provides layout params. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.v_groupwatch_joinparty_viewgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The eight child IDs are checked in declared order, so only the first missing one is reported.
   * The root must be a V_GroupWatchStartPartyAlertViewGroup, or a cast below throws
   * ClassCastException. No cast is reached if a lookup fails first.
   */
  @NonNull
  public static VGroupwatchJoinpartyViewgroupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.b_startparty_cancel;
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

      id = R.id.tv_startparty_title;
      TextView tvStartpartyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartpartyTitle == null) {
        break missingId;
      }

      // v_content is not looked up as a child. It is the root itself, so vContent and getRoot()
      // return the same object, and no missing-ID error can name it.
      V_GroupWatchStartPartyAlertViewGroup vContent =
          (V_GroupWatchStartPartyAlertViewGroup) rootView;

      return new VGroupwatchJoinpartyViewgroupBinding((V_GroupWatchStartPartyAlertViewGroup) rootView,
          bStartpartyCancel, bStartpartyStart, ibTick, ivGroupWatch46, rlStartpartyButtons,
          tvMsgTick, tvStartpartyContent1, tvStartpartyTitle, vContent);
    }
    // id holds the lookup that failed, so the message names it, for example "...:id/tv_msg_tick".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
