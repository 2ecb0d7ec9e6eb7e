/*
 * Builds Google Maps marker icons by layering bitmaps on a Canvas, and renders a string into a
 * bitmap. Both marker methods read their data object from the marker's tag, so the tag must
 * already hold an ArmyItem or a Pirate. The base image is the rank drawable from ArmyManager,
 * scaled to a width×width square. An optional extra icon and a half-size badge (a country flag or
 * the pirate image) are drawn over its top-left corner. The composite is then stretched to
 * width×height and set as the icon.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.ArmyItem;

public class BitmapUtils {

    public static void setArmyMarker(Activity activity, Marker marker, int height, int width, Bitmap extraIcon) {
        // A tag of another type throws ClassCastException here; a null tag fails on the next line
        // when the rank is read.
        ArmyItem armyItem = (ArmyItem) marker.getTag();

        Resources res = activity.getResources();
        // The drawable is cast to BitmapDrawable, so rank images must be bitmap resources; a
        // vector or shape drawable would throw ClassCastException.
        Bitmap rankBitmap = ((BitmapDrawable) res.getDrawable(ArmyManager.getImageForArmyRank((int) armyItem.getAggressiveRank()))).getBitmap();
        rankBitmap = Bitmap.createScaledBitmap(rankBitmap, width, width, false);

        // An unknown or missing country code gives a null descriptor; the icon is then drawn
        // without a flag.
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(armyItem.getCountryCode());
        Bitmap flagBitmap = null;
        if (countryDescriptor != null)
            flagBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) res.getDrawable(countryDescriptor.getFlag())).getBitmap(), width / 2, height / 2, false);

        // Canvas can only draw into a mutable bitmap, so a fresh one is made with the square rank
        // bitmap's size and pixel config.
        Bitmap mutableBitmap = Bitmap.createBitmap(rankBitmap.getWidth(), rankBitmap.getHeight(), rankBitmap.getConfig());
        Canvas c = new Canvas(mutableBitmap);
        // Draw order sets the stacking: rank at the bottom, then the extra icon, then the flag on
        // top. All three are drawn at the origin with an identity matrix, and the extra icon is
        // not scaled, so any part of it beyond the square is cut off.
        c.drawBitmap(rankBitmap, new Matrix(), null);

        if (extraIcon != null)
            c.drawBitmap(extraIcon, new Matrix(), null);
        if (flagBitmap != null)
            c.drawBitmap(flagBitmap, new Matrix(), null);


        // The final stretch distorts the overlays too. With width 60 and height 80, the 60×60
        // composite becomes 60×80 and a 30×40 flag ends up about 30×53. Filtering is off, so
        // scaling uses nearest-neighbour sampling.
        mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mutableBitmap));


    }

    /**
     * Same layering as setArmyMarker, but the tag must be a Pirate and the badge is always the
     * pirate_small drawable instead of a flag.
     */
    public static void setPirateMarker(Activity activity, Marker marker, int height, int width, Bitmap extraIcon) {
        Pirate pirate = (Pirate) marker.getTag();

        Resources res = activity.getResources();
        Bitmap rankBitmap = ((BitmapDrawable) res.getDrawable(ArmyManager.getImageForArmyRank(pirate.getAggressiveRank()))).getBitmap();
        rankBitmap = Bitmap.createScaledBitmap(rankBitmap, width, width, false);

        Bitmap pirateBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.pirate_small)).getBitmap();
        pirateBitmap = Bitmap.createScaledBitmap(pirateBitmap, width / 2, height / 2, false);

        Bitmap mutableBitmap = Bitmap.createBitmap(rankBitmap.getWidth(), rankBitmap.getHeight(), rankBitmap.getConfig());
        Canvas c = new Canvas(mutableBitmap);
        c.drawBitmap(rankBitmap, new Matrix(), null);

        if (extraIcon != null)
            c.drawBitmap(extraIcon, new Matrix(), null);
        if (pirateBitmap != null)
            c.drawBitmap(pirateBitmap, new Matrix(), null);


        mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mutableBitmap));

    }

    /**
     * The bitmap fits the text exactly: its width is the measured advance rounded to the nearest
     * pixel, and its height spans ascent to descent. An ascent of -22.4 and a descent of 5.6 give
     * a baseline of 22.4 and a height of 28. The text must measure at least one pixel wide,
     * because Bitmap.createBitmap rejects a width of 0.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Drawing at y = baseline puts the tallest glyphs flush with the top edge.
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


}
