/*
 * Shows a single "resume watching" entry, the first item of a landing category, with its image and
 * a truncated title, inside a phone or tablet layout. Tapping the image, the resume button or the
 * close button sends that first item to onPressResumePlay, onPressResume or onCloseResume. The
 * first two are empty hooks; onCloseResume saves the item's productId under "resume_hide_node" in
 * Pref. setData should run before any tap, because the listeners read data_cat.data[0].
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

@Deprecated
public class Cell_LandingResume extends RelativeLayout {

    public DataModels.NPXGetLandingDataCat data_cat;

    public Cell_LandingResume(Context context) {
        super(context);

        if (AppUtil.isTablet())
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_resume_tab);
        else
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_resume);

        findViewById(R.id.iv_resume).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressResumePlay(data_cat.data[0]);
            }
        });
        findViewById(R.id.btn_resume).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressResume(data_cat.data[0]);
            }
        });
        findViewById(R.id.btn_resume_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseResume(data_cat.data[0]);
            }
        });
    }

    public void setData(DataModels.NPXGetLandingDataCat data) {
        data_cat = data;

        // An empty category keeps data_cat but leaves the image and text views as they were.
        if (data_cat.data.length == 0) {
            return;
        }

        ImageLoadUtils.loadImage(getContext(), (ImageView) findViewById(R.id.iv_resume), data_cat.data[0].image);
        // The series flag passed here is whether seriesId is non-empty, given together with title,
        // brand, season and episode number.
        NPXUtil.setTruncationTitle((TextView) findViewById(R.id.tv_resume_title), !TextUtils.isEmpty(data_cat.data[0].seriesId),
                data_cat.data[0].title, data_cat.data[0].brandName, data_cat.data[0].seasonNum, data_cat.data[0].episodeNum);
        // tv_resume_time is cleared only for an empty productId; otherwise its text is not touched
        // here.
        if (data_cat.data[0].productId.length() <= 0) {
            ((TextView) findViewById(R.id.tv_resume_time)).setText("");
        }
    }

    /**
     * Reads productId from data_cat.data[0], not from item_data; the close listener passes that
     * same first item.
     */
    public void onCloseResume(DataModels.NPXGetLandingDataData item_data) {
        (new Pref(getContext())).putString("resume_hide_node", data_cat.data[0].productId);
    }

    public void onPressResume(DataModels.NPXGetLandingDataData item_data) {
    }

    public void onPressResumePlay(DataModels.NPXGetLandingDataData item_data) {
    }
}
