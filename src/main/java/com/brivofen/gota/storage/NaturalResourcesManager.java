package com.brivofen.gota.storage;

import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles update of natural resources and their trends
 */

public class NaturalResourcesManager {

    /**
     * This may be null. Every lookup below then returns no trend instead of failing.
     */
    public static List<NaturalResourceTrend> naturalResourceTrends;

    /**
     * Updates natural resources amount on action
     *
     * @param army - Army
     */
    public static void updateNaturalResourcesAction(Army army) {
        //increase resources with worker production bonus from R&D
        int miningTechnologyBonus = RndManager.getRndItemByName("Natural resources mining technology").getLevel() * 5;

        //get natural resources
        List<NaturalResource> naturalResources = army.getNaturalResources();

        for (NaturalResource nr : naturalResources) {
            // With no workers the output would be zero anyway. Skipping avoids the bonus
            // computation.
            if (nr.getWorkers() == 0) {
                continue;
            }

            // Output grows linearly with workers: each worker adds producePerAction plus the R&D
            // share that MathUtils.getValueFloat derives from the bonus. The bonus is the R&D level
            // times 5, so level 4 gives 20. The R&D item must exist, because getLevel is called on
            // it directly.
            float newResources = nr.getWorkers() * (nr.getProducePerAction() + MathUtils.getValueFloat(miningTechnologyBonus, nr.getProducePerAction()));
            nr.setAmount(nr.getAmount() + newResources);
        }
    }

    /**
     * Gets new natural resources amount on action
     *
     * @param army - Army
     * @return - total amount of newly produced natural resources
     */
    public static long getNewNaturalResourcesOnAction(Army army) {
        //increase resources with worker production bonus from R&D
        int miningTechnologyBonus = RndManager.getRndItemByName("Natural resources mining technology").getLevel() * 5;

        //get natural resources
        List<NaturalResource> naturalResources = army.getNaturalResources();

        float newResources = 0;
        for (NaturalResource nr : naturalResources) {
            if (nr.getWorkers() == 0) {
                continue;
            }

            // This uses the same formula as updateNaturalResourcesAction but changes no amounts.
            // Both formulas must change together, or the preview will differ from what is actually
            // produced.
            newResources += nr.getWorkers() * (nr.getProducePerAction() + MathUtils.getValueFloat(miningTechnologyBonus, nr.getProducePerAction()));
        }

        return (long) newResources;
    }

    /**
     * @param name - natural resource name
     * @return - List of trends data for this name
     */
    public static List<NaturalResourceTrend> getTrendByName(String name) {
        List<NaturalResourceTrend> trends = new ArrayList<>();
        if (naturalResourceTrends == null) {
            return trends;
        }

        for (NaturalResourceTrend trend : naturalResourceTrends) {
            // This match ignores case. The three lookups below compare the stored name against the
            // upper-cased argument exactly, so they find only trends whose names are stored in
            // upper case.
            if (trend.getName().toUpperCase().equals(name.toUpperCase())) {
                trends.add(trend);
            }
        }
        return trends;
    }

    /**
     * @param name - natural resource name
     * @return - NaturalResourceTrend which has the highest date for this resource
     */
    public static NaturalResourceTrend getLatestDate(String name) {
        if (naturalResourceTrends == null) {
            return null;
        }

        NaturalResourceTrend foundTrend = null;
        // Starting from 0 means a trend dated 0 or earlier is never chosen. If nothing matches,
        // the result is null.
        long latestDate = 0;
        for (NaturalResourceTrend trend : naturalResourceTrends) {
            if (trend.getName().equals(name.toUpperCase()) && trend.getDate() > latestDate) {
                latestDate = trend.getDate();
                foundTrend = trend;
            }
        }

        return foundTrend;
    }

    /**
     * @param name - natural resource name
     * @return - NaturalResourceTrend which has the max values for this resource
     */
    public static NaturalResourceTrend getMaxValue(String name) {
        if (naturalResourceTrends == null) {
            return null;
        }

        NaturalResourceTrend foundTrend = null;
        // Starting from 0 means a trend whose value is 0 or negative is never returned.
        float maxValue = 0;
        for (NaturalResourceTrend trend : naturalResourceTrends) {
            if (trend.getName().equals(name.toUpperCase()) && trend.getValue() > maxValue) {
                maxValue = trend.getValue();
                foundTrend = trend;
            }
        }

        return foundTrend;
    }

    /**
     * @param name - natural resource name
     * @return - NaturalResourceTrend which has the min values for this resource
     */
    public static NaturalResourceTrend getMinValue(String name) {
        if (naturalResourceTrends == null) {
            return null;
        }

        NaturalResourceTrend foundTrend = null;
        // Values above 1000000 are never chosen. Because the test is <=, the last of several equal
        // minimums wins.
        float minValue = 1000000;
        for (NaturalResourceTrend trend : naturalResourceTrends) {
            if (trend.getName().equals(name.toUpperCase()) && trend.getValue() <= minValue) {
                minValue = trend.getValue();
                foundTrend = trend;
            }
        }

        return foundTrend;
    }
}
