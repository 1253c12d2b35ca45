/*
 * Turns an array of landing categories into ListView rows, picking a row type from each category's
 * type string. A row's cell is built once, when the ListView offers no recycled view, and stored
 * as the view tag; every call then rebinds that category's data into the cell. Cell callbacks go
 * to the empty onPress and onClose methods, which a subclass overrides. On tablets the resume cell
 * is attached inside the banner cell's slot held in resumeLayout, so it only shows if a banner row
 * was created first. removeResume and findBannerIndex work on the same array, and findBannerIndex
 * takes the first category as the banner list.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.cell.Cell_BannerAd;
import com.obmemex.nowplayer.view.cell.Cell_LandingBanner;
import com.obmemex.nowplayer.view.cell.Cell_LandingLiveList;
import com.obmemex.nowplayer.view.cell.Cell_LandingResume;
import com.obmemex.nowplayer.view.cell.Cell_LandingVodList;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;

/**
 * Landing page ListView Adapter
 */
@Deprecated
public class LandingAdapter extends BaseListViewAdapter {

	/**
	 * Row type ids returned by getItemViewType; they must stay within 0 to 7 because
	 * getViewTypeCount reports 8 types.
	 */
	private static final int TYPE_BANNER = 0;
	private static final int TYPE_LIVE = 1;
	private static final int TYPE_RECOMMEND = 2;
	private static final int TYPE_VOD = 3;
	private static final int TYPE_AD = 4;
	private static final int TYPE_TEMP = 5;
	private static final int TYPE_WATCHLIST = 6;
	private static final int TYPE_RESUME = 7;
	/**
	 * One category per row; getCount and getView index straight into it.
	 */
	private DataModels.NPXGetLandingDataCat[] ary_data;
	/**
	 * Handed unchanged to each live row cell when it is bound.
	 */
	private DataModels.NPXGetEpgDetailsDetailModel[] epg_data;

	private RelativeLayout resumeLayout; //Only used for the Tablet banner layout

	public LandingAdapter(Context context, DataModels.NPXGetLandingDataCat[] ary_data, DataModels.NPXGetEpgDetailsDetailModel[] epg_data) {
		super(context);
		this.ary_data = ary_data;
		this.epg_data = epg_data;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(ary_data == null) return TYPE_AD;
		String type = ary_data[position].type;
		
		// Matching is exact and case-sensitive, so a type such as "Live" or an unknown string
		// falls through to TYPE_TEMP.
		if("banner".equals(type)) {
			return TYPE_BANNER;
		} else if("live".equals(type)) {
			return TYPE_LIVE;
		} else if("recommendation".equals(type)) {
			return TYPE_RECOMMEND;
		} else if("vod".equals(type)) {
			return TYPE_VOD;
		} else if("ad".equals(type)) {
			return TYPE_AD;
		} else if("watchlist".equals(type)) {
			return TYPE_WATCHLIST;
		} else if("resume".equals(type)) {
			return TYPE_RESUME;
		} else {
			return TYPE_TEMP;
		}
	}
	
	@Override
    public int getViewItemHeight(int position) {
		// Reports a height of 0 for every row.
		getItemViewType(position);
		
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover all eight TYPE_ ids.
		return 8;
	}

	@Override
	public int getCount() {
		if(ary_data == null) {
			return 0;
		} else {
			return ary_data.length;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after removeResume.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup p) {
		int type = getItemViewType(position);
		DataModels.NPXGetLandingDataCat data_cat = ary_data[position];
		boolean hasResume = false;

		// Create
		if (v == null) {
			// The base class supplies the outer row; each branch adds its cell to getRootView(v)
			// and stores it as the tag, which is how the reset step gets it back on reuse.
			v = super.getView(position, v, p);
			
			switch(type) {
			case TYPE_BANNER: {
				Cell_LandingBanner c_banner = new Cell_LandingBanner(context) {
					@Override
					public void onBannerClick(DataModels.NPXGetLandingDataData data) {
						LandingAdapter.this.onPressBanner(data);
					}
				};
				getRootView(v).addView(c_banner);
				v.setTag(c_banner);
				// The slot below the slider, where a tablet shows Continue Watching
				this.resumeLayout = c_banner.findViewById(R.id.v_banner);
				// The banner gets its category and loads only when created; the reset step does
				// not rebind it, so a recycled banner view keeps its first category.
				c_banner.data_cat = data_cat;
				c_banner.loadBanner();

			}break;
			// Temp rows get no tag; the reset step finds their text view by id instead.
			case TYPE_TEMP: {
				RelativeLayout r_temp = new RelativeLayout(context);
				AppUtil.loadViewFromXML(r_temp, context, R.layout.cell_temp);
				getRootView(v).addView(r_temp);
			}break;
			case TYPE_AD: {
				Cell_BannerAd c_ad = new Cell_BannerAd(context);
				getRootView(v).addView(c_ad);
				v.setTag(c_ad);
			}break;
			case TYPE_LIVE: {
				Cell_LandingLiveList c_live = new Cell_LandingLiveList(context) {
					@Override
					public void onPressItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
						LandingAdapter.this.onPressLiveItem(cat_data, item_data);
					}
					@Override
					public void onPressAll(DataModels.NPXGetLandingDataCat cat_data) {
						LandingAdapter.this.onPressAllLive(cat_data);
					}
				};
				getRootView(v).addView(c_live);
				v.setTag(c_live);
			} break;
			case TYPE_RECOMMEND:
			case TYPE_VOD: {
				Cell_LandingVodList c_vod = new Cell_LandingVodList(context) {
					@Override
					public void onPressItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
						LandingAdapter.this.onPressVODItem(cat_data, item_data);
					}
					@Override
					public void onPressAll(DataModels.NPXGetLandingDataCat cat_data) {
						// RECOMMEND and VOD share this cell class, so this reads the type last
						// bound into the cell to choose which callback to fire.
						int type = cat_type;
						if(type == TYPE_RECOMMEND) {
							LandingAdapter.this.onPressAllRecommended(cat_data);
						} else if(type == TYPE_VOD) {
							LandingAdapter.this.onPressAllVOD(cat_data);
						}
						
					}
				};
				getRootView(v).addView(c_vod);
				v.setTag(c_vod);
			} break;
			case TYPE_RESUME: {
				Cell_LandingResume c_resume = new Cell_LandingResume(context) {
					@Override
					public void onPressResume(DataModels.NPXGetLandingDataData data) {
						LandingAdapter.this.onPressResume(data);
					}

					@Override
					public void onCloseResume(DataModels.NPXGetLandingDataData data) {
						LandingAdapter.this.onCloseResume(data);
					}

					@Override
					public void onPressResumePlay(DataModels.NPXGetLandingDataData data) {
						LandingAdapter.this.onPressResumePlay(data);
					}
				};
				// If no banner cell has been created yet, resumeLayout is null and the resume cell
				// is attached nowhere, though it is still stored as the tag.
				if(AppUtil.isTablet()) {
					//Continue Watching will be shown inside Banner in Tablet Landing
					//Add Resume View to Banner row Layout
					if(this.resumeLayout != null) {
						this.resumeLayout.addView(c_resume);
					}
				} else {
					//Add Resume View to List view
					getRootView(v).addView(c_resume);
				}
				// The tag is set in both branches so the reset step can bind data even when the
				// cell sits in the banner.
				v.setTag(c_resume);
			} break;
			case TYPE_WATCHLIST: {
				Cell_LandingVodList c_watch = new Cell_LandingVodList(context) {
					@Override
					public void onPressItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
						LandingAdapter.this.onPressWatchlistItem(cat_data, item_data);
					}
					@Override
					public void onPressAll(DataModels.NPXGetLandingDataCat cat_data) {
						LandingAdapter.this.onPressAllWatchlist(cat_data);
					}
				};
				getRootView(v).addView(c_watch);
				v.setTag(c_watch);

			} break;
			}
		}
		
		// Reset Data
		switch(type) {
		case TYPE_BANNER: {
			// On tablets, if no category is "resume", the banner slot is emptied so an earlier
			// resume cell stops showing, for example after removeResume.
			if(AppUtil.isTablet()) {
				//Tablet Landing. Check whether need to clear up "Continue Watching" in Banner row
				for(DataModels.NPXGetLandingDataCat data_cat_ : ary_data) {
					if("resume".equals(data_cat_.type)) {
						hasResume = true;
						break;
					}
				}
				if(!hasResume) {
					if(this.resumeLayout != null) {
						this.resumeLayout.removeAllViews();
					}
				}
			}
		} break;
		case TYPE_TEMP: {
			TextView tv_name = (TextView) v.findViewById(R.id.tv_temp);
			tv_name.setText(data_cat.type);
		} break;
		case TYPE_AD: {
			Cell_BannerAd c_ad = (Cell_BannerAd) v.getTag();
			// With no ad entries, the cell keeps whatever ad it last loaded.
			if (AppUtil.isEmptyArray(data_cat.data)) {
				break;
			}
			// Takes the first entry whose platform matches ignoring case; if there is none or its
			// slotId is empty, it falls back to the first entry. For example, with entries for ios
			// and android_mobile, a phone uses the second entry's slotId.
			String slotId = "";
			String platform = AppUtil.isTablet() ? "android_tablet" : "android_mobile";
			for (DataModels.NPXGetLandingDataData dataCatData : data_cat.data) {
				if (platform.equalsIgnoreCase(dataCatData.platform)) {
					slotId = dataCatData.slotId;
					break;
				}
			}
			if (TextUtils.isEmpty(slotId)) {
				slotId = data_cat.data[0].slotId;
			}
			c_ad.loadAd(slotId);
		} break;
		case TYPE_LIVE: {
			Cell_LandingLiveList c_live = (Cell_LandingLiveList) v.getTag();
			TextView tv_title = (TextView) c_live.findViewById(R.id.tv_title);
			TextView tv_all = (TextView) c_live.findViewById(R.id.tv_all);
			tv_title.setText(data_cat.name);
			tv_all.setText(R.string.landing_see_all);
			
			// The cell's fields are all set before loadProductList runs last.
			c_live.cat_data = data_cat;
			c_live.cat_type = type;
			c_live.epg_data = epg_data;
			
			// A seeAllNodeId of "hide" hides both the see-all label and its arrow; INVISIBLE keeps
			// their space in the layout.
			if("hide".equals(data_cat.seeAllNodeId)) {
				c_live.findViewById(R.id.tv_all).setVisibility(View.INVISIBLE);
				c_live.findViewById(R.id.iv_all).setVisibility(View.INVISIBLE);
			} else {
				c_live.findViewById(R.id.tv_all).setVisibility(View.VISIBLE);
				c_live.findViewById(R.id.iv_all).setVisibility(View.VISIBLE);
			}
			
			c_live.loadProductList();
		} 
		break;
		case TYPE_WATCHLIST:
		case TYPE_RECOMMEND:
		case TYPE_VOD: {
			Cell_LandingVodList c_vod = (Cell_LandingVodList) v.getTag();
			TextView tv_title = (TextView) c_vod.findViewById(R.id.tv_title);
			TextView tv_all = (TextView) c_vod.findViewById(R.id.tv_all);
			tv_title.setText(data_cat.name);
			tv_all.setText(R.string.landing_see_all);
			
			c_vod.cat_data = data_cat;
			c_vod.cat_type = type;
			
			// These rows also hide see-all when seeAllNodeIdType is "featuredLibrary".
			boolean hideSeeAll = "hide".equals(data_cat.seeAllNodeId);
			hideSeeAll = hideSeeAll || "featuredLibrary".equals(data_cat.seeAllNodeIdType);
			if(hideSeeAll) {
				c_vod.findViewById(R.id.tv_all).setVisibility(View.INVISIBLE);
				c_vod.findViewById(R.id.iv_all).setVisibility(View.INVISIBLE);
			} else {
				c_vod.findViewById(R.id.tv_all).setVisibility(View.VISIBLE);
				c_vod.findViewById(R.id.iv_all).setVisibility(View.VISIBLE);
			}
			
			c_vod.loadProductList();
		} break;
		case TYPE_RESUME: {
			Cell_LandingResume c_resume = (Cell_LandingResume) v.getTag();
			c_resume.setData(data_cat);
			
		} break;
		}
		
		// The content description is "row_" plus the position, e.g. "row_3".
		v.setContentDescription("row_"+position);
		return v;
	}

	/** Remove Resume Cat */
	public void removeResume() {
		// Keeps the remaining categories in order, e.g. [banner, resume, live] becomes [banner,
		// live], so later positions move down by one.
		ArrayList<DataModels.NPXGetLandingDataCat> ary = new ArrayList<DataModels.NPXGetLandingDataCat>();
		for(int i=0; i < ary_data.length; i++) {
			if(getItemViewType(i) == TYPE_RESUME) continue;
			ary.add(ary_data[i]);
		}
		ary_data = ary.toArray(new DataModels.NPXGetLandingDataCat[0]);
	}

	/** Find banner index in banner list */
	public int findBannerIndex(DataModels.NPXGetLandingDataData data) {
		//assume [0] is banner
		int idx = -1;
		// Returns -1 when there are no categories, when the first category has no items, or when
		// data is not found; equals is called on data, so data must be non-null.
		if(AppUtil.isEmptyArray(this.ary_data) || AppUtil.isEmptyArray(this.ary_data[0].data)) {
			return -1;
		}
		
		for(int i = 0; i < ary_data[0].data.length; i++)
		{
			if(data.equals(ary_data[0].data[i])) {
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * Empty callbacks that a subclass overrides to handle taps forwarded from the cells built in
	 * getView.
	 */
	public void onPressBanner(DataModels.NPXGetLandingDataData data) {
	}

	public void onPressLiveItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
	}

	public void onPressAllLive(DataModels.NPXGetLandingDataCat cat_data) {
	}
	
	public void onPressVODItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
	}
	
	public void onPressAllVOD(DataModels.NPXGetLandingDataCat cat_data) {
	}
	
	public void onPressAllRecommended(DataModels.NPXGetLandingDataCat cat_data) {
	}
	
	public void onPressWatchlistItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
	}
	
	public void onPressAllWatchlist(DataModels.NPXGetLandingDataCat cat_data) {
	}
	
	public void onPressResume(DataModels.NPXGetLandingDataData data) {
	}
	
	public void onCloseResume(DataModels.NPXGetLandingDataData data) {
	}

	public void onPressResumePlay(DataModels.NPXGetLandingDataData data) { }
}
