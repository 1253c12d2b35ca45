/*
 * Flattens a top-search response into one row list for a RecyclerView. The list holds a section
 * header, then a single channel row that carries the whole channel array, then an optional spacer
 * on phones, then a second header followed by one row per program. ary_data and ary_type are
 * parallel lists filled only through addRowData, and getItemViewType reads the type list directly.
 * Product and EPG detail arrays arrive separately through setProductDetails and setEpgDetails,
 * which trigger no refresh, and are looked up by id each time a program row is bound. Presses are
 * forwarded to onPressLiveChannel and onPressProgram, which do nothing here and are meant to be
 * overridden by a subclass.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.cell.Cell_LandingSearchLiveList;
import com.obmemex.nowplayer.view.landing.VH_LandingSearch_Buffer;
import com.obmemex.nowplayer.view.landing.VH_LandingSearch_Channel;
import com.obmemex.nowplayer.view.landing.VH_LandingSearch_Default;
import com.obmemex.nowplayer.view.landing.VH_LandingSearch_Program;
import com.obmemex.nowplayer.view.landing.VH_LandingSearch_Section;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgAutocompleteSearchChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchProgramModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The constructor is protected, so instances come from this package or from subclasses, which are
 * where the press hooks get their behaviour.
 */
public class LandingSearchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types. Each value is both an entry of ary_type and the viewType passed to
     * onCreateViewHolder; any other value gets the default text cell.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_CHANNEL = 1;
    private static final int TYPE_PROGRAM = 2;
    private static final int TYPE_BUFFER  = 3;

    private static final String PROGRAM_TYPE_PRODUCT = "product";
    private static final String PROGRAM_TYPE_EPG = "epg";

    private Context context;
    /**
     * Index i pairs with ary_type index i. The payload is a header String, the full channel array
     * for the one channel row, one program model per program row, or an empty string for the
     * spacer.
     */
    public ArrayList<Object> ary_data;
    public ArrayList<Integer> ary_type;
    /**
     * The last response given to showSearchList. It is kept so a program's 1-based rank within
     * docs can be found when the row is bound.
     */
    private NPXEpgTopSearchResponseModel search_result;

    /**
     * Adapter positions of program rows bound since the last showSearchList. Its size is the count
     * written into the section title, and being a set means rebinding one position counts it once.
     */
    private final HashSet<Integer> counted_positions = new HashSet<>();
    private ColorStateList default_title_colors;
    /**
     * The most recently bound section holder and its unmodified title, kept so that a later
     * program bind can rewrite that header.
     */
    private VH_LandingSearch_Section vhLandingSearchSection;
    private String                          sectionValue;
    /**
     * Both arrays start empty rather than null, so the lookup loops run zero times before any
     * details arrive.
     */
    private NPXGetVodProductDetailU3DataModel[] ary_prod_detail;
    private NPXEpgProgramDetailDataModel[]      ary_epg_detail;


    // ========================================================================
    // Constructor N Data Setup
    // ========================================================================

    protected LandingSearchDetailAdapter(Context context) {
        this.context = context;
        ary_data = new ArrayList<>();
        ary_type = new ArrayList<>();
        ary_prod_detail = new NPXGetVodProductDetailU3DataModel[ 0 ];
        ary_epg_detail = new NPXEpgProgramDetailDataModel[ 0 ];
    }

    /**
     * Rebuilds every row from scratch; data.channel and data.docs are dereferenced and must not be
     * null. Example on a phone with 3 channels and 2 docs gives six rows: header "<channel label>
     * (3)" at 0, the channel row at 1, the spacer at 2, header "<program label> (2)" at 3, and
     * programs at 4 and 5, so getProgramStart returns 4. On a tablet there is no spacer, so the
     * same data gives five rows and a start of 3.
     */
    public void showSearchList(NPXEpgTopSearchResponseModel data) {
        this.search_result = data;
        ary_data.clear();
        ary_type.clear();
        // Resetting the set restarts the program count shown in the header for the new result.
        counted_positions.clear();
        boolean no_live_stream = true;
        if (data.channel.length > 0) {
            addRowData(context.getString(R.string.landingsearch_cat_channel) + " (" + data.channel.length + ")", TYPE_SECTION);
            addRowData(data.channel, TYPE_CHANNEL);
            no_live_stream = false;
        }

        if (data.docs.length > 0) {
            // The spacer goes only between the two groups, that is only when channels were added,
            // and never on tablets.
            if(!no_live_stream && !AppUtil.isTablet()) {
                addRowData("", TYPE_BUFFER);
            }
            addRowData(context.getString(R.string.landingsearch_cat_program) + " (" + data.docs.length + ")", TYPE_SECTION);
            for (NPXEpgTopSearchProgramModel one : data.docs) {
                addRowData(one, TYPE_PROGRAM);
            }
        }
        // A full refresh, because every position may have changed.
        notifyDataSetChanged();
    }

    /**
     * Both lists always grow together. A length mismatch would make getItemViewType and
     * onBindViewHolder disagree about a row.
     */
    private void addRowData(Object data, int type) {
        ary_data.add(data);
        ary_type.add(type);
    }


    // ========================================================================
    // Program Details
    // ========================================================================

    public void setProductDetails(NPXGetVodProductDetailU3DataModel[] ary_data) {
        // Replaces the lookup array without notifying, so rows already on screen keep their
        // content until they are rebound. The array must not be null, since getProductDetail
        // iterates it.
        this.ary_prod_detail = ary_data;
    }

    /**
     * A linear scan for the first program row that returns -1 when there is none. The header-title
     * rewrite compares a section's position with this value minus one, the row just above.
     */
    public int getProgramStart() {
        for(int i = 0; i < ary_type.size(); i ++) {
            if(ary_type.get(i) == TYPE_PROGRAM) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the program's product_id_t against episodeId, and the first match wins. A null id or
     * no match returns null, which sends binding on to the EPG or plain branch.
     */
    private NPXGetVodProductDetailU3DataModel getProductDetail(String prod_id) {
        if (prod_id == null) {
            return null;
        }
        for (NPXGetVodProductDetailU3DataModel one : ary_prod_detail) {
            if (prod_id.equals(one.episodeId)) {
                return one;
            }
        }
        return null;
    }

    public void setEpgDetails(NPXEpgProgramDetailDataModel[] ary_data) {
        this.ary_epg_detail = ary_data;
    }
    /**
     * The same lookup, matching p_vimProgId against programId.
     */
    private NPXEpgProgramDetailDataModel getEpgDetail(String epg_id) {
        if (epg_id == null) {
            return null;
        }
        for (NPXEpgProgramDetailDataModel one : ary_epg_detail) {
            if (epg_id.equals(one.programId)) {
                return one;
            }
        }
        return null;
    }

    // ========================================================================
    // Implementations of Adapter
    // ========================================================================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Channel rows get a cell whose anonymous override sends each item press to
        // onPressLiveChannel, with the channel id turned into a string.
        switch (viewType) {
            case TYPE_CHANNEL:
                Cell_LandingSearchLiveList cell = new Cell_LandingSearchLiveList(context) {
                    @Override
                    public void onPressItem(NPXEpgAutocompleteSearchChannelModel item_data, int position) {
                        LandingSearchDetailAdapter.this.onPressLiveChannel("" + item_data.ch_id, position);
                    }
                };
                return new VH_LandingSearch_Channel(cell);

            case TYPE_PROGRAM:
                // Tablets inflate a different program layout. The title colors of the first
                // program holder ever created are captured once as the default, so plain rows can
                // restore them after a tablet bind has recolored a reused view.
                VH_LandingSearch_Program vh_program = new VH_LandingSearch_Program(LayoutInflater.from(context).inflate( AppUtil.isTablet() ? R.layout.cell_landingsearch_detail_program_tab2 : R.layout.cell_landingsearch_detail_program, parent, false));
                if (default_title_colors == null) {
                    default_title_colors = vh_program.tvTitle.getTextColors();
                }
                return vh_program;

            case TYPE_SECTION:
                return new VH_LandingSearch_Section(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_section, parent, false));

            case TYPE_BUFFER:
                return new VH_LandingSearch_Buffer(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_buffer, parent, false));

        }
        // Any unknown view type falls through to a plain text cell.
        return new VH_LandingSearch_Default(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_text, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int      item_type = ary_type.get(position);
        final Object   item_data = ary_data.get(position);

        switch(item_type) {
            case TYPE_CHANNEL:
                // The single channel row carries the whole channel array, and the cell rebuilds
                // its own list from it on every bind.
                NPXEpgAutocompleteSearchChannelModel[] ary_data = (NPXEpgAutocompleteSearchChannelModel[])item_data;

                VH_LandingSearch_Channel vhLandingSearch_channel = (VH_LandingSearch_Channel)holder;
                vhLandingSearch_channel.cell.ary_data = ary_data;
                vhLandingSearch_channel.cell.loadProductList();
                break;

            case TYPE_PROGRAM:
                // The position is recorded before choosing a branch, but the count only reaches
                // the header from the plain branch further down.
                counted_positions.add(position);
                VH_LandingSearch_Program vh = (VH_LandingSearch_Program) holder;
                final NPXEpgTopSearchProgramModel program = (NPXEpgTopSearchProgramModel) item_data;
                int item_position = 0;
                if (search_result != null) {
                    // The rank is 1-based and found by equals against the docs array. If the model
                    // is not found, indexOf gives -1, so the rank becomes 0; without a stored
                    // result it also stays 0.
                    item_position = Arrays.asList(search_result.docs).indexOf(program)+1;
                }

                // A row counts as an episode if it is flagged episodic or carries a series id.
                // Episodes prefer series names and series portrait images.
                boolean isEpisode = (program.p_episodic || !TextUtils.isEmpty(program.product_series_id_t));
                // Product detail wins over EPG detail. With neither, the row is built from the
                // search model's own fields alone.
                DataModels.NPXGetVodProductDetailU3DataModel detail = getProductDetail(program.product_id_t);
                NPXEpgProgramDetailDataModel program_detail = getEpgDetail(program.p_vimProgId);

                if (detail != null) {
                    String show_name;
                    if(isEpisode) {
                        if(LanguageUtil.isEnglish()){
                            show_name = program.series_en_us_name_t;
                        } else{
                            show_name = program.series_zh_tw_name_t;
                        }
                     } else {
                        if(LanguageUtil.isEnglish()){
                            show_name = program.p_name_en_us;
                        } else{
                            show_name = program.p_name_zh_tw;
                        }
                     }
                     // An empty series or program name in the current language falls back to the
                     // product name.
                     if(TextUtils.isEmpty(show_name)) {
                        if(LanguageUtil.isEnglish()){
                            show_name = program.product_en_us_name_1;
                        } else{
                            show_name = program.product_zh_tw_name_1;
                        }
                     }

                    String episoid_image = null;
                    if(isEpisode) {
                        if(LanguageUtil.isEnglish()){
                            episoid_image = program.getSeries_en_us_portrait_image_file_path_t();
                        } else{
                            episoid_image = program.getSeries_zh_tw_portrait_image_file_path_t();
                        }
                    }

                    vh.tvTitle.setText(show_name);

                    // Series image first, falling back to the product's portrait; on tablet the title is white or gray by subscription
                    ImageLoadUtils.loadProgramIcon(context, vh.ivIcon, OnDemandUtil.getPriorityString(episoid_image, detail.portraitImage));
                    if (AppUtil.isTablet()) {
                        vh.tvTitle.setTextColor(context.getResources().getColor(detail.isSubscribed ? R.color.text_white : R.color.text_gray));
                    }

                } else if ( program_detail != null ) {
                    String show_name = null;
                    if(isEpisode){
                        if(LanguageUtil.isEnglish()){
                            show_name = program.p_series_name_en_us;
                        } else{
                            show_name = program.p_series_name_zh_tw;
                        }
                     } else {
                        if(LanguageUtil.isEnglish()){
                            show_name = program.p_name_en_us;
                        } else{
                            show_name = program.p_name_zh_tw;
                        }
                     }

                     // The fallback reads the series name again. For an episode, an empty series
                     // name therefore stays empty, and the EPG detail's progName is shown below
                     // instead.
                     if(TextUtils.isEmpty(show_name)){
                        if(LanguageUtil.isEnglish()){
                            show_name = program.p_series_name_en_us;
                        } else{
                            show_name = program.p_series_name_zh_tw;
                        }
                     }

                    if(!TextUtils.isEmpty(show_name)) {
                        vh.tvTitle.setText(show_name);
                    } else {
                        vh.tvTitle.setText(program_detail.progName);
                    }

                    //Add The program logo
                    String urlImage = program_detail.portraitImage;
                    // The EPG poster gets the channel id as a string. On tablets the title color
                    // follows the user's subscription to that channel rather than a product flag.
                    ImageLoadUtils.loadEpgPoster(context, vh.ivIcon, urlImage, program_detail.channelId+"", false);

                    if ( AppUtil.isTablet() ) {
                        vh.tvTitle.setTextColor(context.getResources().getColor((UserHelper.getInstance().isChannelSubscribed(program_detail.channelId+"") ? R.color.text_white : R.color.text_gray)));
                    }

                } else {
                    // A positive channel id loads the live channel icon; otherwise the product
                    // portrait in the current language is used.
                    if (program.p_channelId > 0) {
                        ImageLoadUtils.loadLiveChannelIcon(context, vh.ivIcon, program.p_channelId+"", false, true);
                    } else {
                        String image = (LanguageUtil.isEnglish()? program.getProduct_en_us_portrait_image_file_path_t(): program.getProduct_zh_tw_portrait_image_file_path_t());
                        ImageLoadUtils.loadProgramIcon(context, vh.ivIcon, image);
                    }
                    vh.tvTitle.setText(program.common_brand_name);
                    // Restores the captured default color, which a tablet bind of another row may
                    // have changed on this recycled holder.
                    if (AppUtil.isTablet() && default_title_colors != null) {
                        vh.tvTitle.setTextColor(default_title_colors);
                    }

                    // Rewrites the title of the most recently bound section with the number of
                    // program rows bound since the last search.
                    if(vhLandingSearchSection != null && !counted_positions.isEmpty() && vhLandingSearchSection.getAdapterPosition() == getProgramStart() - 1){
                        // This applies only when the kept header sits directly above the first
                        // program row. Example: with the program header at 3 and rows 4 and 5
                        // bound, the title becomes sectionValue + "(2)".
                        vhLandingSearchSection.tvTitle.setText(sectionValue + "(" + counted_positions.size() + ")");
                    }
                }

                // These copies are captured by the listener. The listener is replaced on every
                // bind, so a recycled view never reports a stale program.
                final int final_item_position = item_position;
                final NPXEpgTopSearchProgramModel final_program = program;
                vh.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPressProgram(final_program, final_item_position);
                    }
                });
                break;

            case TYPE_SECTION:
                // Each section bind overwrites the kept holder. With two headers, whichever was
                // bound last is the one a program bind may rewrite.
                vhLandingSearchSection = (VH_LandingSearch_Section) holder;
                sectionValue = (String) item_data;
                vhLandingSearchSection.tvTitle.setText(sectionValue);
                break;

            case TYPE_BUFFER:
                break;

            default:
                VH_LandingSearch_Default vh_default = (VH_LandingSearch_Default) holder;
                // Unknown types display their numeric type value as text.
                vh_default.tvTitle.setText("" + item_type);
                break;
        }

        // Content descriptions are keyed by adapter position: "result_N" for channel and program
        // rows, and "row_N" for headers, spacers and others.
        if(item_type == TYPE_PROGRAM || item_type == TYPE_CHANNEL) {
            holder.itemView.setContentDescription("result_"+position);
        } else {
            holder.itemView.setContentDescription("row_"+position);
        }
    }

    @Override
    public int getItemViewType(int i) {
        return ary_type.get(i);
    }

    @Override
    public int getItemCount() {
        if (ary_type == null) {
            return 0;
        }
        return ary_type.size();
    }

    private Object getItem(int position) {
        return (ary_data == null ? null : ary_data.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    // ========================================================================
    // Events
    // ========================================================================

    /**
     * Override Me pls
     *
     * @param sz_channel_id
     */
    public void onPressLiveChannel(String sz_channel_id, int position) {
    }

    /**
     * A no-op hook. Subclasses receive the tapped program and its 1-based rank in docs, which is 0
     * when the rank was not found.
     */
    public void onPressProgram(NPXEpgTopSearchProgramModel program_data, int position) {
    }
}
