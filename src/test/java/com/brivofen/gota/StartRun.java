package com.brivofen.gota;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brivofen.armytycoon.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * README's start command (not a test: `mvn test` leaves it out):
 * mvn -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 * The host's part of a first start: the game-server stand-in on 127.0.0.1, the app from its launcher
 * intent, a name typed and "create" tapped, the map tapped and "next"; each screen shown is drawn to
 * target/screens/ as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends JobTest {

    @Test
    public void start() throws IOException {
        Activity welcome = launch().get();
        waitFor(() -> true);
        picture(welcome, "1-welcome");

        ((EditText) welcome.findViewById(R.id.armyName)).setText("Blue Lions");
        welcome.findViewById(R.id.createBtn).performClick();
        FragmentActivity locate = (FragmentActivity) start(nextStarted(welcome)).get();
        waitFor(() -> true);
        picture(locate, "2-locate-army-map");

        ((SupportMapFragment) locate.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> map.clickMap(new LatLng(32.08, 34.78)));
        waitFor(() -> true);
        locate.findViewById(R.id.btnNext).performClick();
        Activity home = start(nextStarted(locate)).get();
        waitFor(() -> true);
        picture(home, "3-home-base");
    }

    private static void picture(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
