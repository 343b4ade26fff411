/*
 * The content part of the app server stand-in (see AppServer): the configuration, the home rows, the movie and series
 * lists a page at a time, genres, search, favourites, a video's details with its download links, and comments.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Predicate;

class ContentRoutes {
    static final int PAGE = 8;

    static void register(AppServer server) {
        server.routes.put("config", p -> server.data.get("config"));
        server.routes.put("home_content", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement genre : server.list("genres")) {
                String id = genre.getAsJsonObject().get("genre_id").getAsString();
                JsonArray videos = videos(server, v -> inGenre(v, id), 1);
                if (videos.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.add("genre", genre);
                    row.add("videos", videos);
                    rows.add(row);
                }
            }
            return rows;
        });
        server.routes.put("movies", p -> videos(server, v -> !series(v), page(p)));
        server.routes.put("tvseries", p -> videos(server, v -> series(v), page(p)));
        server.routes.put("all_genre", p -> server.list("genres"));
        server.routes.put("content_by_genre_id", p -> {
            String id = AppServer.required(p, "id");
            // The genre screen asks with "genre", a home row's "more" with "special_genre".
            if (!AppServer.required(p, "type").matches("genre|special_genre")) {
                throw new AppServer.Failure(400, "unknown type");
            }
            return videos(server, v -> inGenre(v, id), page(p));
        });
        server.routes.put("search", p -> {
            String q = AppServer.required(p, "q").trim().toLowerCase();
            return videos(server, v -> v.get("title").getAsString().toLowerCase().contains(q), 0);
        });
        server.routes.put("favorite", p -> {
            JsonArray favorites = server.user(AppServer.required(p, "user_id")).getAsJsonArray("favorites");
            return videos(server, v -> favorites.contains(v.get("videos_id")), page(p));
        });
        server.routes.put("single_details", p -> {
            JsonObject video = AppServer.find(server.list("videos"), "videos_id", AppServer.required(p, "id"));
            if (video == null || series(video) != AppServer.required(p, "type").equals("tvseries")) {
                throw new AppServer.Failure(404, "no such video");
            }
            JsonObject details = card(server, video);
            details.add("description", video.get("description"));
            details.add("is_paid", video.get("is_paid"));
            JsonArray genres = new JsonArray();
            for (JsonElement id : video.getAsJsonArray("genres")) {
                genres.add(AppServer.find(server.list("genres"), "genre_id", id.getAsString()));
            }
            details.add("genre", genres);
            if (series(video)) {
                JsonArray seasons = video.getAsJsonArray("seasons").deepCopy();
                for (JsonElement season : seasons) {
                    links(server, season.getAsJsonObject().getAsJsonArray("download_links"));
                }
                details.add("season", seasons);
            } else {
                details.add("download_links", links(server, video.getAsJsonArray("download_links").deepCopy()));
            }
            return details;
        });
        server.routes.put("all_comments", p -> {
            JsonArray comments = new JsonArray();
            for (JsonElement comment : server.list("comments")) {
                if (comment.getAsJsonObject().get("videos_id").getAsString().equals(AppServer.required(p, "id"))) {
                    comments.add(comment);
                }
            }
            return comments;
        });
    }

    private static boolean series(JsonObject video) {
        return video.get("is_tvseries").getAsString().equals("1");
    }

    private static boolean inGenre(JsonObject video, String genreId) {
        for (JsonElement id : video.getAsJsonArray("genres")) {
            if (id.getAsString().equals(genreId)) {
                return true;
            }
        }
        return false;
    }

    /** The page (from 1; 0 for all) of the videos that match, as list cards. */
    private static JsonArray videos(AppServer server, Predicate<JsonObject> filter, int page) {
        JsonArray cards = new JsonArray();
        int skip = Math.max(0, page - 1) * PAGE;
        for (JsonElement e : server.list("videos")) {
            if (filter.test(e.getAsJsonObject()) && skip-- <= 0 && (page == 0 || cards.size() < PAGE)) {
                cards.add(card(server, e.getAsJsonObject()));
            }
        }
        return cards;
    }

    private static int page(Map<String, String> params) {
        return Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
    }

    private static JsonObject card(AppServer server, JsonObject video) {
        JsonObject card = new JsonObject();
        for (String field : new String[]{"videos_id", "title", "is_tvseries", "release", "video_quality"}) {
            card.add(field, video.get(field));
        }
        String poster = server.absolute(video.get("poster").getAsString());
        card.addProperty("thumbnail_url", poster);
        card.addProperty("thumbnail_land_url", poster);
        return card;
    }

    private static JsonArray links(AppServer server, JsonArray links) {
        for (JsonElement link : links) {
            JsonObject o = link.getAsJsonObject();
            o.addProperty("download_url", server.absolute(o.get("download_url").getAsString()));
        }
        return links;
    }
}
