/*
 * Turns the v_multiangle_connection_viewgroup layout into a holder for its
 * V_GroupWatchStartPartyAlertViewGroup root and seven children found by ID: a Button, an
 * ImageButton and five TextViews. inflate creates the tree and optionally attaches it before
 * delegating to bind, which resolves the children in a fixed order, throws on the first missing
 * one and otherwise builds the holder through the private constructor. The root is stored twice,
 * as rootView and as vContent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_GroupWatchStartPartyAlertViewGroup;

/**
 * No instance exists without every lookup succeeding, since the private constructor is reached
 * only from bind.
 */
public final class VMultiangleConnectionViewgroupBinding implements ViewBinding {
  @NonNull
  private final V_GroupWatchStartPartyAlertViewGroup rootView;

  /**
   * Declared as TextView, so the view carrying this ID only has to be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView bStartpartyCancel;

  @NonNull
  public final Button bStartpartyStart;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final TextView tvMvConnCall;

  @NonNull
  public final TextView tvMvConnSub;

  @NonNull
  public final TextView tvMvConnTitle;

  /**
   * Same object as rootView; bind supplies the root for both.
   */
  @NonNull
  public final V_GroupWatchStartPartyAlertViewGroup vContent;

  private VMultiangleConnectionViewgroupBinding(
      @NonNull V_GroupWatchStartPartyAlertViewGroup rootView, @NonNull TextView bStartpartyCancel,
      @NonNull Button bStartpartyStart, @NonNull ImageButton ibTick, @NonNull TextView tvMsgTick,
      @NonNull TextView tvMvConnCall, @NonNull TextView tvMvConnSub,
      @NonNull TextView tvMvConnTitle, @NonNull V_GroupWatchStartPartyAlertViewGroup vContent) {
    this.rootView = rootView;
    this.bStartpartyCancel = bStartpartyCancel;
    this.bStartpartyStart = bStartpartyStart;
    this.ibTick = ibTick;
    this.tvMsgTick = tvMsgTick;
    this.tvMvConnCall = tvMvConnCall;
    this.tvMvConnSub = tvMvConnSub;
    this.tvMvConnTitle = tvMvConnTitle;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public V_GroupWatchStartPartyAlertViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static VMultiangleConnectionViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMultiangleConnectionViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it; a
    // null parent combined with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.v_multiangle_connection_viewgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a V_GroupWatchStartPartyAlertViewGroup, since it is cast for vContent and
   * again at the return; a mismatched root throws ClassCastException only after all seven children
   * were found.
   */
  @NonNull
  public static VMultiangleConnectionViewgroupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.b_startparty_cancel;
      TextView bStartpartyCancel = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_msg_tick;
      TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTick == null) {
        break missingId;
      }

      id = R.id.tv_mv_conn_call;
      TextView tvMvConnCall = ViewBindings.findChildViewById(rootView, id);
      if (tvMvConnCall == null) {
        break missingId;
      }

      id = R.id.tv_mv_conn_sub;
      TextView tvMvConnSub = ViewBindings.findChildViewById(rootView, id);
      if (tvMvConnSub == null) {
        break missingId;
      }

      id = R.id.tv_mv_conn_title;
      TextView tvMvConnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMvConnTitle == null) {
        break missingId;
      }

      // vContent is the root itself, so it is cast rather than searched for and needs no
      // missing-ID check.
      V_GroupWatchStartPartyAlertViewGroup vContent = (V_GroupWatchStartPartyAlertViewGroup) rootView;

      return new VMultiangleConnectionViewgroupBinding((V_GroupWatchStartPartyAlertViewGroup) rootView, bStartpartyCancel, bStartpartyStart, ibTick, tvMsgTick, tvMvConnCall, tvMvConnSub, tvMvConnTitle, vContent);
    }
    // id holds the first ID whose lookup returned null, such as "com.obmemex.nowplayer:id/ib_tick"
    // when the tick button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
