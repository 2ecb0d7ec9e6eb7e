/*
 * Thin static helpers over Firebase Analytics. One reports the current screen by its lowercased
 * enum name. Two log named events: one with a category and a formatted item name, the other with
 * an empty bundle. The enums fix the allowed screens, item categories and item-name formats.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    public enum SCREEN {
        WELCOME_START(), HOME_BASE, HEAD_QUARTERS, ATTACK_UNITS, DEFENSE, PRODUCTION, RESOURCES, RND, MISSIONS, ATTACK_CENTER,
        ATTACK_POWER_POINTS, ROULETTE, WHEEL_OF_FORTUNE, COLONY_RANKS, CLAN_RANKS, COUNTRY_RANKS, WAR_LOG, CHAT_ROOM, MESSAGES, ACCOUNT,
        CREATE_CLAN, MY_CLAN, WARS, TRADE_CENTER, IN_APP, FINANCE
    }

    public enum ITEM_NAME {
        /**
         * Each format has one %s that receives the lowercased value. CURRENT_LEVEL with 3 yields
         * level_3, and the others pass the value through.
         */
        COUNTRY_NAME("%s"), CURRENT_LEVEL("level_%s"), INAPP_ID("%s"), OFFER_ID("%s"), CRYSTALS_SPENT_SOURCE("%s");

        ITEM_NAME(String format) {
            this.format = format;
        }

        private final String format;

        public String getFormat() {
            return format;
        }
    }

    public enum ITEM_CATEGORY {
        NEW, RETURNING, LEVEL_UP, INAPP_CLICKED, INAPP_COMPLETED, INAPP_FAILED, OFFER_SHOW, OFFER_COMPLETED,
        OFFER_FAILED, INAPP_CRYSTALS_SPENT, OTHER_CRSYTALS_SPENT
    }

    public static FirebaseAnalytics getFirebaseAnalytics(Activity activity) {
        return FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Any exception is swallowed, including the NullPointerException from a null
     * firebaseAnalytics, so a screen report never reaches the caller as an error. Example:
     * HEAD_QUARTERS is sent as head_quarters.
     */
    public static void setCurrentScreen(Activity activity, FirebaseAnalytics firebaseAnalytics, SCREEN screen) {
        try {
            firebaseAnalytics.setCurrentScreen(activity, screen.name().toLowerCase(), null);
        } catch (Exception e) {
        }
    }

    /**
     * value must not be null, since it is lowercased before formatting. item_category is sent
     * lowercased, so INAPP_CLICKED becomes inapp_clicked.
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String eventName, ITEM_CATEGORY item_category, ITEM_NAME item_name, String value) {
        if (firebaseAnalytics == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("item_category", item_category.name().toLowerCase());
        bundle.putString("item_name", String.format(item_name.getFormat(), value.toLowerCase()));
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String eventName) {
        if (firebaseAnalytics == null)
            return;
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
