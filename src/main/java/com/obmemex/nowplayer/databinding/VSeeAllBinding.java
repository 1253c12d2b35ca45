/*
 * Binds the v_see_all layout to typed fields for its LinearLayout and TextView. inflate adds the
 * layout's views directly into the caller's parent and then binds that parent, so getRoot returns
 * the parent itself rather than a view created here. bind checks each id in order and throws on
 * the first view it cannot find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VSeeAllBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout btnAll;

  @NonNull
  public final TextView tvAll;

  private VSeeAllBinding(@NonNull View rootView, @NonNull LinearLayout btnAll,
      @NonNull TextView tvAll) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.tvAll = tvAll;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VSeeAllBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front, because it serves both as the inflation target and as the
    // root handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.v_see_all, parent);
    return bind(parent);
  }

  @NonNull
  public static VSeeAllBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_all;
      LinearLayout btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      return new VSeeAllBinding(rootView, btnAll, tvAll);
    }
    // id still holds the lookup that failed, so if btn_all is found but tv_all is not, the message
    // names tv_all's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
