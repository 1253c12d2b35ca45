/*
 * Holds typed references to the views of the f_mediaplayer layout, so callers reach them as fields
 * instead of calling findViewById each time. The two inflate overloads build the view tree from
 * R.layout.f_mediaplayer and hand its root to bind. bind looks up each required id under that
 * root, checks it is present, and passes every result to the private constructor. A single missing
 * id stops bind with a NullPointerException naming that resource, so an instance exists only when
 * every lookup succeeded. All fields are final and set once, so a binding stays tied to the one
 * view tree it was built from; inflating again yields a new binding over new views.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Implements ViewBinding, whose only required member is getRoot. Everything else here is public
 * final view fields plus the static factories, so holding one instance is enough to reach any view
 * below.
 */
public final class FMediaplayerBinding implements ViewBinding {
  /**
   * The layout's top view, stored as a ConstraintLayout because bind casts the root to that type.
   * It is private, unlike the other fields, and callers read it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.btn_chromecast as a FrameLayout, so despite the btn prefix only
   * FrameLayout and View methods are available on it without a cast.
   */
  @NonNull
  public final FrameLayout btnChromecast;

  /**
   * A TextView, not a Button. Click handling has to be set on it directly, and its text comes from
   * the layout or from callers.
   */
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final ImageButton btnDisconnect;

  /**
   * Declared as an ImageView, so the layout element behind R.id.btn_panda_link must be an
   * ImageView or a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnPandaLink;

  @NonNull
  public final ConstraintLayout btnSkipEnd;

  @NonNull
  public final FrameLayout btnSkipEndClose;

  /**
   * A RelativeLayout container rather than a button. Listeners attached to it fire only for
   * touches its own children do not consume.
   */
  @NonNull
  public final RelativeLayout btnSkipIntro;

  @NonNull
  public final LinearLayout btnTargetVideoLink;

  @NonNull
  public final ConstraintLayout btnToggleControlLive;

  @NonNull
  public final LinearLayout btnTvBox;

  @NonNull
  public final ConstraintLayout clPlayerAngles;

  @NonNull
  public final ConstraintLayout clPlayerAngles1;

  @NonNull
  public final ConstraintLayout clPlayerBottom;

  @NonNull
  public final ConstraintLayout clPlayerRight;

  @NonNull
  public final FrameLayout flAngle1;

  @NonNull
  public final FrameLayout flAngle11;

  @NonNull
  public final FrameLayout flAngle2;

  @NonNull
  public final FrameLayout flAngle21;

  @NonNull
  public final FrameLayout flAngle3;

  @NonNull
  public final FrameLayout flAngle31;

  @NonNull
  public final FrameLayout flAngle4;

  @NonNull
  public final FrameLayout flAngle41;

  @NonNull
  public final FrameLayout flAngle5;

  @NonNull
  public final FrameLayout flAngle51;

  @NonNull
  public final FrameLayout flKol;

  @NonNull
  public final FrameLayout flPlayerContainer;

  @NonNull
  public final FrameLayout flRightOverlay;

  /**
   * Guideline is a ConstraintLayout helper that draws nothing and only acts as an anchor for
   * constraints. Changing its begin, end or percent position moves every view constrained to it.
   */
  @NonNull
  public final Guideline glL;

  /**
   * The second Guideline. Its position is fixed by the layout unless a caller changes its guide
   * parameters at runtime.
   */
  @NonNull
  public final Guideline glR;

  @NonNull
  public final ImageButton ibCancel;

  /**
   * Typed as LinearLayout even though the prefix suggests an ImageButton. Code treating it as a
   * button must work with the container, not an image.
   */
  @NonNull
  public final LinearLayout ibCast;

  @NonNull
  public final ImageButton ibChannelDown;

  @NonNull
  public final ImageButton ibChannelMid;

  @NonNull
  public final ImageButton ibChannelUp;

  /**
   * An AppCompatImageButton at runtime. That holds when the layout names this class, or when an
   * AppCompat inflater factory swaps it in for an ImageButton tag. If neither applies, bind fails
   * with ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton ibControlPanelFastforward;

  @NonNull
  public final AppCompatImageButton ibControlPanelPlaypause;

  @NonNull
  public final AppCompatImageButton ibControlPanelRewind;

  @NonNull
  public final AppCompatImageButton ibControlPanelShowChannels;

  @NonNull
  public final ImageButton ibGroupwatch;

  @NonNull
  public final ImageButton ibKolwatchparty;

  @NonNull
  public final LinearLayout ibMoreCams;

  @NonNull
  public final LinearLayout ibMorePanda;

  @NonNull
  public final ImageButton ibMultiview;

  /**
   * An ImageView despite the ib prefix. setImageResource and similar ImageView calls work on it,
   * but ImageButton-specific behaviour does not apply.
   */
  @NonNull
  public final ImageView ibSettings;

  @NonNull
  public final ImageView iv4kLogo;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivContentIcon;

  @NonNull
  public final ImageView ivControlLive;

  @NonNull
  public final ImageView ivMoreCams;

  @NonNull
  public final ImageView ivMorePanda;

  @NonNull
  public final ImageView ivSkipEnd;

  @NonNull
  public final ImageView ivSkipEndClose;

  @NonNull
  public final ImageView ivSkipIntro;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ImageView ivWm2;

  @NonNull
  public final LinearLayoutCompat llControlPanelRight;

  @NonNull
  public final LinearLayoutCompat llPlayerChannelButtons;

  @NonNull
  public final LinearLayout llRtrsType;

  /**
   * A ProgressBar whose range and value are left to the layout and to callers. The binding only
   * stores the reference.
   */
  @NonNull
  public final ProgressBar pbSkipEndBg;

  /**
   * A MediaRouteButton from androidx.mediarouter. It only offers routes after a route selector has
   * been set on it, which this binding does not do.
   */
  @NonNull
  public final MediaRouteButton realMediabtn;

  /**
   * A ConstraintLayout despite the rl prefix, so RelativeLayout layout params do not apply to its
   * children.
   */
  @NonNull
  public final ConstraintLayout rlControlPanel;

  @NonNull
  public final RelativeLayout rlControlPanelBottom;

  @NonNull
  public final ConstraintLayout rlControlPanelCenter;

  @NonNull
  public final RelativeLayout rlControlPanelTop;

  @NonNull
  public final RelativeLayout rlMviewTop;

  @NonNull
  public final RelativeLayout rlNextEpisode;

  @NonNull
  public final RelativeLayout rlRtrs;

  /**
   * A LinearLayout despite the rl prefix. Children added at runtime need
   * LinearLayout.LayoutParams.
   */
  @NonNull
  public final LinearLayout rlSkipCredit;

  /**
   * A FrameLayout despite the rl prefix. Its children stack on top of each other in the order they
   * were added.
   */
  @NonNull
  public final FrameLayout rlStandbyPanel;

  @NonNull
  public final RelativeLayout rlTargetVideo;

  @NonNull
  public final RelativeLayout rlWatermark;

  @NonNull
  public final TextView tvCastState;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvControlLive;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvMoreCams;

  @NonNull
  public final TextView tvMorePanda;

  @NonNull
  public final TextView tvNpid;

  @NonNull
  public final TextView tvSeekTime;

  @NonNull
  public final TextView tvSkipEnd;

  @NonNull
  public final TextView tvSkipEndClose;

  @NonNull
  public final TextView tvSkipIntro;

  @NonNull
  public final TextView tvTargetVideoLink;

  @NonNull
  public final TextView tvTargetVideoSkip;

  @NonNull
  public final TextView tvTargetVideoTime;

  @NonNull
  public final TextView tvTargetVideoTitle;

  /**
   * A ConstraintLayout; the v prefix here does not mean a plain View.
   */
  @NonNull
  public final ConstraintLayout vCastOption;

  @NonNull
  public final FrameLayout vDummy;

  /**
   * Typed only as View, so any view class in the layout under this id satisfies the assignment in
   * bind. Only the base View API is usable without a cast.
   */
  @NonNull
  public final View vMvMiddlePadding1;

  @NonNull
  public final View vMvMiddlePadding11;

  @NonNull
  public final View vMvMiddlePadding2;

  @NonNull
  public final View vMvMiddlePadding21;

  @NonNull
  public final View vMvMiddlePadding3;

  @NonNull
  public final View vMvMiddlePadding31;

  @NonNull
  public final View vMvMiddlePadding4;

  @NonNull
  public final View vMvMiddlePadding41;

  /**
   * Plain View, like the vMvMiddlePadding fields. Visibility and size changes are the main
   * operations available without casting.
   */
  @NonNull
  public final View vSeparator;

  @NonNull
  public final LinearLayout vTopRightBtns;

  @NonNull
  public final ImageView vTopShadow;

  @NonNull
  public final FrameLayout vrPlayerContainer;

  /**
   * A WebView the binding only locates and stores. Settings such as JavaScript stay at WebView
   * defaults until a caller changes them, and loading content is also left to callers.
   */
  @NonNull
  public final WebView wvRtrsContent;

  /**
   * Private, so the only way to get an instance is through bind or the inflate overloads that call
   * it. Every argument is stored as given without checks; the NonNull annotations rely on bind
   * having rejected nulls first.
   */
  private FMediaplayerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout btnChromecast,
      @NonNull TextView btnClose, @NonNull ImageButton btnDisconnect, @NonNull ImageView btnPandaLink,
      @NonNull ConstraintLayout btnSkipEnd, @NonNull FrameLayout btnSkipEndClose,
      @NonNull RelativeLayout btnSkipIntro, @NonNull LinearLayout btnTargetVideoLink,
      @NonNull ConstraintLayout btnToggleControlLive, @NonNull LinearLayout btnTvBox,
      @NonNull ConstraintLayout clPlayerAngles, @NonNull ConstraintLayout clPlayerAngles1,
      @NonNull ConstraintLayout clPlayerBottom, @NonNull ConstraintLayout clPlayerRight,
      @NonNull FrameLayout flAngle1, @NonNull FrameLayout flAngle11, @NonNull FrameLayout flAngle2,
      @NonNull FrameLayout flAngle21, @NonNull FrameLayout flAngle3, @NonNull FrameLayout flAngle31,
      @NonNull FrameLayout flAngle4, @NonNull FrameLayout flAngle41, @NonNull FrameLayout flAngle5,
      @NonNull FrameLayout flAngle51, @NonNull FrameLayout flKol,
      @NonNull FrameLayout flPlayerContainer, @NonNull FrameLayout flRightOverlay,
      @NonNull Guideline glL, @NonNull Guideline glR, @NonNull ImageButton ibCancel,
      @NonNull LinearLayout ibCast, @NonNull ImageButton ibChannelDown,
      @NonNull ImageButton ibChannelMid, @NonNull ImageButton ibChannelUp,
      @NonNull AppCompatImageButton ibControlPanelFastforward,
      @NonNull AppCompatImageButton ibControlPanelPlaypause,
      @NonNull AppCompatImageButton ibControlPanelRewind,
      @NonNull AppCompatImageButton ibControlPanelShowChannels, @NonNull ImageButton ibGroupwatch,
      @NonNull ImageButton ibKolwatchparty, @NonNull LinearLayout ibMoreCams,
      @NonNull LinearLayout ibMorePanda, @NonNull ImageButton ibMultiview,
      @NonNull ImageView ibSettings, @NonNull ImageView iv4kLogo, @NonNull ImageView ivCast,
      @NonNull ImageView ivContentIcon, @NonNull ImageView ivControlLive,
      @NonNull ImageView ivMoreCams, @NonNull ImageView ivMorePanda, @NonNull ImageView ivSkipEnd,
      @NonNull ImageView ivSkipEndClose, @NonNull ImageView ivSkipIntro,
      @NonNull ImageView ivThumbnail, @NonNull ImageView ivWm2,
      @NonNull LinearLayoutCompat llControlPanelRight,
      @NonNull LinearLayoutCompat llPlayerChannelButtons, @NonNull LinearLayout llRtrsType,
      @NonNull ProgressBar pbSkipEndBg, @NonNull MediaRouteButton realMediabtn,
      @NonNull ConstraintLayout rlControlPanel, @NonNull RelativeLayout rlControlPanelBottom,
      @NonNull ConstraintLayout rlControlPanelCenter, @NonNull RelativeLayout rlControlPanelTop,
      @NonNull RelativeLayout rlMviewTop, @NonNull RelativeLayout rlNextEpisode,
      @NonNull RelativeLayout rlRtrs, @NonNull LinearLayout rlSkipCredit,
      @NonNull FrameLayout rlStandbyPanel, @NonNull RelativeLayout rlTargetVideo,
      @NonNull RelativeLayout rlWatermark, @NonNull TextView tvCastState,
      @NonNull TextView tvContentTitle, @NonNull TextView tvControlLive, @NonNull TextView tvDebug,
      @NonNull TextView tvMoreCams, @NonNull TextView tvMorePanda, @NonNull TextView tvNpid,
      @NonNull TextView tvSeekTime, @NonNull TextView tvSkipEnd, @NonNull TextView tvSkipEndClose,
      @NonNull TextView tvSkipIntro, @NonNull TextView tvTargetVideoLink,
      @NonNull TextView tvTargetVideoSkip, @NonNull TextView tvTargetVideoTime,
      @NonNull TextView tvTargetVideoTitle, @NonNull ConstraintLayout vCastOption,
      @NonNull FrameLayout vDummy, @NonNull View vMvMiddlePadding1, @NonNull View vMvMiddlePadding11,
      @NonNull View vMvMiddlePadding2, @NonNull View vMvMiddlePadding21,
      @NonNull View vMvMiddlePadding3, @NonNull View vMvMiddlePadding31,
      @NonNull View vMvMiddlePadding4, @NonNull View vMvMiddlePadding41,
      @NonNull View vSeparator, @NonNull LinearLayout vTopRightBtns, @NonNull ImageView vTopShadow,
      @NonNull FrameLayout vrPlayerContainer, @NonNull WebView wvRtrsContent) {
    // Each field is final, so it must be assigned exactly once here. Adding a field means adding
    // both a constructor parameter and an assignment, or the class does not compile.
    this.rootView = rootView;
    this.btnChromecast = btnChromecast;
    this.btnClose = btnClose;
    this.btnDisconnect = btnDisconnect;
    this.btnPandaLink = btnPandaLink;
    this.btnSkipEnd = btnSkipEnd;
    this.btnSkipEndClose = btnSkipEndClose;
    this.btnSkipIntro = btnSkipIntro;
    this.btnTargetVideoLink = btnTargetVideoLink;
    this.btnToggleControlLive = btnToggleControlLive;
    this.btnTvBox = btnTvBox;
    this.clPlayerAngles = clPlayerAngles;
    this.clPlayerAngles1 = clPlayerAngles1;
    this.clPlayerBottom = clPlayerBottom;
    this.clPlayerRight = clPlayerRight;
    this.flAngle1 = flAngle1;
    this.flAngle11 = flAngle11;
    this.flAngle2 = flAngle2;
    this.flAngle21 = flAngle21;
    this.flAngle3 = flAngle3;
    this.flAngle31 = flAngle31;
    this.flAngle4 = flAngle4;
    this.flAngle41 = flAngle41;
    this.flAngle5 = flAngle5;
    this.flAngle51 = flAngle51;
    this.flKol = flKol;
    this.flPlayerContainer = flPlayerContainer;
    this.flRightOverlay = flRightOverlay;
    this.glL = glL;
    this.glR = glR;
    this.ibCancel = ibCancel;
    this.ibCast = ibCast;
    this.ibChannelDown = ibChannelDown;
    this.ibChannelMid = ibChannelMid;
    this.ibChannelUp = ibChannelUp;
    this.ibControlPanelFastforward = ibControlPanelFastforward;
    this.ibControlPanelPlaypause = ibControlPanelPlaypause;
    this.ibControlPanelRewind = ibControlPanelRewind;
    this.ibControlPanelShowChannels = ibControlPanelShowChannels;
    this.ibGroupwatch = ibGroupwatch;
    this.ibKolwatchparty = ibKolwatchparty;
    this.ibMoreCams = ibMoreCams;
    this.ibMorePanda = ibMorePanda;
    this.ibMultiview = ibMultiview;
    this.ibSettings = ibSettings;
    this.iv4kLogo = iv4kLogo;
    this.ivCast = ivCast;
    this.ivContentIcon = ivContentIcon;
    this.ivControlLive = ivControlLive;
    this.ivMoreCams = ivMoreCams;
    this.ivMorePanda = ivMorePanda;
    this.ivSkipEnd = ivSkipEnd;
    this.ivSkipEndClose = ivSkipEndClose;
    this.ivSkipIntro = ivSkipIntro;
    this.ivThumbnail = ivThumbnail;
    this.ivWm2 = ivWm2;
    this.llControlPanelRight = llControlPanelRight;
    this.llPlayerChannelButtons = llPlayerChannelButtons;
    this.llRtrsType = llRtrsType;
    this.pbSkipEndBg = pbSkipEndBg;
    this.realMediabtn = realMediabtn;
    this.rlControlPanel = rlControlPanel;
    this.rlControlPanelBottom = rlControlPanelBottom;
    this.rlControlPanelCenter = rlControlPanelCenter;
    this.rlControlPanelTop = rlControlPanelTop;
    this.rlMviewTop = rlMviewTop;
    this.rlNextEpisode = rlNextEpisode;
    this.rlRtrs = rlRtrs;
    this.rlSkipCredit = rlSkipCredit;
    this.rlStandbyPanel = rlStandbyPanel;
    this.rlTargetVideo = rlTargetVideo;
    this.rlWatermark = rlWatermark;
    this.tvCastState = tvCastState;
    this.tvContentTitle = tvContentTitle;
    this.tvControlLive = tvControlLive;
    this.tvDebug = tvDebug;
    this.tvMoreCams = tvMoreCams;
    this.tvMorePanda = tvMorePanda;
    this.tvNpid = tvNpid;
    this.tvSeekTime = tvSeekTime;
    this.tvSkipEnd = tvSkipEnd;
    this.tvSkipEndClose = tvSkipEndClose;
    this.tvSkipIntro = tvSkipIntro;
    this.tvTargetVideoLink = tvTargetVideoLink;
    this.tvTargetVideoSkip = tvTargetVideoSkip;
    this.tvTargetVideoTime = tvTargetVideoTime;
    this.tvTargetVideoTitle = tvTargetVideoTitle;
    this.vCastOption = vCastOption;
    this.vDummy = vDummy;
    this.vMvMiddlePadding1 = vMvMiddlePadding1;
    this.vMvMiddlePadding11 = vMvMiddlePadding11;
    this.vMvMiddlePadding2 = vMvMiddlePadding2;
    this.vMvMiddlePadding21 = vMvMiddlePadding21;
    this.vMvMiddlePadding3 = vMvMiddlePadding3;
    this.vMvMiddlePadding31 = vMvMiddlePadding31;
    this.vMvMiddlePadding4 = vMvMiddlePadding4;
    this.vMvMiddlePadding41 = vMvMiddlePadding41;
    this.vSeparator = vSeparator;
    this.vTopRightBtns = vTopRightBtns;
    this.vTopShadow = vTopShadow;
    this.vrPlayerContainer = vrPlayerContainer;
    this.wvRtrsContent = wvRtrsContent;
  }

  /**
   * Returns the same ConstraintLayout that bind received, so it is the view the caller must attach
   * or return to put this layout on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. With a null parent, LayoutInflater
   * cannot build LayoutParams for the root, so layout_ attributes on the root element are ignored
   * until the view is added somewhere.
   */
  @NonNull
  public static FMediaplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. Precondition: attachToParent may be true only when
   * parent is non-null, because the attach step calls addView on parent and a null parent throws
   * NullPointerException there.
   */
  @NonNull
  public static FMediaplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching is wanted. With true, LayoutInflater returns
    // the parent instead of the inflated root, and bind needs the root itself. Passing parent
    // still lets the inflater build LayoutParams from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.f_mediaplayer, parent, false);
    if (attachToParent) {
      // Adds the root after inflation, as the last child of parent. The result matches what
      // inflating with attachToRoot set to true would produce, while the root reference stays in
      // hand.
      parent.addView(root);
    }
    // Binding happens after attaching, so when attachToParent is true the views are already in
    // parent's hierarchy by the time the fields are filled.
    return bind(root);
  }

  /**
   * Works on an already inflated tree and inflates nothing. It succeeds only if rootView is a
   * ConstraintLayout and every id looked up below is found beneath it. Otherwise it throws instead
   * of returning a partial binding.
   */
  @NonNull
  public static FMediaplayerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labeled block used as a single error exit. Any failed lookup breaks out past the return to
    // the throw. For example, if btn_disconnect were absent, id would still hold
    // R.id.btn_disconnect at the break, and the exception would name that resource.
    missingId: {
      id = R.id.btn_chromecast;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. Its result is cast unchecked to the declared type, so a view of the wrong class
      // surfaces as ClassCastException on assignment rather than as null.
      FrameLayout btnChromecast = ViewBindings.findChildViewById(rootView, id);
      if (btnChromecast == null) {
        break missingId;
      }

      // Each step follows the same pattern: set id first, then look up and test, so the error exit
      // always sees the id of the lookup that just ran.
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_disconnect;
      ImageButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btn_panda_link;
      ImageView btnPandaLink = ViewBindings.findChildViewById(rootView, id);
      if (btnPandaLink == null) {
        break missingId;
      }

      id = R.id.btn_skip_end;
      ConstraintLayout btnSkipEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipEnd == null) {
        break missingId;
      }

      id = R.id.btn_skip_end_close;
      FrameLayout btnSkipEndClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipEndClose == null) {
        break missingId;
      }

      id = R.id.btn_skip_intro;
      RelativeLayout btnSkipIntro = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipIntro == null) {
        break missingId;
      }

      id = R.id.btn_target_video_link;
      LinearLayout btnTargetVideoLink = ViewBindings.findChildViewById(rootView, id);
      if (btnTargetVideoLink == null) {
        break missingId;
      }

      id = R.id.btn_toggle_control_live;
      ConstraintLayout btnToggleControlLive = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleControlLive == null) {
        break missingId;
      }

      // The lookups run in a fixed order, and only the first missing id is reported. Fixing one
      // missing view can reveal the next one on the following run.
      id = R.id.btn_tv_box;
      LinearLayout btnTvBox = ViewBindings.findChildViewById(rootView, id);
      if (btnTvBox == null) {
        break missingId;
      }

      id = R.id.cl_player_angles;
      ConstraintLayout clPlayerAngles = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerAngles == null) {
        break missingId;
      }

      ConstraintLayout clPlayerAngles1 = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerAngles1 == null) {
        break missingId;
      }

      id = R.id.cl_player_bottom;
      ConstraintLayout clPlayerBottom = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerBottom == null) {
        break missingId;
      }

      id = R.id.cl_player_right;
      ConstraintLayout clPlayerRight = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerRight == null) {
        break missingId;
      }

      id = R.id.fl_angle_1;
      FrameLayout flAngle1 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle1 == null) {
        break missingId;
      }

      FrameLayout flAngle11 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle11 == null) {
        break missingId;
      }

      id = R.id.fl_angle_2;
      FrameLayout flAngle2 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle2 == null) {
        break missingId;
      }

      FrameLayout flAngle21 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle21 == null) {
        break missingId;
      }

      id = R.id.fl_angle_3;
      FrameLayout flAngle3 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle3 == null) {
        break missingId;
      }

      FrameLayout flAngle31 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle31 == null) {
        break missingId;
      }

      id = R.id.fl_angle_4;
      FrameLayout flAngle4 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle4 == null) {
        break missingId;
      }

      FrameLayout flAngle41 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle41 == null) {
        break missingId;
      }

      id = R.id.fl_angle_5;
      FrameLayout flAngle5 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle5 == null) {
        break missingId;
      }

      FrameLayout flAngle51 = ViewBindings.findChildViewById(rootView, id);
      if (flAngle51 == null) {
        break missingId;
      }

      id = R.id.fl_kol;
      FrameLayout flKol = ViewBindings.findChildViewById(rootView, id);
      if (flKol == null) {
        break missingId;
      }

      id = R.id.fl_player_container;
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.fl_right_overlay;
      FrameLayout flRightOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flRightOverlay == null) {
        break missingId;
      }

      // Guidelines are real child views of their ConstraintLayout, so findChildViewById finds them
      // like any other view.
      id = R.id.gl_l;
      Guideline glL = ViewBindings.findChildViewById(rootView, id);
      if (glL == null) {
        break missingId;
      }

      id = R.id.gl_r;
      Guideline glR = ViewBindings.findChildViewById(rootView, id);
      if (glR == null) {
        break missingId;
      }

      id = R.id.ib_cancel;
      ImageButton ibCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibCancel == null) {
        break missingId;
      }

      id = R.id.ib_cast;
      LinearLayout ibCast = ViewBindings.findChildViewById(rootView, id);
      if (ibCast == null) {
        break missingId;
      }

      id = R.id.ib_channel_down;
      ImageButton ibChannelDown = ViewBindings.findChildViewById(rootView, id);
      if (ibChannelDown == null) {
        break missingId;
      }

      id = R.id.ib_channel_mid;
      ImageButton ibChannelMid = ViewBindings.findChildViewById(rootView, id);
      if (ibChannelMid == null) {
        break missingId;
      }

      id = R.id.ib_channel_up;
      ImageButton ibChannelUp = ViewBindings.findChildViewById(rootView, id);
      if (ibChannelUp == null) {
        break missingId;
      }

      // This cast requires an AppCompatImageButton instance. A plain ImageButton inflated without
      // the AppCompat factory would throw ClassCastException here rather than take the null
      // branch.
      id = R.id.ib_control_panel_fastforward;
      AppCompatImageButton ibControlPanelFastforward = ViewBindings.findChildViewById(rootView, id);
      if (ibControlPanelFastforward == null) {
        break missingId;
      }

      id = R.id.ib_control_panel_playpause;
      AppCompatImageButton ibControlPanelPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (ibControlPanelPlaypause == null) {
        break missingId;
      }

      id = R.id.ib_control_panel_rewind;
      AppCompatImageButton ibControlPanelRewind = ViewBindings.findChildViewById(rootView, id);
      if (ibControlPanelRewind == null) {
        break missingId;
      }

      id = R.id.ib_control_panel_show_channels;
      AppCompatImageButton ibControlPanelShowChannels = ViewBindings.findChildViewById(rootView, id);
      if (ibControlPanelShowChannels == null) {
        break missingId;
      }

      id = R.id.ib_groupwatch;
      ImageButton ibGroupwatch = ViewBindings.findChildViewById(rootView, id);
      if (ibGroupwatch == null) {
        break missingId;
      }

      id = R.id.ib_kolwatchparty;
      ImageButton ibKolwatchparty = ViewBindings.findChildViewById(rootView, id);
      if (ibKolwatchparty == null) {
        break missingId;
      }

      id = R.id.ib_more_cams;
      LinearLayout ibMoreCams = ViewBindings.findChildViewById(rootView, id);
      if (ibMoreCams == null) {
        break missingId;
      }

      id = R.id.ib_more_panda;
      LinearLayout ibMorePanda = ViewBindings.findChildViewById(rootView, id);
      if (ibMorePanda == null) {
        break missingId;
      }

      id = R.id.ib_multiview;
      ImageButton ibMultiview = ViewBindings.findChildViewById(rootView, id);
      if (ibMultiview == null) {
        break missingId;
      }

      id = R.id.ib_settings;
      ImageView ibSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibSettings == null) {
        break missingId;
      }

      id = R.id.iv_4k_logo;
      ImageView iv4kLogo = ViewBindings.findChildViewById(rootView, id);
      if (iv4kLogo == null) {
        break missingId;
      }

      id = R.id.iv_cast;
      ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.iv_content_icon;
      ImageView ivContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContentIcon == null) {
        break missingId;
      }

      id = R.id.iv_control_live;
      ImageView ivControlLive = ViewBindings.findChildViewById(rootView, id);
      if (ivControlLive == null) {
        break missingId;
      }

      id = R.id.iv_more_cams;
      ImageView ivMoreCams = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreCams == null) {
        break missingId;
      }

      id = R.id.iv_more_panda;
      ImageView ivMorePanda = ViewBindings.findChildViewById(rootView, id);
      if (ivMorePanda == null) {
        break missingId;
      }

      id = R.id.iv_skip_end;
      ImageView ivSkipEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivSkipEnd == null) {
        break missingId;
      }

      id = R.id.iv_skip_end_close;
      ImageView ivSkipEndClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSkipEndClose == null) {
        break missingId;
      }

      id = R.id.iv_skip_intro;
      ImageView ivSkipIntro = ViewBindings.findChildViewById(rootView, id);
      if (ivSkipIntro == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_wm2;
      ImageView ivWm2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWm2 == null) {
        break missingId;
      }

      // LinearLayoutCompat is not substituted automatically for LinearLayout tags, so the layout
      // must name this class for the assignment to succeed.
      id = R.id.ll_control_panel_right;
      LinearLayoutCompat llControlPanelRight = ViewBindings.findChildViewById(rootView, id);
      if (llControlPanelRight == null) {
        break missingId;
      }

      id = R.id.ll_player_channel_buttons;
      LinearLayoutCompat llPlayerChannelButtons = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerChannelButtons == null) {
        break missingId;
      }

      id = R.id.ll_rtrs_type;
      LinearLayout llRtrsType = ViewBindings.findChildViewById(rootView, id);
      if (llRtrsType == null) {
        break missingId;
      }

      id = R.id.pb_skip_end_bg;
      ProgressBar pbSkipEndBg = ViewBindings.findChildViewById(rootView, id);
      if (pbSkipEndBg == null) {
        break missingId;
      }

      // The inflater had to construct this MediaRouteButton already, so the mediarouter library
      // must be on the classpath for inflation to reach this point.
      id = R.id.real_mediabtn;
      MediaRouteButton realMediabtn = ViewBindings.findChildViewById(rootView, id);
      if (realMediabtn == null) {
        break missingId;
      }

      id = R.id.rl_control_panel;
      ConstraintLayout rlControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanel == null) {
        break missingId;
      }

      id = R.id.rl_control_panel_bottom;
      RelativeLayout rlControlPanelBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelBottom == null) {
        break missingId;
      }

      id = R.id.rl_control_panel_center;
      ConstraintLayout rlControlPanelCenter = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelCenter == null) {
        break missingId;
      }

      id = R.id.rl_control_panel_top;
      RelativeLayout rlControlPanelTop = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelTop == null) {
        break missingId;
      }

      id = R.id.rl_mview_top;
      RelativeLayout rlMviewTop = ViewBindings.findChildViewById(rootView, id);
      if (rlMviewTop == null) {
        break missingId;
      }

      id = R.id.rl_next_episode;
      RelativeLayout rlNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (rlNextEpisode == null) {
        break missingId;
      }

      id = R.id.rl_rtrs;
      RelativeLayout rlRtrs = ViewBindings.findChildViewById(rootView, id);
      if (rlRtrs == null) {
        break missingId;
      }

      id = R.id.rl_skip_credit;
      LinearLayout rlSkipCredit = ViewBindings.findChildViewById(rootView, id);
      if (rlSkipCredit == null) {
        break missingId;
      }

      // A FrameLayout is expected under rl_standby_panel. The prefix of the id has no effect on
      // which type the assignment accepts.
      id = R.id.rl_standby_panel;
      FrameLayout rlStandbyPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlStandbyPanel == null) {
        break missingId;
      }

      id = R.id.rl_target_video;
      RelativeLayout rlTargetVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlTargetVideo == null) {
        break missingId;
      }

      id = R.id.rl_watermark;
      RelativeLayout rlWatermark = ViewBindings.findChildViewById(rootView, id);
      if (rlWatermark == null) {
        break missingId;
      }

      id = R.id.tv_cast_state;
      TextView tvCastState = ViewBindings.findChildViewById(rootView, id);
      if (tvCastState == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_control_live;
      TextView tvControlLive = ViewBindings.findChildViewById(rootView, id);
      if (tvControlLive == null) {
        break missingId;
      }

      id = R.id.tv_debug;
      TextView tvDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tv_more_cams;
      TextView tvMoreCams = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreCams == null) {
        break missingId;
      }

      id = R.id.tv_more_panda;
      TextView tvMorePanda = ViewBindings.findChildViewById(rootView, id);
      if (tvMorePanda == null) {
        break missingId;
      }

      id = R.id.tv_npid;
      TextView tvNpid = ViewBindings.findChildViewById(rootView, id);
      if (tvNpid == null) {
        break missingId;
      }

      id = R.id.tv_seek_time;
      TextView tvSeekTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekTime == null) {
        break missingId;
      }

      id = R.id.tv_skip_end;
      TextView tvSkipEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipEnd == null) {
        break missingId;
      }

      id = R.id.tv_skip_end_close;
      TextView tvSkipEndClose = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipEndClose == null) {
        break missingId;
      }

      id = R.id.tv_skip_intro;
      TextView tvSkipIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipIntro == null) {
        break missingId;
      }

      id = R.id.tv_target_video_link;
      TextView tvTargetVideoLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoLink == null) {
        break missingId;
      }

      id = R.id.tv_target_video_skip;
      TextView tvTargetVideoSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoSkip == null) {
        break missingId;
      }

      id = R.id.tv_target_video_time;
      TextView tvTargetVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoTime == null) {
        break missingId;
      }

      id = R.id.tv_target_video_title;
      TextView tvTargetVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoTitle == null) {
        break missingId;
      }

      id = R.id.v_cast_option;
      ConstraintLayout vCastOption = ViewBindings.findChildViewById(rootView, id);
      if (vCastOption == null) {
        break missingId;
      }

      id = R.id.v_dummy;
      FrameLayout vDummy = ViewBindings.findChildViewById(rootView, id);
      if (vDummy == null) {
        break missingId;
      }

      // Declared as View, so this lookup can only fail by the id being absent, never by a type
      // mismatch.
      id = R.id.v_mv_middle_padding_1;
      View vMvMiddlePadding1 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding1 == null) {
        break missingId;
      }

      View vMvMiddlePadding11 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding11 == null) {
        break missingId;
      }

      id = R.id.v_mv_middle_padding_2;
      View vMvMiddlePadding2 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding2 == null) {
        break missingId;
      }

      View vMvMiddlePadding21 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding21 == null) {
        break missingId;
      }

      id = R.id.v_mv_middle_padding_3;
      View vMvMiddlePadding3 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding3 == null) {
        break missingId;
      }

      View vMvMiddlePadding31 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding31 == null) {
        break missingId;
      }

      id = R.id.v_mv_middle_padding_4;
      View vMvMiddlePadding4 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding4 == null) {
        break missingId;
      }

      View vMvMiddlePadding41 = ViewBindings.findChildViewById(rootView, id);
      if (vMvMiddlePadding41 == null) {
        break missingId;
      }

      // Like the padding views, typed as View, so only a missing id can break out here.
      id = R.id.v_separator;
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      id = R.id.v_top_right_btns;
      LinearLayout vTopRightBtns = ViewBindings.findChildViewById(rootView, id);
      if (vTopRightBtns == null) {
        break missingId;
      }

      id = R.id.v_top_shadow;
      ImageView vTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (vTopShadow == null) {
        break missingId;
      }

      id = R.id.vr_player_container;
      FrameLayout vrPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (vrPlayerContainer == null) {
        break missingId;
      }

      // Final lookup. Passing this check means control falls through to the return with every
      // local non-null.
      id = R.id.wv_rtrs_content;
      WebView wvRtrsContent = ViewBindings.findChildViewById(rootView, id);
      if (wvRtrsContent == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout runs only after all lookups pass. A root of
      // another type throws ClassCastException here instead of the NullPointerException below.
      return new FMediaplayerBinding((ConstraintLayout) rootView, btnChromecast, btnClose,
          btnDisconnect, btnPandaLink, btnSkipEnd, btnSkipEndClose, btnSkipIntro,
          btnTargetVideoLink, btnToggleControlLive, btnTvBox, clPlayerAngles, clPlayerAngles1,
          clPlayerBottom, clPlayerRight, flAngle1, flAngle11, flAngle2, flAngle21, flAngle3,
          flAngle31, flAngle4, flAngle41, flAngle5, flAngle51, flKol, flPlayerContainer,
          flRightOverlay, glL, glR, ibCancel, ibCast, ibChannelDown, ibChannelMid, ibChannelUp,
          ibControlPanelFastforward, ibControlPanelPlaypause, ibControlPanelRewind,
          ibControlPanelShowChannels, ibGroupwatch, ibKolwatchparty, ibMoreCams, ibMorePanda,
          ibMultiview, ibSettings, iv4kLogo, ivCast, ivContentIcon, ivControlLive, ivMoreCams,
          ivMorePanda, ivSkipEnd, ivSkipEndClose, ivSkipIntro, ivThumbnail, ivWm2,
          llControlPanelRight, llPlayerChannelButtons, llRtrsType, pbSkipEndBg, realMediabtn,
          rlControlPanel, rlControlPanelBottom, rlControlPanelCenter, rlControlPanelTop,
          rlMviewTop, rlNextEpisode, rlRtrs, rlSkipCredit, rlStandbyPanel, rlTargetVideo,
          rlWatermark, tvCastState, tvContentTitle, tvControlLive, tvDebug, tvMoreCams,
          tvMorePanda, tvNpid, tvSeekTime, tvSkipEnd, tvSkipEndClose, tvSkipIntro,
          tvTargetVideoLink, tvTargetVideoSkip, tvTargetVideoTime, tvTargetVideoTitle,
          vCastOption, vDummy, vMvMiddlePadding1, vMvMiddlePadding11, vMvMiddlePadding2,
          vMvMiddlePadding21, vMvMiddlePadding3, vMvMiddlePadding31, vMvMiddlePadding4,
          vMvMiddlePadding41, vSeparator, vTopRightBtns, vTopShadow, vrPlayerContainer,
          wvRtrsContent);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name, for
    // example com.obmemex.nowplayer:id/btn_close, so the message is readable without looking up
    // the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a half-filled binding. The
    // message has the form "Missing required view with ID: " followed by the resource name built
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
