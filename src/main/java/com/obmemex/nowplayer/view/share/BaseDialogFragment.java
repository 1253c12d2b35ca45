package com.obmemex.nowplayer.view.share;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;

import javax.inject.Inject;

/**
 * Dialog counterpart of BaseFragment: pref and apiManager come from the host activity's component.
 */
public class BaseDialogFragment extends DialogFragment {
    @Inject
    public Pref pref;
    @Inject
    public APIManager apiManager;

    private BaseActivity lifecycleActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            lifecycleActivity = (BaseActivity) context;
            lifecycleActivity.component().inject(this);
        }
    }

    /**
     * The activity this dialog was last attached to; kept after detach.
     */
    public BaseActivity getLifecycleActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : lifecycleActivity;
    }
}
