// Stand-in for the Smartlook SDK's UserProperties (not available here): keeps the user's name.
package com.smartlook.sdk.smartlook.analytics.identify;

public class UserProperties {

    private String name;

    public void putName(String name, boolean immutable) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
