/*
 * Shows a list of war log entries in war_log_item_content rows. For each entry, the icon reflects
 * whether the attack succeeded, the title and message come from the entry, and the time is
 * formatted by DateUtils. An arrow appears only when the entry has an attacker id. Rows are reused
 * through convertView, and any binding failure is silently ignored.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.LogItem;

import java.util.List;

public class WarLogItemsAdapter extends BaseAdapter implements ListAdapter,View.OnClickListener{

    Context context;
    List<LogItem> logItems;
    ImageView imageView;

    /**
     * Holds the most recently bound row, which getView returns.
     */
    private View root = null;

    public WarLogItemsAdapter(Context context, List<LogItem> logItems) {
        this.context = context;
        this.logItems = logItems;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            /*create a new view of my layout and inflate it in the row*/

        try {

            if (convertView == null) {
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.war_log_item_content, parent, false );
            }

            root = convertView;

                /*Extract the image, title and text views of the row*/
            imageView = (ImageView) root.findViewById(R.id.imageView);
            // The icon is looked up by name from the success or failure constant, so a missing
            // image resource affects every row of that kind.
            if(logItems.get(position).getIsAttackSuccess()) {
                imageView.setImageResource(ImageUtils.getImageByName(ArmyConstants.ATTACK_SUCCESS));
            }

            else {
                imageView.setImageResource(ImageUtils.getImageByName(ArmyConstants.ATTACK_FAILED));
            }
            final TextView title = (TextView) root.findViewById(android.support.v4.R.id.title);
            title.setText(logItems.get(position).getTitle());

            final TextView message = (TextView) root.findViewById(R.id.message);
            message.setText(logItems.get(position).getMessage());

            final TextView time = (TextView) root.findViewById(android.support.v4.R.id.time);
            time.setText(DateUtils.getMessageDate(logItems.get(position).getTime()));

            final FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
            final ImageView ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
            // The arrow is both shown and hidden explicitly, because a recycled row may still show
            // the previous entry's arrow.
            if(logItems.get(position).getAttackerId() != null) {
                ivArrow.setVisibility(View.VISIBLE);
            }
            else {
                ivArrow.setVisibility(View.GONE);

            }

        }
        catch (Exception e) {}

        // If inflation threw, this is still whatever row was bound last.
        return root;

    }



    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        return logItems.size();
    }

    @Override
    public LogItem getItem(int position) {
        return logItems.get(position);
    }

    @Override
    public boolean isEmpty() {
        // True only when the backing list has no entries.
        return logItems.size() == 0 ? true : false;

    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row layout exists, so any recycled row fits any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
