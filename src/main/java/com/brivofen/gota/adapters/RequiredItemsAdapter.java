/*
 * Fills one row per entry of a unit-name-to-amount map, in the map's insertion order. Each row
 * shows the amount, the unit name (pluralized when the amount is above one) and a category
 * thumbnail. Each name is looked up through ArmyManager.getAttackUnitByName. A marker view is
 * shown unless the player's unit of that name has at least the required amount.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.LinkedHashMap;

public class RequiredItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    /**
     * The map's insertion order sets the row order, because its keys are copied into
     * requiredUnitsKeys in that order.
     */
    LinkedHashMap<String,Integer> requiredUnits;
    private ImageView requiredImageView;
    private String[] requiredUnitsKeys;
    private View root = null;
    private ParentCallBack parentCallBack;
    private HQCallBack hqCallBack;

    public RequiredItemsAdapter(Context context, LinkedHashMap<String,Integer> requiredUnits) {
        this.context = context;
        this.requiredUnits = requiredUnits;
        // Keys are captured once here, so the map must not gain or lose keys afterwards: getCount
        // reads the map's size, while getView and getItem index this array.
        requiredUnitsKeys = requiredUnits.keySet().toArray(new String[requiredUnits.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.attack_required_item, parent, false);

            } else {
                root = convertView;
            }
            // The Integer amount is unboxed and widened to long for the comparisons below.
            long amount = requiredUnits.get(requiredUnitsKeys[position]);
            ((TextView) root.findViewById(R.id.amountValue)).setText(String.valueOf(amount));
            TextView unitType = ((TextView) root.findViewById(R.id.unitValue));
            unitType.setText(String.valueOf(requiredUnitsKeys[position] ));

            AttackUnit attackUnitByName = ArmyManager.getAttackUnitByName(requiredUnitsKeys[position]);

            //thumb based on category thumb
            ImageView ivThumb = root.findViewById(R.id.unitCategoryIv);
            // The cast requires the context to be an Activity. An unknown unit name gives a null
            // drawable, which also clears any thumbnail left on a recycled row.
            Drawable drawable = attackUnitByName == null ? null : ImageUtils.getThumbDrawableByUnitCategory((Activity)context,attackUnitByName.getUnitCategory());
            ivThumb.setImageDrawable(drawable);
            // Only amounts above one get the plural: an amount of 1 keeps the name as is, while 3
            // passes it through GeneralUtils.getUnitsPlural.
            if (amount>1){
                unitType.setText(GeneralUtils.getUnitsPlural(unitType.getText().toString()));
            }
            requiredImageView = root.findViewById(R.id.requiredImageView);
            // The marker is hidden only when the unit exists and its amount covers the
            // requirement. Needing 5 with 7 owned hides it, while needing 5 with 4 owned, or an
            // unknown unit, shows it.
            if (attackUnitByName != null && attackUnitByName.getAmount()>=amount){
                requiredImageView.setVisibility(View.INVISIBLE);
            }else{
                requiredImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        return root;
    }


    @Override
    public int getCount() {
        return  requiredUnits.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the required amount, not the unit name, for row i.
        return requiredUnits.get(requiredUnitsKeys[i]);
    }


    @Override
    public boolean isEmpty() {
        return requiredUnits.size() == 0;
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
