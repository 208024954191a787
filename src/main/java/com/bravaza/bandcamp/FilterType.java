/*
 * Kinds of search result that BandcampAPI passes to JSONUtil for filtering entries.
 */
package com.bravaza.bandcamp;

public enum FilterType {
    ARTIST, //b
    TRACK,
    ALBUM,  //a
    LABEL;

}
