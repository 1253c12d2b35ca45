/*
 * A web page fragment with a title bar and a back or done button, set up from its arguments.
 * key_is_livechat picks the layout in onCreateView, key_done_button swaps the back button for a
 * done button in initView, and page_title is read in onCreate and shown once the activity is
 * created. initView finds the header views before calling the parent's initView, and
 * onActivityCreated relies on tvTitle having been set there.
 */
package com.obmemex.nowplayer.view.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmemex.nowplayer.R;

public class F_BackWebPage extends F_SimpleWebPage implements View.OnClickListener {
    protected String title;
    protected TextView tvTitle;
    protected View btnBack;
    protected boolean isLiveChat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("page_title");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTitle.setText(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            isLiveChat = getArguments().getBoolean("key_is_livechat", false);

        }
        View rootView = inflater.inflate(!isLiveChat ? R.layout.f_webview_coordinary : R.layout.f_webview_back_simple, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View rootView) {
        boolean isDone = false;
        if (getArguments() != null)
            isDone = getArguments().getBoolean("key_done_button", false);
        // With the done flag, the back button is hidden and btnBack refers to the done button;
        // either id routes to the same onClick branch.
        if (isDone) {
            rootView.findViewById(R.id.btn_back).setVisibility(View.GONE);
            btnBack = rootView.findViewById(R.id.btn_done);
            btnBack.setVisibility(View.VISIBLE);
        } else
            btnBack = rootView.findViewById(R.id.btn_back);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        btnBack.setOnClickListener(this);
        super.initView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
            case R.id.btn_back:
                // Live chat pages hand the back straight to the activity. Other pages step back
                // through the WebView history first and finish the activity only when no history
                // is left.
                if (null != getArguments() && getArguments().getBoolean("key_is_livechat", false)) {
                    getActivity().onBackPressed();
                } else {
                    backAction();
                }
                break;
        }
    }

    private void backAction() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back as handled and passes it to the activity, without the WebView
        // history step that the on-screen button uses.
        getActivity().onBackPressed();
        return true;
    }
}
