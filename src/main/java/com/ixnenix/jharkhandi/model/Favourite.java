package com.ixnenix.jharkhandi.model;

import java.util.List;

/**
 * A video's favourite state (1 for a favourite) and, from getSuggestedVideos, suggested videos.
 */
public class Favourite {

    private int favourite;
    /**
     * Stays null when the JSON has no videos key, as in replies from setFavouriteVideo.
     */
    private List<Video> videos;

    public int getFavourite() {
        return favourite;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
