/*
 * Fetches pages with Jsoup and joins URL parts. When the bandcamp.server property is set, every
 * request goes to that server with the original host as its first path segment, while the page
 * still resolves links as if it came from Bandcamp.
 */
package com.bravaza.bandcamp;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HttpUtil {

    /**
     * When set, https://HOST/PATH?QUERY is fetched from SERVER/HOST/PATH?QUERY instead.
     */
    public static final String SERVER_PROPERTY = "bandcamp.server";

    /**
     * Fetch a page. The page keeps the asked-for URL as its base, so relative links resolve to
     * Bandcamp addresses. Returns null when the page cannot be fetched.
     */
    public static Document getDocument(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        String fetchUrl = StringUtils.isBlank(server) ? url : addPaths(server, url.replaceFirst("^https?://", ""));
        try {
            Document doc = Jsoup.connect(fetchUrl).get();
            doc.setBaseUri(url);
            return doc;
        } catch (IOException e) {
            BandcampAPI.logger.warning(url + ":" + "Unable to fetch page: " + e.getMessage());
            // Failures are logged rather than thrown, and callers treat null as no page.
            return null;
        }
    }

    /**
     * Join a base URL and paths with exactly one slash between each part.
     */
    public static String addPaths(String base, String... paths) {
        StringBuilder url = new StringBuilder(StringUtils.removeEnd(base, "/"));
        for (String path : paths) {
            url.append('/').append(StringUtils.removeStart(path, "/"));
        }
        return url.toString();
    }
}
