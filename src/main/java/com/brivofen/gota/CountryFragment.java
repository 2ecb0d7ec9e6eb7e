/*
 * Shows the player's country summary: chief commander, country name and flag, rank, worth, tax
 * rates and country-wide building totals, read from static state in CountriesManager and
 * ArmyManager. onCreateView only inflates the layout; onViewCreated then calls initUI, which
 * relies on getView() being set. enabledContainer is shown only while the army level is below 5.
 * The detail views are filled only when both a country and its chief commander are loaded;
 * otherwise they keep their layout text.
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

public class CountryFragment extends Fragment{
		
	/**
	 * View references assigned inside initUI; all of them except enabledContainer stay null unless
	 * the country branch ran.
	 */
	private TextView tvChiefRank;
	private ImageView ivChiefAggressiveRank;
	private TextView tvChiefName;
	private TextView tvCountryName;
	private ImageView ivFlag;
	private TextView tvColonies;
	private TextView tvCountryRank;
	private TextView tvWorth;
	private TextView tvWorkersTax;
	private TextView tvSoldiersTax;
	private TextView tvPowerPlantsAmount;
	private TextView tvPowerPlantsPower;
	private TextView tvResourceMines;
	private TextView tvResourceMineProuduce;
	private TextView tvCivilianBuildings;
	private TextView tvCivilianBuildingsWorkers;
	private TextView tvAttackBuildings;
	private TextView tvAttackBuildingsWorkers;
	private LinearLayout enabledContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewToInsert, Bundle savedInstanceState)
	{
		View countryView = inflater.inflate(R.layout.fragment_country, viewToInsert, false);
		
		
		return countryView;
	}
	
	/**
	 * Call only after the view exists. It first toggles the low-level container, then fills the
	 * country details.
	 */
	private void initUI()
	{
		enabledContainer = ((LinearLayout)getView().findViewById(R.id.enabledContainer));
		// Level 4 shows the container; level 5 and above set it to GONE, which also removes the
		// space it takes in the layout.
		if (ArmyManager.army.getLevel() < 5)
			enabledContainer.setVisibility(View.VISIBLE);
		else
			enabledContainer.setVisibility(View.GONE);
				
		// Both checks guard the block because it dereferences the country and the commander; with
		// either one missing, the whole block is skipped.
		if (CountriesManager.country != null && CountriesManager.countryChiefCommander != null)
		{
			tvChiefRank = (TextView)getView().findViewById(R.id.tvChiefRank);
			// The rank is prefixed with '#', so rank 3 shows as "#3"; the country rank below uses
			// the same format.
			tvChiefRank.setText(String.valueOf("#" + CountriesManager.countryChiefCommander.getRank()));
			ivChiefAggressiveRank = (ImageView)getView().findViewById(R.id.ivChiefAggressiveRank);
			// The aggressive rank is narrowed to int before ArmyManager maps it to an image
			// resource.
			ivChiefAggressiveRank.setImageResource(ArmyManager.getImageForArmyRank((int)CountriesManager.countryChiefCommander.getAggressiveRank()));
			tvChiefName = (TextView)getView().findViewById(R.id.tvChiefName);
			tvChiefName.setText(String.valueOf(CountriesManager.countryChiefCommander.getName()));
			// The descriptor looked up by the stored country code supplies the display name and
			// the flag drawable.
			CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(CountriesManager.country.getCountryCode());
			tvCountryName = (TextView)getView().findViewById(R.id.tvCountryName);
			tvCountryName.setText(String.valueOf(countryDescriptor.getName()));
			ivFlag = (ImageView)getView().findViewById(R.id.ivFlag);
			ivFlag.setImageResource(countryDescriptor.getFlag());
			tvColonies = (TextView)getView().findViewById(R.id.tvColonies);
			tvColonies.setText(String.valueOf(CountriesManager.country.getTotalColonies()));
			tvCountryRank = (TextView)getView().findViewById(R.id.tvCountryRank);
			tvCountryRank.setText(String.valueOf("#" + CountriesManager.country.getRank()));
			tvWorth = (TextView)getView().findViewById(R.id.tvWorth);
			tvWorth.setText(String.valueOf(CountriesManager.country.getWorth()));
			tvWorkersTax = (TextView)getView().findViewById(R.id.tvWorkersTax);
			// Tax rates get a '%' suffix, e.g. 15 shows "15%"; the counts and totals below are
			// plain numbers.
			tvWorkersTax.setText(String.valueOf(CountriesManager.country.getWorkersTaxRate() + "%"));
			tvSoldiersTax = (TextView)getView().findViewById(R.id.tvSoldiersTax);
			tvSoldiersTax.setText(String.valueOf(CountriesManager.country.getSoldiersTaxRate() + "%"));
			tvPowerPlantsAmount = (TextView)getView().findViewById(R.id.tvPowerPlantsAmount);
			tvPowerPlantsAmount.setText(String.valueOf(CountriesManager.country.getTotalPowerPlants()));
			tvPowerPlantsPower = (TextView)getView().findViewById(R.id.tvPowerPlantsPower);
			tvPowerPlantsPower.setText(String.valueOf(CountriesManager.country.getTotalPowerPlantsPower()));
			tvResourceMines = (TextView)getView().findViewById(R.id.tvResourceMines);
			tvResourceMines.setText(String.valueOf(CountriesManager.country.getTotalGoldMines()));
			tvResourceMineProuduce = (TextView)getView().findViewById(R.id.tvResourceMineProuduce);
			tvResourceMineProuduce.setText(String.valueOf(CountriesManager.country.getTotalGoldMinesProduce()));
			tvCivilianBuildings = (TextView)getView().findViewById(R.id.tvCivilianBuildings);
			tvCivilianBuildings.setText(String.valueOf(CountriesManager.country.getTotalCivilianBuildings()));
			tvCivilianBuildingsWorkers = (TextView)getView().findViewById(R.id.tvCivilianBuildingsWorkers);
			tvCivilianBuildingsWorkers.setText(String.valueOf(CountriesManager.country.getTotalCivilianBuildingsWorkers()));
			tvAttackBuildings = (TextView)getView().findViewById(R.id.tvAttackBuildings);
			tvAttackBuildings.setText(String.valueOf(CountriesManager.country.getTotalAttackBuildings()));
			tvAttackBuildingsWorkers = (TextView)getView().findViewById(R.id.tvAttackBuildingsWorkers);
			tvAttackBuildingsWorkers.setText(String.valueOf(CountriesManager.country.getTotalAttackBuildingsWorkers()));						
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// Runs after onCreateView has returned the view, so getView() inside initUI is non-null.
		initUI();	
	}	
}
