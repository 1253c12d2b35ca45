/*
 * Binds the f_now_dollar layout: a LinearLayout root holding a Button, a RelativeLayout and two
 * TextViews, all required. inflate creates the view and passes it to bind, and bind can also be
 * called directly on an existing view. bind looks up the four children in a fixed order and builds
 * the binding once all are found. Otherwise it throws NullPointerException naming the first
 * missing ID.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FNowDollarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTopUp;

  @NonNull
  public final RelativeLayout rowExpiring;

  @NonNull
  public final TextView tvSettingDollarBalance;

  @NonNull
  public final TextView tvSettingExpiryDate;

  private FNowDollarBinding(@NonNull LinearLayout rootView, @NonNull Button btnTopUp,
      @NonNull RelativeLayout rowExpiring, @NonNull TextView tvSettingDollarBalance,
      @NonNull TextView tvSettingExpiryDate) {
    this.rootView = rootView;
    this.btnTopUp = btnTopUp;
    this.rowExpiring = rowExpiring;
    this.tvSettingDollarBalance = tvSettingDollarBalance;
    this.tvSettingExpiryDate = tvSettingExpiryDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FNowDollarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view. When attachToParent is true, the view is added to parent
   * here before binding.
   */
  @NonNull
  public static FNowDollarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_now_dollar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FNowDollarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it pointing at the view that was not found.
    missingId: {
      id = R.id.btn_top_up;
      Button btnTopUp = ViewBindings.findChildViewById(rootView, id);
      if (btnTopUp == null) {
        break missingId;
      }

      id = R.id.row_expiring;
      RelativeLayout rowExpiring = ViewBindings.findChildViewById(rootView, id);
      if (rowExpiring == null) {
        break missingId;
      }

      id = R.id.tv_setting_dollar_balance;
      TextView tvSettingDollarBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingDollarBalance == null) {
        break missingId;
      }

      id = R.id.tv_setting_expiry_date;
      TextView tvSettingExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingExpiryDate == null) {
        break missingId;
      }

      // Every field passed here is non-null, and the root cast requires a LinearLayout at the top
      // of the layout.
      return new FNowDollarBinding((LinearLayout) rootView, btnTopUp, rowExpiring,
          tvSettingDollarBalance, tvSettingExpiryDate);
    }
    // If btn_top_up and row_expiring are found but tv_setting_dollar_balance is missing, the last
    // lookup never runs and this message names tv_setting_dollar_balance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
