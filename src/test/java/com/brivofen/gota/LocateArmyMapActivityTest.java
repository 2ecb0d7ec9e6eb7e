/*
 * Drives the HQ placement screen that follows army creation. A tap on the map or the device's last
 * known location sets the army's position, and "next" opens the home base. Once the HQ is placed,
 * a later launch goes straight to the home base.
 */
package com.brivofen.gota;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocateArmyMapActivityTest extends JobTest {

    /**
     * Takes the activity that the given one starts next and checks that it is the home base
     * screen.
     */
    private static void assertNextIsHomeBase(android.app.Activity from) {
        assertEquals(HomeBaseActivity.class.getName(), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void aTapOnTheMapPlacesTheHQAndTheNextStartGoesHome() {
        FragmentActivity locate = (FragmentActivity) start(createArmy("Blue Lions")).get();
        // A one-element array holds the map, because the async callback cannot assign a local
        // variable; waitFor idles the looper until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) locate.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);

        map[0].clickMap(new LatLng(48.85, 2.35));
        assertEquals(1, map[0].getMarkers().size());
        tap(locate, R.id.btnNext);

        assertNextIsHomeBase(locate);
        assertEquals(48.85, ArmyManager.army.getLatLng().getLatitude(), 0);
        // A fresh launcher start must skip the welcome and placement screens now that the HQ
        // position is saved.
        assertNextIsHomeBase(launch().get());
    }

    @Test
    public void tryAgainPlacesTheHQAtTheLastKnownLocation() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the stored GPS fix (32.08, 34.78) are both set before the screen
        // opens, so "try again" can read that fix and place the HQ there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FragmentActivity locate = (FragmentActivity) start(createArmy("Blue Lions")).get();

        tap(locate, R.id.btnTryAgain);
        tap(locate, R.id.btnNext);

        assertNextIsHomeBase(locate);
        assertEquals(34.78, ArmyManager.army.getLatLng().getLongitude(), 0);
    }
}
