/*
 * Stand-in for the app's own backend: the endpoints of the MCQ module (com.landelio), answered
 * from data/mcq (categories, tests, questions) and from the results posted to this server.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * get-sub-cats-titles-with-ids-v2: the sub categories of a category.
 * get-unique-title-by-cat-id-v3: the tests of a (sub) category below max_content_id, newest
 * first, PAGE_SIZE at a time.
 * get-mock-test-info: one test. get-mock-test-by-min-id: the questions of a test.
 * get-random-contents-from-cat-ids, get-latest-mock-test-v2, get-content-for-date-by-sub-cat-id,
 * download-latest-test-by-grand-cat-id: questions chosen by category, newest, date or at random
 * (a question is dated "days_ago" days before today).
 * save-game-result: keeps a user's first result of a test and answers its rank.
 * get-user-rank, get-game-result-raw-data-v2, get-user-test-attempted-by-cat-ids,
 * get-user-latest-normal-test-data, get-user-leaderboard-rankingrank: computed from the kept
 * results. A rank is 1 + the results of the test with a higher score, or the same score in less
 * time.
 */
public class McqEndpoints implements BackendServer.Endpoints {
    public static final int PAGE_SIZE = 5;
    private static final String RESULTS = "mcq_results";

    @Override
    public void register(BackendServer server) {
        server.route("GET", "get-sub-cats-titles-with-ids-v2", request -> {
            JsonObject categories = server.json("mcq/categories.json").getAsJsonObject();
            JsonElement list = categories.get(String.valueOf(intParam(request, "id")));
            return list != null ? list : new JsonArray();
        });

        server.route("GET", "get-unique-title-by-cat-id-v3", request -> {
            int id = intParam(request, "id");
            long maxId = request.param("max_content_id") != null ? Long.parseLong(request.param("max_content_id")) : Long.MAX_VALUE;
            List<JsonObject> tests = new ArrayList<>();
            for (JsonObject test : tests(server)) {
                if (inCategory(test, id) && test.get("id").getAsLong() < maxId) tests.add(test);
            }
            tests.sort(Comparator.comparingInt((JsonObject t) -> t.get("id").getAsInt()).reversed());
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(PAGE_SIZE, tests.size()); i++) page.add(tests.get(i));
            return BackendServer.map("data", page, "is_test_category", false);
        });

        server.route("GET", "get-mock-test-info", request -> {
            JsonObject test = test(server, intParam(request, "test_id"));
            if (test == null) return new BackendServer.Reply(404, "{\"status\":false,\"message\":\"no test\"}");
            return test;
        });

        server.route("GET", "get-mock-test-by-min-id", request -> {
            int testId = intParam(request, "id");
            JsonObject test = test(server, testId);
            JsonArray questions = new JsonArray();
            if (test == null || !inCategory(test, intParam(request, "category_id"))) return questions;
            if (request.param("data_view_stats") != null) {
                List<String> stats = server.state("mcq_view_stats", () -> Collections.synchronizedList(new ArrayList<>()));
                stats.add(request.param("data_view_stats"));
            }
            for (JsonObject question : questions(server)) {
                if (question.get("mock_test_id").getAsInt() == testId) questions.add(question);
            }
            return questions;
        });

        server.route("GET", "get-random-contents-from-cat-ids", request -> {
            List<Integer> categoryIds = ids(request.param("category_ids"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject question : questions(server)) {
                JsonObject test = test(server, question.get("mock_test_id").getAsInt());
                for (int id : categoryIds) {
                    if (test != null && inCategory(test, id)) {
                        found.add(question);
                        break;
                    }
                }
            }
            Collections.shuffle(found, new Random());
            JsonArray answer = new JsonArray();
            for (int i = 0; i < Math.min(intParam(request, "count"), found.size()); i++) {
                // this endpoint sends the direction as "description" and the explanation as "small_description"
                JsonObject question = found.get(i).deepCopy();
                question.addProperty("small_description", found.get(i).get("description").getAsString());
                question.add("description", found.get(i).get("direction"));
                answer.add(question);
            }
            return answer;
        });

        server.route("GET", "get-latest-mock-test-v2", request -> latestQuestions(server, intParam(request, "id"), intParam(request, "count")));

        server.route("GET", "download-latest-test-by-grand-cat-id", request ->
                BackendServer.map("data", latestQuestions(server, intParam(request, "id"), Integer.MAX_VALUE)));

        server.route("GET", "get-content-for-date-by-sub-cat-id", request -> {
            int id = intParam(request, "id");
            String date = request.param("date");
            JsonArray answer = new JsonArray();
            for (JsonObject question : questions(server)) {
                JsonObject test = test(server, question.get("mock_test_id").getAsInt());
                if (test != null && inCategory(test, id) && question.get("date").getAsString().replace("-", "").equals(date)) {
                    answer.add(question);
                }
            }
            return answer;
        });

        server.route("POST", "save-game-result", request -> {
            for (String name : new String[]{"test_id", "user_id", "all", "right", "wrong"}) {
                if (isEmpty(request.param(name))) return rankAnswer("failure", name + " is required", 0, 0);
            }
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                if (find(results, request.param("application_id"), request.param("test_id"), request.param("user_id")) != null) {
                    return rankAnswer("failure", "You have already attempted this test", 0, 0);
                }
                Map<String, String> result = new LinkedHashMap<>(request.params);
                result.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                results.add(result);
                return rankOf(results, result);
            }
        });

        server.route("GET", "get-user-rank", request -> {
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                Map<String, String> result = find(results, request.param("application_id"), request.param("test_id"), request.param("user_id"));
                return result != null ? rankOf(results, result) : rankAnswer("failure", "No result for this test", 0, countOf(results, request.param("application_id"), request.param("test_id")));
            }
        });

        server.route("GET", "get-game-result-raw-data-v2", request -> {
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                Map<String, String> result = find(results, request.param("application_id"), request.param("test_id"), request.param("user_id"));
                if (result == null) return BackendServer.map("ranking_data", "", "raw_data", "");
                return BackendServer.map("ranking_data", rankOf(results, result), "raw_data", JsonParser.parseString(result.get("raw_data")));
            }
        });

        server.route("GET", "get-user-test-attempted-by-cat-ids", request -> {
            Map<String, List<Integer>> attempted = new LinkedHashMap<>();
            List<Integer> categoryIds = ids(request.param("category_ids"));
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                for (int categoryId : categoryIds) {
                    List<Integer> testIds = new ArrayList<>();
                    for (Map<String, String> result : results) {
                        JsonObject test = test(server, parseInt(result.get("test_id")));
                        if (String.valueOf(request.param("firebase_id")).equals(result.get("firebase_id")) && test != null
                                && test.get("category_id").getAsInt() == categoryId) {
                            testIds.add(test.get("id").getAsInt());
                        }
                    }
                    if (!testIds.isEmpty()) attempted.put(String.valueOf(categoryId), testIds);
                }
            }
            return attempted;
        });

        server.route("GET", "get-user-latest-normal-test-data", request -> {
            JsonArray answer = new JsonArray();
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                for (int i = results.size() - 1; i >= 0; i--) {
                    Map<String, String> result = results.get(i);
                    if (!String.valueOf(request.param("user_id")).equals(result.get("user_id"))) continue;
                    JsonObject entity = new JsonObject();
                    entity.addProperty("test_id", parseInt(result.get("test_id")));
                    entity.addProperty("category_id", parseInt(result.get("cat_id")));
                    entity.addProperty("sub_cat_id", parseInt(result.get("sub_category_id")));
                    entity.addProperty("correct_quest_count", parseInt(result.get("right")));
                    entity.addProperty("total_quest_count", parseInt(result.get("all")));
                    entity.addProperty("time_taken", Long.parseLong(result.getOrDefault("time", "0")));
                    entity.addProperty("created_at", result.get("created_at"));
                    answer.add(entity);
                }
            }
            return answer;
        });

        server.route("GET", "get-user-leaderboard-rankingrank", request -> {
            int catId = intParam(request, "cat_id");
            Map<String, Double> scores = new LinkedHashMap<>();
            List<Map<String, String>> results = results(server);
            synchronized (results) {
                for (Map<String, String> result : results) {
                    if (!String.valueOf(request.param("application_id")).equals(result.get("application_id"))) continue;
                    if (catId != 0 && catId != parseInt(result.get("cat_id"))) continue;
                    scores.merge(result.get("user_id"), score(result), Double::sum);
                }
            }
            List<Map.Entry<String, Double>> ranked = new ArrayList<>(scores.entrySet());
            ranked.sort(Map.Entry.<String, Double>comparingByValue().reversed());
            List<Map<String, Object>> ranking = new ArrayList<>();
            int userRank = 0;
            for (int i = 0; i < ranked.size(); i++) {
                int rank = 1;
                for (Map.Entry<String, Double> other : ranked) if (other.getValue() > ranked.get(i).getValue()) rank++;
                ranking.add(BackendServer.map("rank", rank, "user_id", ranked.get(i).getKey(), "score", ranked.get(i).getValue()));
                if (ranked.get(i).getKey().equals(request.param("user_id"))) userRank = rank;
            }
            return BackendServer.map("user_rank", userRank, "total_count", ranked.size(), "ranking", ranking);
        });
    }

    private static JsonArray latestQuestions(BackendServer server, int categoryId, int count) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : questions(server)) {
            JsonObject test = test(server, question.get("mock_test_id").getAsInt());
            if (test != null && inCategory(test, categoryId)) found.add(question);
        }
        found.sort(Comparator.comparingInt((JsonObject q) -> q.get("id").getAsInt()).reversed());
        JsonArray answer = new JsonArray();
        for (int i = 0; i < Math.min(count, found.size()); i++) answer.add(found.get(i));
        return answer;
    }

    /**
     * A test belongs to its own category and to the parent of that category.
     */
    private static boolean inCategory(JsonObject test, int categoryId) {
        return test.get("category_id").getAsInt() == categoryId || test.get("parent_id").getAsInt() == categoryId;
    }

    private static List<JsonObject> tests(BackendServer server) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.json("mcq/tests.json").getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject test(BackendServer server, int id) throws Exception {
        for (JsonObject test : tests(server)) if (test.get("id").getAsInt() == id) return test;
        return null;
    }

    /**
     * The questions, each dated "days_ago" days before today (its "date", yyyy-MM-dd).
     */
    private static List<JsonObject> questions(BackendServer server) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.json("mcq/questions.json").getAsJsonArray()) {
            JsonObject question = e.getAsJsonObject();
            question.addProperty("date", AppEndpoints.date(question));
            question.remove("days_ago");
            list.add(question);
        }
        return list;
    }

    private static List<Map<String, String>> results(BackendServer server) {
        return server.state(RESULTS, () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, String> find(List<Map<String, String>> results, String applicationId, String testId, String userId) {
        for (Map<String, String> result : results) {
            if (String.valueOf(applicationId).equals(result.get("application_id")) && String.valueOf(testId).equals(result.get("test_id"))
                    && String.valueOf(userId).equals(result.get("user_id"))) return result;
        }
        return null;
    }

    private static int countOf(List<Map<String, String>> results, String applicationId, String testId) {
        int count = 0;
        for (Map<String, String> result : results) {
            if (String.valueOf(applicationId).equals(result.get("application_id")) && String.valueOf(testId).equals(result.get("test_id"))) count++;
        }
        return count;
    }

    private static Map<String, Object> rankOf(List<Map<String, String>> results, Map<String, String> result) {
        int rank = 1;
        int total = 0;
        for (Map<String, String> other : results) {
            if (!String.valueOf(result.get("application_id")).equals(other.get("application_id"))
                    || !String.valueOf(result.get("test_id")).equals(other.get("test_id"))) continue;
            total++;
            if (other == result) continue;
            double scoreOther = score(other), score = score(result);
            if (scoreOther > score || (scoreOther == score && parseLong(other.get("time")) < parseLong(result.get("time")))) rank++;
        }
        return rankAnswer("success", null, rank, total);
    }

    private static Map<String, Object> rankAnswer(String status, String message, int rank, int total) {
        return BackendServer.map("status", status, "message", message, "user_test_rank", rank, "total_count", total);
    }

    /**
     * The posted score (test_markes), or right answers less wrong ones times the negative marks.
     */
    private static double score(Map<String, String> result) {
        try {
            return Double.parseDouble(result.get("test_markes"));
        } catch (Exception e) {
            return parseInt(result.get("right")) * parseDouble(result.get("quest_marks"), 1)
                    - parseInt(result.get("wrong")) * parseDouble(result.get("negetive_marking"), 0);
        }
    }

    /**
     * "3,7" and "[3, 7]" both give 3 and 7.
     */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        if (text == null) return ids;
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) ids.add(Integer.parseInt(part.trim()));
        }
        return ids;
    }

    private static int intParam(BackendServer.Request request, String name) {
        return parseInt(request.param(name));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
