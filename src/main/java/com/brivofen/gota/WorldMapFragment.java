/*
 * Shows the game world on a Google map inside a fragment, puts markers on it for traders, pirates,
 * map sites and other armies, and fills an info panel when a marker is tapped. onViewCreated
 * either reuses the map cached in WorldMapManager.mMap or requests one asynchronously. onMapReady
 * then starts two server fetches, draws each marker category, styles the map and wires the filter
 * toggles. Each marker carries its game object as its tag, and the click listener dispatches on
 * that tag's type to a per-type panel method, which rewrites the shared panel views and rebinds
 * the action button. Filter toggles clear the whole map and redraw only the enabled categories,
 * reading enemies from the ArmyManager.armyItems cache that the ranks request fills.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.map.HighlightAnimation;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.WorldMapManager;
import com.brivofen.gota.utils.BitmapUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.ExploreLocation;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnMapReadyCallback so it can be passed to getMapAsync; the same onMapReady is also
 * called directly when a cached map exists.
 */
public class WorldMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Holds the enemy army markers added by populateArmiesOnMap. That method empties this list at
     * its start, but the markers themselves leave the map only through mMap.clear().
     */
    private List<Marker> locationMarkers = new ArrayList<>();
    private Map<String, ArmyItem> enemiesMap = new HashMap<String, ArmyItem>();
    private Map<String, ExploreLocation> locationsMap = new HashMap<String, ExploreLocation>();
    /**
     * The map this view uses, set only in onMapReady; every marker method depends on that call
     * having happened first.
     */
    private GoogleMap mMap;
    /**
     * These filter flags are mirrored from the toggle buttons in handleFilters, and
     * applyMarkersFilters reads them to decide which categories to redraw. Four of them start
     * true, so the first population in onMapReady draws every category it adds.
     */
    private boolean showEnemies = true;
    private boolean showWorldSites = true;
    private boolean showTraders = true;
    private boolean showCountries = false;
    private boolean showPirates = true;
    private View.OnClickListener oclOnActionClick;
    private SupportMapFragment mapFragment;
    /**
     * Cast from getActivity() in onViewCreated, so the fragment must be hosted by a
     * HomeBaseActivity or that cast throws.
     */
    private HomeBaseActivity parentActivity;
    //----------------------------------------------------------------------------------------------------
    //Info items
    private View infoContainerBack;
    /**
     * Shared info panel views bound in initUI. Each marker click handler rewrites their
     * visibility, images, text and button listener, so anything a handler does not set keeps the
     * value from the previous click.
     */
    private LinearLayout infoContainer,btnActionContainer;
    private ImageView ivSideImage,ivCountry,ivImage;
    private TextView tvMainLabel,tvLine2Label,tvLine3Label;
    private Button btnAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.activity_world_map, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        parentActivity = (HomeBaseActivity) getActivity();
        //If map is already loaded...
        if(WorldMapManager.mMap!=null){
            // Reusing the cached map calls onMapReady synchronously, before initUI below has bound
            // the panel views. This works because those views are only touched later, when a
            // marker is clicked.
            onMapReady(WorldMapManager.mMap);
        }else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // Otherwise onMapReady runs later, once this child SupportMapFragment has its map
            // ready.
            mapFragment.getMapAsync(this);
        }
        initUI();
    }
    @Override
    public void onDestroyView() {
        // The map belongs to this view's map fragment, so the next view waits for its own map.
        WorldMapManager.mMap = null;
        super.onDestroyView();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Cached statically so that a view created while it is set skips getMapAsync;
        // onDestroyView clears it again.
        WorldMapManager.mMap = googleMap;
        mMap = googleMap;
        // The listener is set before any marker is added, so every marker drawn below is
        // clickable.
        mMap.setOnMarkerClickListener(oclOnMarkerClick());
        // These steps run in order inside one try, so an exception from any of them shows the
        // toast and skips every step after it, including the style and the filter wiring.
        try{
            //Populate map:
            getNaturalResourcesTrendsFromServer();
            addTradersMarkers();
            addPiratesMarkers();
            addMapInterestsMarkers();
            getRanksFromServer();
            setMapStyle(googleMap);
            handleFilters();
        }catch (Exception e){
            Toast.makeText(getActivity(),"Can't load some of the map markers. Please try again",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires the four filter toggles. Each listener stores its flag, shows or hides the matching
     * legend icon (INVISIBLE keeps its layout space), then redraws the map. Only listeners are set
     * here, so the flags keep their field values until a toggle changes.
     */
    private void handleFilters() {

        //Handle filters:
        //Enemies
        ToggleButton toggleButton = (ToggleButton) getView().findViewById(R.id.enemiesTb);
        final ImageView enemiesIv = (ImageView) getView().findViewById(R.id.enemiesIv);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showEnemies = isChecked;
                if(isChecked){
                    enemiesIv.setVisibility(View.VISIBLE);
                }else{
                    enemiesIv.setVisibility(View.INVISIBLE);
                }
                applyMarkersFilters();
            }
        });
        //World sites
        toggleButton = (ToggleButton) getView().findViewById(R.id.worldSitesTb);
        final ImageView worldSitesIv = (ImageView) getView().findViewById(R.id.worldSitesIv);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showWorldSites = isChecked;
                if(isChecked){
                    worldSitesIv.setVisibility(View.VISIBLE);
                }else{
                    worldSitesIv.setVisibility(View.INVISIBLE);
                }
                applyMarkersFilters();
            }
        });
        //Traders
        toggleButton = (ToggleButton) getView().findViewById(R.id.tradersTb);
        final ImageView tradersIv = (ImageView) getView().findViewById(R.id.tradersIv);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showTraders = isChecked;
                if(isChecked){
                    tradersIv.setVisibility(View.VISIBLE);
                }else{
                    tradersIv.setVisibility(View.INVISIBLE);
                }
                applyMarkersFilters();
            }
        });
        //Pirates
        toggleButton = (ToggleButton) getView().findViewById(R.id.piratesTb);
        final ImageView piratesIv = (ImageView) getView().findViewById(R.id.piratesIv);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPirates = isChecked;
                if(isChecked){
                    piratesIv.setVisibility(View.VISIBLE);
                }else{
                    piratesIv.setVisibility(View.INVISIBLE);
                }
                applyMarkersFilters();
            }
        });

    }

    /**
     * Redraws from scratch: clear() removes every marker and overlay, then each enabled category
     * is added again. Enemies come from the ArmyManager.armyItems cache rather than a new request,
     * so while the ranks response has not arrived (cache null) no enemies are drawn.
     */
    private void applyMarkersFilters() {

        mMap.clear();
        if(showEnemies){
            if(ArmyManager.armyItems!=null){
                populateArmiesOnMap(ArmyManager.armyItems);
            }
        }
        if(showTraders){
            addTradersMarkers();
        }
        if(showPirates){
            addPiratesMarkers();
        }
        if(showWorldSites){
            addMapInterestsMarkers();
        }

    }

    /**
     * Places the sea_carrier image as a ground overlay centred on pos and 5e6 metres (5,000 km)
     * wide. It then runs a HighlightAnimation on that overlay, which restarts every 2000 ms
     * without end.
     */
    private void runMapAnimations(LatLng pos) {
        //Map animations
        GroundOverlay seaCarrierOver = mMap.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.sea_carrier))
                .visible(true)
                .position(pos, (float) 5e6f));
        HighlightAnimation heartbeatAnimation = new HighlightAnimation(seaCarrierOver);
        heartbeatAnimation.setRepeatCount(Animation.INFINITE);
        heartbeatAnimation.setRepeatMode(Animation.RESTART);
        heartbeatAnimation.setDuration(2000);
        heartbeatAnimation.start();
    }
    /**
     * Applies the JSON style in R.raw.google_map_style. A style the map cannot parse is only
     * logged, and a missing resource is caught and logged, so neither one stops onMapReady.
     */
    private void setMapStyle(GoogleMap googleMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.google_map_style));

            if (!success) {
                Log.e("Constraints", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Constraints", "Can't find style. Error: ", e);
        }
    }

    /**
     * Fetches the last week of natural resource trends once per process. A non-null cache returns
     * early, and on failure the cache stays null, so the next onMapReady tries again.
     */
    private void getNaturalResourcesTrendsFromServer() {
        if (NaturalResourcesManager.naturalResourceTrends != null) {
            return;
        }
        Date today = new Date();
        // 1000*60*60*24*7 is 604,800,000 ms, below the int limit of 2,147,483,647, so this int
        // product does not overflow before it is subtracted as a long.
        Date weekAgoDate = new Date(today.getTime() - 1000 * 60 * 60 * 24 * 7);

        // The first argument is an empty string, and the range is sent as epoch milliseconds from
        // a week ago to now.
        RemoteService.getInstance().getNaturalResourcesServiceApi().getTrends("", weekAgoDate.getTime(), today.getTime(), new Callback<List<NaturalResourceTrend>>() {

            @Override
            public void success(List<NaturalResourceTrend> naturalResourceTrends, Response response) {
                NaturalResourcesManager.naturalResourceTrends = naturalResourceTrends;
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
    }

    /**
     * Draws one marker per trader, tagged with the Trader so the click listener routes it to
     * onTraderClick. Nothing here catches exceptions, so a failing icon lookup stops the loop and
     * propagates to the caller.
     */
    private void addTradersMarkers() {

        for (Trader trader : WorldMapManager.getTraders()) {

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(trader.getLocation().getLatitude(), trader.getLocation().getLongitude()))
                    .snippet(trader.getName())
                    .visible(true);
            // The icon resource is looked up by the trader's image name with " small" appended,
            // then scaled to 60 by 60 pixels; the cast requires that drawable to be a
            // BitmapDrawable.
            Drawable drawable = getResources().getDrawable(ImageUtils.getImageByName(trader.getImage() + " small"));
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker marker = mMap.addMarker(markerOption);
            marker.setVisible(true);
            marker.setTag(trader);
        }

    }

    /**
     * Draws map sites tagged with their MapInterest. Unlike the trader loop, each site has its own
     * try, so a site whose icon cannot be loaded is skipped and the rest are still drawn.
     */
    private void addMapInterestsMarkers() {

        for (MapInterest mapInterest : WorldMapManager.getMapInterests()) {

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(mapInterest.getLocation().getLatitude(), mapInterest.getLocation().getLongitude()))
                    .visible(true);


            try {
                //Wheel of fortune sites are not shown on the map
                if(mapInterest.getName().equals(ArmyConstants.WHEEL_OF_FORTUNE)){
                    continue;
                }

                Drawable drawable = getResources().getDrawable(ImageUtils.getImageByName(mapInterest.getImage()));
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Sites use 100 by 100 pixel icons, larger than the 60 by 60 used for traders and
                // pirates.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                Marker marker = mMap.addMarker(markerOption);
                marker.setVisible(true);
                marker.setTag(mapInterest);
            } catch (Exception e) {
                //Skip
            }
        }

    }

    /**
     * Adds each pirate marker and tags it first, then hands the marker to
     * BitmapUtils.setPirateMarker with 60 by 60 and a null final argument for its icon.
     */
    private void addPiratesMarkers() {

        for (Pirate pirate : WorldMapManager.getPirates()) {

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(pirate.getLocation().getLatitude(), pirate.getLocation().getLongitude()))
                    .visible(true);

            Marker marker = mMap.addMarker(markerOption);
            marker.setVisible(true);
            marker.setTag(pirate);
            BitmapUtils.setPirateMarker(getActivity(), marker, 60, 60,null);

        }

    }


    /**
     * Binds the panel fields used by the marker click handlers. It reads from getView(), so it
     * must run after onCreateView has returned the layout.
     */
    private void initUI() {

        //Info items
        infoContainerBack = (View) getView().findViewById(R.id.infoContainerBack);
        infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        ivSideImage = (ImageView) getView().findViewById(R.id.ivSideImage);
        ivCountry = (ImageView) getView().findViewById(R.id.ivCountry);
        ivImage = (ImageView) getView().findViewById(R.id.ivImage);
        tvMainLabel = (TextView) getView().findViewById(R.id.tvMainLabel);
        tvLine2Label = (TextView) getView().findViewById(R.id.tvLine2Label);
        tvLine3Label = (TextView) getView().findViewById(R.id.tvLine3Label);
        btnActionContainer = (LinearLayout) getView().findViewById(R.id.btnActionContainer);
        btnAction = (Button) getView().findViewById(R.id.btnAction);
        //Btns
        Button btnLeft = (Button) getView().findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the hosting activity to switch its information pager to index 2.
                parentActivity.updateInformationViewPager(2);
            }
        });

    }

    /**
     * Builds the marker listener that onMapReady sets. Returning true consumes the click, so the
     * map does not centre on the marker or open an info window. The panel is shown before the tag
     * is checked, so a marker whose tag matches none of the types shows whatever the previous
     * click left in it.
     */
    public GoogleMap.OnMarkerClickListener oclOnMarkerClick() {
        return new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                //Set to visible
                infoContainerBack.setVisibility(View.VISIBLE);
                infoContainer.setVisibility(View.VISIBLE);

                // Tags are tested in this order; instanceof is false for a null tag, so an
                // untagged marker falls through every branch.
                if(marker.getTag() instanceof CountryItem){
                    CountryItem countryItem = (CountryItem) marker.getTag();
                    onCountryClick(countryItem);
                }else if(marker.getTag() instanceof Trader){
                    Trader trader = (Trader) marker.getTag();
                    onTraderClick(trader);
                }else if(marker.getTag() instanceof Pirate){
                    Pirate pirate = (Pirate) marker.getTag();
                    onPirateClick(pirate);
                }else if(marker.getTag() instanceof MapInterest){
                    MapInterest mapInterest = (MapInterest) marker.getTag();
                    onMapInterestClick(mapInterest);
                }else if(marker.getTag() instanceof ArmyItem){
                    final ArmyItem armyItem = (ArmyItem) marker.getTag();
                    showEnemyOptions(armyItem);
                }

                return true;
            }
        };
    }

    /**
     * Fills the panel for another army and sets the action button to open a two-choice dialog,
     * whose outcomes are handled by callBack.
     */
    private void showEnemyOptions(final ArmyItem armyItem) {
        final GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                /**
                 *  Put on target
                 */
                ArmyItem target = new ArmyItem();
                target.setName(armyItem.getName());
                target.setId(armyItem.getId());
                target.setCountryCode(armyItem.getCountryCode());
                OnTargetManager.setArmy(target, getActivity());
                Toast.makeText(getActivity(),"We got him on our target!!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                /**
                 *  For messages
                 */
                MessagesManager.toId = armyItem.getId();
                MessagesManager.to = armyItem.getName();
                MessagesManager.isClan = false;
                if(MessagesManager.fromMessages){
                    MessagesManager.fromMessages=false;
                }else{
                    MessagesManager.toMessages = true;
                    Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                    startActivity(intent);
                }
            }
        };
        infoContainer.setPadding(0, 0, 0, 0);
        ivSideImage.setVisibility(View.VISIBLE);
        // Level and aggressive rank are truncated to int to pick the level and rank images.
        ivSideImage.setImageResource(ArmyManager.getImageForLevel((int) armyItem.getLevel()));
        CountryDescriptor countryDesc = CountriesManager.getCountryByISO(armyItem.getCountryCode());
        // When the country code has no descriptor, ivCountry is left untouched and keeps the
        // visibility and flag from the previous click.
        if(countryDesc!=null){
            ivCountry.setVisibility(View.VISIBLE);
            ivCountry.setImageResource(countryDesc.getFlag());
        }
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageResource(ArmyManager.getImageForArmyRank((int) armyItem.getAggressiveRank()));
        tvMainLabel.setText(armyItem.getName());
        tvLine2Label.setText("#"+armyItem.getRank());
        tvLine3Label.setText(getString(R.string.level)+" "+armyItem.getLevel());
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("ACTIONS");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showGeneralDialog(getActivity(),getLayoutInflater(),
                        "Army '"+armyItem.getName()+"'",
                        "What action would you like to do?",
                        "You can send a private message or put on target to be able to attack him",
                        true,true,"PUT ON TARGET","MESSAGE",callBack,false);
            }
        });


    }

    /**
     * Country panel: it uses padding 30 on the left and 10 on top, hides the side and rank images,
     * and opens country info from the button. The descriptor is looked up by code here, while the
     * enemy panel uses getCountryByISO.
     */
    private void onCountryClick(final CountryItem countryItem) {

        final CountryDescriptor country = CountriesManager.getCountryByCode(countryItem.getCountryCode());
        infoContainer.setPadding(30, 10, 0, 0);
        ivSideImage.setVisibility(View.GONE);
        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(country.getFlag());
        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(country.getName());
        tvLine2Label.setText(String.valueOf("Rank: #"+countryItem.getRank()));
        tvLine3Label.setText("");
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("MORE INFO");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openCountryInfo(getActivity().getLayoutInflater(),getActivity(),countryItem);
            }
        });
    }

    /**
     * Trader panel: the side image comes from the trader's image name, while getCountry() is used
     * directly as a drawable resource id for the flag slot. The VISIT dialog gets a callback whose
     * two methods do nothing.
     */
    private void onTraderClick(final Trader trader) {
        infoContainer.setPadding(0, 0, 0, 0);
        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(ImageUtils.getImageByName(trader.getImage()));
        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(trader.getCountry());
        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(trader.getName());
        tvLine2Label.setText("Natural resources trader");
        tvLine3Label.setText("");
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("VISIT");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openTraderDialog(getActivity().getLayoutInflater(), getActivity(), trader, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Pirate panel: getImage() is used directly as a resource id, the flag slot always shows
     * pirate_small, and the rank image comes from the pirate's aggressive rank. The attack dialog
     * receives null as its last argument.
     */
    private void onPirateClick(final Pirate pirate) {
        infoContainer.setPadding(0, 0, 0, 0);
        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(pirate.getImage());
        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(R.drawable.pirate_small);
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageResource(ArmyManager.getImageForArmyRank(pirate.getAggressiveRank()));
        tvMainLabel.setText(pirate.getName());
        tvLine2Label.setText("Pirate");
        tvLine3Label.setText("");
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("ATTACK");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openPirateAttackDialog(getActivity().getLayoutInflater(), getActivity(), pirate, null);
            }
        });

    }

    /**
     * Map site panel: the type is the headline and the name is the second line. The button
     * compares the name with ArmyConstants.ROULLETE and WHEEL_OF_FORTUNE to pick RouletteActivity
     * or SpinnerActivity; any other name makes the button do nothing.
     */
    private void onMapInterestClick(final MapInterest mapInterest) {
        infoContainer.setPadding(0, 0, 0, 0);
        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(ImageUtils.getImageByName(mapInterest.getImage()));
        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(mapInterest.getCountry());
        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(mapInterest.getType());
        tvLine2Label.setText(mapInterest.getName());
        tvLine3Label.setText("");
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("TRY YOUR LUCK!");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapInterest.getName().equals(ArmyConstants.ROULLETE)) {
                    Intent intent = new Intent(getActivity(), RouletteActivity.class);
                    startActivity(intent);
                } else if (mapInterest.getName().equals(ArmyConstants.WHEEL_OF_FORTUNE)) {
                    Intent intent = new Intent(getActivity(), SpinnerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Requests the ranking list with the player's access token and rank. When OnTargetManager
     * holds any target, the id of the first one is sent as specificArmy; otherwise null is sent.
     */
    private void getRanksFromServer() {

        String specificArmy = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            specificArmy = OnTargetManager.armyItems.get(0).getId();
        }

        RemoteService.getInstance().getRanksServiceApi().
                getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), specificArmy, new Callback<List<ArmyItem>>() {

                    @Override
                    public void success(List<ArmyItem> armyItems, Response resp) {

                        // The response is cached before the getActivity() check, so a detached
                        // fragment still leaves ArmyManager.armyItems filled for later filter
                        // redraws. Markers are drawn only while the fragment is attached.
                        ArmyManager.armyItems = armyItems;
                        if (getActivity() == null) {
                            return;
                        }
                        populateArmiesOnMap(armyItems);

                    }

                    @Override
                    public void failure(RetrofitError err) {
                        Log.i("RANKS", "get ranks failed! " + err.getMessage());
                        // getString and the Toast need an attached fragment, hence the guard; when
                        // detached, the failure is only logged.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.cant_get_enemies), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Adds a marker for each army except the player's own, matched by id against ArmyManager.army,
     * with the army name as title, its id as snippet and the ArmyItem as tag. Each marker is
     * recorded in locationMarkers, and one whose creation or icon setup throws is skipped without
     * stopping the loop.
     */
    private void populateArmiesOnMap(List<ArmyItem> armyItems) {
        locationMarkers.clear();
        Map<String, ArmyItem> tempMap = new HashMap<>();

        for (ArmyItem army : armyItems) {
            if (army.getId().equals(ArmyManager.army.getId())) {
                continue;
            }

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(army.getLatitude(), army.getLongtitude()))
                    .title(army.getName())
                    .snippet(army.getId())
                    .visible(true);
            try {
                Marker marker = mMap.addMarker(markerOption);
                marker.setVisible(true);
                marker.setTag(army);
                // The icon is applied to the placed marker by BitmapUtils.setArmyMarker at 70 by
                // 70, slightly larger than the pirate and trader icons.
                BitmapUtils.setArmyMarker(getActivity(), marker, 70, 70,null);
                locationMarkers.add(marker);
            } catch (Exception e) {
                //Skip
            }


        }

    }


}
