/*
 * Binds f_mynow_root, a RelativeLayout shell holding a title, close and chat Buttons, a tab bar
 * FrameLayout with a V_BoldTabLayout, a ViewPager and a notice area with two TextViews. bind
 * resolves ten ids in a fixed order and stops at the first missing one, so callers get either a
 * fully populated instance or a NullPointerException. The binding only holds references: nothing
 * here links tabs to viewpager or sets an adapter, so callers must do that after inflating.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class FMynowRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnClose;

  /**
   * Named after its id R.id.relativeLayout; it is found among rootView's descendants, so it is a
   * different view from the root.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlU3Notice;

  /**
   * sv_tabbar is a FrameLayout here but a LinearLayout in FMorePlsettingsBinding; the id integer
   * is the same, so this type holds only for this layout.
   */
  @NonNull
  public final FrameLayout svTabbar;

  @NonNull
  public final V_BoldTabLayout tabs;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvU3Chat;

  @NonNull
  public final TextView tvU3Notice;

  /**
   * Typed as the support ViewPager from androidx.viewpager, not ViewPager2, so it needs a
   * PagerAdapter.
   */
  @NonNull
  public final ViewPager viewpager;

  private FMynowRootBinding(@NonNull RelativeLayout rootView, @NonNull Button btnChat,
      @NonNull Button btnClose, @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout rlU3Notice, @NonNull FrameLayout svTabbar,
      @NonNull V_BoldTabLayout tabs, @NonNull TextView tvTitle, @NonNull TextView tvU3Chat,
      @NonNull TextView tvU3Notice, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.btnClose = btnClose;
    this.relativeLayout = relativeLayout;
    this.rlU3Notice = rlU3Notice;
    this.svTabbar = svTabbar;
    this.tabs = tabs;
    this.tvTitle = tvTitle;
    this.tvU3Chat = tvU3Chat;
    this.tvU3Notice = tvU3Notice;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attachToParent drives the addView below and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.f_mynow_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowRootBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Worked case: if tv_u3_chat is missing, seven lookups succeed, id holds R.id.tv_u3_chat at
    // the break, and tv_u3_notice and viewpager are never searched.
    missingId: {
      id = R.id.btn_chat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rl_u3_notice;
      RelativeLayout rlU3Notice = ViewBindings.findChildViewById(rootView, id);
      if (rlU3Notice == null) {
        break missingId;
      }

      id = R.id.sv_tabbar;
      FrameLayout svTabbar = ViewBindings.findChildViewById(rootView, id);
      if (svTabbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      V_BoldTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_u3_chat;
      TextView tvU3Chat = ViewBindings.findChildViewById(rootView, id);
      if (tvU3Chat == null) {
        break missingId;
      }

      id = R.id.tv_u3_notice;
      TextView tvU3Notice = ViewBindings.findChildViewById(rootView, id);
      if (tvU3Notice == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout, or the cast throws ClassCastException.
      return new FMynowRootBinding((RelativeLayout) rootView, btnChat, btnClose, relativeLayout,
          rlU3Notice, svTabbar, tabs, tvTitle, tvU3Chat, tvU3Notice, viewpager);
    }
    // getResourceName yields the package:type/entry form of the id, and that form goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
