/*
 * Holds one track's title, artist and number. trackNum is a boxed Long, so it stays null until it
 * is read or set, and the setters let all three be filled after construction.
 */
package com.bravaza.bandcamp;

import com.google.gson.annotations.SerializedName;

/**
 * A track, built by Gson from one item of a release's JSON-LD track list.
 */
public class Track implements BandcampType {

    @SerializedName("name")
    private String title;
    private String artist;
    private Long trackNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Long getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(Long trackNum) {
        this.trackNum = trackNum;
    }
}
