/*
 * Turns Bandcamp search result pages and artist or album pages into Artist and Album objects. A
 * search encodes the query into a search URL and fetches the first page. It reads the entries on
 * that page and, if asked, on each further page linked from it. Matching entries become bare or
 * fully fetched artists, or fully fetched albums. Album data is JSON parsed out of a page, mapped
 * with Gson, given its tracks and then has processCredits run on it. An artist's albums come from
 * the links on its music page, each fetched and added in turn. The logger and the credits list are
 * static, so every instance shares them.
 */
package com.bravaza.bandcamp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BandcampAPI {

    /**
     * processAlbumMetadata logs a severe message here when an album's track object lacks an
     * itemListElement array.
     */
    public static Logger logger = Logger.getLogger("com.bravaza.bandcamp.BandcampAPI");

    /**
     * Set logger to override default one.
     */
    public static void setLogger(Logger logger) {
        // Replaces the static field, so the new logger applies to every instance and to all later
        // calls.
        BandcampAPI.logger = logger;
    }

    /**
     * Static and mutable, so its contents are shared by every instance of this class.
     */
    public static List<String> creditsThatCannotBeProcessed = new ArrayList<>();

    /**
     * Search for artist, optionally going through every result page.
     */
    public List<Artist> searchArtist(String artist, boolean multiplePages, boolean isGetFullArtist) throws Exception {
        //Just incase not added, handle null
        if (StringUtils.isNotBlank(artist)) {
            List<Artist> artistResults = new ArrayList<Artist>();
            // The query is URL-encoded as UTF-8, so "Boards of Canada" is sent as
            // "Boards+of+Canada"; item_type=b matches the ARTIST code noted in FilterType.
            String searchURL = "https://bandcamp.com/search?q=" + URLEncoder.encode(artist, StandardCharsets.UTF_8.name()) + "&item_type=b";
            Document searchResults = HttpUtil.getDocument(searchURL);
            // A failed fetch gives an empty list, while blank input gives null, so callers must
            // handle both.
            if (searchResults == null) {
                return artistResults;
            }
            // The first page's own entries are always read; these links only matter when
            // multiplePages is true.
            List<String> searchPageList = JSONUtil.getPageNumbers(searchResults);
            //Multiple Pages, go through each page
            if (searchPageList != null && !searchPageList.isEmpty()) {
                List<Artist> artists = getArtistsFromSearchPage(searchResults,isGetFullArtist);
                if (artists != null && artists.size() > 0) {
                    artistResults.addAll(artists);
                }
                // When this is false, only the first page's results are returned even if more
                // pages exist.
                if (multiplePages == true) {
                    // Each further page costs one request. A page that fails to load or has no
                    // matching entries adds nothing.
                    for (String page : searchPageList) {
                        Document searchPageDocument = HttpUtil.getDocument(page);
                        if (searchPageDocument == null) {
                            continue;
                        }
                        List<Artist> artistList = getArtistsFromSearchPage(searchPageDocument,isGetFullArtist);
                        if (artistList != null) {
                            artistResults.addAll(artistList);
                        }
                    }
                }
            } else {
                List<Artist> artists = getArtistsFromSearchPage(searchResults, isGetFullArtist);
                if (artists != null && artists.size() > 0) {
                    artistResults.addAll(artists);
                }
            }
            return artistResults;
        }
        // A null, empty or whitespace-only name reaches this return.
        return null;
    }


    /**
     * Search by Album, optionally going through every result page.
     */
    public List<Album> searchAlbum(String album, boolean multiplePages) throws Exception {
        //Just incase not added, handle null
        if (StringUtils.isNotBlank(album)) {
            List<Album> albumResults = new ArrayList<Album>();
            // item_type=a matches the ALBUM code; each album entry found costs a further fetch in
            // getAlbumsFromSearchPage.
            String searchURL = "https://bandcamp.com/search?q=" + URLEncoder.encode(album, StandardCharsets.UTF_8.name()) + "&item_type=a";
            Document searchResults = HttpUtil.getDocument(searchURL);
            if (searchResults == null) {
                return albumResults;
            }
            List<String> searchPageList = JSONUtil.getPageNumbers(searchResults);
            if (searchPageList != null && !searchPageList.isEmpty()) {
                List<Album> albums = getAlbumsFromSearchPage(searchResults);
                if (albums != null && albums.size() > 0) {
                    albumResults.addAll(albums);
                }
                if (multiplePages == true) {
                    for (String page : searchPageList) {
                        Document searchPageDocument = HttpUtil.getDocument(page);
                        if (searchPageDocument == null) {
                            continue;
                        }
                        List<Album> albumList = getAlbumsFromSearchPage(searchPageDocument);
                        if (albumList != null) {
                            albumResults.addAll(albumList);
                        }
                    }
                }
            } else {
                List<Album> albums = getAlbumsFromSearchPage(searchResults);
                if (albums != null && albums.size() > 0) {
                    albumResults.addAll(albums);
                }
            }
            return albumResults;
        }
        // Blank or null input returns null here, as in searchArtist.
        return null;
    }

    /**
     * Returns null rather than an empty list when no entry survives the type filter, which is why
     * the search methods null-check the result.
     */
    private List<Artist> getArtistsFromSearchPage(Document searchPage, boolean isGetFullArtist) throws Exception {
        Elements artistLinks = searchPage.select("div[class*=itemurl]");
        artistLinks = JSONUtil.filterbySearchType(artistLinks, FilterType.ARTIST);
        if (artistLinks == null || artistLinks.isEmpty()) {
            return null;
        }
        List<Artist> artistList = new ArrayList<>();
        for (Element divURL : artistLinks) {
            // The URL is taken from the anchor's visible text, not its href attribute.
            String artistUrl = divURL.select("a").first().text();
            // With full detail, each entry costs a fetch through getArtist, and entries rejected
            // by processArtist or left unparsed are dropped. Without it, the Artist holds only its
            // URL.
            if (isGetFullArtist) {
                Artist artist = processArtist(artistUrl);
                if (artist != null) {
                    artistList.add(artist);
                }
            } else {
                Artist artist = new Artist();
                artist.setUrl(artistUrl);
                artistList.add(artist);
            }
        }
        return artistList;
    }

    /**
     * Every album entry is fetched and parsed through getAlbum, so a page of N entries costs N
     * fetches; entries that fail to parse are left out.
     */
    private List<Album> getAlbumsFromSearchPage(Document searchPage) throws Exception {
        Elements albumLinks = searchPage.select("div[class*=itemurl]");
        albumLinks = JSONUtil.filterbySearchType(albumLinks, FilterType.ALBUM);
        if (albumLinks == null || albumLinks.isEmpty()) {
            return null;
        }
        List<Album> albumList = new ArrayList<>();
        for (Element divURL : albumLinks) {
            String albumUrl = divURL.select("a").first().text();
            Album album = getAlbum(albumUrl);
            if (album != null) {
                albumList.add(album);
            }
        }
        return albumList;
    }

    private Artist processArtist(String artistUrl) throws Exception {
        if (StringUtils.isNotBlank(artistUrl) && artistUrl.endsWith("bandcamp.com")) {
            return getArtist(artistUrl);
        }
        return null;
    }

    /**
     * Get an album with its tracks and add it to the artist
     */
    public Artist getAlbumForArtist(Artist artist, String albumUrl) throws Exception {
        //Given an album so process all tracks for that album
        if (artist != null) {
            // If no JSON can be parsed, no album is added and the artist is returned unchanged.
            JsonObject albumJsonObject = JSONUtil.parseAlbumData(albumUrl);
            if (albumJsonObject != null) {
                Album album = processAlbumMetadata(albumJsonObject);
                // The album takes the Artist object's name, replacing any name Gson mapped, before
                // processCredits runs.
                album.setArtist(artist.getName());
                album.processCredits();

                if (album != null) {
                    artist.addAlbum(album);
                }
            }
        }
        return artist;
    }

    /**
     * Get Albums for Artist
     */
    public Artist getAlbumsForArtist(Artist artist) throws Exception {
        // A null artist is returned as null, and nothing is fetched.
        if (artist != null) {
            //We have been supplied an album url so just process that album
            if(artist.getUrl().contains("/album/") || artist.getUrl().contains("/track/")) {
                getAlbumForArtist(artist, artist.getUrl());
            }
            //We have been supplied an artist, so find all albums then process
            else {
                String artistUrl = artist.getUrl();
                String albumListURL = HttpUtil.addPaths(artistUrl, "music");
                // The first argument is the page to fetch and the second is the base for relative
                // album links.
                Set<String> albumLinkList = getAlbumLinkList(albumListURL, artistUrl);
                if (albumLinkList == null || albumLinkList.isEmpty()) {
                    return artist;
                }
                // Links come from a HashSet, so duplicates are fetched once and albums are added
                // in no fixed order.
                for (String albumLink : albumLinkList) {
                    if (albumLink != null) {
                        getAlbumForArtist(artist, albumLink);
                    }
                }
            }
        }
        return artist;
    }

    /**
     * Get metadata for Artist, but no tracks
     */
    public Artist getArtist(String artistUrl) throws Exception {

        // The suffix is appended as is, so an input URL ending in a slash produces a double slash
        // before music.
        JsonObject bandJson = JSONUtil.parseArtistData(artistUrl + "/music");
        if (bandJson == null || bandJson.isJsonNull()) {
            return null;
        }

        // Only the fields in the artist JSON are mapped, so no albums or tracks are filled in.
        return new Gson().fromJson(bandJson.toString(), Artist.class);

    }

    /**
     * Get metadata for album including its tracks
     */
    public Album getAlbum(String albumURL) throws Exception {

        JsonObject albumJsonObject = JSONUtil.parseAlbumData(albumURL);
        if (albumJsonObject != null) {
            Album album = processAlbumMetadata(albumJsonObject);
            album.processCredits();
            return album;
        }
        return null;
    }

    /**
     * Find out Album from Artist Name and Album Name
     */
    public Album getAlbum(String artistName, String albumName) throws Exception {
        return getAlbum("https://" + artistName + ".bandcamp.com" + "/album/" + albumName);
    }

    /**
     * Used to process both Album and Track urls
     */
    private Album processAlbumMetadata(JsonObject albumJsonObject) {
        //Album
        Album album = new Gson().fromJson(albumJsonObject, Album.class);
        if (album != null) {
            // The presence of a track object decides whether this is an album with a track list or
            // a single-track page.
            JsonObject tracks = albumJsonObject.getAsJsonObject("track");
            if (tracks != null) {
                album.setIsTrack(false);
                //API returns multiple tracks, so we must iterate over
                JsonArray trackList = tracks.getAsJsonArray("itemListElement");
                if (trackList != null) {
                    for (int i = 0; i < trackList.size(); i++) {
                        // The casts assume that each list entry is an object holding an item
                        // object.
                        JsonObject trackJson = (JsonObject) trackList.get(i);
                        JsonObject itemJson = (JsonObject) trackJson.get("item");
                        JsonObject artistJson = (JsonObject) itemJson.get("byArtist");
                        Track track = new Gson().fromJson(itemJson.toString(), Track.class);
                        if (track != null) {
                            //Use the track's own artist if it lists one
                            if (artistJson != null) {
                                if (artistJson.get("name") != null) {
                                    track.setArtist(artistJson.get("name").getAsString());
                                }
                            }
                            // Track numbers follow list position and start at one, so the third
                            // entry becomes track 3 whatever the JSON says.
                            track.setTrackNum((long) (i + 1));
                            album.addTrack(track);
                        }
                    }
                } else {
                    logger.severe(album.getAlbumUrl() + ":" + "Unable to read tracklist");
                }
            } else {
                //Its a track url not album, so it has no track list so treat differently
                Track track = new Track();
                track.setTitle(album.getTitle());
                track.setTrackNum(1L);
                album.addTrack(track);
                album.setIsTrack(true);
            }
        }
        return album;
    }

    public Set<String> getAlbumLinkList(String artistUrl, String baseURL) throws Exception {
        // The set stores a release only once even when the page links to it several times.
        Set<String> linkList = new HashSet<String>();
        Document doc = HttpUtil.getDocument(artistUrl);
        if (doc == null) {
            return linkList;
        }
        Elements albumLinks = doc.select("a[href*=/album/]");
        for (Element link : albumLinks) {
            String albumLink = link.attr("href");
            //External albums, might be on other bandcamps
            if (StringUtils.isNotBlank(albumLink) && albumLink.contains(".bandcamp.com/album")) {
                linkList.add(albumLink);
            }
            //Might just be own albums
            else if (StringUtils.isNotBlank(albumLink) && albumLink.startsWith("/album/")) {
                linkList.add(HttpUtil.addPaths(baseURL, link.attr("href")));
            }
        }
        return linkList;
    }

}
