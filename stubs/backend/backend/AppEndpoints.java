/*
 * Stand-in for the app's own backend: the endpoints of the app itself (gk.gkcurrentaffairs: home,
 * categories, articles, preferences, offline mock data), computed from data/app/ and from what was
 * posted to this server.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * get-dynamic-homepage: the home sections of the language "application_id" (data/app/homepage.json),
 * the sections of each language of "package_ids", the ids of that language's important updates and
 * the image path.
 * get-important-update-ids: the important updates (the articles of the important-update categories).
 * get-home-page-extra-data-v2: the categories under "parent_id" and the articles of "category_id".
 * get-subcategories-tree: the categories under "id" (data/app/categories.json), each with its own sub
 * categories; get-subcategories-tree-v2: the categories under "id" as pickable items.
 * get-sub-cats-titles-with-ids: the names of the categories under "id"; get-ncrt-content: the books
 * (PDF articles) of category "id" below "max_content_id".
 * get-previous-content-by-cat-id: the articles of a category below "max_content_id", newest first,
 * {@link #PAGE_SIZE} at a time; get-content-by-product-ids-array: the articles of "id_array";
 * get-contents-by-next-or-previous-date: the articles of a category dated "date" (yyyyMMdd);
 * get-content-by-id: one article. An article's date is "days_ago" days before today.
 * save-user-preferences: keeps a user's ("firebase_id") preferred categories (category_ids_json).
 * gk-mock-data / gk-mock-list: the offline questions and tests of the app "id" (data/app/local_mock.json).
 */
public class AppEndpoints implements BackendServer.Endpoints {
    public static final int PAGE_SIZE = 5;
    public static final String PREFERENCES = "app_user_preferences";

    @Override
    public void register(BackendServer server) {
        server.route("GET", "get-dynamic-homepage", request -> {
            JsonObject data = server.json("app/homepage.json").getAsJsonObject();
            String language = language(request.param("application_id"));
            JsonObject home = data.getAsJsonObject("home");
            JsonObject answer = new JsonObject();
            answer.add("olive_board_data", data.get("olive_board_data"));
            answer.add("home_list", home.get(language));
            JsonArray dynamic = new JsonArray();
            for (String packageId : split(request.param("package_ids"))) {
                String lang = language(packageId);
                JsonObject item = new JsonObject();
                item.addProperty("package_id", lang);
                item.add("home_list", home.get(lang));
                dynamic.add(item);
            }
            answer.add("dynamic_homepage", dynamic);
            int impCategory = data.getAsJsonObject("important_update_categories").get(language).getAsInt();
            answer.add("imp_updates", idList(articlesOf(server, impCategory)));
            answer.addProperty("image_path", server.baseUrl() + "images/");
            return answer;
        });

        server.route("GET", "get-important-update-ids", request -> {
            JsonObject categories = server.json("app/homepage.json").getAsJsonObject().getAsJsonObject("important_update_categories");
            JsonArray ids = new JsonArray();
            for (String lang : categories.keySet()) {
                ids.addAll(idList(articlesOf(server, categories.get(lang).getAsInt())));
            }
            return ids;
        });

        server.route("GET", "get-home-page-extra-data-v2", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("category_image_path", server.baseUrl() + "images/");
            answer.add("exam_target", subCategories(server, intParam(request, "parent_id"), true));
            answer.add("imp_updates", idList(articlesOf(server, intParam(request, "category_id"))));
            return answer;
        });

        server.route("GET", "get-subcategories-tree", request ->
                BackendServer.map("data", subCategories(server, intParam(request, "id"), true), "image_path", server.baseUrl() + "images/"));

        server.route("GET", "get-subcategories-tree-v2", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject category : children(server, intParam(request, "id"))) {
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("title", category.get("title"));
                item.addProperty("image", "");
                item.add("ranking", category.get("ranking"));
                items.add(item);
            }
            return BackendServer.map("data", items, "image_path", server.baseUrl() + "images/");
        });

        server.route("GET", "get-sub-cats-titles-with-ids", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject category : children(server, intParam(request, "id"))) {
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("title", category.get("title"));
                items.add(item);
            }
            return items;
        });

        server.route("GET", "get-ncrt-content", request -> {
            long maxId = longParam(request, "max_content_id", Long.MAX_VALUE);
            JsonArray books = new JsonArray();
            for (JsonObject article : articlesOf(server, intParam(request, "id"))) {
                if (article.get("id").getAsLong() < maxId && !article.get("pdf").getAsString().isEmpty()) {
                    JsonObject book = new JsonObject();
                    book.add("id", article.get("id"));
                    book.add("title", article.get("title"));
                    book.add("pdf", article.get("pdf"));
                    books.add(book);
                }
            }
            return books;
        });

        server.route("GET", "get-previous-content-by-cat-id", request -> {
            long maxId = longParam(request, "max_content_id", Long.MAX_VALUE);
            JsonArray page = new JsonArray();
            for (JsonObject article : articlesOf(server, intParam(request, "id"))) {
                if (page.size() < PAGE_SIZE && article.get("id").getAsLong() < maxId) page.add(content(article));
            }
            return page;
        });

        server.route("GET", "get-content-by-product-ids-array", request -> {
            Set<Integer> ids = new HashSet<>();
            for (String id : split(request.param("id_array").replace("[", "").replace("]", ""))) {
                ids.add(Integer.parseInt(id));
            }
            JsonArray answer = new JsonArray();
            for (JsonObject article : articles(server)) {
                if (ids.contains(article.get("id").getAsInt())) answer.add(content(article));
            }
            return answer;
        });

        server.route("GET", "get-contents-by-next-or-previous-date", request -> {
            String date = request.param("date");
            JsonArray answer = new JsonArray();
            for (JsonObject article : articlesOf(server, intParam(request, "id"))) {
                if (date(article).replace("-", "").equals(date)) answer.add(content(article));
            }
            return answer;
        });

        server.route("GET", "get-content-by-id", request -> {
            for (JsonObject article : articles(server)) {
                if (article.get("id").getAsInt() == intParam(request, "id")) return content(article);
            }
            return new BackendServer.Reply(404, "{\"status\":false,\"message\":\"no content " + request.param("id") + "\"}");
        });

        server.route("POST", "save-user-preferences", request -> {
            String firebaseId = request.param("firebase_id");
            String json = request.param("category_ids_json");
            if (firebaseId == null || firebaseId.isEmpty() || json == null) return BackendServer.map("success", false);
            List<Integer> ids = new ArrayList<>();
            try {
                for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
                    ids.add(item.getAsJsonObject().get("category_id").getAsInt());
                }
            } catch (RuntimeException e) {
                return BackendServer.map("success", false);
            }
            Map<String, List<Integer>> preferences = server.state(PREFERENCES, LinkedHashMap::new);
            synchronized (preferences) {
                preferences.put(firebaseId, ids);
            }
            return BackendServer.map("success", true);
        });

        server.route("GET", "gk-mock-data", request -> localMock(server, request.param("id"), "data"));
        server.route("GET", "gk-mock-list", request -> localMock(server, request.param("id"), "list"));
    }

    /**
     * The preferred category ids a user saved on this server, or null.
     */
    public static List<Integer> preferences(BackendServer server, String firebaseId) {
        Map<String, List<Integer>> preferences = server.state(PREFERENCES, LinkedHashMap::new);
        synchronized (preferences) {
            return preferences.get(firebaseId);
        }
    }

    private static JsonElement localMock(BackendServer server, String appId, String part) throws Exception {
        JsonObject apps = server.json("app/local_mock.json").getAsJsonObject();
        return appId != null && apps.has(appId) ? apps.getAsJsonObject(appId).get(part) : new JsonArray();
    }

    /**
     * "hindi" for a Hindi application or package id, else "english".
     */
    private static String language(String id) {
        return id != null && id.trim().equalsIgnoreCase("hindi") ? "hindi" : "english";
    }

    private static List<String> split(String value) {
        List<String> parts = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) parts.add(part.trim());
            }
        }
        return parts;
    }

    private static List<JsonObject> categories(BackendServer server) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.json("app/categories.json").getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> children(BackendServer server, int parentId) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject category : categories(server)) {
            if (category.get("parent_id").getAsInt() == parentId) list.add(category);
        }
        list.sort(Comparator.comparingDouble(c -> c.get("ranking").getAsDouble()));
        return list;
    }

    /**
     * The categories under parentId as the app reads them, each with its own sub categories.
     */
    private static JsonArray subCategories(BackendServer server, int parentId, boolean withChildren) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject category : children(server, parentId)) {
            JsonObject item = category.deepCopy();
            if (!item.has("image")) item.addProperty("image", "");
            if (!item.has("other_properties")) item.addProperty("other_properties", "");
            if (withChildren) item.add("children", subCategories(server, category.get("id").getAsInt(), false));
            list.add(item);
        }
        return list;
    }

    private static List<JsonObject> articles(BackendServer server) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.json("app/articles.json").getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    /**
     * The articles filed under the category (or a sub category of that id), newest first.
     */
    private static List<JsonObject> articlesOf(BackendServer server, int catId) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject article : articles(server)) {
            if (article.get("cat_id").getAsInt() == catId || article.get("sub_cat_id").getAsInt() == catId) list.add(article);
        }
        list.sort(Comparator.comparingInt((JsonObject a) -> a.get("id").getAsInt()).reversed());
        return list;
    }

    private static JsonArray idList(List<JsonObject> articles) {
        JsonArray ids = new JsonArray();
        for (JsonObject article : articles) {
            JsonObject id = new JsonObject();
            id.add("id", article.get("id"));
            ids.add(id);
        }
        return ids;
    }

    /**
     * An article as the content endpoints send it: {"article": {...}} with its date.
     */
    private static JsonObject content(JsonObject article) {
        JsonObject item = article.deepCopy();
        item.remove("days_ago");
        item.addProperty("date", date(article));
        JsonObject content = new JsonObject();
        content.add("article", item);
        return content;
    }

    /**
     * The article's date, "days_ago" days before today, as yyyy-MM-dd.
     */
    static String date(JsonObject article) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -article.get("days_ago").getAsInt());
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static int intParam(BackendServer.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long longParam(BackendServer.Request request, String name, long fallback) {
        try {
            return Long.parseLong(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
