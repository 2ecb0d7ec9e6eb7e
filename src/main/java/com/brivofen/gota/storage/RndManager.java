package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.RndItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * R&D items of the army (Army.rndItems). Each level adds EFFECT_PER_LEVEL percent to the item's
 * effect, as its callers read it (level * 5), up to MAX_LEVEL. A level is paid in natural
 * resources: the next level times the base amount of each resource below.
 */
public class RndManager {
    private static final int MAX_LEVEL = 5;
    private static final int EFFECT_PER_LEVEL = 5;

    /**
     * Base cost per level, in line with how fast each resource is mined.
     */
    private static final Map<String, Integer> COST_PER_LEVEL = new LinkedHashMap<>();

    static {
        COST_PER_LEVEL.put(ArmyConstants.TIMBER, 100);
        COST_PER_LEVEL.put(ArmyConstants.IRON, 40);
        COST_PER_LEVEL.put(ArmyConstants.OIL, 40);
        COST_PER_LEVEL.put(ArmyConstants.DIAMONDS, 20);
        COST_PER_LEVEL.put(ArmyConstants.URANIUM, 4);
    }

    private static final int[] LINE_CONTAINERS = {R.id.line1Container, R.id.line2Container, R.id.line3Container, R.id.line4Container, R.id.line5Container};
    private static final int[] LINE_LABELS = {R.id.line1Label, R.id.line2Label, R.id.line3Label, R.id.line4Label, R.id.line5Label};
    private static final int[] LINE_VALUES = {R.id.line1Value, R.id.line2Value, R.id.line3Value, R.id.line4Value, R.id.line5Value};
    private static final int[] LINE_IMAGES = {R.id.line1Iv, R.id.line2Iv, R.id.line3Iv, R.id.line4Iv, R.id.line5Iv};
    private static final int[] LINE_CHECKS = {R.id.line1CheckIv, R.id.line2CheckIv, R.id.line3CheckIv, R.id.line4CheckIv, R.id.line5CheckIv};

    /**
     * Returns null when the army has no item of that name.
     */
    public static RndItem getRndItemByName(String name) {
        for (RndItem rndItem : ArmyManager.army.getRndItems()) {
            if (rndItem.getName().equals(name)) {
                return rndItem;
            }
        }
        return null;
    }

    /**
     * Amount of a natural resource the given level costs; 0 for resources not listed.
     */
    private static int getCost(String naturalResourceName, int level) {
        Integer cost = COST_PER_LEVEL.get(naturalResourceName);
        return cost == null ? 0 : cost * level;
    }

    /**
     * Fills the rnd_dialog view: the effect of the next level and one line per natural resource
     * with its cost, checked when the army holds enough.
     */
    public static void updateRndDetails(RndItem rndItem, View view, Activity activity) {
        int nextLevel = Math.min(rndItem.getLevel() + 1, MAX_LEVEL);
        ((ImageView) view.findViewById(R.id.thumbnailImageView)).setImageResource(ImageUtils.getImageByName(rndItem.getName()));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(rndItem.getName());
        ((TextView) view.findViewById(R.id.tvDetails)).setText(String.format(rndItem.getDescription(), (nextLevel * EFFECT_PER_LEVEL) + "%"));
        ((TextView) view.findViewById(R.id.levelValue)).setText(rndItem.getLevel() + "/" + MAX_LEVEL);

        List<NaturalResource> naturalResources = ArmyManager.army.getNaturalResources();
        for (int i = 0; i < LINE_CONTAINERS.length; i++) {
            View container = view.findViewById(LINE_CONTAINERS[i]);
            if (i >= naturalResources.size()) {
                container.setVisibility(View.GONE);
                continue;
            }
            NaturalResource naturalResource = naturalResources.get(i);
            int cost = getCost(naturalResource.getName(), nextLevel);
            container.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(LINE_LABELS[i])).setText(naturalResource.getName());
            ((TextView) view.findViewById(LINE_VALUES[i])).setText(String.valueOf(cost));
            ((ImageView) view.findViewById(LINE_IMAGES[i])).setImageResource(ImageUtils.getImageByName(naturalResource.getName()));
            view.findViewById(LINE_CHECKS[i]).setVisibility(naturalResource.getAmount() >= cost ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Raises the item one level when it is below MAX_LEVEL and the army holds every natural
     * resource the level costs. The cost is taken, the army saved and the view refreshed.
     */
    public static boolean upgrade(RndItem rndItem, Activity activity, View view) {
        if (rndItem.getLevel() >= MAX_LEVEL) {
            Toast.makeText(activity, "You are at maximum level!", Toast.LENGTH_LONG).show();
            return false;
        }
        int nextLevel = rndItem.getLevel() + 1;

        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            if (naturalResource.getAmount() < getCost(naturalResource.getName(), nextLevel)) {
                Toast.makeText(activity, "Not enough " + naturalResource.getName() + "! Mine more natural resources", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            naturalResource.setAmount(naturalResource.getAmount() - getCost(naturalResource.getName(), nextLevel));
        }
        rndItem.setLevel(nextLevel);
        ArmyManager.saveArmyOnLocal(activity);
        updateRndDetails(rndItem, view, activity);
        return true;
    }
}
