/*
 * Binds the v_tut_login_v2 layout. inflate creates the view tree, and bind finds the later and
 * start buttons and the login and start panels by ID under the root, returning them together with
 * it. A missing child makes bind throw a NullPointerException naming its ID.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VTutLoginV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final LinearLayout panelLogin;

  @NonNull
  public final LinearLayout panelStart;

  private VTutLoginV2Binding(@NonNull RelativeLayout rootView, @NonNull TextView btnLater,
      @NonNull TextView btnStart, @NonNull LinearLayout panelLogin,
      @NonNull LinearLayout panelStart) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnStart = btnStart;
    this.panelLogin = panelLogin;
    this.panelStart = panelStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VTutLoginV2Binding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the root is detached and gets no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTutLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_tut_login_v2, parent, false);
    // Calls addView only when asked, so a null parent is fine unless attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VTutLoginV2Binding bind(@NonNull View rootView) {
    int id;
    // id holds the ID of each lookup as it runs; if only panel_start is missing, the first three
    // lookups succeed and the thrown message names panel_start.
    missingId: {
      id = R.id.btn_later;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_start;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.panel_login;
      LinearLayout panelLogin = ViewBindings.findChildViewById(rootView, id);
      if (panelLogin == null) {
        break missingId;
      }

      id = R.id.panel_start;
      LinearLayout panelStart = ViewBindings.findChildViewById(rootView, id);
      if (panelStart == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a RelativeLayout for this
      // cast.
      return new VTutLoginV2Binding((RelativeLayout) rootView, btnLater, btnStart, panelLogin,
          panelStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
