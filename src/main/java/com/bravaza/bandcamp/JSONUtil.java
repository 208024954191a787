/*
 * Reads search pages and band or release pages. It takes the pager links and the typed results out
 * of search HTML, and parses either the JSON-LD script or the data-band attribute into Gson
 * objects. It fetches through HttpUtil, so a page that cannot be fetched gives null.
 */
package com.bravaza.bandcamp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JSONUtil {

    /**
     * Absolute URLs of a search's other result pages, read from its pager links
     */
    public static List<String> getPageNumbers(Document searchPage) {
        // abs:href resolves each link against the page's base URI, which HttpUtil sets to the
        // Bandcamp address; distinct drops a page that is linked twice.
        return searchPage.select("a.pagelink").eachAttr("abs:href").stream().distinct().toList();
    }

    /**
     * Keep the itemurl entries whose search result is of the given type
     */
    public static Elements filterbySearchType(Elements itemUrls, FilterType filterType) {
        Elements filtered = new Elements();
        for (Element itemUrl : itemUrls) {
            Element result = itemUrl.closest("li.searchresult");
            Element itemType = result == null ? null : result.selectFirst("div.itemtype");
            // The item type text is compared with the constant's name regardless of case, so a
            // result typed "ALBUM" would match a constant named ALBUM.
            if (itemType != null && itemType.text().trim().equalsIgnoreCase(filterType.name())) {
                filtered.add(itemUrl);
            }
        }
        return filtered;
    }

    /**
     * The JSON-LD of an album or track page, or null
     */
    public static JsonObject parseAlbumData(String url) {
        Document doc = HttpUtil.getDocument(url);
        Element script = doc == null ? null : doc.selectFirst("script[type=application/ld+json]");
        if (script == null) {
            return null;
        }
        return JsonParser.parseString(script.data()).getAsJsonObject();
    }

    /**
     * The band's JSON from the data-band attribute of its music page, or null
     */
    public static JsonObject parseArtistData(String url) {
        Document doc = HttpUtil.getDocument(url);
        Element band = doc == null ? null : doc.selectFirst("[data-band]");
        if (band == null) {
            return null;
        }
        // attr gives the decoded attribute value, so &quot; entities in the HTML arrive here as
        // plain quotes.
        return JsonParser.parseString(band.attr("data-band")).getAsJsonObject();
    }
}
