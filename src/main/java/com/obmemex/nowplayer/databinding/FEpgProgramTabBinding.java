/*
 * Holds typed references to the views of the f_epg_program_tab layout: a RelativeLayout root with
 * a back Button, two ImageViews, two LinearLayout info containers, six rlSpaceBtn containers, a
 * ScrollView and seven TextViews. Callers either use inflate, which builds the layout from a
 * LayoutInflater and passes its root to bind, or call bind directly on a view inflated elsewhere.
 * bind resolves every required id in a fixed order and then either returns a fully populated
 * instance or throws. A returned binding therefore never holds a null field.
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

public final class FEpgProgramTabBinding implements ViewBinding {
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

@NonNull
public final FrameLayout rlSpaceBtnMoreDemand;

@NonNull
public final FrameLayout rlSpaceBtnOthertimes;

/**
 * Unlike the other five rlSpaceBtn fields, which are FrameLayouts, this one is a LinearLayout.
 * Code that handles all six containers alike must use a shared supertype such as ViewGroup.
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
 * Only stores the references and checks nothing. The non-null guarantee comes from bind, which
 * reaches this call only after every lookup has succeeded.
 */
private FEpgProgramTabBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
    @NonNull ImageView ivBg, @NonNull ImageView ivLogo, @NonNull LinearLayout llInfo,
    @NonNull LinearLayout llInfoAdd, @NonNull FrameLayout rlSpaceBtnMoreDemand,
    @NonNull FrameLayout rlSpaceBtnOthertimes, @NonNull LinearLayout rlSpaceBtnPlay,
    @NonNull FrameLayout rlSpaceBtnRecord, @NonNull FrameLayout rlSpaceBtnWatchDemand,
    @NonNull FrameLayout rlSpaceBtnWatchlist, @NonNull ScrollView svContent,
    @NonNull TextView tvDesc, @NonNull TextView tvProgramEdition, @NonNull TextView tvProgramSponsor,
    @NonNull TextView tvProgramTime, @NonNull TextView tvProgramTitle, @NonNull TextView tvSynopsis,
    @NonNull TextView tvTitle) {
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
}

/**
 * Returns the exact view that was passed to bind, typed as the RelativeLayout it was cast to
 * there.
 */
@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static FEpgProgramTabBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * Passes parent to the inflater only so that the root's layout params are built from the parent's
 * attributes, but always inflates unattached and adds the view itself. That way the inflater
 * returns the layout's root rather than parent, and bind receives the right view. When
 * attachToParent is true, parent is dereferenced, so it must then be non-null.
 */
@NonNull
public static FEpgProgramTabBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.f_epg_program_tab, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Looks up each required id under rootView in the order below and stops at the first one not
 * found, so the order decides which id the error names. For example, if both iv_bg and tv_title
 * are absent, the exception names iv_bg, which is checked second, and tv_title is never tried.
 */
@NonNull
public static FEpgProgramTabBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  // Each failed lookup breaks out of this block with id still holding the id just tried. Reaching
  // the return inside means all nineteen lookups succeeded.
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

    // The cast requires the inflated root to be a RelativeLayout. A layout with another root type
    // fails here with ClassCastException even after all lookups passed.
    return new FEpgProgramTabBinding((RelativeLayout) rootView, btnBack, ivBg, ivLogo, llInfo,
        llInfoAdd, rlSpaceBtnMoreDemand, rlSpaceBtnOthertimes, rlSpaceBtnPlay, rlSpaceBtnRecord,
        rlSpaceBtnWatchDemand, rlSpaceBtnWatchlist, svContent, tvDesc, tvProgramEdition,
        tvProgramSponsor, tvProgramTime, tvProgramTitle, tvSynopsis, tvTitle);
  }
  // getResourceName turns the numeric id into its full package:type/entry name, so the message
  // identifies the view readably. If these resources have no such id, it throws
  // Resources.NotFoundException instead.
  String missingId = rootView.getResources().getResourceName(id);
  // Throwing here rather than returning a partial binding is what keeps every public field
  // non-null.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
