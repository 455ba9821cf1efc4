/*
 * One ad parsed from server JSON; tests read its id and click link.
 */
package com.ixnenix.jharkhandi.model;

public class Ad {

    private String id;
    private String img_link;
    private String click_link;

    public String getId() {
        return id;
    }

    public String getClick_link() {
        return click_link;
    }
}
