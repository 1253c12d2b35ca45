/*
 * Binds the views of the R.layout.v_mediaplayer_more_cams_tab layout to typed final fields, so
 * callers can reach them without their own findViewById calls. The inflate overloads produce the
 * view tree and forward its root to bind. bind checks every required child by id in one fixed
 * sequence. It returns a complete instance or throws an exception that names the first id it could
 * not resolve. The root has to be a MediaPlayerMoreCamsView, and it is exposed via getRoot and
 * also as clContainer.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.MediaPlayerMoreCamsView;

public final class VMediaplayerMoreCamsTabBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the same object is also stored in
   * clContainer.
   */
  @NonNull
  private final MediaPlayerMoreCamsView rootView;

  /**
   * Refers to the root, not a child, because bind passes the cast root for both this field and
   * rootView.
   */
  @NonNull
  public final MediaPlayerMoreCamsView clContainer;

  @NonNull
  public final ImageView ivMain;

  /**
   * bind assigns the lookup to this type, so a view of another class with this id throws
   * ClassCastException during bind.
   */
  @NonNull
  public final AppCompatImageButton ivMediaplayerChannelsTopBarClose;

  @NonNull
  public final ImageView ivMoreCamsTitle;

  @NonNull
  public final LinearLayoutCompat llMoreCamsTitle;

  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final TextView tvMoreCamsTitle;

  /**
   * bind only requires that a view with this id exists; for plain View fields like this, the
   * concrete class is not checked.
   */
  @NonNull
  public final View vAa;

  @NonNull
  public final View vBb1;

  @NonNull
  public final View vBb2;

  @NonNull
  public final View vBbMain;

  @NonNull
  public final View vCh200;

  @NonNull
  public final View vKk;

  @NonNull
  public final View vLl;

  @NonNull
  public final View vYy1;

  @NonNull
  public final View vYy2;

  @NonNull
  public final View vYy3;

  @NonNull
  public final View vYyMain;

  /**
   * Private, so only bind builds instances, and it does so only once every lookup has returned a
   * view.
   */
  private VMediaplayerMoreCamsTabBinding(@NonNull MediaPlayerMoreCamsView rootView,
      @NonNull MediaPlayerMoreCamsView clContainer, @NonNull ImageView ivMain,
      @NonNull AppCompatImageButton ivMediaplayerChannelsTopBarClose,
      @NonNull ImageView ivMoreCamsTitle, @NonNull LinearLayoutCompat llMoreCamsTitle,
      @NonNull Guideline titleGuideline, @NonNull TextView tvMoreCamsTitle, @NonNull View vAa,
      @NonNull View vBb1, @NonNull View vBb2, @NonNull View vBbMain, @NonNull View vCh200,
      @NonNull View vKk, @NonNull View vLl, @NonNull View vYy1, @NonNull View vYy2,
      @NonNull View vYy3, @NonNull View vYyMain) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivMain = ivMain;
    this.ivMediaplayerChannelsTopBarClose = ivMediaplayerChannelsTopBarClose;
    this.ivMoreCamsTitle = ivMoreCamsTitle;
    this.llMoreCamsTitle = llMoreCamsTitle;
    this.titleGuideline = titleGuideline;
    this.tvMoreCamsTitle = tvMoreCamsTitle;
    this.vAa = vAa;
    this.vBb1 = vBb1;
    this.vBb2 = vBb2;
    this.vBbMain = vBbMain;
    this.vCh200 = vCh200;
    this.vKk = vKk;
    this.vLl = vLl;
    this.vYy1 = vYy1;
    this.vYy2 = vYy2;
    this.vYy3 = vYy3;
    this.vYyMain = vYyMain;
  }

  /**
   * Returns the root kept since construction; nothing is looked up or inflated here.
   */
  @Override
  @NonNull
  public MediaPlayerMoreCamsView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root's XML layout params are not
   * resolved against any container.
   */
  @NonNull
  public static VMediaplayerMoreCamsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Keeps the inflater from attaching and adds the root itself. An attaching inflate returns the
   * parent, whereas bind must receive the inflated root.
   */
  @NonNull
  public static VMediaplayerMoreCamsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_mediaplayer_more_cams_tab, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached when bind runs, so a missing child throws after the parent has
    // gained the view.
    return bind(root);
  }

  @NonNull
  public static VMediaplayerMoreCamsTabBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException before any lookup if the root is not a
    // MediaPlayerMoreCamsView.
    MediaPlayerMoreCamsView rootView_ = (MediaPlayerMoreCamsView) rootView;

    // id keeps the last looked-up view id so a missing view can be named in the error
    int id;
    // Each step sets id and then looks it up, breaking out on null. The error names the first
    // missing child in this sequence, even if later ones are missing as well.
    missingId: {
      id = R.id.iv_main;
      // findChildViewById searches the root's descendants, not the root itself.
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
        break missingId;
      }

      id = R.id.iv_mediaplayer_channels_top_bar_close;
      AppCompatImageButton ivMediaplayerChannelsTopBarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerChannelsTopBarClose == null) {
        break missingId;
      }

      id = R.id.iv_more_cams_title;
      ImageView ivMoreCamsTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreCamsTitle == null) {
        break missingId;
      }

      id = R.id.ll_more_cams_title;
      LinearLayoutCompat llMoreCamsTitle = ViewBindings.findChildViewById(rootView, id);
      if (llMoreCamsTitle == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      id = R.id.tv_more_cams_title;
      TextView tvMoreCamsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreCamsTitle == null) {
        break missingId;
      }

      id = R.id.v_aa;
      View vAa = ViewBindings.findChildViewById(rootView, id);
      if (vAa == null) {
        break missingId;
      }

      id = R.id.v_bb1;
      View vBb1 = ViewBindings.findChildViewById(rootView, id);
      if (vBb1 == null) {
        break missingId;
      }

      id = R.id.v_bb2;
      View vBb2 = ViewBindings.findChildViewById(rootView, id);
      if (vBb2 == null) {
        break missingId;
      }

      id = R.id.v_bb_main;
      View vBbMain = ViewBindings.findChildViewById(rootView, id);
      if (vBbMain == null) {
        break missingId;
      }

      id = R.id.v_ch200;
      View vCh200 = ViewBindings.findChildViewById(rootView, id);
      if (vCh200 == null) {
        break missingId;
      }

      id = R.id.v_kk;
      View vKk = ViewBindings.findChildViewById(rootView, id);
      if (vKk == null) {
        break missingId;
      }

      id = R.id.v_ll;
      View vLl = ViewBindings.findChildViewById(rootView, id);
      if (vLl == null) {
        break missingId;
      }

      id = R.id.v_yy1;
      View vYy1 = ViewBindings.findChildViewById(rootView, id);
      if (vYy1 == null) {
        break missingId;
      }

      id = R.id.v_yy2;
      View vYy2 = ViewBindings.findChildViewById(rootView, id);
      if (vYy2 == null) {
        break missingId;
      }

      id = R.id.v_yy3;
      View vYy3 = ViewBindings.findChildViewById(rootView, id);
      if (vYy3 == null) {
        break missingId;
      }

      id = R.id.v_yy_main;
      View vYyMain = ViewBindings.findChildViewById(rootView, id);
      if (vYyMain == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the root is passed twice, as the private
      // root and as clContainer.
      return new VMediaplayerMoreCamsTabBinding((MediaPlayerMoreCamsView) rootView, rootView_,
          ivMain, ivMediaplayerChannelsTopBarClose, ivMoreCamsTitle, llMoreCamsTitle, titleGuideline,
          tvMoreCamsTitle, vAa, vBb1, vBb2, vBbMain, vCh200, vKk, vLl, vYy1, vYy2, vYy3, vYyMain);
    }
    // Example: if every lookup but the last succeeds, id holds R.id.v_yy_main here, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
