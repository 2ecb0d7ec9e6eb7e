/*
 * Binds ArmyItem rows, each showing a country flag, a name and a rank, for both list and drop-down
 * display. getView builds every row, reusing a recycled view when it is given one. It looks up the
 * flag through CountriesManager by the item's country code.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

public class ArmyItemAdapter extends ArrayAdapter<ArmyItem> {
    Context context;
    List<ArmyItem> list;
    private View root;

    /**
     * The same list is handed to ArrayAdapter and kept here, so counts come from ArrayAdapter
     * while getView reads items directly.
     */
    public ArmyItemAdapter(Activity context, int resource, List<ArmyItem> player) {
        super(context, resource, player);
        root = null;
        this.context = context;
        this.list = player;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries reuse the same row layout and binding.
        return getView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                // root is overwritten on every call and holds only the most recently bound row.
                root = inflater.inflate(R.layout.army_item_content, parent, false);
            } else {
                root = convertView;
            }

            ArmyItem item = list.get(position);
            // If no country matches, the flag is cleared and the name and rank are still shown.
            CountryDescriptor country = CountriesManager.getCountryByCode(item.getCountryCode());

            ImageView imageView = (ImageView) root.findViewById(R.id.ivImage);
            if (country != null) {
                imageView.setImageResource(country.getFlag());
            } else {
                imageView.setImageDrawable(null);
            }
            TextView textView = (TextView) root.findViewById(R.id.tvName);
            textView.setText(item.getName());
            textView = (TextView) root.findViewById(R.id.tvRank);
            // A rank of 7 is shown as "#7".
            textView.setText("#" + item.getRank());

            return root;

        } catch (Exception e) {
            // A failed inflation or bind is passed on to the caller rather than returning a stale
            // or null view.
            throw new RuntimeException(e);
        }
    }



}
