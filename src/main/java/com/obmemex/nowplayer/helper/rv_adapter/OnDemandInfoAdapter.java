/*
 * Builds the information list for one VOD product: a description row, then optional rows for
 * off-air date, directors, actors, languages, subtitles, duration and classification, then an
 * availability row. The constructor decides once which rows exist and stores them in rowTypes, so
 * later changes to the product model neither add nor remove rows. getItemViewType and
 * onCreateViewHolder pick one of three layouts from each row's type, and onBindViewHolder uses the
 * row key to fill it in. The trailer button and the tag rows share one click listener.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_InfoRowType;
import com.obmemex.nowplayer.view.cell.VH_VODInfo;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;

import java.util.ArrayList;

public class OnDemandInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes; onCreateViewHolder also treats any unknown code like TYPE_TEXT_ONLY.
     */
    private static final int TYPE_DESC = 3;
    private static final int TYPE_TEXT_ONLY = 4;
    private static final int TYPE_TAG = 5;

    private Context context;
    private View.OnClickListener onClickListener;
    private NPXGetVodProductDetailU3DataModel data;
    private NPXGetVodMoreOptionVodModel trailer;
    private ArrayList<M_InfoRowType> rowTypes;
    /**
     * Platform flags read once in the constructor and used to word the availability row.
     */
    private boolean tvEnable, appEnable;

    public OnDemandInfoAdapter(Context context, NPXGetVodProductDetailU3DataModel data) {
        this.context = context;
        this.data = data;
        // Keeps the first entry whose productType is trailer in any letter case; trailer stays
        // null when none matches or the array is empty. The data argument must not be null, since
        // it is read here first.
        if (data.trailers != null && data.trailers.length > 0)

            for (NPXGetVodMoreOptionVodModel model : data.trailers) {
                if ("trailer".equalsIgnoreCase(model.productType)) {
                    this.trailer = model;
                }
                if (this.trailer != null) {
                    break;
                }
            }

        // The order of additions is the display order; the description row is always first and the
        // device row always last.
        rowTypes = new ArrayList<>();
        rowTypes.add(new M_InfoRowType("row_desc", TYPE_DESC));
        if (!TextUtils.isEmpty(data.offAirDate)) {
            rowTypes.add(new M_InfoRowType("row_offAirDate", TYPE_TEXT_ONLY));
        }
        if (!TextUtils.isEmpty(data.director)) {
            rowTypes.add(new M_InfoRowType("row_director", TYPE_TAG));
        }
        if (!TextUtils.isEmpty(data.actors)) {
            rowTypes.add(new M_InfoRowType("row_actors", TYPE_TAG));
        }
        if (!TextUtils.isEmpty(data.languages)) {
            rowTypes.add(new M_InfoRowType("row_languages", TYPE_TEXT_ONLY));
        }
        if (data.subtitleLanguageShort != null && data.subtitleLanguageShort.length > 0) {
            rowTypes.add(new M_InfoRowType("row_subtitle", TYPE_TEXT_ONLY));
        }
        if (data.duration > 0) {
            rowTypes.add(new M_InfoRowType("row_duration", TYPE_TEXT_ONLY));
        }
        // One classification row is added when either classification field is set.
        if (!TextUtils.isEmpty(data.classification) || !TextUtils.isEmpty(data.webClassification)) {
            rowTypes.add(new M_InfoRowType("row_classification", TYPE_TEXT_ONLY));
        }
        rowTypes.add(new M_InfoRowType("row_device", TYPE_TEXT_ONLY));

        tvEnable = OnDemandUtil.isTrue(data.isTvPlatform);
        appEnable = OnDemandUtil.isTrue(data.isWebPlatform);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_DESC: {
                View view = LayoutInflater.from(context).inflate(R.layout.cell_vod_info, viewGroup, false);
                holder = new VH_VODInfo(context, view, null);
                break;
            }
            case TYPE_TAG: {
                View view = LayoutInflater.from(context).inflate(R.layout.v_tag_row, viewGroup, false);
                holder = new TagViewHolder(view);
                break;
            }
            case TYPE_TEXT_ONLY:
            // TYPE_TEXT_ONLY and any other code share the plain title and content row layout.
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.v_detail_row, viewGroup, false);
                holder = new TextViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        M_InfoRowType rowType = rowTypes.get(position);
        // Computed for every row, though only the description row uses it.
        String classification = OnDemandUtil.getClassification(data);
        switch (rowType.type) {
            case TYPE_DESC: {
                VH_VODInfo vh = (VH_VODInfo) holder;
                // The trailer button appears only when the chosen trailer is playable in the app;
                // its tag holds the trailer for the click listener.
                if (OnDemandUtil.isAppPlayable(trailer)) {
                    vh.btnTrailer.setVisibility(View.VISIBLE);
                    vh.btnTrailer.setTag(trailer);
                    vh.btnTrailer.setOnClickListener(onClickListener);
                } else {
                    vh.btnTrailer.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.synopsis)) {
                    vh.tvSynopsis.setText(data.synopsis);
                    // Removes any line limit so the full synopsis shows.
                    vh.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                    vh.tvSynopsis.setVisibility(View.VISIBLE);
                } else {
                    vh.tvSynopsis.setVisibility(View.GONE);
                }
                int resId;
                // An embedded drawable is preferred; -1 means none matches the classification, so
                // the image falls back to loading data.classificationImage.
                if ((resId = OnDemandUtil.getEmbeddedWebClassificationImage(classification)) != -1) {
                    vh.ivClassification.setImageResource(resId);
                } else {
                    ImageLoadUtils.loadImage(context, vh.ivClassification, data.classificationImage, null);
                }
                vh.rowsContainer.setVisibility(View.VISIBLE);
                break;
            }
            case TYPE_TAG: {
                TagViewHolder vh = (TagViewHolder) holder;
                // Rows are told apart by key because directors and actors share TYPE_TAG; the raw
                // field is split by OnDemandUtil.getTagStringArray and passed with the shared
                // listener to createTags.
                switch (rowType.key) {
                    case "row_director":
                        vh.tvTitle.setText(context.getString(R.string.directors));
                        String[] directors = OnDemandUtil.getTagStringArray(data.director);
                        OnDemandUtil.createTags(context, vh.tvContent, directors, onClickListener);
                        break;
                    case "row_actors":
                        vh.tvTitle.setText(context.getString(R.string.actors));
                        String[] actors = OnDemandUtil.getTagStringArray(data.actors);
                        OnDemandUtil.createTags(context, vh.tvContent, actors, onClickListener);
                        break;
                }
                break;
            }
            case TYPE_TEXT_ONLY: {
                TextViewHolder vh = (TextViewHolder) holder;
                switch (rowType.key) {
                    case "row_offAirDate":
                        vh.fillRow(context.getString(R.string.ends), OnDemandUtil.getDisplayDateString(context, data.offAirDate));
                        break;
                    case "row_languages":
                        vh.fillRow(context.getString(R.string.languages), OnDemandUtil.getLanguageDisplayString(data.languages));
                        break;
                    case "row_subtitle":
                        // Short subtitle codes are joined with slashes, so an array of EN and ZH
                        // becomes EN/ZH.
                        vh.fillRow(context.getString(R.string.subtitle), TextUtils.join("/", data.subtitleLanguageShort));
                        break;
                    case "row_duration":
                        // The duration number is inserted into the localized mins format string.
                        vh.fillRow(context.getString(R.string.duration), String.format(context.getString(R.string.mins), String.valueOf(data.duration)));
                        break;
                    case "row_classification":
                        // getPriorityString chooses which of classification and webClassification
                        // to display.
                        vh.fillRow(context.getString(R.string.classification), OnDemandUtil.getPriorityString(data.classification, data.webClassification));
                        break;
                    case "row_device":
                        // Stays empty when neither platform flag is set, which leaves the row's
                        // content blank.
                        String value = "";
                        if (tvEnable && appEnable) {
                            value = context.getString(R.string.platform_both);
                        } else if (tvEnable) {
                            value = context.getString(R.string.platform_tv_only);
                        } else if (appEnable) {
                            value = context.getString(R.string.platform_mobile_only);
                        }
                        vh.fillRow(context.getString(R.string.available_on), value);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored row type, which both onCreateViewHolder and onBindViewHolder switch
        // on.
        return rowTypes.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rowTypes.size();
    }

    private static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent;

        TextViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_row_title);
            tvContent = v.findViewById(R.id.tv_row_content);
        }

        /**
         * Sets the row text and clears the movement method, so the content has no link or scroll
         * handling.
         */
        void fillRow(String title, String content) {
            this.tvTitle.setText(title);
            this.tvContent.setText(content);
            this.tvContent.setMovementMethod(null);
        }
    }

    /**
     * Uses the same view ids as TextViewHolder but is inflated from the tag row layout;
     * OnDemandUtil.createTags fills its content view.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        TagViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_row_title);
            tvContent = v.findViewById(R.id.tv_row_content);
        }
    }
}
