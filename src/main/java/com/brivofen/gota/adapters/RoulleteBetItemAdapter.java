/*
 * Binds roulette bet items into rows, each showing the item's number on a background colored by
 * its color enum, for both the selected view and the drop-down. getColorString maps the three enum
 * constants to hex strings held in public fields, and Color.parseColor turns each string into a
 * color value. A binding failure here is wrapped and rethrown with the row position instead of
 * being caught silently.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.RouletteActivity;
import com.brivofen.gota.vo.client.RoulleteBetItem;

import java.util.ArrayList;
import java.util.List;

public class RoulleteBetItemAdapter extends ArrayAdapter<RoulleteBetItem> {

    Context context;
    List<RoulleteBetItem> list;
    private View root = null;
    /**
     * These fields are public and not final, so callers can change the strings. Any new value must
     * still be a format Color.parseColor accepts.
     */
    public String GREEN_COLOR = "#4CAF50";
    public String RED_COLOR = "#fffe0400";
    public String BLACK_COLOR = "#3A3A3A";

    public RoulleteBetItemAdapter(Activity context, int spTextContent, ArrayList<RoulleteBetItem> categories) {
        super(context, spTextContent, categories);
        this.context = context;
        this.list = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.bet_item_content, parent, false);
            } else {
                root = convertView;
            }

            TextView betItemTextNumber = root.findViewById(R.id.tvText);
            betItemTextNumber.setText(list.get(position).getNumber());

            FrameLayout betItemContainer = (FrameLayout) root.findViewById(R.id.flContainer);
            // For a color with no mapping, getColorString returns null and parseColor throws. The
            // catch then rethrows the failure.
            betItemContainer.setBackgroundColor(Color.parseColor(getColorString(list.get(position).getColor())));

        } catch (Exception e) {
            throw new IllegalStateException("Failed to bind bet row at position " + position, e);
        }
        return root;
    }

    private String getColorString(RouletteActivity.BetItemColor color) {
        // A null color makes this switch throw NullPointerException, which getView's catch also
        // wraps.
        switch (color) {
            case BLACK:
                return BLACK_COLOR;
            case RED:
                return RED_COLOR;
            case GREEN:
                return GREEN_COLOR;
            // Reached only by a constant other than the three above.
            default:
                return null;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // Drop-down rows reuse getView, so they match the selected view.
        return getView(position, convertView, parent);
    }
}
