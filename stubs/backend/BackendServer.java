/*
 * Stand-in for the app's PHP backend, which can't be had here: it serves every ApiService path
 * from data.json and keeps what calls write in memory. Its ad paths are a plain stand-in of an ad
 * service. Tests start one on the base_url string resource's port; main serves on 8765.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class BackendServer {

    /** The server fixes the page size; callers advance offset by what they get. */
    static final int PAGE_SIZE = 2;

    private final HttpServer server;
    private final JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data.json")))
            .getAsJsonObject();
    private final Map<String, String> userIds = new HashMap<>();
    private final Set<String> adFreeUsers = new HashSet<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private final Map<String, Integer> adViews = new HashMap<>();
    /** Video errors ("userid videoid reason") and reviews ("userid review"). */
    public final List<String> reports = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        new BackendServer("http://127.0.0.1:8765/");
    }

    /** Serves on the port of baseUrl until stop. */
    public BackendServer(String baseUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        Object answer = answer(exchange.getRequestURI().getPath().substring(1), query);
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> q) {
        String user = q.getOrDefault("userid", q.get("uid"));
        String videoId = q.get("videoid");
        String filter = q.get("filter");
        switch (path) {
            case "getUserId.php":
                return userIds.computeIfAbsent(q.get("deviceid"), device -> String.valueOf(userIds.size() + 1));
            case "getCategories.php":
                return data.get("categories");
            case "getCategories2.php":
                return data.get("categories2");
            case "getCategories3.php":
                return data.get("categories3");
            case "aboutus.php":
                return data.get("about").getAsString();
            case "getHomeVideos.php":
                return page(videos(null, null), filter, q);
            case "getTrendingVideos.php":
                return page(mostFirst(videos(null, null), "views"), filter, q);
            case "getLatestVideos.php":
                return page(mostFirst(videos(null, null), "id"), filter, q);
            case "getHomeVideosByCategoryId.php":
                return page(videos("catid", q.get("categoryid")), filter, q);
            case "getHomeVideosBySubCategoryId.php":
                return page(videos("subcatid", q.get("subcategoryid")), filter, q);
            case "getHDVideos.php":
                return page(videos("hd", "1"), filter, q);
            case "getNotificationVideos.php":
                return page(videos("notify", "1"), filter, q);
            case "getNotificationVideo.php":
                return mostFirst(videos("notify", "1"), "id").get(0);
            case "getSearchVideos.php":
                return page(videos(null, null), q.get("keyword"), q);
            case "getSettings.php":
                JsonObject settings = data.getAsJsonObject("settings").deepCopy();
                if (adFreeUsers.contains(user)) {
                    settings.addProperty("ads_visibility", 0);
                }
                return settings;
            case "updateOnServerThatUserMadeAdFree.php":
                adFreeUsers.add(user);
                return "success";
            case "updateVideoError.php":
                reports.add(user + " " + videoId + " " + q.get("reason"));
                return "success";
            case "saveReview.php":
                reports.add(user + " " + q.get("review"));
                return "success";
            case "setFavouriteVideo.php":
                if (!favourites(user).remove(videoId)) {
                    favourites(user).add(videoId);
                }
                return favourite(user, videoId, null);
            case "addFavouriteVideo.php":
                favourites(user).add(videoId);
                return "success";
            case "removeFavouriteVideo.php":
                favourites(user).remove(videoId);
                return "success";
            case "getFavouriteVideos2.php":
                return array(byIds(favourites(user)));
            case "insertUserVideo.php":
                List<String> watched = history.computeIfAbsent(user, u -> new ArrayList<>());
                watched.remove(videoId);
                watched.add(0, videoId);
                return "success";
            case "getHistoryVideos2.php":
                return page(byIds(history.getOrDefault(user, new ArrayList<>())), null, q);
            case "removeHistoryVideo.php":
                history.getOrDefault(user, new ArrayList<>()).remove(videoId);
                return "success";
            case "getSuggestedVideos2.php":
                List<JsonObject> others = videos("catid", q.get("categoryid"));
                others.removeIf(video -> video.get("id").getAsString().equals(videoId));
                return favourite(user, videoId, others);
            case "getAdsForVideoApp.php":
                return data.getAsJsonArray("ads").asList().stream()
                        .min(Comparator.comparingInt(ad -> adViews.getOrDefault(ad.getAsJsonObject().get("id").getAsString(), 0)))
                        .get();
            case "updateAdsSeen.php":
            case "updateBackAdsSeen.php":
                adViews.merge(q.get("adid"), 1, Integer::sum);
                return "success";
            default:
                return null;
        }
    }

    /** The videos whose field has the value, or all of them for a null field. */
    private List<JsonObject> videos(String field, String value) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if (field == null || video.getAsJsonObject().get(field).getAsString().equals(value)) {
                videos.add(video.getAsJsonObject());
            }
        }
        return videos;
    }

    private static List<JsonObject> mostFirst(List<JsonObject> videos, String field) {
        videos.sort(Comparator.comparingInt(video -> -video.get(field).getAsInt()));
        return videos;
    }

    /** The page at offset of the videos whose title holds the text, ignoring case. */
    private static JsonArray page(List<JsonObject> videos, String text, Map<String, String> q) {
        JsonArray page = new JsonArray();
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        for (JsonObject video : videos) {
            boolean kept = text == null || video.get("title").getAsString().toLowerCase().contains(text.toLowerCase());
            if (kept && offset-- <= 0 && page.size() < PAGE_SIZE) {
                page.add(video);
            }
        }
        return page;
    }

    private List<JsonObject> byIds(Iterable<String> ids) {
        List<JsonObject> videos = new ArrayList<>();
        for (String id : ids) {
            videos.addAll(videos("id", id));
        }
        return videos;
    }

    private static JsonArray array(List<JsonObject> videos) {
        JsonArray array = new JsonArray();
        videos.forEach(array::add);
        return array;
    }

    private Set<String> favourites(String user) {
        return favourites.computeIfAbsent(user, u -> new LinkedHashSet<>());
    }

    private JsonObject favourite(String user, String videoId, List<JsonObject> videos) {
        JsonObject favourite = new JsonObject();
        favourite.addProperty("favourite", favourites(user).contains(videoId) ? 1 : 0);
        if (videos != null) {
            favourite.add("videos", array(videos));
        }
        return favourite;
    }
}
