/*
 * Shows a Google map of rival armies where the player picks a target to attack. On a first attack
 * the map shows a single tutorial pirate instead. onCreate reads the intent extras and wires the
 * views. onMapReady then either places the pirate or fetches ranked armies from the ranks service
 * and draws one marker per army. A target can be chosen by tapping a marker or with the random,
 * on-target or war buttons, and each route ends in showEnemyText, which fills the info panel and
 * stores the choice in ArmyManager.selectedArmyToAttack. Markers carry their ArmyItem as tag and
 * the army id as snippet, and lastSelectedMarker lets the highlighted marker get its rank icon
 * back when another is chosen.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.WorldMapManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.BitmapUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.ExploreLocation;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.War;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WorldMapAttackActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys: ATTACK_TYPE holds a string compared with ON_TARGET, while FIRST_ATTACK
     * only has to be present, with any non-null value, to take the tutorial path.
     */
    public static final String ATTACK_TYPE = "ATTACK_TYPE";
    public static final String ON_TARGET = "ON_TARGET";
    public static final String FIRST_ATTACK = "FIRST_ATTACK";
    /**
     * Delay passed to Handler.postDelayed before attackWaitRunner opens the battle; with 0 the
     * runner is still queued on the looper rather than run inline.
     */
    public static final long ATTACK_WAIT_MILISECONDS = 0 ;

    private View.OnClickListener oclBtnAction;
    private FrameLayout btnOnTarget;
    private FrameLayout btnRandomEnemy;
    private FrameLayout btnRandomEnemyInWar;
    private View.OnClickListener oclBtnRandomEnemy;
    private View.OnClickListener oclBtnRandomEnemyInWar;
    private View.OnClickListener oclBtnOnTarget;
    /**
     * Holds markers for server-fetched armies only, never the player's own army or the tutorial
     * pirate, and is the pool for random, war and on-target picks.
     */
    private List<Marker> locationMarkers = new ArrayList<>();
    private Map<String,ArmyItem> enemiesMap = new HashMap<>();
    private Map<String,ExploreLocation> locationsMap = new HashMap<>();
    private TextView tvUnitLabel;
    private TextView tvUnitRank;
    private TextView tvClanMember;
    private ImageView tvUnitCountry;
    private ImageView rankImage;
    private ImageView levelImage;
    /**
     * Marker currently drawn with the target icon; it is null until the first selection, and
     * clearSelectedMarker restores its rank icon before another marker is highlighted.
     */
    private Marker lastSelectedMarker = null;
    private TextView tvUnitLevel;
    private TextView tvCost;
    private Button btnAction;
    private View ivItem1Container;
    private LinearLayout btnActionContainer;
    private LinearLayout enemyInfoContainer;
    /**
     * Received from the starting intent and handed on unchanged to AttackPowerPointsActivity when
     * the action button leads there.
     */
    private AttackDescriptor attackDescriptor;
    private ProgressBar loadingProgress;
    /**
     * True when ATTACK_TYPE equals ON_TARGET; after loading it makes the on-target army, rather
     * than a random one, the preselected target.
     */
    private boolean isOnTargetAttack = false;
    private Animation step1Animation;


    private String SCREEN_NAME = "Select Enemy";
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_world_attack_map);
        getSupportActionBar().hide();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // equals is only called after the null check, so a missing extra leaves isOnTargetAttack
        // false.
        if (getIntent().getStringExtra(ATTACK_TYPE) != null) {
            isOnTargetAttack = getIntent().getStringExtra(ATTACK_TYPE).equals(ON_TARGET);
        }
        attackDescriptor = (AttackDescriptor) getIntent().getSerializableExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR);
        initUI();

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(oclOnMarkerClick());

        if (getIntent().getStringExtra(FIRST_ATTACK) != null) {
            addTutorialPiratesMarker();
            loadingProgress.setVisibility(View.GONE);
        }else {
            getRanksFromServer();
        }
        setMapStyle(mMap);

    }

    /**
     * Places the pirate from WorldMapManager and selects it at once through onPirateClick, so the
     * panel and attack button appear without a tap.
     */
    private void addTutorialPiratesMarker() {
        final Pirate tutorialPirate = WorldMapManager.getTutorialPirate();
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(tutorialPirate.getLocation().getLatitude(), tutorialPirate.getLocation().getLongitude())).visible(true);
        Marker marker = mMap.addMarker(markerOptions);
        marker.setVisible(true);
        marker.setTag(tutorialPirate);
        BitmapUtils.setPirateMarker(WorldMapAttackActivity.this, marker, 60, 60, null);
        onPirateClick(tutorialPirate, marker);
    }

    /**
     * setMapStyle returns false when the JSON cannot be parsed, and a missing resource throws
     * NotFoundException. Both cases are only logged, so the map keeps its default style.
     */
    private void setMapStyle(GoogleMap mMap) {

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.google_map_style));

            if (!success) {
                Log.e("Constraints", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Constraints", "Can't find style. Error: ", e);
        }
    }


    /**
     * initListeners must run first, because the listener fields stay null until then and would be
     * installed as null. The war button stays hidden until ranks load and an active war exists.
     */
    private void initUI() {
        initListeners();
        btnAction = (Button) findViewById(R.id.btnAction);
        btnAction.setOnClickListener(oclBtnAction);
        btnOnTarget = (FrameLayout) findViewById(R.id.btnOnTarget);
        btnOnTarget.setOnClickListener(oclBtnOnTarget);
        btnRandomEnemy = (FrameLayout) findViewById(R.id.btnRandomEnemy);
        btnRandomEnemy.setOnClickListener(oclBtnRandomEnemy);
        btnRandomEnemyInWar = (FrameLayout) findViewById(R.id.btnRandomEnemyInWar);
        btnRandomEnemyInWar.setVisibility(View.GONE);
        btnRandomEnemyInWar.setOnClickListener(oclBtnRandomEnemyInWar);
        tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);
        tvUnitLabel.setShadowLayer(7, 0, 0, Color.BLACK);
        tvUnitRank = (TextView) findViewById(R.id.tvUnitRank);
        tvUnitRank.setShadowLayer(7, 0, 0, Color.BLACK);
        tvUnitLevel = (TextView) findViewById(R.id.tvUnitLevel);
        tvUnitLevel.setShadowLayer(7, 0, 0, Color.BLACK);
        tvClanMember = (TextView) findViewById(R.id.tvClanMember);
        rankImage = (ImageView) findViewById(R.id.rankImage);
        levelImage = (ImageView) findViewById(R.id.levelImage);
        tvUnitCountry = (ImageView) findViewById(R.id.tvUnitCountry);
        tvCost = (TextView) findViewById(R.id.tvCost);
        btnActionContainer = (LinearLayout) findViewById(R.id.btnActionContainer);
        enemyInfoContainer = (LinearLayout) findViewById(R.id.enemyInfoContainer);
        enemyInfoContainer = (LinearLayout) findViewById(R.id.enemyInfoContainer);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

    }

    /**
     * A marker whose tag is a Pirate goes to the pirate flow, and any other marker is treated as
     * an army. Returning true consumes the tap, so the map's own centering and info window do not
     * run; the select methods move the camera instead.
     */
    public GoogleMap.OnMarkerClickListener oclOnMarkerClick() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(marker.getTag() instanceof Pirate){
                    onPirateClick((Pirate) marker.getTag(), marker);
                }else {
                    selectEnemy(marker);
                }
                return true;
            }
        };
    }

    /**
     * Hides the random and on-target buttons and replaces the action listener, so the button opens
     * the pirate dialog instead of running oclBtnAction. OK in the dialog closes this screen, and
     * Cancel leaves it as it is.
     */
    private void onPirateClick(final Pirate pirate, Marker marker) {
        selectPirate(pirate, marker);
        btnRandomEnemy.setVisibility(View.GONE);
        btnOnTarget.setVisibility(View.GONE);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DialogManager.openPirateAttackDialog(getLayoutInflater(), WorldMapAttackActivity.this, pirate, new GeneralDialogCallBack() {
                   @Override
                   public void onOk() {
                       finish();
                   }

                   @Override
                   public void onCancel() {

                   }
               });
            }
        });
    }

    private void selectPirate(Pirate pirate, Marker marker) {
        // The tag is swapped for an ArmyItem so the cast in clearSelectedMarker holds later on.
        // From then on, taps on this marker take the selectEnemy branch instead of the Pirate
        // branch.
        ArmyItem armyItem = convertPirateToArmyItem(pirate);
        marker.setTag(armyItem);
        // A null key makes showEnemyText use this item directly, with no lookup in
        // ArmyManager.armyItems.
        showEnemyText(null, armyItem);
        setSelectedMarker(marker);
        lastSelectedMarker = marker;
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("ATTACK");
    }

    /**
     * The snippet is the army id set in populateArmiesOnMap; it is used for the lookup and logged
     * as "random_enemy" however the marker was chosen. The old marker is restored before the new
     * one is highlighted, so reselecting the same marker still leaves it highlighted.
     */
    private void selectEnemy(Marker marker) {
        showEnemyText(marker.getSnippet(),null);
        ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "random_enemy", marker.getSnippet()), WorldMapAttackActivity.this);
        clearSelectedMarker(lastSelectedMarker);
        setSelectedMarker(marker);
        lastSelectedMarker = marker;
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /**
     * Redraws the normal 70x70 icon chosen by the aggressive rank, truncated to int. A null marker
     * (no selection yet) is ignored.
     */
    private void clearSelectedMarker(Marker marker) {
        if (marker == null)return;
        ArmyItem armyItem = (ArmyItem) marker.getTag();
        Bitmap icon = Bitmap.createScaledBitmap((
                        (BitmapDrawable) getResources().getDrawable(ArmyManager.getImageForArmyRank((int) armyItem.getAggressiveRank()))).getBitmap()
                , 70, 70, false);

        BitmapUtils.setArmyMarker(WorldMapAttackActivity.this, marker, 70, 70, icon);
    }

    /**
     * The target icon is drawn at 100x100, larger than the 70x70 army icons, so the selection
     * stands out.
     */
    private void setSelectedMarker(Marker marker) {
        Bitmap icon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.target_small)).getBitmap(), 100, 100, false);
        BitmapUtils.setArmyMarker(WorldMapAttackActivity.this, marker, 100, 100, icon);
    }

    /**
     * Sends the id of the first on-target army, or null when that list is null or empty. The
     * spinner shows and the pick buttons stay hidden until the response arrives. Success reveals
     * each button according to the current state; failure shows a toast and closes the screen.
     */
    private void getRanksFromServer() {
        String account;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0){
            account = OnTargetManager.armyItems.get(0).getId();
        }else {
            account = null;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        btnOnTarget.setVisibility(View.GONE);
        btnRandomEnemy.setVisibility(View.GONE);
        RemoteService.getInstance().getRanksServiceApi().getRanks(ArmyManager.army.getAccessToken(),ArmyManager.army.getRank(), account, new Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> objects, Response response) {
                // Must be stored before any selection, because showEnemyText looks armies up by id
                // in this list.
                ArmyManager.armyItems = objects;
                populateArmiesOnMap(objects);
                loadingProgress.setVisibility(View.GONE);
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size()>0) {
                    btnOnTarget.setVisibility(View.VISIBLE);
                }
                if(CountriesManager.getCountryActiveWar()!=null) {
                    btnRandomEnemyInWar.setVisibility(View.VISIBLE);
                }
                btnRandomEnemy.setVisibility(View.VISIBLE);

                // A random enemy, or for an ON TARGET attack the army on target, is preselected, so
                // the panel is filled as soon as loading ends.
                if (isOnTargetAttack) oclBtnOnTarget.onClick(btnOnTarget); else applyRandomEnemy();

            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("RANKS", "get ranks failed! " + error.getMessage());
                loadingProgress.setVisibility(View.GONE);
                Toast.makeText(WorldMapAttackActivity.this, WorldMapAttackActivity.this.getString(R.string.cant_get_enemies), Toast.LENGTH_LONG).show();
                // Without enemies there is nothing to choose, so the screen closes after the
                // toast.
                finish();
            }
        });
    }

    /**
     * Skips the player's own army by id. For example, 5 items that include the player's own army
     * give 4 markers in locationMarkers.
     */
    private void populateArmiesOnMap(List<ArmyItem> armyItems) {
        locationMarkers.clear();
        new HashMap<>();
        for (ArmyItem armyItem : armyItems) {
            if(armyItem.getId().equals(ArmyManager.army.getId())) continue;

            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(armyItem.getLatitude(), armyItem.getLongtitude()))
                    .title(armyItem.getName())
                    .snippet(armyItem.getId())
                    .visible(true);
            Marker marker = mMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(armyItem);
            BitmapUtils.setArmyMarker(this, marker, 70, 70, null);
            locationMarkers.add(marker);
        }
    }


    /**
     * Chooses the action by the button label. "Explore" is matched exactly, while ENEMY is
     * compared after uppercasing, so "Enemy" also posts attackWaitRunner. Any other label, such as
     * "ATTACK", opens AttackPowerPointsActivity with the descriptor and finishes.
     */
    private void initListeners(){
        oclBtnAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnAction.getText().equals("Explore")) {
                    GeneralDialogCallBack generalCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                }else{
                    if(btnAction.getText().toString().toUpperCase().equals("ENEMY")) {
                        new Handler().postDelayed(attackWaitRunner, ATTACK_WAIT_MILISECONDS);
                    }else {
                        Intent attackPowerPoints = new Intent(WorldMapAttackActivity.this, AttackPowerPointsActivity.class);
                        attackPowerPoints.putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, attackDescriptor);
                        startActivity(attackPowerPoints);
                        finish();
                    }
                }
            }
        };

        oclBtnRandomEnemy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRandomEnemy();
            }
        };

        oclBtnRandomEnemyInWar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRandomEnemyInWar();
            }
        };

        // Selects the marker whose snippet matches the first on-target army id. If no marker
        // matches, for example because the server did not return that army, nothing happens and
        // the current selection stays.
        oclBtnOnTarget = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                    String accountOnTarget = OnTargetManager.armyItems.get(0).getId();
                    for (Marker locationMarker : WorldMapAttackActivity.this.locationMarkers) {
                        if(locationMarker.getSnippet().equals(accountOnTarget)){
                            selectEnemy(locationMarker);
                            return;
                        }
                    }
                }
            }
        };
    }

    /**
     * Finishes after starting BattleActivity, so going back from the battle does not return to
     * this map.
     */
    private Runnable attackWaitRunner = new Runnable() {
        public void run() {
            Intent attackResult = new Intent(WorldMapAttackActivity.this, BattleActivity.class);
            startActivity(attackResult);
            finish();
        }

    };

    /**
     * An empty pool, for example when only the player's own army came back, leaves nothing to
     * attack, so the screen closes. The index is drawn by MathUtils.getRandom between 0 and the
     * marker count.
     */
    private void applyRandomEnemy(){
        if (locationMarkers.size() > 0) {
            int randomLocation = MathUtils.getRandom(0, locationMarkers.size());
            Marker marker = locationMarkers.get(randomLocation);
            selectEnemy(marker);
        } else {
            finish();
        }
    }

    /**
     * Keeps markers whose country code equals the active war's enemy code; for example, if 3 of 10
     * markers match, the pick is drawn among those 3. An empty filter only shows a toast and keeps
     * the screen open, while an empty pool closes it. The button is shown only when an active war
     * existed at load time.
     */
    private void applyRandomEnemyInWar(){
        if (locationMarkers.size() > 0) {
            List<Marker> enemyArmiesInWar = new ArrayList<>();
            War activeWar = CountriesManager.getCountryActiveWar();
            for (Marker locationMarker : locationMarkers) {
                ArmyItem armyItem = (ArmyItem) locationMarker.getTag();
                if(armyItem.getCountryCode().equals(activeWar.getEnemyCountryCode())){
                    enemyArmiesInWar.add(locationMarker);
                }
            }
            if(enemyArmiesInWar.size() == 0){
                Toast.makeText(this, "No war enemy armies are in sight...", Toast.LENGTH_SHORT).show();
                return;
            }
            int randomLocation = MathUtils.getRandom(0, enemyArmiesInWar.size());
            Marker marker = enemyArmiesInWar.get(randomLocation);
            selectEnemy(marker);
        } else {
            finish();
        }
    }

    /**
     * When a key is given, the passed item is ignored and the army is looked up in
     * ArmyManager.armyItems. If the lookup finds nothing, the panel text stays as it was, yet
     * selectedArmyToAttack is still set to null. Each panel slides up only on its first reveal.
     */
    private void showEnemyText(String armyKey, ArmyItem armyItem) {
        if (armyKey != null) {
            armyItem = getArmyById(ArmyManager.armyItems, armyKey);
        }
        updateEnemyText(armyItem);

        if (enemyInfoContainer.getVisibility() == View.GONE) {
            enemyInfoContainer.setVisibility(View.VISIBLE);
            AnimationTool.slideUp(this, enemyInfoContainer);
        }
        if (btnActionContainer.getVisibility() == View.GONE) {
            btnActionContainer.setVisibility(View.VISIBLE);
            AnimationTool.slideUp(this, btnActionContainer);
        }

        ArmyManager.selectedArmyToAttack = armyItem;

    }

    /**
     * Gives the pirate a fixed level 1, rank 1 and the country code "PIRATE", which
     * updateEnemyText checks so it can show the pirate flag instead of a country lookup; no id is
     * set.
     */
    private ArmyItem convertPirateToArmyItem(Pirate pirate) {
        ArmyItem armyItem = new ArmyItem();
        armyItem.setName(pirate.getName());
        armyItem.setLevel(1);
        armyItem.setCountryCode("PIRATE");
        armyItem.setAggressiveRank(pirate.getAggressiveRank());
        armyItem.setRank(1);
        return armyItem;
    }

    /**
     * Linear search by id that returns null when no army matches; the list itself must be
     * non-null.
     */
    private ArmyItem getArmyById(List<ArmyItem> armies, String key) {
        for (ArmyItem army : armies) {
            if (army.getId().equals(key)) {
                return army;
            }
        }
        return null;
    }

    /**
     * The flag changes only when the code is "PIRATE" or CountriesManager knows the ISO code;
     * otherwise the previous flag stays. The clan label blinks only for clan members and is hidden
     * for others.
     */
    private void updateEnemyText(ArmyItem armyItem) {
        if(armyItem == null)return;
        levelImage.setImageResource(ArmyManager.getImageForLevel((int) armyItem.getLevel()));
        if(armyItem.getCountryCode().equals("PIRATE")){
            tvUnitCountry.setImageResource(R.drawable.pirate_small);
        }else {
            CountryDescriptor countryByISO = CountriesManager.getCountryByISO(armyItem.getCountryCode());
            if (countryByISO != null)
                tvUnitCountry.setImageResource(countryByISO.getFlag());
        }
        rankImage.setImageResource(ArmyManager.getImageForArmyRank((int) armyItem.getAggressiveRank()));
        tvUnitLabel.setText(armyItem.getName());
        tvUnitRank.setText("#" + armyItem.getRank() );
        tvUnitLevel.setText(getString(R.string.level) + " " + armyItem.getLevel());
        if(ArmyManager.isMemberInClan(armyItem)){
            tvClanMember.setVisibility(View.VISIBLE);
            tvClanMember.setText("Clan member!");
            AnimationTool.blink(tvClanMember, 300, 2);
        }else {
            tvClanMember.setVisibility(View.GONE);
        }

    }

    private void showAttackButton() {
        // Puts the attack label on the action button, with a cost of 100 shown beside it.
        btnAction.setText(getString(R.string.attack));
        tvCost.setText("100");
    }

    private void showExploreButton() {
        // Puts the explore label and a cost of 200 on the button, and slides the container in only
        // if it was hidden, using the map action animation resource rather than AnimationTool.
        btnAction.setText(getString(R.string.explore));
        tvCost.setText("200");
        if (btnActionContainer.getVisibility() == View.GONE) {
            btnActionContainer.setVisibility(View.VISIBLE);
            Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.map_action_animation_up);
            btnActionContainer.startAnimation(slideUpAnimation);
        }
    }
}
