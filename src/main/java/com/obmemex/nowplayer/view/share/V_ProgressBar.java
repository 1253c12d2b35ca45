/*
 * Deprecated layout that inflates the general progress bar XML into itself when it is created and
 * adds no behavior of its own.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;

@Deprecated
public class V_ProgressBar extends RelativeLayout {

    public V_ProgressBar(Context context) {
        super(context);
        AppUtil.loadViewFromXML(this, context, R.layout.v_general_progress_bar);
    }
}
