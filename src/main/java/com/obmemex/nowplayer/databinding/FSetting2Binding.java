/*
 * Holds direct references to the views of the f_setting2 layout so a screen can read and change
 * them without repeated ID lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required child by ID in a fixed order, wraps included rows in
 * VSettingRowBinding or VSettingRowSwitchBinding, and passes everything to the private
 * constructor. The object keeps no state beyond these references, all set once at construction. If
 * any required view is absent, bind throws instead of returning a partial binding.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FSetting2Binding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the passed view to ScrollView, so
   * binding a root of another type fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The seven btn* fields hold bindings of included row layouts, not raw views; bind builds each
   * one with VSettingRowBinding.bind on the view found for its ID.
   */
  @NonNull
  public final VSettingRowBinding btnSettingBiometric;

  @NonNull
  public final VSettingRowBinding btnSettingBox;

  @NonNull
  public final VSettingRowBinding btnSettingDevices;

  @NonNull
  public final VSettingRowBinding btnSettingLanguage;

  @NonNull
  public final VSettingRowBinding btnSettingNowid;

  @NonNull
  public final VSettingRowBinding btnSettingTma;

  @NonNull
  public final VSettingRowBinding btnStreamingQuality;

  /**
   * The six dv* fields are plain ImageViews taken straight from the lookup, with no wrapping
   * binding.
   */
  @NonNull
  public final ImageView dvBiometric;

  @NonNull
  public final ImageView dvBox;

  @NonNull
  public final ImageView dvDevices;

  @NonNull
  public final ImageView dvEnableHistory;

  @NonNull
  public final ImageView dvKol;

  @NonNull
  public final ImageView dvTma;

  /**
   * Both LinearLayout containers are required like every other field here, so a layout that drops
   * either one makes bind throw.
   */
  @NonNull
  public final LinearLayout llHideIfOversea1;

  @NonNull
  public final LinearLayout llHideIfOversea2;

  /**
   * The six sw* fields wrap included switch rows through VSettingRowSwitchBinding.bind, the same
   * way the btn* fields wrap plain rows.
   */
  @NonNull
  public final VSettingRowSwitchBinding swDownloadWifiOnly;

  @NonNull
  public final VSettingRowSwitchBinding swEnableHistory;

  @NonNull
  public final VSettingRowSwitchBinding swKolShow;

  @NonNull
  public final VSettingRowSwitchBinding swMatureLock;

  @NonNull
  public final VSettingRowSwitchBinding swNotification;

  @NonNull
  public final VSettingRowSwitchBinding swPlayWifiOnly;

  /**
   * The three TextViews are exposed unchanged for callers to fill in; nothing in this class sets
   * their text.
   */
  @NonNull
  public final TextView tvSettingNowidManageTips;

  @NonNull
  public final TextView tvSettingNowidTips;

  @NonNull
  public final TextView tvSettingVersionValue;

  /**
   * Private, so bind is the one way to build an instance, and every argument has already passed
   * its null check before it is stored.
   */
  private FSetting2Binding(@NonNull ScrollView rootView,
      @NonNull VSettingRowBinding btnSettingBiometric, @NonNull VSettingRowBinding btnSettingBox,
      @NonNull VSettingRowBinding btnSettingDevices, @NonNull VSettingRowBinding btnSettingLanguage,
      @NonNull VSettingRowBinding btnSettingNowid, @NonNull VSettingRowBinding btnSettingTma,
      @NonNull VSettingRowBinding btnStreamingQuality, @NonNull ImageView dvBiometric,
      @NonNull ImageView dvBox, @NonNull ImageView dvDevices, @NonNull ImageView dvEnableHistory,
      @NonNull ImageView dvKol, @NonNull ImageView dvTma, @NonNull LinearLayout llHideIfOversea1,
      @NonNull LinearLayout llHideIfOversea2,
      @NonNull VSettingRowSwitchBinding swDownloadWifiOnly,
      @NonNull VSettingRowSwitchBinding swEnableHistory,
      @NonNull VSettingRowSwitchBinding swKolShow, @NonNull VSettingRowSwitchBinding swMatureLock,
      @NonNull VSettingRowSwitchBinding swNotification,
      @NonNull VSettingRowSwitchBinding swPlayWifiOnly,
      @NonNull TextView tvSettingNowidManageTips, @NonNull TextView tvSettingNowidTips,
      @NonNull TextView tvSettingVersionValue) {
    this.rootView = rootView;
    this.btnSettingBiometric = btnSettingBiometric;
    this.btnSettingBox = btnSettingBox;
    this.btnSettingDevices = btnSettingDevices;
    this.btnSettingLanguage = btnSettingLanguage;
    this.btnSettingNowid = btnSettingNowid;
    this.btnSettingTma = btnSettingTma;
    this.btnStreamingQuality = btnStreamingQuality;
    this.dvBiometric = dvBiometric;
    this.dvBox = dvBox;
    this.dvDevices = dvDevices;
    this.dvEnableHistory = dvEnableHistory;
    this.dvKol = dvKol;
    this.dvTma = dvTma;
    this.llHideIfOversea1 = llHideIfOversea1;
    this.llHideIfOversea2 = llHideIfOversea2;
    this.swDownloadWifiOnly = swDownloadWifiOnly;
    this.swEnableHistory = swEnableHistory;
    this.swKolShow = swKolShow;
    this.swMatureLock = swMatureLock;
    this.swNotification = swNotification;
    this.swPlayWifiOnly = swPlayWifiOnly;
    this.tvSettingNowidManageTips = tvSettingNowidManageTips;
    this.tvSettingNowidTips = tvSettingNowidTips;
    this.tvSettingVersionValue = tvSettingVersionValue;
  }

  /**
   * Returns the ScrollView stored at construction, the top of the bound tree.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: with no parent and no attach request, the root's layout params are not
   * resolved against any parent.
   */
  @NonNull
  public static FSetting2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; when it
   * is false, parent may be null and the caller adds getRoot itself later.
   */
  @NonNull
  public static FSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root, and
    // it returns the new root itself rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.f_setting2, parent, false);
    // Attaching by hand after inflation matches inflating with attach true, while keeping root as
    // the view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as it is a ScrollView with all 24 IDs below
   * it. Lookups run in declaration order and stop at the first absent view; any row bindings built
   * before that point are dropped.
   */
  @NonNull
  public static FSetting2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labelled block, skipping the return and landing on
    // the throw below; a successful pass returns from inside the block.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that was not
      // found; for example, if btn_setting_box is missing, id equals R.id.btn_setting_box when
      // control reaches the throw.
      id = R.id.btn_setting_biometric;
      // Looked up as a plain View and only wrapped afterwards, so the row binding receives the
      // included row's root view.
      View btnSettingBiometric = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingBiometric == null) {
        break missingId;
      }
      // Built right after its own null check, so VSettingRowBinding.bind is never handed null.
      VSettingRowBinding binding_btnSettingBiometric = VSettingRowBinding.bind(btnSettingBiometric);

      id = R.id.btn_setting_box;
      View btnSettingBox = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingBox == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnSettingBox = VSettingRowBinding.bind(btnSettingBox);

      id = R.id.btn_setting_devices;
      View btnSettingDevices = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingDevices == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnSettingDevices = VSettingRowBinding.bind(btnSettingDevices);

      id = R.id.btn_setting_language;
      View btnSettingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingLanguage == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnSettingLanguage = VSettingRowBinding.bind(btnSettingLanguage);

      id = R.id.btn_setting_nowid;
      View btnSettingNowid = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingNowid == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnSettingNowid = VSettingRowBinding.bind(btnSettingNowid);

      id = R.id.btn_setting_tma;
      View btnSettingTma = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingTma == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnSettingTma = VSettingRowBinding.bind(btnSettingTma);

      id = R.id.btn_streaming_quality;
      View btnStreamingQuality = ViewBindings.findChildViewById(rootView, id);
      if (btnStreamingQuality == null) {
        break missingId;
      }
      VSettingRowBinding binding_btnStreamingQuality = VSettingRowBinding.bind(btnStreamingQuality);

      // ImageView, LinearLayout and TextView lookups assign to a typed variable directly;
      // ViewBindings.findChildViewById is generic, so a view of a different class under this ID
      // would fail with ClassCastException here.
      id = R.id.dv_biometric;
      ImageView dvBiometric = ViewBindings.findChildViewById(rootView, id);
      if (dvBiometric == null) {
        break missingId;
      }

      id = R.id.dv_box;
      ImageView dvBox = ViewBindings.findChildViewById(rootView, id);
      if (dvBox == null) {
        break missingId;
      }

      id = R.id.dv_devices;
      ImageView dvDevices = ViewBindings.findChildViewById(rootView, id);
      if (dvDevices == null) {
        break missingId;
      }

      id = R.id.dv_enable_history;
      ImageView dvEnableHistory = ViewBindings.findChildViewById(rootView, id);
      if (dvEnableHistory == null) {
        break missingId;
      }

      id = R.id.dv_kol;
      ImageView dvKol = ViewBindings.findChildViewById(rootView, id);
      if (dvKol == null) {
        break missingId;
      }

      id = R.id.dv_tma;
      ImageView dvTma = ViewBindings.findChildViewById(rootView, id);
      if (dvTma == null) {
        break missingId;
      }

      id = R.id.ll_hide_if_oversea_1;
      LinearLayout llHideIfOversea1 = ViewBindings.findChildViewById(rootView, id);
      if (llHideIfOversea1 == null) {
        break missingId;
      }

      id = R.id.ll_hide_if_oversea_2;
      LinearLayout llHideIfOversea2 = ViewBindings.findChildViewById(rootView, id);
      if (llHideIfOversea2 == null) {
        break missingId;
      }

      // The switch rows follow the same find, check, then wrap order as the btn* rows, here
      // through VSettingRowSwitchBinding.bind.
      id = R.id.sw_download_wifi_only;
      View swDownloadWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (swDownloadWifiOnly == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swDownloadWifiOnly = VSettingRowSwitchBinding.bind(swDownloadWifiOnly);

      id = R.id.sw_enable_history;
      View swEnableHistory = ViewBindings.findChildViewById(rootView, id);
      if (swEnableHistory == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swEnableHistory = VSettingRowSwitchBinding.bind(swEnableHistory);

      id = R.id.sw_kol_show;
      View swKolShow = ViewBindings.findChildViewById(rootView, id);
      if (swKolShow == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swKolShow = VSettingRowSwitchBinding.bind(swKolShow);

      id = R.id.sw_mature_lock;
      View swMatureLock = ViewBindings.findChildViewById(rootView, id);
      if (swMatureLock == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swMatureLock = VSettingRowSwitchBinding.bind(swMatureLock);

      id = R.id.sw_notification;
      View swNotification = ViewBindings.findChildViewById(rootView, id);
      if (swNotification == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swNotification = VSettingRowSwitchBinding.bind(swNotification);

      id = R.id.sw_play_wifi_only;
      View swPlayWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (swPlayWifiOnly == null) {
        break missingId;
      }
      VSettingRowSwitchBinding binding_swPlayWifiOnly = VSettingRowSwitchBinding.bind(swPlayWifiOnly);

      id = R.id.tv_setting_nowid_manage_tips;
      TextView tvSettingNowidManageTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingNowidManageTips == null) {
        break missingId;
      }

      id = R.id.tv_setting_nowid_tips;
      TextView tvSettingNowidTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingNowidTips == null) {
        break missingId;
      }

      // Last lookup; control reaches the constructor only when it succeeds.
      id = R.id.tv_setting_version_value;
      TextView tvSettingVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingVersionValue == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after all 24 lookups pass, so a missing ID is reported
      // before a wrong root type.
      return new FSetting2Binding((ScrollView) rootView, binding_btnSettingBiometric,
          binding_btnSettingBox, binding_btnSettingDevices, binding_btnSettingLanguage,
          binding_btnSettingNowid, binding_btnSettingTma, binding_btnStreamingQuality, dvBiometric,
          dvBox, dvDevices, dvEnableHistory, dvKol, dvTma, llHideIfOversea1, llHideIfOversea2,
          binding_swDownloadWifiOnly, binding_swEnableHistory, binding_swKolShow,
          binding_swMatureLock, binding_swNotification, binding_swPlayWifiOnly,
          tvSettingNowidManageTips, tvSettingNowidTips, tvSettingVersionValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message names
    // the missing view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to signal that a required non-null view was absent; callers
    // get no partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
