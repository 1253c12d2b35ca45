package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_GroupWatchStartPartyAlertViewGroup;

/**
 * A view binding for the layout resource v_groupwatch_party_on_tv_viewgroup.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VGroupwatchPartyOnTvViewgroupBinding implements ViewBinding {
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
   * Each field is set once. rootView and vContent always refer to the same object, since bind
   * passes the root for both.
   */
  private VGroupwatchPartyOnTvViewgroupBinding(
      @NonNull V_GroupWatchStartPartyAlertViewGroup rootView, @NonNull Button bStartpartyCancel,
      @NonNull Button bStartpartyStart, @NonNull ImageButton ibTick,
      @NonNull RelativeLayout rlStartpartyButtons, @NonNull TextView tvMsgTick,
      @NonNull TextView tvStartpartyContent1, @NonNull TextView tvStartpartyTitle,
      @NonNull V_GroupWatchStartPartyAlertViewGroup vContent) {
    this.rootView = rootView;
    this.bStartpartyCancel = bStartpartyCancel;
    this.bStartpartyStart = bStartpartyStart;
    this.ibTick = ibTick;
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
   * No parent is given, so the root gets no container layout params until it is added to one.
   */
  @NonNull
  public static VGroupwatchPartyOnTvViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VGroupwatchPartyOnTvViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns this layout's root rather than the parent, which bind needs. If
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.v_groupwatch_party_on_tv_viewgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The seven child IDs are checked in declared order, and only the first missing one is reported.
   * The root must be a V_GroupWatchStartPartyAlertViewGroup, or the later cast throws
   * ClassCastException.
   */
  @NonNull
  public static VGroupwatchPartyOnTvViewgroupBinding bind(@NonNull View rootView) {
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

      // v_content is not searched for among the children. It is the root itself, so vContent and
      // getRoot() give the same object, and it can never appear in the missing-ID error.
      V_GroupWatchStartPartyAlertViewGroup vContent =
          (V_GroupWatchStartPartyAlertViewGroup) rootView;

      return new VGroupwatchPartyOnTvViewgroupBinding(
          (V_GroupWatchStartPartyAlertViewGroup) rootView, bStartpartyCancel, bStartpartyStart,
          ibTick, rlStartpartyButtons, tvMsgTick, tvStartpartyContent1, tvStartpartyTitle,
          vContent);
    }
    // id holds the failed lookup, giving a message such as "...:id/rl_startparty_buttons".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
