/*
 * Shows a full-screen map where the player picks a headquarters location for the army held in
 * ArmyManager.army. When the map is ready, it enters manual mode, where taps on the map choose the
 * point, centers the camera on the army's country and applies a style from a raw resource. A point
 * can come from a tap, or from the fused provider's last known location through the try-again
 * button. Either way it is stored in latLng, drawn as a single army marker, and the next button is
 * revealed. Next writes the point into the army, saves it locally, opens HomeBaseActivity and
 * closes this screen.
 */
package com.brivofen.gota;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.utils.BitmapUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

public class LocateArmyMapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, and set back to null by tryToFinish; handleManualPosition and
     * ShowNext dereference it without a check.
     */
    private GoogleMap mMap;
    private Button btnLocateManually;
    private LinearLayout btnActionContainer;
    private ProgressBar loadingProgress;
    private Button btnNext;
    private Button btnTryAgain;
    private ImageView tvUnitCountry;
    private TextView tvUnitLabel;
    private FrameLayout flContainer;

    private View.OnClickListener oclBtnNext;
    private View.OnClickListener oclBtnTryAgain;
    private View.OnClickListener oclBtnLocateManually;

    /**
     * A 2000 ms delay shared by the try-again retry and the refresh timer.
     */
    private static final int WAIT_MILLISECONDS = 2000;
    /**
     * Replaced by a new Handler on every startTryAgainTimer call.
     */
    private Handler tryAgainHandler;
    /**
     * Created once by startRefreshTimer; while it is non-null, that method returns early, so the
     * refresh runs at most once per activity instance.
     */
    private Handler handler;

    private FirebaseAnalytics mFirebaseAnalytics;

    private TextView tvInstruction;

    /**
     * The chosen headquarters point; it stays null until a tap or a location fix, and the next
     * button does nothing while it is null.
     */
    private LatLng latLng;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_google_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup is asynchronous; everything that needs mMap happens in onMapReady, after
        // initUI below has already run.
        mapFragment.getMapAsync(this);

        initUI();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // Fills the country-code lookup table that moveCameraToUserSelectedCountry reads.
        CountriesManager.populateCountryCodeToLatLong();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the army already has map items, this screen closes itself whenever it resumes.
        if (ArmyManager.army != null && ArmyManager.army.getMapItems()!=null){
            finish();
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Manual mode is switched on first, so tapping the map works without any location fix or
        // permission.
        locateManually();

        moveCameraToUserSelectedCountry();

        setMapStyle(googleMap);
    }

    private void setMapStyle(GoogleMap googleMap) {
        try {

            // setMapStyle returns false when the JSON cannot be parsed, and a missing resource
            // throws NotFoundException; both cases are only logged, and the map keeps its default
            // look.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.google_map_style));

            if (!success) {
                Log.e("Constraints", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Constraints", "Can't find style. Error: ", e);
        }
    }

    private void moveCameraToUserSelectedCountry() {
        try {

            // Any exception here is swallowed, including one from a null ArmyManager.army, so the
            // camera simply stays put; an unknown country code also returns early.
            com.brivofen.gota.vo.server.LatLng centerLatLng = CountriesManager.countryCodeToLatLong.get(ArmyManager.army.getCountryCode());

            if (centerLatLng == null) {
                return;
            }

            com.google.android.gms.maps.model.LatLng latLng = new LatLng(centerLatLng.getLatitude(), centerLatLng.getLongitude());

            // Zoom 5 frames roughly a whole country around its center point.
            float zoomLevel = 5;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        } catch (Exception e) {
        }

    }

    private void initUI() {
        // Must run before the setOnClickListener calls below, which read the listener fields; if
        // the order were swapped, they would receive null.
        initListeners();

        tvInstruction = (TextView) findViewById(R.id.tvInstruction);
        tvInstruction.setShadowLayer(7, 0, 0, Color.BLACK);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(oclBtnNext);

        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(oclBtnTryAgain);
        btnTryAgain.setVisibility(View.GONE);

        btnLocateManually = (Button) findViewById(R.id.btnLocateManually);
        btnLocateManually.setOnClickListener(oclBtnLocateManually);
        btnLocateManually.setVisibility(View.GONE);

        btnActionContainer = (LinearLayout) findViewById(R.id.btnActionContainer);
        btnActionContainer.setVisibility(View.GONE);

        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.GONE);

        tvUnitCountry = (ImageView) findViewById(R.id.tvUnitCountry);
        tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);
        tvUnitLabel.setShadowLayer(7, 0, 0, Color.BLACK);

        flContainer = (FrameLayout) findViewById(R.id.flContainer);

        // The header is filled only when an army exists, and the flag is set only when the country
        // code resolves to a descriptor.
        if (ArmyManager.army != null) {
            CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(ArmyManager.army.getCountryCode());
            if (countryDescriptor != null) {
                tvUnitCountry.setImageResource(countryDescriptor.getFlag());
            }

            tvUnitLabel.setText(ArmyManager.army.getName());
        }
    }


    private void initListeners() {
        // Acts only when both the army and a chosen point exist. The steps run in order: set the
        // position, save locally, play a sound, start HomeBaseActivity, then finish. An exception
        // at any step is swallowed and skips the steps after it, leaving the screen open.
        this.oclBtnNext = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (ArmyManager.army != null && latLng != null) {
                        ArmyManager.army.setLatLng(new com.brivofen.gota.vo.server.LatLng(latLng.latitude, latLng.longitude));
                        ArmyManager.saveArmyOnLocal(LocateArmyMapActivity.this);

                        MediaManager.getInstance().playFx(LocateArmyMapActivity.this, MediaManager.FX_PLACE_ITEM);

                        Intent homeBase = new Intent(LocateArmyMapActivity.this, HomeBaseActivity.class);
                        startActivity(homeBase);

                        tryToFinish();
                    }
                } catch (Exception e) {
                }
            }
        };

        // Queries the location immediately and also schedules a second query after
        // WAIT_MILLISECONDS, showing the spinner meanwhile.
        this.oclBtnTryAgain = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    showMyLocation();
                    startTryAgainTimer();
                }

            }
        };

        this.oclBtnLocateManually = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                locateManually();
            }
        };
    }

    /**
     * Clears the markers and drops the map reference before finishing, and hides the map container
     * so it is not shown while the activity closes.
     */
    private void tryToFinish() {
        mMap.clear();
        mMap = null;
        flContainer.setVisibility(View.GONE);
        finish();
    }


    private void locateManually() {
        handleManualPosition();
    }

    /**
     * Runs once after the delay: it hides the spinner, brings back the try-again button and asks
     * for the last location again.
     */
    private Runnable tryAgainRunner = new Runnable() {

        @Override
        public void run() {
            loadingProgress.setVisibility(View.GONE);
            btnTryAgain.setVisibility(View.VISIBLE);
            showMyLocation();

        }
    };

    /**
     * Posted runnables from earlier calls are not removed, so each click schedules its own delayed
     * retry.
     */
    private void startTryAgainTimer() {
        loadingProgress.setVisibility(View.VISIBLE);
        btnTryAgain.setVisibility(View.GONE);

        tryAgainHandler = new Handler();
        tryAgainHandler.postDelayed(tryAgainRunner, WAIT_MILLISECONDS);
    }

    /*
    Automatically set mylocation
     */
    private void showMyLocation() {
        if (mMap !=null) {

            // Called for its effect on the instruction text and buttons; the permission test below
            // decides whether to continue.
            isLocationServiceAndPermissionValid();

            // Continues if either fine or coarse permission is granted, and returns silently only
            // when both are missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Passing the activity scopes the listener to its lifecycle. The result can be null
            // when the provider has no cached fix.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A fix stores the point, hides all retry controls and places the
                            // marker; a null result only shows try-again, so the user can ask
                            // again.
                            if (location != null) {
                                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                loadingProgress.setVisibility(View.GONE);
                                btnTryAgain.setVisibility(View.GONE);
                                btnLocateManually.setVisibility(View.GONE);
                                ShowNext(latLng);
                            } else {
                                btnTryAgain.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Checks location services before permission, so a disabled service is reported first. Each
     * failure sets the instruction text and shows both the try-again and locate-manually buttons;
     * success leaves the UI untouched.
     */
    private boolean isLocationServiceAndPermissionValid() {

        if (!isLocationEnabled(getApplicationContext())) {
            tvInstruction.setText(getString(R.string.enable_location_services));
            btnTryAgain.setVisibility(View.VISIBLE);
            btnLocateManually.setVisibility(View.VISIBLE);
            return false;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            tvInstruction.setText(getString(R.string.grant_location_permission));
            btnTryAgain.setVisibility(View.VISIBLE);
            btnLocateManually.setVisibility(View.VISIBLE);
            return false;
        }

        return true;

    }

    private void ShowNext(LatLng latLng) {

        // Clearing first keeps exactly one marker on the map, no matter how many times a point is
        // chosen.
        mMap.clear();

        tvInstruction.setText(getString(R.string.deploy_your_hq));

        // A fresh item with aggressive rank 1 and the army's country code becomes the marker's
        // tag. The title and snippet come from this new item, not from ArmyManager.army.
        ArmyItem army = new ArmyItem();
        army.setAggressiveRank(1L);

        if (ArmyManager.army != null) {
            army.setCountryCode(ArmyManager.army.getCountryCode());
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(army.getName())
                .snippet(army.getId())
                .visible(true);

        Marker m = mMap.addMarker(markerOptions);
        m.setTag(army);

        // Passes the marker with a 100 by 100 size and null as the last argument.
        BitmapUtils.setArmyMarker(this, m, 100, 100, null);

        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

        // The button is animated in only on the first choice; later choices just move the marker
        // and camera.
        showNextButton(btnNext);
    }

    /**
     * A one-shot timer: after the first call, handler is non-null and later calls return at once,
     * so handleManualPosition is re-run only once.
     */
    public void startRefreshTimer() {
        if (handler != null) {
            return;
        }

        handler = new Handler();
        handler.postDelayed(refreshRunner, WAIT_MILLISECONDS);
    }


    private void handleManualPosition() {
        tvInstruction.setText(getString(R.string.tap_on_map_to_set_location));
        btnLocateManually.setVisibility(View.GONE);
        btnTryAgain.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);

        // Replaces any earlier map click listener. Each tap overwrites latLng and redraws the
        // marker at the tapped point.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng position) {
                latLng = new LatLng(position.latitude, position.longitude);
                ShowNext(position);
            }
        });
    }

    private Runnable refreshRunner = new Runnable() {

        @Override
        public void run() {
            handleManualPosition();
        }
    };

    private void showNextButton(Button textView) {
        // The container is made visible on every call, but the button is animated only while it is
        // still GONE, so the animation plays once.
        btnActionContainer.setVisibility(View.VISIBLE);

        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.map_action_animation_up);
            textView.startAnimation(a);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        // From API 19 the LOCATION_MODE setting is read; if it is missing, the method returns
        // false, and otherwise any mode other than OFF counts as enabled. Older versions count
        // location as enabled when the allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onBackPressed() {
        // Back kills the whole app process instead of returning to a previous screen.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
}
