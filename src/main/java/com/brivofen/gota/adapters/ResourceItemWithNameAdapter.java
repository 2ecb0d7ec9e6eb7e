/*
 * Binds a list of resource names into rows, each showing that name's image and its upper-cased
 * text. getDropDownView reuses getView, so the closed view and the drop-down list share one layout
 * and one binding. The superclass is given the same list and uses it for the count and item
 * lookups.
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
import com.brivofen.gota.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceItemWithNameAdapter extends ArrayAdapter<String> {

    Context context;
    List<String> list;
    private View root = null;

    public ResourceItemWithNameAdapter(Activity context, int spTextContent, ArrayList<String> categories) {
        super(context, spTextContent, categories);
        this.context = context;
        this.list = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.resource_item_name_content, parent, false);
            } else {
                root = convertView;
            }

            ImageView itemIv = root.findViewById(R.id.imageIv);
            itemIv.setImageResource(ImageUtils.getImageByName(list.get(position)));

            TextView titleTv = (TextView) root.findViewById(R.id.resourceName);
            // The null check lets a layout without the name view still bind the image.
            if (titleTv != null) {
                titleTv.setText(list.get(position).toUpperCase());
            }
        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // Drop-down rows go through the same binding, so they look the same as the selected view.
        return getView(position, convertView, parent);
    }
}
