/*
 * Wraps the f_mynow_root_tab layout in an object that holds its root RelativeLayout and ten named
 * child views as final fields. Callers either inflate the layout through one of the inflate
 * overloads, which pass the new view to bind, or pass a view they already have straight to bind.
 * bind finds every child by ID before building the object, so a returned binding never holds a
 * null field. The first ID that cannot be found ends the lookup with a NullPointerException naming
 * that ID.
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

public final class FMynowRootTabBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout rather
   * than View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlU3Notice;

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

  @NonNull
  public final ViewPager viewpager;

  private FMynowRootTabBinding(@NonNull RelativeLayout rootView, @NonNull Button btnChat,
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
  public static FMynowRootTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent fixed at false, so parent only supplies layout parameters, and
   * then adds the view itself when asked. The one-argument overload passes a null parent and
   * false, so nothing is attached.
   */
  @NonNull
  public static FMynowRootTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_root_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowRootTabBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below while id
    // still holds the ID that failed. Lookups run in the order shown, so only the first missing
    // view is reported.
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

      // Reached only when all ten lookups succeed. The cast assumes the layout's top view is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new FMynowRootTabBinding((RelativeLayout) rootView, btnChat, btnClose, relativeLayout,
          rlU3Notice, svTabbar, tabs, tvTitle, tvU3Chat, tvU3Notice, viewpager);
    }
    // For example, if btn_chat and btn_close are found but relativeLayout is not, id equals
    // R.id.relativeLayout here, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
