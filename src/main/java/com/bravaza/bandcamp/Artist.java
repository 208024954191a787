/*
 * Holds an artist or label with its name, its URL and the albums collected for it. albums starts
 * empty and is filled through addAlbum, and the URL may be set to an album page, so that only that
 * album is read.
 */
package com.bravaza.bandcamp;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bandcamp artist or label, built by Gson from the band's JSON, so field names match its keys.
 */
public class Artist implements BandcampType {

    private String name;
    private String url;
    private List<Album> albums = new ArrayList<Album>();

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void addAlbum(Album album) {
        albums.add(album);
    }
}
