/*
 * A phone TV-guide row for one channel that shows its logo, number and favourite mark, plus the
 * programme airing at a given moment. Callers bind a channel with setChannelData, may show a
 * spinner with showProgramLoading, then pass the fetched schedule to showProgramData. Taps on the
 * channel, the programme and the play button go to three empty hooks that a subclass overrides.
 * The hooks read channel_data and selected_program when tapped, so they see whatever was bound
 * last.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Cell_TVGuideChannel extends RelativeLayout {
	/**
	 * Public and reassigned on every bind; click listeners read it when tapped, not when created.
	 */
	public M_TVGuideChannel channel_data;
	
	/**
	 * program id of the currently playing program (empty until program data is shown)
	 */
	private String selected_program = "";
	
    public Cell_TVGuideChannel(Context context) {
        super(context);
        AppUtil.loadViewFromXML(this, context, R.layout.cell_tvguide_channel);
        
        initClickEvents();
    }
    
    /**
     * Listeners are attached once, in the constructor, and pass live field values, so rebinding
     * the cell needs no new listeners.
     */
    private void initClickEvents() {
    	findViewById(R.id.btn_channel).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onPressChannel(channel_data);
    		}
    	});
    	
    	findViewById(R.id.btn_program).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onPressProgram(channel_data, selected_program);
    		}
    	});
    	
    	findViewById(R.id.ib_play).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onPressPlay(channel_data);
    		}
    	});
    }
    
    /**
     * A null channel clears the number, hides the favourite mark and keeps the normal background,
     * but skips the subscribe styling and icon load that would dereference it.
     */
    public void setChannelData(M_TVGuideChannel data) {
    	channel_data = data;
    	
    	setLeftPanel(channel_data != null && channel_data.isFavourite);
		if(data != null) setSubscribeLayout();
		// True only for an FSA login on a channel the user has not subscribed to. It picks both
		// the icon variant and the darker bg_gray_1d background.
		boolean showCadenaciaFree = UserHelper.isFSALogin() && data != null && !channel_data.channelData.isSubscribed;
        if(data != null) {
        	// The icon is keyed by the id after it passes through AppUtil.parseInt, not by the raw
        	// id text.
        	String channelId ="" + AppUtil.parseInt(channel_data.channelData.id);
        	ImageLoadUtils.loadLiveChannelIcon(getContext(), ((ImageView)findViewById(R.id.iv_icon)), channelId, showCadenaciaFree);
        }
        this.setBackgroundColor(getResources().getColor(showCadenaciaFree ? R.color.bg_gray_1d : R.color.bg_gray));    
    }
    
    private void setLeftPanel(boolean isFavourite) {
    	// The free label is always hidden here, whatever the channel.
    	findViewById(R.id.container_channel_favourite).setVisibility(isFavourite ? View.VISIBLE : View.GONE);
    	findViewById(R.id.tv_free).setVisibility(View.GONE);
    	
    	TextView tv_channel_id = findViewById(R.id.tv_channel_id);
    	tv_channel_id.setText(channel_data != null ? channel_data.channelData.id : "");
    }
    
    private void setSubscribeLayout() {
    	// An unsubscribed channel under FSA login gets programmes dimmed to 40%, a gray title and
    	// no play button. All other cases restore full opacity and white text.
    	if(!channel_data.channelData.isSubscribed && UserHelper.isFSALogin()){
    		int color = getResources().getColor(R.color.text_gray);
    		findViewById(R.id.container_channel_programs).setAlpha(0.4f);
			((TextView)findViewById(R.id.tv_channel_prog_title_now)).setTextColor(color);
			findViewById(R.id.ib_play).setVisibility(View.GONE);
    	} else {
    		int color = getResources().getColor(R.color.text_white);
    		findViewById(R.id.container_channel_programs).setAlpha(1f);
			((TextView)findViewById(R.id.tv_channel_prog_title_now)).setTextColor(color);
			findViewById(R.id.ib_play).setVisibility(View.VISIBLE);
			
			ImageButton ib_play = (ImageButton)findViewById(R.id.ib_play);
    		// App channels get an opaque play icon. Other channels get the TV-box label, shown at
    		// half opacity when TV casting is off, yet still enabled so it can be tapped.
    		if (channel_data.channelData.isApp) {
    		    ib_play.setImageResource(R.drawable.epg_btn_play);
                ib_play.setAlpha(1.0F);
                ib_play.setEnabled(true);
            } else {
                ib_play.setImageResource(R.drawable.ic_tv_box_label);
                ib_play.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1F : 0.5F);
                ib_play.setEnabled(true);
    		}
    	}
    }
    
    public void showProgramLoading(){
    	findViewById(R.id.rl_channel_loading).setVisibility(View.VISIBLE);
    	findViewById(R.id.tv_no_program).setVisibility(View.INVISIBLE);
    	findViewById(R.id.container_channel_programs).setVisibility(View.INVISIBLE);
    }
    
    /**
     * The response must not be null, since its length is read. The programme button is re-enabled
     * first, so it only stays disabled if showNoProgram runs again.
     */
    public void showProgramData(final Calendar c_curr, DataModels.NPXGetLiveProgramsProgramModel[] response){
    	findViewById(R.id.rl_channel_loading).setVisibility(View.INVISIBLE);
    	findViewById(R.id.tv_no_program).setVisibility(View.INVISIBLE);
    	findViewById(R.id.iv_channel_prog_note_now).setVisibility(View.INVISIBLE);
    	findViewById(R.id.btn_program).setEnabled(true);
    	
    	if(response.length == 0){
    		showNoProgram();
    	} else {
    		findViewById(R.id.container_channel_programs).setVisibility(View.VISIBLE);
			// The programme is chosen for the exact millisecond of c_curr, not for the device's
			// current time.
			DataModels.NPXGetLiveProgramsProgramModel now = NPXUtil.getPlayingProgramAt(response, c_curr.getTimeInMillis());
			if(now != null){
				((TextView)findViewById(R.id.tv_channel_prog_time_now)).setText(DateUtil.formatStandardTime(now.start) + " - " + DateUtil.formatStandardTime(now.end));
				((TextView)findViewById(R.id.tv_channel_prog_title_now)).setText(now.name);
				// Set only when a current programme exists. Otherwise the previous id stays, but
				// showNoProgram disables the programme button, so it can't be sent.
				selected_program = now.vimProgramId;
				
				setProgramIcon(((ImageView)findViewById(R.id.iv_channel_prog_note_now)), now);
			} else {
				showNoProgram();
			}
    	}
    }
    
    private void setProgramIcon(ImageView iv_icon, DataModels.NPXGetLiveProgramsProgramModel program) {
        // Recording wins over watchlist. The end is start plus duration in minutes, e.g. start
        // 1,000,000 ms and 30 minutes gives 1,000,000 + 1,800,000 = 2,800,000 ms.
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
    
    /**
     * Also disables the programme button, so a tap can't report a stale selected_program.
     */
    private void showNoProgram(){
    	findViewById(R.id.container_channel_programs).setVisibility(View.INVISIBLE);
    	((TextView)findViewById(R.id.tv_no_program)).setText(getContext().getString(R.string.tvguide_channel_no_info));
		findViewById(R.id.tv_no_program).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_program).setEnabled(false);
    }

	//OVERRIDES
	public void onPressChannel(M_TVGuideChannel channel_data) {}
	
	/**
	 * Empty by default. A subclass overrides these hooks to react to taps.
	 */
	public void onPressProgram(M_TVGuideChannel channel_data, String program_id) {}

	public void onPressPlay(M_TVGuideChannel channel_data){}
}
