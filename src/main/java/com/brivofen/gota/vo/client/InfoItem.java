package com.brivofen.gota.vo.client;

/**
 * A row of information: a title and its description.
 */
public class InfoItem {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
