/*
 * A video parsed from server JSON; tests compare videos by id.
 */
package com.ixnenix.jharkhandi.model;

public class Video {

    private String id;
    private String title;
    private String catid;

    public String getId() {
        return id;
    }
}
