/*
 * Binds the a_kol_player_container layout, a FrameLayout root holding a FlutterView, to one typed
 * field. Inflation goes through bind. bind finds kol_container beneath the root and either returns
 * the binding or throws a NullPointerException naming that id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

import io.flutter.embedding.android.FlutterView;

public final class AKolPlayerContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FlutterView from the Flutter embedding library; bind requires one under kol_container.
   */
  @NonNull
  public final FlutterView kolContainer;

  private AKolPlayerContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FlutterView kolContainer) {
    this.rootView = rootView;
    this.kolContainer = kolContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AKolPlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return AKolPlayerContainerBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static AKolPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so layout params come from parent when one is given. Attaching,
    // when requested, requires parent to be non-null.
    View root = inflater.inflate(R.layout.a_kol_player_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AKolPlayerContainerBinding.bind(root);
  }

  @NonNull
  public static AKolPlayerContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.kol_container;
      FlutterView kolContainer = ViewBindings.findChildViewById(rootView, id);
      if (kolContainer == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; any other root class throws ClassCastException.
      return new AKolPlayerContainerBinding((FrameLayout) rootView, kolContainer);
    }
    // With a single lookup, id always holds R.id.kol_container when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
