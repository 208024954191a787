/*
 * Stand-in for Bandcamp's public pages, for the tests and the README's example: Bandcamp itself
 * cannot be reached from here. It is not Bandcamp; every page is computed from a catalogue JSON
 * file (stubs/catalogue.json, or the path given after the port). Requests reach it as
 * /HOST/PATH?QUERY, as the library sends them when the system property bandcamp.server names it.
 */
package bandcamp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BandcampStandIn {

    /**
     * Two results per page, far fewer than Bandcamp's own search pages show, so a small catalogue
     * still spans several pages.
     */
    private static final int RESULTS_PER_PAGE = 2;

    private final JsonArray bands;
    private final HttpServer server;

    public BandcampStandIn(int port, Path catalogue) throws IOException {
        bands = JsonParser.parseString(Files.readString(catalogue)).getAsJsonObject().getAsJsonArray("bands");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BandcampStandIn standIn = new BandcampStandIn(port, Path.of(args.length > 1 ? args[1] : "stubs/catalogue.json"));
        System.out.println("Bandcamp stand-in on port " + standIn.getPort() + "; use -Dbandcamp.server=http://localhost:" + standIn.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 3);
        String host = parts.length > 1 ? parts[1] : "";
        String path = "/" + (parts.length > 2 ? parts[2] : "");
        String page = null;
        // Only the search, a band's /music page and its release pages are served; any other path,
        // including a band's root page, gives a 404 here, unlike Bandcamp.
        if (host.equals("bandcamp.com") && path.equals("/search")) {
            page = search(query(exchange.getRequestURI().getRawQuery()));
        } else if (host.endsWith(".bandcamp.com")) {
            JsonObject band = band(host.substring(0, host.indexOf('.')));
            if (band != null) {
                page = path.equals("/music") ? music(band) : release(band, path);
            }
        }
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private JsonObject band(String sub) {
        for (JsonElement band : bands) {
            if (band.getAsJsonObject().get("sub").getAsString().equals(sub)) {
                return band.getAsJsonObject();
            }
        }
        return null;
    }

    private static String bandUrl(JsonObject band) {
        return "https://" + band.get("sub").getAsString() + ".bandcamp.com";
    }

    private static String releasePath(JsonObject release) {
        return "/" + release.get("type").getAsString() + "/" + release.get("slug").getAsString();
    }

    /**
     * item_type b gives artists and labels, a albums, t tracks; names match by case-blind containment.
     */
    private String search(Map<String, String> query) {
        String q = query.getOrDefault("q", "").toLowerCase();
        String itemType = query.getOrDefault("item_type", "");
        List<String[]> results = new ArrayList<>();
        for (JsonElement element : bands) {
            JsonObject band = element.getAsJsonObject();
            if (itemType.equals("b") && band.get("name").getAsString().toLowerCase().contains(q)) {
                results.add(new String[] {band.get("type").getAsString(), bandUrl(band)});
            }
            for (JsonElement releaseElement : band.getAsJsonArray("releases")) {
                JsonObject release = releaseElement.getAsJsonObject();
                if (itemType.equals(release.get("type").getAsString().substring(0, 1))
                        && release.get("title").getAsString().toLowerCase().contains(q)) {
                    results.add(new String[] {release.get("type").getAsString().toUpperCase(), bandUrl(band) + releasePath(release)});
                }
            }
        }
        int pageNumber = Integer.parseInt(query.getOrDefault("page", "1"));
        StringBuilder html = new StringBuilder("<html><body><ul class=\"result-items\">");
        for (int i = (pageNumber - 1) * RESULTS_PER_PAGE; i < Math.min(results.size(), pageNumber * RESULTS_PER_PAGE); i++) {
            html.append("<li class=\"searchresult\"><div class=\"itemtype\">").append(results.get(i)[0])
                    .append("</div><div class=\"itemurl\"><a href=\"").append(results.get(i)[1]).append("\">")
                    .append(results.get(i)[1]).append("</a></div></li>");
        }
        html.append("</ul>");
        int pages = (results.size() + RESULTS_PER_PAGE - 1) / RESULTS_PER_PAGE;
        for (int page = 1; pages > 1 && page <= pages; page++) {
            if (page != pageNumber) {
                html.append("<a class=\"pagelink\" href=\"/search?q=").append(URLEncoder.encode(q, StandardCharsets.UTF_8))
                        .append("&amp;item_type=").append(itemType).append("&amp;page=").append(page).append("\">").append(page).append("</a>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The band's data-band JSON and links to its releases; a label's also to its artists' albums.
     */
    private String music(JsonObject band) {
        JsonObject bandJson = new JsonObject();
        bandJson.addProperty("name", band.get("name").getAsString());
        bandJson.addProperty("url", bandUrl(band));
        StringBuilder html = new StringBuilder("<html><body><div id=\"band\" data-band=\"")
                .append(bandJson.toString().replace("&", "&amp;").replace("\"", "&quot;")).append("\"><ol>");
        for (JsonElement release : band.getAsJsonArray("releases")) {
            releaseLink(html, "", release.getAsJsonObject());
        }
        for (JsonElement sub : band.has("artists") ? band.getAsJsonArray("artists") : new JsonArray()) {
            JsonObject artist = band(sub.getAsString());
            for (JsonElement release : artist.getAsJsonArray("releases")) {
                if (release.getAsJsonObject().get("type").getAsString().equals("album")) {
                    releaseLink(html, bandUrl(artist), release.getAsJsonObject());
                }
            }
        }
        return html.append("</ol></div></body></html>").toString();
    }

    private static void releaseLink(StringBuilder html, String base, JsonObject release) {
        html.append("<li><a href=\"").append(base).append(releasePath(release)).append("\">")
                .append(release.get("title").getAsString()).append("</a></li>");
    }

    /**
     * An album page's JSON-LD MusicAlbum with its track list, or a track page's MusicRecording.
     */
    private String release(JsonObject band, String path) {
        for (JsonElement element : band.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (!releasePath(release).equals(path)) {
                continue;
            }
            boolean isAlbum = release.get("type").getAsString().equals("album");
            JsonObject json = new JsonObject();
            json.addProperty("@context", "https://schema.org");
            json.addProperty("@type", isAlbum ? "MusicAlbum" : "MusicRecording");
            json.addProperty("@id", bandUrl(band) + path);
            json.addProperty("name", release.get("title").getAsString());
            json.add("byArtist", musicGroup(band.get("name").getAsString()));
            json.add("datePublished", release.get("date"));
            if (release.has("credits")) {
                json.add("creditText", release.get("credits"));
            }
            if (isAlbum) {
                JsonArray items = new JsonArray();
                for (JsonElement trackElement : release.getAsJsonArray("tracks")) {
                    JsonObject track = trackElement.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("@type", "MusicRecording");
                    item.add("name", track.get("name"));
                    item.add("duration", track.get("duration"));
                    if (track.has("artist")) {
                        item.add("byArtist", musicGroup(track.get("artist").getAsString()));
                    }
                    JsonObject listItem = new JsonObject();
                    listItem.addProperty("@type", "ListItem");
                    listItem.addProperty("position", items.size() + 1);
                    listItem.add("item", item);
                    items.add(listItem);
                }
                JsonObject trackList = new JsonObject();
                trackList.addProperty("@type", "ItemList");
                trackList.addProperty("numberOfItems", items.size());
                trackList.add("itemListElement", items);
                json.add("track", trackList);
            }
            // The page holds only the JSON-LD script and a title heading, unlike Bandcamp's
            // release pages, which also carry the player, artwork and track table.
            return "<html><head><script type=\"application/ld+json\">" + new Gson().toJson(json)
                    + "</script></head><body><h2>" + release.get("title").getAsString() + "</h2></body></html>";
        }
        return null;
    }

    private static JsonObject musicGroup(String name) {
        JsonObject group = new JsonObject();
        group.addProperty("@type", "MusicGroup");
        group.addProperty("name", name);
        return group;
    }
}
