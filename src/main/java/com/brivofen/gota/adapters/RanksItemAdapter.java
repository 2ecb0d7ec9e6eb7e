/*
 * Fills one ranking row per ArmyItem with rank, worth with level, an image for the aggressive
 * rank, a country flag and the name. The player's own row is found by comparing ids with the
 * shared static ArmyManager.army, and it is bolded, tinted and suffixed with (you). For other
 * rows, the first entry of OnTargetManager.armyItems, if any, counts as the current target, and
 * that row is bolded, tinted differently and suffixed with (target). Styles are set in every
 * branch because rows are recycled between positions.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

public class RanksItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<ArmyItem> armyItems;
    private View root = null;

    public RanksItemAdapter(Context context, List<ArmyItem> armyItems) {
        this.context = context;
        this.armyItems = armyItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.enemy_item_content, parent, false);

            } else {
                root = convertView;
            }

            TextView rank = ((TextView) root.findViewById(R.id.rankValue));
            // Rank 5 shows as #5.
            rank.setText("#" + armyItems.get(position).getRank());
            TextView worth = ((TextView) root.findViewById(R.id.worthValue));
            // Worth and level join into one string, so worth 1200 at level 3 shows as 1200(L3).
            worth.setText(armyItems.get(position).getWorth() + "(L" + armyItems.get(position).getLevel() + ")");
            final TableLayout container = ((TableLayout) root.findViewById(R.id.container));

            ImageView rankImage = root.findViewById(R.id.rankImage);
            // The aggressive rank is cast to int before the image lookup.
            rankImage.setImageResource(ArmyManager.getImageForArmyRank((int) armyItems.get(position).getAggressiveRank()));

            ImageView countryImageView = root.findViewById(R.id.countryImage);
            CountryDescriptor cd = CountriesManager.getCountryByISO(armyItems.get(position).getCountryCode());
            // For a country code with no descriptor, the flag view is cleared.
            if (cd != null) {
                countryImageView.setImageResource(cd.getFlag());
            } else {
                countryImageView.setImageDrawable(null);
            }
            TextView userNameTV = ((TextView) root.findViewById(R.id.nameValue));
            ImageView ivArrow = root.findViewById(R.id.ivArrow);

            // The arrow is hidden only on the player's own row. The null check keeps a player army
            // without an id from matching any row.
            if (ArmyManager.army.getId() != null && ArmyManager.army.getId().equals(armyItems.get(position).getId())) {
                ivArrow.setVisibility(View.INVISIBLE);
            } else {
                ivArrow.setVisibility(View.VISIBLE);
            }
            // equals is called on the item's id rather than the player's, so this test also runs
            // when the player's id is null.
            if (armyItems.get(position).getId().equals(ArmyManager.army.getId())) {
                userNameTV.setTypeface(null, Typeface.BOLD);
                rank.setTypeface(null, Typeface.BOLD);
                container.setBackgroundColor(Color.parseColor("#4a2bfd12"));
                userNameTV.setText(armyItems.get(position).getName() + " (you)");
            } else {
                userNameTV.setTypeface(null, Typeface.NORMAL);
                rank.setTypeface(null, Typeface.NORMAL);
                container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                userNameTV.setText(armyItems.get(position).getName());

                // Only the first entry of OnTargetManager.armyItems counts as the target. A null
                // or empty list leaves targetArmyId null.
                String targetArmyId = null;
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                    targetArmyId = OnTargetManager.armyItems.get(0).getId();
                }
                // With no target, the normal style set just above stays. With a target, each
                // non-own row is restyled either as the target or back to normal.
                if (targetArmyId != null) {
                    if (armyItems.get(position).getId().equals(targetArmyId)) {
                        userNameTV.setTypeface(null, Typeface.BOLD);
                        rank.setTypeface(null, Typeface.BOLD);
                        container.setBackgroundColor(Color.parseColor("#15ff0007"));
                        userNameTV.setText(armyItems.get(position).getName() + " (target)");
                    } else {
                        userNameTV.setTypeface(null, Typeface.NORMAL);
                        rank.setTypeface(null, Typeface.NORMAL);
                        container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                        userNameTV.setText(armyItems.get(position).getName());
                    }
                }
            }


        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public int getCount() {
        return armyItems.size();
    }

    @Override
    public Object getItem(int i) {
        return armyItems.get(i);
    }

    @Override
    public boolean isEmpty() {
        return armyItems.size() == 0;
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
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

    @Override
    public void onClick(View v) {

    }
}
