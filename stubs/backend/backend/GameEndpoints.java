/*
 * Stand-in for the app's own backend: the endpoints of the quiz game (gk.gkcurrentaffairs.mcq_game),
 * computed from data/game/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * get-home-data: the categories of the app "id" (data/game/categories.json, by application id)
 * directly under "parent_id".
 * get-content-by-cat-and-room-id: the questions (data/game/questions.json) of "category_id" and of
 * the categories under it, at most {@link #ROUND_SIZE}, in an order drawn from "room_id": the two
 * players of one room get the same questions in the same order.
 */
public class GameEndpoints implements BackendServer.Endpoints {
    public static final String GET_HOME_DATA = "get-home-data";
    public static final String GET_QUESTIONS = "get-content-by-cat-and-room-id";
    static final int ROUND_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        server.route("GET", GET_HOME_DATA, request -> {
            int parentId = intParam(request, "parent_id");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement category : categories(server, request.param("id"))) {
                if (category.getAsJsonObject().get("parent_id").getAsInt() == parentId) list.add(category);
            }
            return list;
        });

        server.route("GET", GET_QUESTIONS, request -> {
            String roomId = request.param("room_id");
            if (roomId == null || roomId.isEmpty()) {
                return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"room_id is required\"}");
            }
            Set<Integer> categoryIds = withSubCategories(server, intParam(request, "category_id"));
            List<JsonElement> questions = new ArrayList<>();
            for (JsonElement question : server.json("game/questions.json").getAsJsonArray()) {
                if (categoryIds.contains(question.getAsJsonObject().get("category_id").getAsInt())) questions.add(question);
            }
            Collections.shuffle(questions, new Random(roomId.hashCode()));
            return questions.subList(0, Math.min(ROUND_SIZE, questions.size()));
        });
    }

    /** The category and all categories under it (of every app). */
    private static Set<Integer> withSubCategories(BackendServer server, int categoryId) throws Exception {
        JsonObject apps = server.json("game/categories.json").getAsJsonObject();
        Set<Integer> ids = new HashSet<>();
        ids.add(categoryId);
        boolean added = true;
        while (added) {
            added = false;
            for (String app : apps.keySet()) {
                for (JsonElement category : apps.getAsJsonArray(app)) {
                    JsonObject c = category.getAsJsonObject();
                    if (ids.contains(c.get("parent_id").getAsInt()) && ids.add(c.get("id").getAsInt())) added = true;
                }
            }
        }
        return ids;
    }

    private static JsonArray categories(BackendServer server, String appId) throws Exception {
        JsonObject apps = server.json("game/categories.json").getAsJsonObject();
        return appId != null && apps.has(appId) ? apps.getAsJsonArray(appId) : new JsonArray();
    }

    private static int intParam(BackendServer.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
