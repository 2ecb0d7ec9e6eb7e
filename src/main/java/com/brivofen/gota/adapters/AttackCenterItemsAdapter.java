/*
 * Lists attack options, each row showing an image, title, description, a resource cost and a
 * black-coin cost. getView binds one AttackDescriptor per row and hides each cost box whose price
 * is 0. If only the resource cost is non-zero, only the gold-coin box shows. All rows use one
 * layout and report id 0, with no stable ids.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.vo.client.AttackDescriptor;

import java.util.List;

public class AttackCenterItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    /**
     * The list is stored as given, so getCount and getView follow later changes to it.
     */
    List<AttackDescriptor> attacks;
    private View root;
    ImageView imageView;

    public AttackCenterItemsAdapter(Context context, List<AttackDescriptor> attacks) {
        root = null;
        imageView = null;
        this.context = context;
        this.attacks = attacks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled view is reused as is; with a single view type it always comes from
            // attack_center_item_content.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                root = inflater.inflate(R.layout.attack_center_item_content, parent, false);
            } else {
                root = convertView;
            }
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource(this.attacks.get(position).getImage());
            // The title view is looked up by android.support.v4.R.id.title, so the layout must use
            // that id.
            TextView textView = (TextView) root.findViewById(android.support.v4.R.id.title);
            textView.setText(this.attacks.get(position).getTitle());
            TextView descriptionValue = (TextView) root.findViewById(R.id.descriptionValue); // description
            descriptionValue.setText(this.attacks.get(position).getDescription());
            TextView costValue = (TextView) root.findViewById(R.id.costValue); // cost
            costValue.setText(String.valueOf(this.attacks.get(position).getResourcesCost()));

            TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue); // Black coins cost
            LinearLayout goldCoins = (LinearLayout) root.findViewById(R.id.goldCoinsContainer); // gold coin layout
            // A resource cost of 0 hides the gold-coin box, even though the cost text is still set
            // to "0".
            if (this.attacks.get(position).getResourcesCost() == 0) {
                goldCoins.setVisibility(View.GONE);
            } else {
                goldCoins.setVisibility(View.VISIBLE);
            }

            long costLong = attacks.get(position).getBlackCoinsCost();
            blackCoinsCostValue.setText(String.valueOf(costLong));
            LinearLayout container = (LinearLayout) root.findViewById(R.id.blackCoinsContainer); // black coin layout
            // In the same way, a black-coin cost of 0 hides its box.
            if (costLong == 0) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }

            return root;

        } catch (Exception e) {
            // Any exception yields root, which may be this call's partly bound view, the previous
            // row's view, or null if no view was built yet.
            return root;
        }
    }


    @Override
    public int getCount() {
        return attacks.size();
    }


    @Override
    public AttackDescriptor getItem(int position) {
        return attacks.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every item reports id 0, and hasStableIds returning false tells the list not to rely on
        // it.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        if ((attacks.size() == 0)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View arg0) {

    }

}
