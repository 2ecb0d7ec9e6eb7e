/*
 * Fills one row per unit category with that category's stop-attack level, in the map's insertion
 * order. Each row shows a label from ArmyConstants.textMapping, the level text and a category
 * thumbnail. The level text is colored by turning the level into a number that
 * ArmyManager.getDefenceLevelColorString maps to a color string.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.Army;

import java.util.LinkedHashMap;

public class StopAttackItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    LinkedHashMap<Army.UnitCategory,String> stopAttackLevels;
    private Army.UnitCategory[] stopAttackLevelsKeys;
    private View root = null;
    private ParentCallBack parentCallBack;
    private HQCallBack hqCallBack;

    public StopAttackItemsAdapter(Context context, LinkedHashMap<Army.UnitCategory,String> stopAttackLevels) {
        this.context = context;
        this.stopAttackLevels = stopAttackLevels;
        // Keys are captured once, so the map must not gain or lose keys afterwards: getCount reads
        // the map's size, while getView and getItem index this array.
        stopAttackLevelsKeys = stopAttackLevels.keySet().toArray(new Army.UnitCategory[stopAttackLevels.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.stop_attack_item, parent, false);

            } else {
                root = convertView;
            }
            ((TextView) root.findViewById(R.id.unitType)).setText(ArmyConstants.textMapping.get(String.valueOf(stopAttackLevelsKeys[position])));
            TextView textView = ((TextView) root.findViewById(R.id.levelValue));
            String level = stopAttackLevels.get(stopAttackLevelsKeys[position]);
            textView.setText(level);

            //thumb based on category thumb
            ImageView ivThumb = root.findViewById(R.id.unitCategoryIv);
            // The cast requires the context to be an Activity.
            Drawable drawable = ImageUtils.getThumbDrawableByUnitCategory((Activity)context,stopAttackLevelsKeys[position]);
            ivThumb.setImageDrawable(drawable);
            // HIGH maps to 100, MEDIUM to 50 and any other text to 10. The check is
            // case-sensitive, so high also gets 10. A null level throws at the equals call and
            // ends binding.
            int damage = 10;
            if (level.equals("HIGH")){
                damage = 100;
            }else
                if (level.equals("MEDIUM")){
                    damage = 50;
                }
            textView.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColorString(damage)));
        } catch (Exception e) {

        }
        return root;
    }


    @Override
    public int getCount() {
        return stopAttackLevels.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the level string for the category at row i.
        return stopAttackLevels.get(stopAttackLevelsKeys[i]);
    }

    @Override
    public boolean isEmpty() {
        return stopAttackLevels.size() == 0;
    }

    @Override
    public long getItemId(int i) {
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
