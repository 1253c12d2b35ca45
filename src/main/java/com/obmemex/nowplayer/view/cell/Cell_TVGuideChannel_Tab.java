/*
 * A tablet TV-guide row for one channel. The left panel shows logo, number and favourite mark; on
 * its right is a horizontally scrolling bar of programmes. setChannelData binds the channel.
 * showProgramData stores the schedule on the channel model and records the loaded channel and
 * time, then builds an SV_ProgramBarTab inside a CHScrollView registered with the shared adapter.
 * Logo taps go to onPressChannel, and programme taps from the bar go to onPressProgram with this
 * row's channel.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.lv_adapter.TVGuideChannelAdapterTab;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowplayer.view.tvguide.SV_ProgramBarTab;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Cell_TVGuideChannel_Tab extends RelativeLayout {
	public M_TVGuideChannel channel_data;
	
	private Context context;
	
	/**
	 * Public hand-off fields that callers assign. tvGuideChannelAdapter must be set before
	 * showProgramData renders a schedule, as it registers the row's scroll view.
	 */
	public DataModels.NPXGetLiveProgramsProgramModel[] allEpg;
	public TVGuideChannelAdapterTab tvGuideChannelAdapter;
	public SV_ProgramBarTab sv_programBarTab;
	/**
	 * Numeric form of the last loaded channel id, updated only by non-scroll calls to
	 * showProgramData.
	 */
	public int currentLoadedChannel = 0;
	
	public Calendar c_target;
	
    public Cell_TVGuideChannel_Tab(Context context) {
        super(context);
        this.context = context;
        AppUtil.loadViewFromXML(this, context, R.layout.cell_tvguide_channel_tab);
        // Children can't take focus, so focus and key navigation stay on the row itself.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        initClickEvents();
    }
    
    private void initClickEvents() {
    	findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onPressChannel(channel_data);
    		}
    	});
    }
    
    /**
     * Unlike the phone cell, no subscribe styling or background change happens here. Subscription
     * only affects the icon variant and, later, the scroll view's background.
     */
    public void setChannelData(M_TVGuideChannel data) {
    	channel_data = data;
    	
    	setLeftPanel(channel_data != null && channel_data.isFavourite);
		boolean showCadenaciaFree = UserHelper.isFSALogin() && data != null && !channel_data.channelData.isSubscribed;
        if(data != null) {
        	String channelId ="" + AppUtil.parseInt(channel_data.channelData.id);
        	ImageLoadUtils.loadLiveChannelIcon(getContext(), ((ImageView)findViewById(R.id.iv_icon)), channelId, showCadenaciaFree);
        }
    }
    
    private void setLeftPanel(boolean isFavourite) {
    	findViewById(R.id.container_channel_favourite).setVisibility(isFavourite ? View.VISIBLE : View.GONE);
    	findViewById(R.id.tv_free).setVisibility(View.GONE);
    	
    	TextView tv_channel_id = findViewById(R.id.tv_channel_id);
    	if (channel_data != null) {
    		tv_channel_id.setText(channel_data.channelData.id);
    	} else {
    		tv_channel_id.setText("");
    	}
    }
    
    public void showProgramLoading(){
    	findViewById(R.id.rl_channel_loading).setVisibility(View.VISIBLE);
    	findViewById(R.id.tv_no_program).setVisibility(View.INVISIBLE);
    	findViewById(R.id.container_channel_programs).setVisibility(View.INVISIBLE);
    }

	/**
	 * With isScroll true only the spinner shows and nothing is stored. Otherwise the time, channel
	 * id and response are saved before rendering.
	 */
	public void showProgramData(String loaded_channel_id, final Calendar c_curr, DataModels.NPXGetLiveProgramsProgramModel[] response, boolean isScroll){
		findViewById(R.id.rl_channel_loading).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_no_program).setVisibility(View.INVISIBLE);

		if(isScroll){
			showProgramLoading();
		} else {
			c_target = c_curr;
			currentLoadedChannel = AppUtil.parseInt(loaded_channel_id);

			if(channel_data != null){
				// Stored even when empty or null, replacing any earlier schedule on the model.
				channel_data.aryPrograms = response;
			}
			if(channel_data != null && !AppUtil.isEmptyArray(response)){

				CHScrollView cell_item_scroll_view = (CHScrollView) findViewById(R.id.item_scroll_item);
				cell_item_scroll_view.setVisibility(VISIBLE);
				// disable overscroll
				cell_item_scroll_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
				// Registers the scroll view with the adapter, which can then drive it together
				// with the other rows.
				tvGuideChannelAdapter.addHViews(cell_item_scroll_view);

				// The colours are the reverse of the subscribed test: subscribed channels use
				// bg_gray and others use the darker bg_gray_1d.
				cell_item_scroll_view.setBackgroundColor(getResources().getColor(channel_data.channelData.isSubscribed ? R.color.bg_gray : R.color.bg_gray_1d));

				LinearLayout container_programs = findViewById(R.id.container_channel_programs);
				container_programs.setVisibility(View.VISIBLE);
				// Clears the bar from an earlier bind, so a reused row never stacks two bars.
				container_programs.removeAllViews();
				if(!AppUtil.isEmptyArray(channel_data.aryPrograms)){
					ArrayList<DataModels.NPXGetLiveProgramsProgramModel> displayPrograms = new ArrayList<DataModels.NPXGetLiveProgramsProgramModel>();

					long l_next_day_time_mil = c_curr.getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
					for(DataModels.NPXGetLiveProgramsProgramModel program : channel_data.aryPrograms){

						// Keeps programmes that end after c_curr and no later than a day on. With
						// c_curr at 10:00, one ending at 09:59 is dropped, one ending at 10:30 is
						// kept, and one ending at 10:00 the next day is kept because of <=.
						if(program.end > c_curr.getTimeInMillis() && program.end <= l_next_day_time_mil){
							displayPrograms.add(program);
						}
					}
					// The filtered list only decides whether anything shows. The bar itself is
					// built from channel_data and the scroll view's current width.
					if (AppUtil.isEmptyArray(displayPrograms)) {
						showNoProgram();
					} else {
						sv_programBarTab = new SV_ProgramBarTab(context, channel_data, cell_item_scroll_view.getWidth(), c_curr) {
							@Override
							public void onPressProgram(String program_id) {
								Cell_TVGuideChannel_Tab.this.onPressProgram(Cell_TVGuideChannel_Tab.this.channel_data, program_id);
							}
						};
						container_programs.addView(sv_programBarTab);
					}
				} else {
					showNoProgram();
				}
			} else {
				showNoProgram();
			}
		}
	}
    
    private void setProgramIcon(ImageView iv_icon, DataModels.NPXGetLiveProgramsProgramModel program) {
        if (UserHelper.getInstance().isProgramRecording(program.cid, program.sid, channel_data.channelData.id, program.start, program.start + TimeUnit.MINUTES.toMillis(program.duration))) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.epg_btn_timebased);
        } else if (channel_data.isWatchListAdded(program)) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.tvguide_main_watchlist);
        } else {
            iv_icon.setVisibility(View.INVISIBLE);
        }
    }
    
    private void showNoProgram(){
    	findViewById(R.id.container_channel_programs).setVisibility(View.INVISIBLE);
    	findViewById(R.id.tv_no_program).setVisibility(View.VISIBLE);
    }

	//OVERRIDES
	public void onPressChannel(M_TVGuideChannel channel_data) {}
	
	public void onPressProgram(M_TVGuideChannel channel_data, String program_id) {}

	public void onPressPlay(M_TVGuideChannel channel_data){}
}
