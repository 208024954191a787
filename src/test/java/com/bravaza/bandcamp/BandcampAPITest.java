/*
 * Runs each BandcampAPI call against a BandcampStandIn server started once for the class on a free
 * port. The server is reached through the bandcamp.server property, so the expected values follow
 * from stubs/catalogue.json and from its two results per search page. One test puts a relaying
 * server in front of it to see how pages that fail to load are handled.
 */
package com.bravaza.bandcamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bandcamp.BandcampStandIn;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each BandcampAPI job, against the Bandcamp stand-in serving stubs/catalogue.json.
 */
class BandcampAPITest {

    private static BandcampStandIn standIn;
    private final BandcampAPI api = new BandcampAPI();

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = new BandcampStandIn(0, Path.of("stubs/catalogue.json"));
        // HttpUtil reads this property on every fetch, so setting it here routes all of the API's
        // requests to BandcampStandIn.
        System.setProperty("bandcamp.server", "http://localhost:" + standIn.getPort());
    }

    @AfterAll
    static void stopStandIn() {
        // Cleared before stopping, so that later code does not send requests to a closed port.
        System.clearProperty("bandcamp.server");
        standIn.stop();
    }

    private static <T, V> List<V> each(List<T> items, Function<T, V> value) {
        return items.stream().map(value).toList();
    }

    @Test
    void searchArtistDropsTheLabelAndReadsEveryPage() throws Exception {
        // The label found among the results is dropped; with the second flag set, later result
        // pages add Northern Lights.
        assertEquals(List.of("https://northwind.bandcamp.com"), each(api.searchArtist("north", false, false), Artist::getUrl));
        assertEquals(List.of("https://northwind.bandcamp.com", "https://northernlights.bandcamp.com"),
                each(api.searchArtist("north", true, false), Artist::getUrl));
        assertEquals(List.of("Northwind", "Northern Lights"), each(api.searchArtist("north", true, true), Artist::getName));
    }

    @Test
    void searchAlbumReadsFirstOrEveryPage() throws Exception {
        // With two results per page, Signal Light sits on the second page and appears only when
        // every page is read.
        assertEquals(List.of("First Light", "Light Years"), each(api.searchAlbum("light", false), Album::getTitle));
        assertEquals(List.of("First Light", "Light Years", "Signal Light"), each(api.searchAlbum("light", true), Album::getTitle));
    }

    @Test
    void getArtistReadsTheBand() throws Exception {
        Artist artist = api.getArtist("https://northwind.bandcamp.com");
        assertEquals("Northwind", artist.getName());
        assertEquals("https://northwind.bandcamp.com", artist.getUrl());
    }

    @Test
    void getAlbumsForArtistReadsEveryAlbumOrTheGivenOne() throws Exception {
        Artist label = api.getAlbumsForArtist(api.getArtist("https://northsea.bandcamp.com"));
        // Compared as sets since the order is not checked; a label's albums include those of the
        // artists it lists.
        assertEquals(Set.of("North Sea Sampler", "Cold Harbour", "First Light", "Light Years"), Set.copyOf(each(label.getAlbums(), Album::getTitle)));
        // Every album gets the label's name as its artist, including the albums of its artists.
        assertEquals(Set.of("North Sea Records"), Set.copyOf(each(label.getAlbums(), Album::getArtist)));

        Artist byAlbum = new Artist();
        // A URL naming an album page instead of a band makes getAlbumsForArtist read just that
        // album.
        byAlbum.setUrl("https://northwind.bandcamp.com/album/first-light");
        assertEquals(List.of("First Light"), each(api.getAlbumsForArtist(byAlbum).getAlbums(), Album::getTitle));
    }

    @Test
    void getAlbumByUrlOrByNamesNumbersTracksFromOne() throws Exception {
        // The subdomain and the slug are joined into the album URL checked below.
        Album sampler = api.getAlbum("northsea", "north-sea-sampler");
        assertEquals("https://northsea.bandcamp.com/album/north-sea-sampler", sampler.getAlbumUrl());
        assertFalse(sampler.isTrack());
        assertEquals(List.of("Gale", "Polar Night"), each(sampler.getTracks(), Track::getTitle));
        // Track artists come from each track's own byArtist entry, not from the album's.
        assertEquals(List.of("Northwind", "Northern Lights"), each(sampler.getTracks(), Track::getArtist));
        assertEquals(List.of(1L, 2L), each(sampler.getTracks(), Track::getTrackNum));

        Album album = api.getAlbum("https://northwind.bandcamp.com/album/first-light");
        assertEquals("First Light", album.getTitle());
        assertEquals(List.of(1L, 2L), each(album.getTracks(), Track::getTrackNum));
    }

    @Test
    void getAlbumOfATrackUrlGivesOneTrack() throws Exception {
        Album single = api.getAlbum("https://northwind.bandcamp.com/track/winter-light");
        assertTrue(single.isTrack());
        assertEquals(List.of("Winter Light"), each(single.getTracks(), Track::getTitle));
        assertEquals(1L, single.getTracks().get(0).getTrackNum());
    }

    @Test
    void getAlbumLinkListResolvesOwnAlbumsAndSkipsTracks() throws Exception {
        // Only album links are kept, and relative links on the music page are resolved to full
        // Bandcamp URLs.
        assertEquals(Set.of("https://northwind.bandcamp.com/album/cold-harbour", "https://northwind.bandcamp.com/album/first-light"),
                api.getAlbumLinkList("https://northwind.bandcamp.com/music", "https://northwind.bandcamp.com"));
    }

    @Test
    void getAlbumReadsItsCredits() throws Exception {
        Album album = api.getAlbum("https://northwind.bandcamp.com/album/cold-harbour");
        assertEquals(Map.of(Role.COMPOSER, List.of("Mara Lind", "Jon Ek"), Role.ENGINEER, List.of("Jon Ek"),
                Role.PRODUCER, List.of("Mara Lind"), Role.ARTWORK, List.of("Lia Berg")), album.getRoles());
        assertEquals(Map.of("guitars", List.of("Jon Ek", "Tove Sand"), "drums", List.of("Per Ask")), album.getInstruments());
        // Uses contains, not equals, because the static list also holds lines added by other
        // tests.
        assertTrue(BandcampAPI.creditsThatCannotBeProcessed.contains("Thanks to everyone who came"));
    }

    @Test
    void blankSearchNoMatchAndUnknownAlbum() throws Exception {
        // A blank query gives null, while a query with no match gives an empty list.
        assertNull(api.searchArtist(" ", true, false));
        assertNull(api.searchAlbum("", true));
        assertEquals(List.of(), api.searchArtist("nothing like it", true, false));
        assertEquals(List.of(), api.searchAlbum("nothing like it", true));
        // BandcampStandIn answers an unknown release with a 404, so there is no JSON-LD and the
        // result is null.
        assertNull(api.getAlbum("https://northwind.bandcamp.com/album/unknown"));
    }

    @Test
    void pagesThatFailToLoadAddNothing() throws Exception {
        String standInUrl = System.getProperty("bandcamp.server");
        //Passes every request on to the stand-in, but fails each second result page
        HttpServer failingPageTwo = HttpServer.create(new InetSocketAddress(0), 0);
        failingPageTwo.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // A request ending in page=2 gets an empty body and a 404; any other request is
            // fetched from BandcampStandIn and its body relayed.
            byte[] body = uri.endsWith("page=2") ? new byte[0] : new URL(standInUrl + uri).openStream().readAllBytes();
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failingPageTwo.start();
        try {
            System.setProperty("bandcamp.server", "http://localhost:" + failingPageTwo.getAddress().getPort());
            // Northern Lights sits on the failed second page, so only the first page's result
            // remains.
            assertEquals(List.of("https://northwind.bandcamp.com"), each(api.searchArtist("north", true, false), Artist::getUrl));
            assertEquals(List.of("First Light", "Light Years"), each(api.searchAlbum("light", true), Album::getTitle));
            failingPageTwo.stop(0);
            // With the relay stopped even the first page fails, which gives an empty list, not
            // null.
            assertEquals(List.of(), api.searchAlbum("light", true));
            assertEquals(Set.of(), api.getAlbumLinkList("https://northwind.bandcamp.com/music", "https://northwind.bandcamp.com"));
        } finally {
            failingPageTwo.stop(0);
            // Restores the earlier server address for the tests that follow.
            System.setProperty("bandcamp.server", standInUrl);
        }
    }
}
