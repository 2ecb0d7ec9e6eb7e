/*
 * Fills a clan summary page from static state in ArmyManager and CountriesManager, with no network
 * calls of its own. Once the view exists, initUI picks a notice for players below level 3 or
 * without a clan. Only when ArmyManager.clan is set does it go on to look up the chief commander,
 * flag, counts, rank, worth and description and write them into the layout. Views are found
 * through getView, so initUI relies on onViewCreated having run.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

public class ClanFragment extends Fragment {

    private TextView tvEnabledText;
    private LinearLayout enabledContainer;
    private TextView tvClanRank;
    private TextView tvMembers;
    private TextView tvManagers;
    private TextView tvWorth;
    private TextView tvCountryName;
    private TextView tvClanName;
    private TextView tvChiefName;
    private ImageView ivChiefAggressiveRank;
    private TextView tvChiefRank;
    private TextView tvClanDescription;
    private ImageView ivFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_clan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        tvEnabledText = (TextView) getView().findViewById(R.id.tvEnabledText);
        enabledContainer = (LinearLayout) getView().findViewById(R.id.enabledContainer);
        // Below level 3 the notice says clans unlock at level 3; at level 3 or above with no
        // cached clan it says the player has no clan; otherwise it is hidden. A player below level
        // 3 who still has a cached clan sees both the notice and the clan details below.
        if (ArmyManager.army.getLevel() < 3){
            tvEnabledText.setText("Clans are available at level 3");
            enabledContainer.setVisibility(View.VISIBLE);
        }else if (ArmyManager.army.getLevel() >= 3 && ArmyManager.clan == null){
            tvEnabledText.setText("You are not in any clan");
            enabledContainer.setVisibility(View.VISIBLE);
        }else{
            enabledContainer.setVisibility(View.GONE);
        }
        // Every step after this reads ArmyManager.clan, so with no clan the page stops at the
        // notice.
        if (ArmyManager.clan == null){
            return;
        }
        // The chief may be absent. In that case the chief rank view is still found, but its text,
        // the rank image and the name keep their layout defaults.
        ArmyItem chieftCommander = ArmyManager.getChieftCommander(ArmyManager.clan);
        tvChiefRank = (TextView) getView().findViewById(R.id.tvChiefRank);
        if (chieftCommander != null) {
            // The concatenation happens before String.valueOf, so a rank of 7 shows as "#7".
            tvChiefRank.setText(String.valueOf("#" + chieftCommander.getRank()));
            ivChiefAggressiveRank = (ImageView) getView().findViewById(R.id.ivChiefAggressiveRank);
            // The aggressive rank is narrowed to int before it is used to pick the rank icon
            // drawable.
            ivChiefAggressiveRank.setImageResource(ArmyManager.getImageForArmyRank((int) chieftCommander.getAggressiveRank()));
            tvChiefName = (TextView) getView().findViewById(R.id.tvChiefName);
            tvChiefName.setText(String.valueOf(chieftCommander.getName()));
        }
        tvClanName = (TextView) getView().findViewById(R.id.tvClanName);
        tvClanName.setText(String.valueOf(ArmyManager.clan.getName()));
        ivFlag = (ImageView) getView().findViewById(R.id.ivFlag);
        // The clan symbol is looked up as a country code; if CountriesManager has no match, the
        // flag keeps its layout image.
        CountryDescriptor symbolCountry = CountriesManager.getCountryByCode(ArmyManager.clan.getSymbolCode());
        if (symbolCountry != null) {
            ivFlag.setImageResource(symbolCountry.getFlag());
        }
        // Member and manager counts are written only when their lists exist; a null list leaves
        // the view's layout text instead of showing 0.
        if (ArmyManager.clan.getMembers() != null){
            tvMembers = (TextView) getView().findViewById(R.id.tvMembers);
            tvMembers.setText(String.valueOf(ArmyManager.clan.getMembers().size()));
        }
        if (ArmyManager.clan.getManagers() != null) {
            tvManagers = (TextView) getView().findViewById(R.id.tvManagers);
            tvManagers.setText(String.valueOf(ArmyManager.clan.getManagers().size()));
        }
        tvClanRank = (TextView) getView().findViewById(R.id.tvClanRank);
        tvClanRank.setText(String.valueOf(ArmyManager.clan.getRank()));
        tvWorth = (TextView) getView().findViewById(R.id.tvWorth);
        tvWorth.setText(String.valueOf(ArmyManager.clan.getWorth()));
        tvClanDescription = (TextView) getView().findViewById(R.id.tvClanDescription);
        tvClanDescription.setText(String.valueOf(ArmyManager.clan.getAbout()));
    }

}
