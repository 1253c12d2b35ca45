/*
 * Binds the f_epg_program layout to twenty typed view references plus its root RelativeLayout.
 * inflate creates the view tree and always ends in bind. bind finds each view below the root in a
 * fixed order: back button, two images, two info rows, six button holders, a scroll view, seven
 * text fields and a divider. Only after all are found does it build the object. The fields are
 * final and public, so a holder reads them directly. Adding or removing a view means changing the
 * field list, the constructor, its assignments, the lookup sequence and the final constructor call
 * together, keeping them in the same order.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FEpgProgramBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llInfoAdd;

  /**
   * The rlSpaceBtn holders are mostly FrameLayouts, so each matching id in the layout must use
   * that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout rlSpaceBtnMoreDemand;

  @NonNull
  public final FrameLayout rlSpaceBtnOthertimes;

  /**
   * Unlike its siblings, this holder is a LinearLayout; changing its tag in the layout without
   * changing this type makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout rlSpaceBtnPlay;

  @NonNull
  public final FrameLayout rlSpaceBtnRecord;

  @NonNull
  public final FrameLayout rlSpaceBtnWatchDemand;

  @NonNull
  public final FrameLayout rlSpaceBtnWatchlist;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvProgramEdition;

  @NonNull
  public final TextView tvProgramSponsor;

  @NonNull
  public final TextView tvProgramTime;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvSynopsis;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so any widget class carrying v_divider satisfies the lookup.
   */
  @NonNull
  public final View vDivider;

  /**
   * Private, so instances exist only after bind has found all twenty views non-null. The argument
   * order must match the field list, because several neighbouring parameters share a type and a
   * swap would still compile.
   */
  private FEpgProgramBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView ivBg, @NonNull ImageView ivLogo, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llInfoAdd, @NonNull FrameLayout rlSpaceBtnMoreDemand,
      @NonNull FrameLayout rlSpaceBtnOthertimes, @NonNull LinearLayout rlSpaceBtnPlay,
      @NonNull FrameLayout rlSpaceBtnRecord, @NonNull FrameLayout rlSpaceBtnWatchDemand,
      @NonNull FrameLayout rlSpaceBtnWatchlist, @NonNull ScrollView svContent,
      @NonNull TextView tvDesc, @NonNull TextView tvProgramEdition,
      @NonNull TextView tvProgramSponsor, @NonNull TextView tvProgramTime,
      @NonNull TextView tvProgramTitle, @NonNull TextView tvSynopsis, @NonNull TextView tvTitle,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivBg = ivBg;
    this.ivLogo = ivLogo;
    this.llInfo = llInfo;
    this.llInfoAdd = llInfoAdd;
    this.rlSpaceBtnMoreDemand = rlSpaceBtnMoreDemand;
    this.rlSpaceBtnOthertimes = rlSpaceBtnOthertimes;
    this.rlSpaceBtnPlay = rlSpaceBtnPlay;
    this.rlSpaceBtnRecord = rlSpaceBtnRecord;
    this.rlSpaceBtnWatchDemand = rlSpaceBtnWatchDemand;
    this.rlSpaceBtnWatchlist = rlSpaceBtnWatchlist;
    this.svContent = svContent;
    this.tvDesc = tvDesc;
    this.tvProgramEdition = tvProgramEdition;
    this.tvProgramSponsor = tvProgramSponsor;
    this.tvProgramTime = tvProgramTime;
    this.tvProgramTitle = tvProgramTitle;
    this.tvSynopsis = tvSynopsis;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FEpgProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FEpgProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params for the root; attaching is handled
    // separately below.
    View root = inflater.inflate(R.layout.f_epg_program, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FEpgProgramBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its id is reported.
    int id;
    // Lookups follow field order. With several views missing, only the first in this sequence is
    // reported, so fixing one may reveal the next on the following run.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_info_add;
      LinearLayout llInfoAdd = ViewBindings.findChildViewById(rootView, id);
      if (llInfoAdd == null) {
        break missingId;
      }

      id = R.id.rl_space_btn_more_demand;
      FrameLayout rlSpaceBtnMoreDemand = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnMoreDemand == null) {
        break missingId;
      }

      id = R.id.rl_space_btn_othertimes;
      FrameLayout rlSpaceBtnOthertimes = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnOthertimes == null) {
        break missingId;
      }

      // Requested as a LinearLayout, matching the field type, while the neighbouring holders are
      // requested as FrameLayouts.
      id = R.id.rl_space_btn_play;
      LinearLayout rlSpaceBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnPlay == null) {
        break missingId;
      }

      id = R.id.rl_space_btn_record;
      FrameLayout rlSpaceBtnRecord = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnRecord == null) {
        break missingId;
      }

      id = R.id.rl_space_btn_watch_demand;
      FrameLayout rlSpaceBtnWatchDemand = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnWatchDemand == null) {
        break missingId;
      }

      id = R.id.rl_space_btn_watchlist;
      FrameLayout rlSpaceBtnWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (rlSpaceBtnWatchlist == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_program_edition;
      TextView tvProgramEdition = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramEdition == null) {
        break missingId;
      }

      id = R.id.tv_program_sponsor;
      TextView tvProgramSponsor = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramSponsor == null) {
        break missingId;
      }

      id = R.id.tv_program_time;
      TextView tvProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTime == null) {
        break missingId;
      }

      id = R.id.tv_program_title;
      TextView tvProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTitle == null) {
        break missingId;
      }

      id = R.id.tv_synopsis;
      TextView tvSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSynopsis == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_divider;
      // Any View qualifies here, so only absence can make this step fail.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Every local is non-null here because each lookup above broke out on null. The root must be
      // a RelativeLayout or this cast throws ClassCastException.
      return new FEpgProgramBinding((RelativeLayout) rootView, btnBack, ivBg, ivLogo, llInfo,
          llInfoAdd, rlSpaceBtnMoreDemand, rlSpaceBtnOthertimes, rlSpaceBtnPlay, rlSpaceBtnRecord,
          rlSpaceBtnWatchDemand, rlSpaceBtnWatchlist, svContent, tvDesc, tvProgramEdition,
          tvProgramSponsor, tvProgramTime, tvProgramTitle, tvSynopsis, tvTitle, vDivider);
    }
    // Example: if tv_desc and tv_title are both absent, the break happens at tv_desc, which comes
    // earlier, so the message names only tv_desc in its full resource-name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
