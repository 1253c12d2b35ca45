/*
 * Binds the intro layout's views into typed final fields, so callers reach each view without
 * repeated id lookups. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind checks every
 * required child in a fixed order and fails on the first one that is absent, so a built instance
 * holds a non-null reference in every field. The root must be a
 * V_GroupWatchStartPartyAlertViewGroup, and vContent is that same root object.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_GroupWatchStartPartyAlertViewGroup;

public final class VMultiangleIntroViewgroupBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot; bind fills it by casting the view it is
   * given.
   */
  @NonNull
  private final V_GroupWatchStartPartyAlertViewGroup rootView;

  @NonNull
  public final TextView bStartpartyCancel;

  @NonNull
  public final Button bStartpartyStart;

  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final Guideline guideline50;

  @NonNull
  public final Guideline guideline75;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final ImageView ivMvAlertIcon;

  @NonNull
  public final ImageView ivMvBigLogo;

  @NonNull
  public final LinearLayout llMvSponsor;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final TextView tvMvConnect;

  @NonNull
  public final TextView tvMvDesc;

  @NonNull
  public final TextView tvMvDisclaimer;

  @NonNull
  public final TextView tvMvSponsorby;

  @NonNull
  public final TextView tvMvSub;

  @NonNull
  public final TextView tvMvTitle;

  /**
   * Refers to the same object as rootView, since bind assigns both from casts of the same root
   * view, so changes through either reach one view.
   */
  @NonNull
  public final V_GroupWatchStartPartyAlertViewGroup vContent;

  /**
   * Private so that instances come only from bind, after every view has been found; it stores
   * references and checks nothing itself.
   */
  private VMultiangleIntroViewgroupBinding(@NonNull V_GroupWatchStartPartyAlertViewGroup rootView,
      @NonNull TextView bStartpartyCancel, @NonNull Button bStartpartyStart,
      @NonNull Guideline guideline25, @NonNull Guideline guideline50, @NonNull Guideline guideline75,
      @NonNull ImageButton ibTick, @NonNull ImageView ivMvAlertIcon, @NonNull ImageView ivMvBigLogo,
      @NonNull LinearLayout llMvSponsor, @NonNull TextView tvMsgTick, @NonNull TextView tvMvConnect,
      @NonNull TextView tvMvDesc, @NonNull TextView tvMvDisclaimer, @NonNull TextView tvMvSponsorby,
      @NonNull TextView tvMvSub, @NonNull TextView tvMvTitle,
      @NonNull V_GroupWatchStartPartyAlertViewGroup vContent) {
    this.rootView = rootView;
    this.bStartpartyCancel = bStartpartyCancel;
    this.bStartpartyStart = bStartpartyStart;
    this.guideline25 = guideline25;
    this.guideline50 = guideline50;
    this.guideline75 = guideline75;
    this.ibTick = ibTick;
    this.ivMvAlertIcon = ivMvAlertIcon;
    this.ivMvBigLogo = ivMvBigLogo;
    this.llMvSponsor = llMvSponsor;
    this.tvMsgTick = tvMsgTick;
    this.tvMvConnect = tvMvConnect;
    this.tvMvDesc = tvMvDesc;
    this.tvMvDisclaimer = tvMvDisclaimer;
    this.tvMvSponsorby = tvMvSponsorby;
    this.tvMvSub = tvMvSub;
    this.tvMvTitle = tvMvTitle;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public V_GroupWatchStartPartyAlertViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static VMultiangleIntroViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent and the caller must add it to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMultiangleIntroViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params come from it, but always inflates unattached and
    // attaches below instead. With attachToRoot true, LayoutInflater would return the parent, so
    // this way bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.v_multiangle_intro_viewgroup, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMultiangleIntroViewgroupBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Each lookup stores its id in id before searching, so at a break id names the first missing
    // view and later views go unchecked. Example: if b_startparty_start is absent, id holds
    // R.id.b_startparty_start when control leaves the block.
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

      id = R.id.guideline_25;
      Guideline guideline25 = ViewBindings.findChildViewById(rootView, id);
      if (guideline25 == null) {
        break missingId;
      }

      id = R.id.guideline_50;
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.guideline_75;
      Guideline guideline75 = ViewBindings.findChildViewById(rootView, id);
      if (guideline75 == null) {
        break missingId;
      }

      id = R.id.ib_tick;
      ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
      if (ibTick == null) {
        break missingId;
      }

      id = R.id.iv_mv_alert_icon;
      ImageView ivMvAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMvAlertIcon == null) {
        break missingId;
      }

      id = R.id.iv_mv_big_logo;
      ImageView ivMvBigLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMvBigLogo == null) {
        break missingId;
      }

      id = R.id.ll_mv_sponsor;
      LinearLayout llMvSponsor = ViewBindings.findChildViewById(rootView, id);
      if (llMvSponsor == null) {
        break missingId;
      }

      id = R.id.tv_msg_tick;
      TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTick == null) {
        break missingId;
      }

      id = R.id.tv_mv_connect;
      TextView tvMvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvMvConnect == null) {
        break missingId;
      }

      id = R.id.tv_mv_desc;
      TextView tvMvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMvDesc == null) {
        break missingId;
      }

      id = R.id.tv_mv_disclaimer;
      TextView tvMvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvMvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_mv_sponsorby;
      TextView tvMvSponsorby = ViewBindings.findChildViewById(rootView, id);
      if (tvMvSponsorby == null) {
        break missingId;
      }

      id = R.id.tv_mv_sub;
      TextView tvMvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvMvSub == null) {
        break missingId;
      }

      id = R.id.tv_mv_title;
      TextView tvMvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMvTitle == null) {
        break missingId;
      }

      // Taken from rootView itself rather than looked up, so no missing-id check applies. The cast
      // throws ClassCastException if the root is another type, and it runs only after all sixteen
      // lookups have passed.
      V_GroupWatchStartPartyAlertViewGroup vContent = (V_GroupWatchStartPartyAlertViewGroup) rootView;

      // Reached only when every lookup found its view.
      return new VMultiangleIntroViewgroupBinding((V_GroupWatchStartPartyAlertViewGroup) rootView,
          bStartpartyCancel, bStartpartyStart, guideline25, guideline50, guideline75, ibTick,
          ivMvAlertIcon, ivMvBigLogo, llMvSponsor, tvMsgTick, tvMvConnect, tvMvDesc,
          tvMvDisclaimer, tvMvSponsorby, tvMvSub, tvMvTitle, vContent);
    }
    // Reached only by a break; turns the stored numeric id into its resource name, in the
    // package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException naming the first missing view, so a layout that lacks any
    // required id fails at bind time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
