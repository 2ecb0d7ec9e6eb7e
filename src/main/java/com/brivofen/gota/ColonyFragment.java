/*
 * Shows the player's home-base summary by inflating the colony layout, filling each statistic from
 * the static state held by ArmyManager and CountriesManager, and making four section containers
 * open activities on tap. onViewCreated drives everything: it first calls
 * updateColonyInformationUI, which sets the counts and costs and then calls updateDefenceLevels
 * and updateAttackLevels. Those two set their texts at once and defer the progress bars to a
 * posted runnable. Every lookup goes through getView(), so these methods work only after
 * onCreateView has returned the inflated view. Nothing is cached; each call reads the managers
 * again.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.vo.server.Army.UnitCategory;
import com.brivofen.gota.vo.server.ProductionUnit;

public class ColonyFragment extends Fragment{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewToInsert, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing the container still lets the root's layout params resolve
		// against it.
		View colonyView = inflater.inflate(R.layout.fragment_colony, viewToInsert, false);
		return colonyView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// Runs before the listeners are attached, so every text and bar is filled first; it
		// depends on getView(), which returns the inflated view from this callback on.
		updateColonyInformationUI();

		// The human-resources and production containers both open ProductionActivity; only the
		// defense and attack containers lead to their own screens.
		LinearLayout humanResourcesContainer = ((LinearLayout)getView().findViewById(R.id.humanResourcesContainer));
		humanResourcesContainer.setOnClickListener(new View.OnClickListener()  
		{
			@Override
			public void onClick(View view) 
			{
				// getContext() is the hosting activity's context while the fragment is attached,
				// which is when a click on its view can happen.
				Intent intent = new Intent(getContext(), ProductionActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout productionContainer = ((LinearLayout)getView().findViewById(R.id.productionContainer));
		productionContainer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(getContext(), ProductionActivity.class);
				startActivity(intent);
			}
		});
		
		
		LinearLayout defenseContainer = ((LinearLayout)getView().findViewById(R.id.defenseContainer));
		defenseContainer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(getContext(), DefenseActivity.class);
				startActivity(intent);
			}
		});
		
		
		LinearLayout attackContainer = ((LinearLayout)getView().findViewById(R.id.attackContainer));
		attackContainer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(getContext(), AttackForcesActivity.class);
				startActivity(intent);
			}
		});
		
		// Both calls receive the same four containers, enable first and disable second, so
		// wherever both touch a container the disable call has the last word.
		LevelsManager.enableHomeBaseInformationContainers(humanResourcesContainer, productionContainer, defenseContainer, attackContainer);
		LevelsManager.disableHomeBaseInformationContainers(humanResourcesContainer, productionContainer, defenseContainer, attackContainer);		
	}	
	
	/**
	 * Reads every figure afresh from ArmyManager, so calling it again after the army changes
	 * refreshes the screen. Each row is a findViewById lookup, the styling hook and a setText.
	 */
	private void updateColonyInformationUI() 
	{
		TextView tvWorkersAmount = ((TextView)getView().findViewById(R.id.tvWorkersAmount));
		setTextStyle(tvWorkersAmount);
		tvWorkersAmount.setText(ArmyManager.getTotalWorkersAmountString());

		TextView tvWorkersCost = ((TextView)getView().findViewById(R.id.tvWorkersCost));
		setTextStyle(tvWorkersCost);
		// Below level 5 only the raw total cost is shown. From level 5 on, the country's workers
		// tax rate is appended, e.g. cost 120 with rate 10 gives "120(10%)". At level 5 or above
		// with no country loaded, neither branch runs and the view keeps its layout text.
		if (ArmyManager.army.getLevel() < 5)
			tvWorkersCost.setText(String.valueOf(ArmyManager.getTotalWorkersCost()));
		else if (CountriesManager.country != null)
			tvWorkersCost.setText(String.valueOf(ArmyManager.getTotalWorkersCost() + "(" + CountriesManager.country.getWorkersTaxRate() + "%)"));
		
		TextView tvSoldiersAmount = ((TextView)getView().findViewById(R.id.tvSoldiersAmount));
		setTextStyle(tvSoldiersAmount);
		tvSoldiersAmount.setText(ArmyManager.getTotalSoldiersAmountString());
		
		TextView tvSoldiersCost = ((TextView)getView().findViewById(R.id.tvSoldiersCost));
		setTextStyle(tvSoldiersCost);
		// Same level rule as the workers cost, but the suffix is the soldiers tax rate.
		if (ArmyManager.army.getLevel() < 5)
			tvSoldiersCost.setText(String.valueOf(ArmyManager.getTotalSoldiersCost()));
		else if (CountriesManager.country != null)
			tvSoldiersCost.setText(String.valueOf(ArmyManager.getTotalSoldiersCost() + "(" + CountriesManager.country.getSoldiersTaxRate() + "%)"));
		
		TextView tvCivilBuildingsAmount = ((TextView)getView().findViewById(R.id.tvCivilBuildingsAmount));
		setTextStyle(tvCivilBuildingsAmount);
		tvCivilBuildingsAmount.setText(String.valueOf(ArmyManager.getTotalCivilBuildingsAmount()));
		
		TextView tvCivilBuildingsPower = ((TextView)getView().findViewById(R.id.tvCivilBuildingsPower));
		setTextStyle(tvCivilBuildingsPower);
		tvCivilBuildingsPower.setText(String.valueOf(ArmyManager.getTotalCivilBuildingsPower()));
		
		// The power plant and gold mine rows are looked up by name from the production units.
		// Their worker and power figures are per-unit values multiplied by the unit count, e.g. 3
		// plants needing 20 workers each show 60.
		ProductionUnit powerPlant = ArmyManager.getProductionUnitByName("Power Plant");
		TextView tvPowerPlantsAmount = ((TextView)getView().findViewById(R.id.tvPowerPlantsAmount));
		setTextStyle(tvPowerPlantsAmount);
		tvPowerPlantsAmount.setText(String.valueOf(powerPlant.getAmount()));
		
		TextView tvPowerPlantsWorkers = ((TextView)getView().findViewById(R.id.tvPowerPlantsWorkers));
		setTextStyle(tvPowerPlantsWorkers);
		tvPowerPlantsWorkers.setText(String.valueOf(powerPlant.getAmount() * powerPlant.getWorkers()));
		
		TextView tvPowerPlantsPower = ((TextView)getView().findViewById(R.id.tvPowerPlantsPower));
		setTextStyle(tvPowerPlantsPower);
		tvPowerPlantsPower.setText(String.valueOf(powerPlant.getAmount() * powerPlant.getPower()));
		
		ProductionUnit goldMine = ArmyManager.getProductionUnitByName("Gold Mine");
		TextView tvResourceMinesAmount = ((TextView)getView().findViewById(R.id.tvResourceMinesAmount));
		setTextStyle(tvResourceMinesAmount);
		tvResourceMinesAmount.setText(String.valueOf(goldMine.getAmount()));
		
		TextView tvResourceMinesProduce = ((TextView)getView().findViewById(R.id.tvResourceMinesProduce));
		setTextStyle(tvResourceMinesProduce);
		// Produce multiplies the mine count by one shared per-mine figure from ArmyManager rather
		// than by a value read from the unit.
		tvResourceMinesProduce.setText(String.valueOf(goldMine.getAmount() * ArmyManager.getResourceMineActionProduce()));
		
		TextView tvResourceMinesWorkers = ((TextView)getView().findViewById(R.id.tvResourceMinesWorkers));
		setTextStyle(tvResourceMinesWorkers);
		tvResourceMinesWorkers.setText(String.valueOf(goldMine.getAmount() * goldMine.getWorkers()));
		
		TextView tvResourceMinesPower = ((TextView)getView().findViewById(R.id.tvResourceMinesPower));
		setTextStyle(tvResourceMinesPower);
		tvResourceMinesPower.setText(String.valueOf(goldMine.getAmount() * goldMine.getPower()));
		
		TextView tvDefenseUnitsAmount = ((TextView)getView().findViewById(R.id.tvDefenseUnitsAmount));
		setTextStyle(tvDefenseUnitsAmount);
		// Defence and attack unit totals are computed from the army passed in, here the current
		// ArmyManager.army.
		tvDefenseUnitsAmount.setText(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)));
		TextView tvDefenseUnitsSoldiers= ((TextView)getView().findViewById(R.id.tvDefenseUnitsSoldiers));
		setTextStyle(tvDefenseUnitsSoldiers);
		tvDefenseUnitsSoldiers.setText(String.valueOf(ArmyManager.getTotalDefenceSoldiers()));
		// The defence bars are refreshed in the middle of the pass, after the defence rows and
		// before the attack rows.
		updateDefenceLevels();
		
		TextView tvAttackUnitsAmount = ((TextView)getView().findViewById(R.id.tvAttackUnitsAmount));
		setTextStyle(tvAttackUnitsAmount);
		tvAttackUnitsAmount.setText(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)));
		TextView tvAttackUnitsSoldiers= ((TextView)getView().findViewById(R.id.tvAttackUnitsSoldiers));
		setTextStyle(tvAttackUnitsSoldiers);
		tvAttackUnitsSoldiers.setText(String.valueOf(ArmyManager.getTotalAttackSoldiers()));
		
		TextView tvAttackBuildingsAmount = ((TextView)getView().findViewById(R.id.tvAttackBuildingsAmount));
		setTextStyle(tvAttackBuildingsAmount);
		tvAttackBuildingsAmount.setText(String.valueOf(ArmyManager.getTotalAttackBuildingsAmount()));
		
		TextView tvAttackBuildingsWorkers = ((TextView)getView().findViewById(R.id.tvAttackBuildingsWorkers));
		setTextStyle(tvAttackBuildingsWorkers);
		tvAttackBuildingsWorkers.setText(String.valueOf(ArmyManager.getTotalAttackWorkers()));
		
		TextView tvAttackBuildingsPower = ((TextView)getView().findViewById(R.id.tvAttackBuildingsPower));
		setTextStyle(tvAttackBuildingsPower);
		tvAttackBuildingsPower.setText(String.valueOf(ArmyManager.getTotalAttackBuildingsPower()));

		TextView tvNaturalResourcesAmount = ((TextView)getView().findViewById(R.id.tvNaturalResourcesAmount));
		setTextStyle(tvNaturalResourcesAmount);
		tvNaturalResourcesAmount.setText(String.valueOf(ArmyManager.getTotalNaturalResources(ArmyManager.army)));
		
		TextView tvNaturalResourcesWorkers = ((TextView)getView().findViewById(R.id.tvNaturalResourcesWorkers));
		setTextStyle(tvNaturalResourcesWorkers);
		tvNaturalResourcesWorkers.setText(String.valueOf(ArmyManager.getTotalNaturalResourcesWorkers(ArmyManager.army)));
		// The attack bars are refreshed last, once every count row has been set.
		updateAttackLevels();
	}
	
	/**
	 * Called on each statistic view before its text is set; with an empty body the views keep the
	 * styling from the layout.
	 */
	private void setTextStyle(TextView textView) {
		}

	
	
	/**
	 * Fills the five defence rows, one per unit category. Each row shows a percentage from
	 * ArmyManager plus a level label and a colour derived from that same percentage. The colour
	 * comes back as a resource id and is resolved through getResources().
	 */
	public void updateDefenceLevels()
	{
		// Kept final so the deferred runnable below can capture it; the label, colour, text and
		// bar all use this one value, so they stay consistent within a refresh.
		final int soldiersPrecentage = ArmyManager.getDefencePrecentage(UnitCategory.INFANTRY_CORPS);
		TextView soldiersPrecentageValue = ((TextView)getView().findViewById(R.id.soldiersPrecentageValue));
		TextView soldiersLevelValue = ((TextView)getView().findViewById(R.id.soldiersLevelValue));
		final ProgressBar soldiersProgressValue  = ((ProgressBar)getView().findViewById(R.id.soldiersProgressBar ));
		// Shown with a '%' suffix, e.g. 40 becomes "40%".
		soldiersPrecentageValue.setText(soldiersPrecentage + "%");
		soldiersLevelValue.setText(ArmyManager.getDefenceLevelText(soldiersPrecentage));
		soldiersLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(soldiersPrecentage)));
		
		final int vehiclesPrecentage = ArmyManager.getDefencePrecentage(UnitCategory.ARTILLERY_CORPS);
		TextView vehiclesPrecentageValue = ((TextView)getView().findViewById(R.id.vehiclesPrecentageValue));
		TextView vehiclesLevelValue = ((TextView)getView().findViewById(R.id.vehiclesLevelValue));
		final ProgressBar vehiclesProgressValue  = ((ProgressBar)getView().findViewById(R.id.vehiclesProgressBar));
		vehiclesLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(vehiclesPrecentage)));
		vehiclesPrecentageValue.setText(vehiclesPrecentage + "%");
		vehiclesLevelValue.setText(ArmyManager.getDefenceLevelText(vehiclesPrecentage));
		vehiclesLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(vehiclesPrecentage)));
		
		final int tanksPrecentage = ArmyManager.getDefencePrecentage(UnitCategory.ARMOURED_CORPS);
		TextView tanksPrecentageValue = ((TextView)getView().findViewById(R.id.tanksPrecentageValue));
		TextView tanksLevelValue = ((TextView)getView().findViewById(R.id.tanksLevelValue));
		final ProgressBar tanksProgressValue = ((ProgressBar)getView().findViewById(R.id.tanksProgressBar));
		tanksLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(tanksPrecentage)));
		tanksPrecentageValue.setText(tanksPrecentage + "%");
		tanksLevelValue.setText(ArmyManager.getDefenceLevelText(tanksPrecentage));
		tanksLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(tanksPrecentage)));
		
		final int airPrecentage = ArmyManager.getDefencePrecentage(UnitCategory.AIR_FORCE);
		TextView airPrecentageValue = ((TextView)getView().findViewById(R.id.airPrecentageValue));
		TextView airLevelValue = ((TextView)getView().findViewById(R.id.airLevelValue));
		final ProgressBar airProgressValue  = ((ProgressBar)getView().findViewById(R.id.airProgressBar));
		airLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(airPrecentage)));
		airPrecentageValue.setText(airPrecentage + "%");
		airLevelValue.setText(ArmyManager.getDefenceLevelText(airPrecentage));
		airLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(airPrecentage)));
		
		final int seaPrecentage = ArmyManager.getDefencePrecentage(UnitCategory.NAVAL_FORCE);
		TextView seaPrecentageValue = ((TextView)getView().findViewById(R.id.seaPrecentageValue));
		TextView seaLevelValue = ((TextView)getView().findViewById(R.id.seaLevelValue));
		final ProgressBar seaProgressValue  = ((ProgressBar)getView().findViewById(R.id.seaProgressBar));
		seaLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(seaPrecentage)));
		seaPrecentageValue.setText(seaPrecentage + "%");
		seaLevelValue.setText(ArmyManager.getDefenceLevelText(seaPrecentage));
		seaLevelValue.setTextColor(getResources().getColor(ArmyManager.getDefenceLevelColor(seaPrecentage)));
		
		// new Handler() binds to the calling thread's Looper, so the bars are set only after the
		// current message, including this view setup, has finished. The raw percentages are passed
		// as progress, so the fill depends on the bar's max from the layout; with a max of 100, a
		// value of 40 fills 40 percent.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				soldiersProgressValue.setProgress(soldiersPrecentage);
				vehiclesProgressValue.setProgress(vehiclesPrecentage);
				tanksProgressValue.setProgress(tanksPrecentage);
				airProgressValue.setProgress(airPrecentage);
				seaProgressValue.setProgress(seaPrecentage);
			}
		});
	}
	
	/**
	 * Attack counterpart of updateDefenceLevels: each of the five categories shows its total
	 * attack power as text and its attack percentage on a bar. No level label or colour is set
	 * here.
	 */
	public void updateAttackLevels() 
	{
		// The percentage and the total are fetched separately from ArmyManager: the text shows the
		// absolute power while the bar shows the share.
		final int soldiersPercentage = ArmyManager.getAttackPowerPrecentage(UnitCategory.INFANTRY_CORPS);
		TextView soldierAttackAmount = (TextView)getView().findViewById(R.id.soldiersAttackAmount);
		soldierAttackAmount.setText(String.valueOf(ArmyManager.getTotalAttackPowerByCategory(UnitCategory.INFANTRY_CORPS)));
		final ProgressBar soldiersProgressValue  = ((ProgressBar)getView().findViewById(R.id.soldiersAttackProgressBar));
		
		final int vehiclesPercentage = ArmyManager.getAttackPowerPrecentage(UnitCategory.ARTILLERY_CORPS);
		TextView vehiclesAttackAmount = (TextView)getView().findViewById(R.id.vehiclesAttackAmount);
		vehiclesAttackAmount.setText(String.valueOf(ArmyManager.getTotalAttackPowerByCategory(UnitCategory.ARTILLERY_CORPS)));
		final ProgressBar vehiclesProgressValue  = ((ProgressBar)getView().findViewById(R.id.vehiclesAttackProgressBar));
		
		final int tanksPercentage = ArmyManager.getAttackPowerPrecentage(UnitCategory.ARMOURED_CORPS);
		TextView tankAttackAmount = (TextView)getView().findViewById(R.id.tanksAttackAmount);
		tankAttackAmount.setText(String.valueOf(ArmyManager.getTotalAttackPowerByCategory(UnitCategory.ARMOURED_CORPS)));
		final ProgressBar tankProgressBar  = ((ProgressBar)getView().findViewById(R.id.tanksAttackProgressBar));
		
		final int airPercentage = ArmyManager.getAttackPowerPrecentage(UnitCategory.AIR_FORCE);
		TextView airAttackAmount = (TextView)getView().findViewById(R.id.airAttackAmount);
		airAttackAmount.setText(String.valueOf(ArmyManager.getTotalAttackPowerByCategory(UnitCategory.AIR_FORCE)));
		final ProgressBar airProgressValue  = ((ProgressBar)getView().findViewById(R.id.airAttackProgressBar));
		
		final int seaPercentage = ArmyManager.getAttackPowerPrecentage(UnitCategory.NAVAL_FORCE);
		TextView seaAttackAmount = (TextView)getView().findViewById(R.id.seaAttackAmount);
		seaAttackAmount.setText(String.valueOf(ArmyManager.getTotalAttackPowerByCategory(UnitCategory.NAVAL_FORCE)));
		final ProgressBar seaProgressValue  = ((ProgressBar)getView().findViewById(R.id.seaAttackProgressBar));
		
		// Deferred the same way as the defence bars, using the captured final percentages.
		new Handler().post(new Runnable()
		{
			@Override
			public void run() 
			{
				soldiersProgressValue.setProgress(soldiersPercentage);
				vehiclesProgressValue.setProgress(vehiclesPercentage);
				tankProgressBar.setProgress(tanksPercentage);
				airProgressValue.setProgress(airPercentage);
				seaProgressValue.setProgress(seaPercentage);
			}
		});
	}
}
