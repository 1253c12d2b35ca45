/*
 * Lists mixed items from the public ary_items, which callers assign directly, as rows of a single
 * type. Each row loads a phone or tablet layout once, then fills the icon, title and remark
 * according to the item's runtime class. Programs show a day label. VOD products and series show a
 * library name, with the title white or gray depending on purchase or subscription. Strings show
 * as placeholder rows. isVEBought searches UserHelper's shared vePlaylist by episode or series id.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

/**
 * MyNow - Recommendation ListView Adapter (Favorite Program, Watchlist Movies/Serial, ...)
 */
@Deprecated
public class MyNowRecommendAdapter extends BaseListViewAdapter {
	
	
	/**
	 * getView branches on each item's class; an item of any other class leaves the recycled row's
	 * previous content in place.
	 */
	public Object[] ary_items;

	public MyNowRecommendAdapter(Context context) {
		super(context);
	}
	
	@Override
    public int getViewItemHeight(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		if(ary_items == null) {
			return 0;
		} else {
			return ary_items.length;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup p) {
		if (v == null) {
			v = super.getView(position, null, p);
			// A color of 0 is fully transparent.
			v.setBackgroundColor(0);
			
			// Load XML
			RelativeLayout r_layout = new RelativeLayout(context);
			if(AppUtil.isTablet()) {
				AppUtil.loadViewFromXML(r_layout, context, R.layout.cell_mynow_recommend_tab);
			} else {
				AppUtil.loadViewFromXML(r_layout, context, R.layout.cell_mynow_recommend);
			}
			getRootView(v).addView(r_layout);
		}
		
		// The views are looked up on every call, so the same code fills both new and recycled
		// rows.
		ImageView iv_icon = (ImageView) getRootView(v).findViewById(R.id.iv_icon);
		TextView tv_title = (TextView) getRootView(v).findViewById(R.id.tv_title);
		TextView tv_remark = (TextView) getRootView(v).findViewById(R.id.tv_remark);
		
		if(ary_items[position] instanceof DataModels.NPXEpgProgramDetailDataModel) {
			DataModels.NPXEpgProgramDetailDataModel data_program = (DataModels.NPXEpgProgramDetailDataModel) ary_items[position];

			ImageLoadUtils.loadEpgPoster(context, iv_icon, data_program.portraitImage, data_program.channelId+"", false);
			tv_title.setText(data_program.progName);
			
			// Tomorrow is taken as now plus 24 hours in Hong Kong time; a start on neither day is
			// shown with the "d MMM" pattern, e.g. "5 Mar".
			long ts_now = DateUtil.getHKCurrentTime().getTimeInMillis();
			long ts_tmr = ts_now + (1000L * 60L * 60L * 24L);
			if(DateUtil.isSameDay(data_program.actualStartTime, ts_now)){
				tv_remark.setText(context.getString(R.string.watch_today));
			} else if(DateUtil.isSameDay(data_program.actualStartTime, ts_tmr)) {
				tv_remark.setText(context.getString(R.string.watch_tmr));
			} else {
				tv_remark.setText(DateUtil.formatCustomTime(data_program.actualStartTime, "d MMM"));
			}
			tv_title.setTextColor(context.getResources().getColor(R.color.text_white));
		} else if(ary_items[position] instanceof DataModels.NPXGetVodProductDetailU3DataModel) {
			DataModels.NPXGetVodProductDetailU3DataModel data = (DataModels.NPXGetVodProductDetailU3DataModel) ary_items[position];
			
			ImageLoadUtils.loadProgramIcon(context, iv_icon, data.portraitImage);
			tv_title.setText(AppUtil.fillNull(data.episodeTitle));
			// Uses libraryDisplayName unless it is null or empty, in which case libraryName is
			// used, passed through fillNull.
			tv_remark.setText(TextUtils.isEmpty(data.libraryDisplayName ) ? AppUtil.fillNull(data.libraryName) : data.libraryDisplayName );
			
			if(NPXUtil.isTrueStr(data.isPayPerView)) {
				// The series id is empty, so only the product list is searched.
				boolean isBought = isVEBought(data.episodeId, "");
				tv_title.setTextColor(context.getResources().getColor(isBought ? R.color.text_white : R.color.text_gray));
			} else {
				tv_title.setTextColor(context.getResources().getColor(data.isSubscribed ? R.color.text_white : R.color.text_gray));
			}
			
		} else if(ary_items[position] instanceof DataModels.NPXGetVodSeriesDetailDataModel) {
			DataModels.NPXGetVodSeriesDetailDataModel data = (DataModels.NPXGetVodSeriesDetailDataModel) ary_items[position];
			
			ImageLoadUtils.loadProgramIcon(context, iv_icon, data.portraitImage);
			tv_title.setText(AppUtil.fillNull(data.seriesTitle));
			tv_remark.setText(TextUtils.isEmpty(data.libraryDisplayName ) ? AppUtil.fillNull(data.libraryName) : data.libraryDisplayName );
			
			if(NPXUtil.isTrueStr(data.isPayPerView)) { //VE
				// A match on either the episode id or the series id counts as bought.
				boolean isBought = isVEBought(data.episodeId, data.seriesId);
				tv_title.setTextColor(context.getResources().getColor(isBought ? R.color.text_white : R.color.text_gray));
			} else { //SE
				tv_title.setTextColor(context.getResources().getColor(data.isSubscribed ? R.color.text_white : R.color.text_gray));
			}
			
		} else if(ary_items[position] instanceof String) {
			((ImageView)iv_icon).setImageBitmap(null);
			tv_title.setText((String)ary_items[position]);
			// Placeholder rows show the literal remark "TEMP".
			tv_remark.setText("TEMP");
			tv_title.setTextColor(context.getResources().getColor(R.color.text_white));
		}
		
		return v;
	}
	
	// Function - Private
	private boolean isVEBought(String episodeId, String seriesId) {
		// With no playlist loaded, nothing counts as bought.
		com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel data = UserHelper.getInstance().vePlaylist;
		
		if(data == null) return false;
		
		// Each list is searched only when its id is non-empty and the list has entries; the first
		// match returns true.
		if(!TextUtils.isEmpty(episodeId) && !AppUtil.isEmptyArray(data.productList)) {
			for(int i=0; i < data.productList.length; i++) {
				if(episodeId.equals(data.productList[i].productId)) {
					return true;
				}
			}
		}
		
		if(!TextUtils.isEmpty(seriesId) && !AppUtil.isEmptyArray(data.seriesList)) {
			for(int i=0; i < data.seriesList.length; i++) {
				if(seriesId.equals(data.seriesList[i].seriesId)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
