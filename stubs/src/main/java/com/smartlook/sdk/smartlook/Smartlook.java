// Stand-in for the Smartlook SDK (its service is not available here): keeps the user properties it is
// given and records nothing.
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.analytics.identify.UserProperties;

public class Smartlook {

    private static UserProperties userProperties;

    public static void setUserProperties(UserProperties properties) {
        userProperties = properties;
    }

    public static UserProperties getUserProperties() {
        return userProperties;
    }
}
