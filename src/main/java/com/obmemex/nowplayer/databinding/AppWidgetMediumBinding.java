/*
 * Binds the medium app widget layout: a FrameLayout root holding a list view and a text view. Both
 * inflate overloads inflate detached and then call bind. bind finds appwidget_list and then
 * appwidget_text, and returns the binding only when both exist.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AppWidgetMediumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView appwidgetList;

  @NonNull
  public final TextView appwidgetText;

  private AppWidgetMediumBinding(@NonNull FrameLayout rootView,
      @NonNull ListView appwidgetList, @NonNull TextView appwidgetText) {
    this.rootView = rootView;
    this.appwidgetList = appwidgetList;
    this.appwidgetText = appwidgetText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetMediumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params without adding the
    // view. addView below does the attaching, and throws if attachToParent is true while parent is
    // null.
    View root = inflater.inflate(R.layout.app_widget_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetMediumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so on break it names the view that was not found. A
    // missing appwidget_list reports that id even when appwidget_text is also absent.
    missingId: {
      id = R.id.appwidget_list;
      ListView appwidgetList = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetList == null) {
        break missingId;
      }

      id = R.id.appwidget_text;
      TextView appwidgetText = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText == null) {
        break missingId;
      }

      return new AppWidgetMediumBinding((FrameLayout) rootView, appwidgetList, appwidgetText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
