/*
 * Shows a vertical timeline of military tech levels in a RecyclerView, one row per
 * MilitaryTechLevel with its level number, description and optional image. The player's current
 * level is passed as an index into the list. Rows before it get a done marker, the current row is
 * bolded and gets a timer marker when a counter object is present, and later rows get a plain
 * marker. getItemViewType asks the timeline library for a type from the position and count, and
 * each new holder passes that type to initLine.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.MilitaryTechLevel;
import com.brivofen.gota.vo.client.MilitaryTechLevelCounter;

import java.util.LinkedList;

public class TechLevelsTimelineAdapter extends RecyclerView.Adapter<TechLevelsTimelineAdapter.TimeLineViewHolder> {

    public static final String WILD_CARD = "|";
    public LinkedList<MilitaryTechLevel> militaryTechLevels;
    /**
     * Holds the most recently inflated row; each holder keeps its own row through itemView.
     */
    private View view;
    private final MilitaryTechLevelCounter militaryTechLevelCounter;
    Context context;
    /**
     * Compared directly with adapter positions, so a value of n marks the row at index n as
     * current.
     */
    private Integer militaryTechLevel;

    public TechLevelsTimelineAdapter(Context context, int militaryTechLevel, LinkedList<MilitaryTechLevel> militaryTechLevels,  MilitaryTechLevelCounter militaryTechLevelCounter) {
        this.context = context;
        this.militaryTechLevel = militaryTechLevel;
        this.militaryTechLevels = militaryTechLevels;
        this.militaryTechLevelCounter = militaryTechLevelCounter;
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params of the row's root element are not applied
        // as they would be with a parent.
        view = View.inflate(parent.getContext(), R.layout.tech_level_item, null);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final TimeLineViewHolder holder, int position) {


        MilitaryTechLevel mlt = militaryTechLevels.get(position);

        TextView levelTv = (TextView)holder.itemView.findViewById(R.id.tvLevel);
        levelTv.setText(String.format("Level %s",mlt.getLevel()));
        TextView title = (TextView)holder.itemView.findViewById(R.id.tvText);
        title.setText(mlt.getDescription());
        ImageView iv = (ImageView)holder.itemView.findViewById(R.id.imageIv);

        // The string NO_IMAGE marks a level without a picture. INVISIBLE keeps the image's space,
        // so text stays aligned across rows.
        if(mlt.getImage().equals("NO_IMAGE")) {
            iv.setVisibility(View.INVISIBLE);
        }else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(ImageUtils.getImageByName((mlt.getImage())));
        }


        // Both branches set the typeface, so a recycled holder never keeps bold from another
        // position.
        if(militaryTechLevel == position) {
            levelTv.setTypeface(null, Typeface.BOLD);
        }else {
            levelTv.setTypeface(null, Typeface.NORMAL);
        }
        // Marker depends on whether the level is reached, in progress or still ahead
        if(militaryTechLevel>position) {
            holder.mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.ok_small));
        }else if(militaryTechLevel==position && militaryTechLevelCounter!=null) {
            holder.mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.icon_time));
        }else {
            holder.mTimelineView.setMarker(context.getResources().getDrawable(R.drawable.marker));
            holder.mTimelineView.setMarkerColor(context.getResources().getColor(R.color.color_secondary_green));
        }

    }

    @Override
    public int getItemCount() {
        return militaryTechLevels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the position and the item count. onCreateViewHolder receives it and
        // the holder passes it to initLine.
        return TimelineView.getTimeLineViewType(position, getItemCount());

    }


    /**
     * Looks up the timeline view once per holder and sets up its line for the view type. The other
     * views are looked up again on each bind.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public TimelineView mTimelineView;

        public TimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            mTimelineView = (TimelineView) itemView.findViewById(R.id.timeline);
            mTimelineView.initLine(viewType);
        }
    }
}
