/*
 * Binds the views of the f_remote_keys layout to typed final fields so callers can reach each
 * remote-control key without their own lookups. There are three ways in: inflate(inflater) hands
 * off to inflate(inflater, parent, attach), which inflates the layout and passes its root to bind.
 * bind looks up every required child by ID in a fixed order and hands the results to the private
 * constructor. The resulting object holds no mutable state: its fields are set once and never
 * reassigned, so it can be kept as long as the view tree it was built from.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.remote.F_Remote.ButtonView;

/**
 * Holds one final reference per required view. Instances only come from bind, so every field is
 * non-null once construction succeeds.
 */
public final class FRemoteKeysBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it is given to ScrollView
   * to fill this field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up under R.id.iv_bg. Like every field below, it is required, so a layout without this
   * ID makes bind throw instead of leaving the field null.
   */
  @NonNull
  public final ImageView ivBg;

  /**
   * Looked up under R.id.iv_bg_invert, separately from ivBg, so the two are distinct fields even
   * though both are ImageViews.
   */
  @NonNull
  public final ImageView ivBgInvert;

  /**
   * Each ButtonView field from here to rcuYellow maps to the matching rcu_* ID in R.id. The fields
   * are declared in alphabetical order, which is the same order bind looks them up and passes them
   * to the constructor.
   */
  @NonNull
  public final ButtonView rcuAdd;

  @NonNull
  public final ButtonView rcuAudio;

  @NonNull
  public final ButtonView rcuBack;

  @NonNull
  public final ButtonView rcuBlue;

  @NonNull
  public final ButtonView rcuChDown;

  @NonNull
  public final ButtonView rcuChUp;

  @NonNull
  public final ButtonView rcuDown;

  @NonNull
  public final ButtonView rcuFastforward;

  @NonNull
  public final ButtonView rcuGreen;

  @NonNull
  public final ButtonView rcuHome;

  @NonNull
  public final ButtonView rcuInfo;

  @NonNull
  public final ButtonView rcuLeft;

  @NonNull
  public final ButtonView rcuMynow;

  @NonNull
  public final ButtonView rcuNow;

  @NonNull
  public final ButtonView rcuOk;

  @NonNull
  public final ButtonView rcuOndemand;

  /**
   * Bound exactly like the other keys. bind requires both placeholder IDs to be present even
   * though no other code in this class reads them.
   */
  @NonNull
  public final ButtonView rcuPlaceholder1;

  @NonNull
  public final ButtonView rcuPlaceholder2;

  @NonNull
  public final ButtonView rcuPlaypause;

  @NonNull
  public final ButtonView rcuRecord;

  @NonNull
  public final ButtonView rcuRed;

  @NonNull
  public final ButtonView rcuRestart;

  @NonNull
  public final ButtonView rcuRewind;

  @NonNull
  public final ButtonView rcuRight;

  @NonNull
  public final ButtonView rcuStop;

  @NonNull
  public final ButtonView rcuSubs;

  @NonNull
  public final ButtonView rcuTvguide;

  @NonNull
  public final ButtonView rcuUp;

  @NonNull
  public final ButtonView rcuVolDown;

  @NonNull
  public final ButtonView rcuVolUp;

  @NonNull
  public final ButtonView rcuYellow;

  /**
   * The only RelativeLayout in the binding, found under R.id.rl_rcu_keys. It is looked up last in
   * bind, so it is reported only if every earlier view was found.
   */
  @NonNull
  public final RelativeLayout rlRcuKeys;

  /**
   * Private, so bind is the only way to build an instance. Its parameters are positional and share
   * types, so reordering them here without matching the call in bind would silently swap buttons
   * instead of failing to compile.
   */
  private FRemoteKeysBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivBgInvert, @NonNull ButtonView rcuAdd, @NonNull ButtonView rcuAudio,
      @NonNull ButtonView rcuBack, @NonNull ButtonView rcuBlue, @NonNull ButtonView rcuChDown,
      @NonNull ButtonView rcuChUp, @NonNull ButtonView rcuDown, @NonNull ButtonView rcuFastforward,
      @NonNull ButtonView rcuGreen, @NonNull ButtonView rcuHome, @NonNull ButtonView rcuInfo,
      @NonNull ButtonView rcuLeft, @NonNull ButtonView rcuMynow, @NonNull ButtonView rcuNow,
      @NonNull ButtonView rcuOk, @NonNull ButtonView rcuOndemand,
      @NonNull ButtonView rcuPlaceholder1, @NonNull ButtonView rcuPlaceholder2,
      @NonNull ButtonView rcuPlaypause, @NonNull ButtonView rcuRecord, @NonNull ButtonView rcuRed,
      @NonNull ButtonView rcuRestart, @NonNull ButtonView rcuRewind, @NonNull ButtonView rcuRight,
      @NonNull ButtonView rcuStop, @NonNull ButtonView rcuSubs, @NonNull ButtonView rcuTvguide,
      @NonNull ButtonView rcuUp, @NonNull ButtonView rcuVolDown, @NonNull ButtonView rcuVolUp,
      @NonNull ButtonView rcuYellow, @NonNull RelativeLayout rlRcuKeys) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivBgInvert = ivBgInvert;
    this.rcuAdd = rcuAdd;
    this.rcuAudio = rcuAudio;
    this.rcuBack = rcuBack;
    this.rcuBlue = rcuBlue;
    this.rcuChDown = rcuChDown;
    this.rcuChUp = rcuChUp;
    this.rcuDown = rcuDown;
    this.rcuFastforward = rcuFastforward;
    this.rcuGreen = rcuGreen;
    this.rcuHome = rcuHome;
    this.rcuInfo = rcuInfo;
    this.rcuLeft = rcuLeft;
    this.rcuMynow = rcuMynow;
    this.rcuNow = rcuNow;
    this.rcuOk = rcuOk;
    this.rcuOndemand = rcuOndemand;
    this.rcuPlaceholder1 = rcuPlaceholder1;
    this.rcuPlaceholder2 = rcuPlaceholder2;
    this.rcuPlaypause = rcuPlaypause;
    this.rcuRecord = rcuRecord;
    this.rcuRed = rcuRed;
    this.rcuRestart = rcuRestart;
    this.rcuRewind = rcuRewind;
    this.rcuRight = rcuRight;
    this.rcuStop = rcuStop;
    this.rcuSubs = rcuSubs;
    this.rcuTvguide = rcuTvguide;
    this.rcuUp = rcuUp;
    this.rcuVolDown = rcuVolDown;
    this.rcuVolUp = rcuVolUp;
    this.rcuYellow = rcuYellow;
    this.rlRcuKeys = rlRcuKeys;
  }

  /**
   * Returns the same ScrollView that was passed to bind, which for the inflate methods is the
   * freshly inflated layout root.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment. Without a parent, the root's layout_*
   * attributes have nothing to resolve against, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static FRemoteKeysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null; otherwise the addView call below throws a
   * NullPointerException. The returned binding is the same in both cases; only whether the root is
   * already in parent differs.
   */
  @NonNull
  public static FRemoteKeysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params from it, but always passes false for
    // attaching. That way inflate returns the layout's own root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.f_remote_keys, parent, false);
    // Attaching by hand after inflation keeps root pointing at the inflated ScrollView. The
    // ScrollView is added as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view makes bind throw, and that exception propagates from here. If
    // attachToParent was true, the root has already been added to parent by then.
    return bind(root);
  }

  /**
   * rootView must be a ScrollView that contains every required ID. Otherwise bind throws a
   * ClassCastException from the cast at the end, or a NullPointerException naming the first ID
   * that was not found.
   */
  @NonNull
  public static FRemoteKeysBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup leaves this labeled block early, skipping the return and falling through
    // to the throw below. Only a run in which all lookups succeed reaches the constructor call.
    missingId: {
      // id is reassigned before each lookup, so when a break happens it still holds the ID that
      // failed. For example, if rcu_add is absent, the loop stops there with id equal to
      // R.id.rcu_add, and later views such as rcu_audio are never searched.
      id = R.id.iv_bg;
      // findChildViewById searches the descendants of rootView, so IDs can be nested at any depth
      // under the root.
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_bg_invert;
      ImageView ivBgInvert = ViewBindings.findChildViewById(rootView, id);
      if (ivBgInvert == null) {
        break missingId;
      }

      id = R.id.rcu_add;
      ButtonView rcuAdd = ViewBindings.findChildViewById(rootView, id);
      if (rcuAdd == null) {
        break missingId;
      }

      id = R.id.rcu_audio;
      ButtonView rcuAudio = ViewBindings.findChildViewById(rootView, id);
      if (rcuAudio == null) {
        break missingId;
      }

      id = R.id.rcu_back;
      ButtonView rcuBack = ViewBindings.findChildViewById(rootView, id);
      if (rcuBack == null) {
        break missingId;
      }

      id = R.id.rcu_blue;
      ButtonView rcuBlue = ViewBindings.findChildViewById(rootView, id);
      if (rcuBlue == null) {
        break missingId;
      }

      id = R.id.rcu_ch_down;
      ButtonView rcuChDown = ViewBindings.findChildViewById(rootView, id);
      if (rcuChDown == null) {
        break missingId;
      }

      id = R.id.rcu_ch_up;
      ButtonView rcuChUp = ViewBindings.findChildViewById(rootView, id);
      if (rcuChUp == null) {
        break missingId;
      }

      id = R.id.rcu_down;
      ButtonView rcuDown = ViewBindings.findChildViewById(rootView, id);
      if (rcuDown == null) {
        break missingId;
      }

      id = R.id.rcu_fastforward;
      ButtonView rcuFastforward = ViewBindings.findChildViewById(rootView, id);
      if (rcuFastforward == null) {
        break missingId;
      }

      id = R.id.rcu_green;
      ButtonView rcuGreen = ViewBindings.findChildViewById(rootView, id);
      if (rcuGreen == null) {
        break missingId;
      }

      id = R.id.rcu_home;
      ButtonView rcuHome = ViewBindings.findChildViewById(rootView, id);
      if (rcuHome == null) {
        break missingId;
      }

      id = R.id.rcu_info;
      ButtonView rcuInfo = ViewBindings.findChildViewById(rootView, id);
      if (rcuInfo == null) {
        break missingId;
      }

      id = R.id.rcu_left;
      ButtonView rcuLeft = ViewBindings.findChildViewById(rootView, id);
      if (rcuLeft == null) {
        break missingId;
      }

      id = R.id.rcu_mynow;
      ButtonView rcuMynow = ViewBindings.findChildViewById(rootView, id);
      if (rcuMynow == null) {
        break missingId;
      }

      id = R.id.rcu_now;
      ButtonView rcuNow = ViewBindings.findChildViewById(rootView, id);
      if (rcuNow == null) {
        break missingId;
      }

      id = R.id.rcu_ok;
      ButtonView rcuOk = ViewBindings.findChildViewById(rootView, id);
      if (rcuOk == null) {
        break missingId;
      }

      id = R.id.rcu_ondemand;
      ButtonView rcuOndemand = ViewBindings.findChildViewById(rootView, id);
      if (rcuOndemand == null) {
        break missingId;
      }

      id = R.id.rcu_placeholder1;
      ButtonView rcuPlaceholder1 = ViewBindings.findChildViewById(rootView, id);
      if (rcuPlaceholder1 == null) {
        break missingId;
      }

      id = R.id.rcu_placeholder2;
      ButtonView rcuPlaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (rcuPlaceholder2 == null) {
        break missingId;
      }

      id = R.id.rcu_playpause;
      ButtonView rcuPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (rcuPlaypause == null) {
        break missingId;
      }

      id = R.id.rcu_record;
      ButtonView rcuRecord = ViewBindings.findChildViewById(rootView, id);
      if (rcuRecord == null) {
        break missingId;
      }

      id = R.id.rcu_red;
      ButtonView rcuRed = ViewBindings.findChildViewById(rootView, id);
      if (rcuRed == null) {
        break missingId;
      }

      id = R.id.rcu_restart;
      ButtonView rcuRestart = ViewBindings.findChildViewById(rootView, id);
      if (rcuRestart == null) {
        break missingId;
      }

      id = R.id.rcu_rewind;
      ButtonView rcuRewind = ViewBindings.findChildViewById(rootView, id);
      if (rcuRewind == null) {
        break missingId;
      }

      id = R.id.rcu_right;
      ButtonView rcuRight = ViewBindings.findChildViewById(rootView, id);
      if (rcuRight == null) {
        break missingId;
      }

      id = R.id.rcu_stop;
      ButtonView rcuStop = ViewBindings.findChildViewById(rootView, id);
      if (rcuStop == null) {
        break missingId;
      }

      id = R.id.rcu_subs;
      ButtonView rcuSubs = ViewBindings.findChildViewById(rootView, id);
      if (rcuSubs == null) {
        break missingId;
      }

      id = R.id.rcu_tvguide;
      ButtonView rcuTvguide = ViewBindings.findChildViewById(rootView, id);
      if (rcuTvguide == null) {
        break missingId;
      }

      id = R.id.rcu_up;
      ButtonView rcuUp = ViewBindings.findChildViewById(rootView, id);
      if (rcuUp == null) {
        break missingId;
      }

      id = R.id.rcu_vol_down;
      ButtonView rcuVolDown = ViewBindings.findChildViewById(rootView, id);
      if (rcuVolDown == null) {
        break missingId;
      }

      id = R.id.rcu_vol_up;
      ButtonView rcuVolUp = ViewBindings.findChildViewById(rootView, id);
      if (rcuVolUp == null) {
        break missingId;
      }

      id = R.id.rcu_yellow;
      ButtonView rcuYellow = ViewBindings.findChildViewById(rootView, id);
      if (rcuYellow == null) {
        break missingId;
      }

      id = R.id.rl_rcu_keys;
      RelativeLayout rlRcuKeys = ViewBindings.findChildViewById(rootView, id);
      if (rlRcuKeys == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all lookups succeed. A wrong root type is therefore
      // reported as a ClassCastException, not as a missing ID.
      return new FRemoteKeysBinding((ScrollView) rootView, ivBg, ivBgInvert, rcuAdd, rcuAudio,
          rcuBack, rcuBlue, rcuChDown, rcuChUp, rcuDown, rcuFastforward, rcuGreen, rcuHome, rcuInfo,
          rcuLeft, rcuMynow, rcuNow, rcuOk, rcuOndemand, rcuPlaceholder1, rcuPlaceholder2,
          rcuPlaypause, rcuRecord, rcuRed, rcuRestart, rcuRewind, rcuRight, rcuStop, rcuSubs,
          rcuTvguide, rcuUp, rcuVolDown, rcuVolUp, rcuYellow, rlRcuKeys);
    }
    // Turns the numeric ID that failed into its resource name, in the "package:type/entry" form
    // that Resources.getResourceName returns, so the message names the view rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view, so callers that catch this failure must catch
    // that type. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
