/*
 * Gives typed access to the views of the f_chatbot_landing layout: a RelativeLayout root, two
 * LinearLayout views, an ImageView and four TextViews. inflate produces the tree and passes it to
 * bind. bind checks seven ids in a fixed order and builds the instance only when every one is
 * found. Otherwise it throws, naming the first absent id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FChatbotLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnChatbot;

  @NonNull
  public final LinearLayout btnSubscribe;

  @NonNull
  public final ImageView ivLiveChat;

  @NonNull
  public final TextView tvHelpMsg;

  @NonNull
  public final TextView tvHelpMsg3;

  @NonNull
  public final TextView tvHelpOr;

  @NonNull
  public final TextView tvTitle;

  private FChatbotLandingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnChatbot,
      @NonNull LinearLayout btnSubscribe, @NonNull ImageView ivLiveChat,
      @NonNull TextView tvHelpMsg, @NonNull TextView tvHelpMsg3, @NonNull TextView tvHelpOr,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnChatbot = btnChatbot;
    this.btnSubscribe = btnSubscribe;
    this.ivLiveChat = ivLiveChat;
    this.tvHelpMsg = tvHelpMsg;
    this.tvHelpMsg3 = tvHelpMsg3;
    this.tvHelpOr = tvHelpOr;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FChatbotLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so adding getRoot() to a hierarchy is the
    // caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FChatbotLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done explicitly below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.f_chatbot_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FChatbotLandingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so after a break the variable identifies the missing view.
    // If only tv_help_msg3 is absent, the five lookups before it succeed, id becomes
    // R.id.tv_help_msg3, and the lookups for tv_help_or and tv_title never run.
    missingId: {
      id = R.id.btn_chatbot;
      LinearLayout btnChatbot = ViewBindings.findChildViewById(rootView, id);
      if (btnChatbot == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      LinearLayout btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_live_chat;
      ImageView ivLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveChat == null) {
        break missingId;
      }

      id = R.id.tv_help_msg;
      TextView tvHelpMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpMsg == null) {
        break missingId;
      }

      id = R.id.tv_help_msg3;
      TextView tvHelpMsg3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpMsg3 == null) {
        break missingId;
      }

      id = R.id.tv_help_or;
      TextView tvHelpOr = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpOr == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. A root that is not a RelativeLayout still
      // fails here, with ClassCastException.
      return new FChatbotLandingBinding((RelativeLayout) rootView, btnChatbot, btnSubscribe,
          ivLiveChat, tvHelpMsg, tvHelpMsg3, tvHelpOr, tvTitle);
    }
    // Reports the missing view by its full resource name as an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
