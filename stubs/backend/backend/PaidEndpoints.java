/*
 * Stand-in for the app's own backend: the endpoints of the paid mock-test module (host alias
 * gk_paid), computed from data/paid/*.json and the results posted to this server instance.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Exams (data/paid/exams.json) group packages (packages.json) of mocks (mocks.json). A mock may be
 * downloaded when its price is 0 or when the user bought its package: an order of the user for it
 * with payment status "Success" (orders.json). The first result a user posts for a mock is kept;
 * ranks, leaderboards and comparisons are computed from the kept results, scored against the
 * mock's answers. The order history pages the user's orders, newest first; the FAQ comes from
 * faq.json.
 */
public class PaidEndpoints implements BackendServer.Endpoints {

    /** Orders in one page of the order history. */
    static final int ORDER_PAGE_SIZE = 5;

    private static final String FOLLOWED = "paid.followed";
    private static final String RESULTS = "paid.results";

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;

        server.route("*", "get-user-paid-categories", request -> {
            String userId = request.param("user_id");
            int parentId = toInt(request.param("parent_id"));
            Set<Integer> followed = followed(userId);
            JsonArray data = new JsonArray();
            for (JsonElement e : exams()) {
                JsonObject exam = e.getAsJsonObject();
                if (exam.get("parent_id").getAsInt() != parentId) continue;
                JsonObject bean = new JsonObject();
                bean.addProperty("id", exam.get("id").getAsInt());
                bean.addProperty("title", exam.get("title").getAsString());
                bean.addProperty("image", exam.get("image").getAsString());
                bean.addProperty("hasSubscribe", followed.contains(exam.get("id").getAsInt()) ? "1" : "");
                data.add(bean);
            }
            return BackendServer.map("image_path", imagePath(), "data", data);
        });

        server.route("*", "post-user-paid-categories", request -> {
            String userId = request.param("user_id");
            if (isEmpty(userId) || isEmpty(request.param("data")))
                return BackendServer.map("status", 0);
            Set<Integer> ids = new LinkedHashSet<>();
            for (String id : request.param("data").split(",")) {
                if (exam(toInt(id.trim())) == null) return BackendServer.map("status", 0);
                ids.add(toInt(id.trim()));
            }
            Set<Integer> followed = followed(userId);
            synchronized (followed) {
                followed.clear();
                followed.addAll(ids);
            }
            return BackendServer.map("status", 1);
        });

        server.route("*", "get-exam-data-by-id", request -> {
            JsonObject exam = exam(toInt(request.param("id")));
            if (exam == null) return BackendServer.map("image_path", imagePath(), "data", "");
            JsonArray children = new JsonArray();
            for (JsonElement g : exam.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                JsonArray packages = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("packages")) {
                    JsonObject p = packageById(id.getAsInt());
                    if (p != null) packages.add(packageSummary(p));
                }
                JsonObject child = new JsonObject();
                child.addProperty("id", group.get("id").getAsInt());
                child.addProperty("title", group.get("title").getAsString());
                child.add("packages", packages);
                children.add(child);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", exam.get("id").getAsInt());
            data.addProperty("title", exam.get("title").getAsString());
            data.add("children", children);
            return BackendServer.map("image_path", imagePath(), "data", data);
        });

        server.route("*", "get-packages-by-category-id", request -> {
            int categoryId = toInt(request.param("id"));
            JsonArray data = new JsonArray();
            for (JsonElement p : packages()) {
                if (p.getAsJsonObject().get("categoryId").getAsInt() == categoryId)
                    data.add(packageSummary(p.getAsJsonObject()));
            }
            return BackendServer.map("image_path", imagePath(), "data", data.size() == 0 ? "" : data);
        });

        server.route("*", "get-package-details-v3", request -> {
            JsonObject p = packageById(toInt(request.param("id")));
            if (p == null) return new BackendServer.Reply(404, "{\"status\":false,\"message\":\"no package\"}");
            JsonObject info = p.deepCopy();
            JsonArray attempted = new JsonArray();
            String userId = request.param("user_id");
            for (JsonElement m : p.getAsJsonArray("mockInfoList")) {
                int mockId = m.getAsJsonObject().get("id").getAsInt();
                if (!isEmpty(userId) && storedResult(userId, mockId) != null) attempted.add(mockId);
            }
            info.add("userAttemptedTests", attempted);
            return info;
        });

        server.route("*", "download-mock-test-v2", request -> {
            int mockId = toInt(request.param("id"));
            String userId = request.param("user_id");
            JsonObject mock = mock(mockId);
            boolean allowed = mock != null && !isEmpty(userId) && mayTake(userId, mockId);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", allowed);
            answer.addProperty("hasUserSubscribed", mock != null && !isEmpty(userId) && hasBought(userId, packageOf(mockId)));
            if (allowed) answer.add("paidMockTest", mock);
            return answer;
        });

        server.route("*", "save-user-test-result-advnv2", request -> {
            String userId = request.param("user_id");
            JsonObject result;
            try {
                result = JsonParser.parseString(request.param("data")).getAsJsonObject();
            } catch (Exception e) {
                return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"data is not a result\"}");
            }
            int mockId = result.has("mockId") ? result.get("mockId").getAsInt() : 0;
            if (isEmpty(userId) || mock(mockId) == null || !mayTake(userId, mockId))
                return new BackendServer.Reply(403, "{\"status\":false,\"message\":\"test not available to this user\"}");
            Map<String, JsonObject> results = results();
            String key = userId + "/" + mockId;
            synchronized (results) {
                if (results.containsKey(key)) return BackendServer.map("status", true, "haveAlreadyAttempted", 1);
                result.addProperty("userId", userId);
                result.addProperty("packageId", toInt(request.param("package_id")));
                results.put(key, result);
            }
            return BackendServer.map("status", true, "haveAlreadyAttempted", 0);
        });

        server.route("*", "get-my-mocktest", request -> {
            String userId = request.param("user_id");
            JsonArray list = new JsonArray();
            for (JsonObject result : resultsOf(userId)) {
                int mockId = result.get("mockId").getAsInt();
                JsonObject p = packageById(packageOf(mockId));
                JsonObject item = new JsonObject();
                item.addProperty("id", mockId);
                item.addProperty("title", mock(mockId).get("title").getAsString());
                item.addProperty("packageTitle", p == null ? "" : p.get("title").getAsString());
                list.add(item);
            }
            return list;
        });

        server.route("*", "get-user-test-result", request -> {
            String userId = request.param("user_id");
            int mockId = toInt(request.param("id"));
            JsonObject stored = isEmpty(userId) ? null : storedResult(userId, mockId);
            if (stored == null) return BackendServer.map("status", false, "message", "no result");
            return BackendServer.map("status", true, "data", stored, "testResultBean", testResultBean(userId, mockId));
        });

        BackendServer.Handler compare = request -> {
            String userId = request.param("user_id");
            int mockId = toInt(request.param("paper_id"));
            String type = request.param("type") == null ? "score" : request.param("type");
            List<Score> scores = scores(mockId);
            Score mine = null;
            Score topper = null;
            double sum = 0;
            for (Score s : scores) {
                if (s.userId.equals(userId)) mine = s;
                if (topper == null || s.score > topper.score) topper = s;
                sum += s.metric(type);
            }
            if (mine == null) return BackendServer.map("status", false, "message", "no result");
            JsonObject bean = new JsonObject();
            bean.addProperty("userVal", (float) mine.metric(type));
            bean.addProperty("maxVal", (float) topper.metric(type));
            bean.addProperty("avgVal", String.format(Locale.US, "%.2f", sum / scores.size()));
            bean.addProperty("topperImage", "");
            return bean;
        };
        server.route("*", "get-leaderboard-compare-v2", compare);
        server.route("*", "get-leaderboard-compare", compare);

        server.route("*", "get-package-offers", request -> {
            String userId = request.param("user_id");
            int parentId = toInt(request.param("parent_id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : packages()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject exam = exam(p.get("categoryId").getAsInt());
                if (exam == null || exam.get("parent_id").getAsInt() != parentId) continue;
                if (!isEmpty(userId) && hasBought(userId, p.get("id").getAsInt())) continue;
                boolean priced = false;
                for (JsonElement m : p.getAsJsonArray("mockInfoList"))
                    priced |= m.getAsJsonObject().get("price").getAsInt() > 0;
                if (priced) data.add(packageSummary(p));
            }
            return BackendServer.map("image_path", imagePath(), "data", data);
        });

        // the user's orders, newest first, ORDER_PAGE_SIZE a page: id 0 asks for the first page,
        // another id for the orders before that one
        server.route("*", "get-user-order-history", request -> {
            String userId = request.param("user_id");
            int before = toInt(request.param("id"));
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : orders()) {
                JsonObject order = e.getAsJsonObject();
                int id = order.get("id").getAsInt();
                if (!isEmpty(userId) && order.get("user_id").getAsString().equals(userId) && (before == 0 || id < before))
                    orders.add(order);
            }
            orders.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
            JsonArray page = new JsonArray();
            for (JsonObject order : orders.subList(0, Math.min(ORDER_PAGE_SIZE, orders.size()))) {
                JsonObject p = packageById(order.get("package_id").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("id", order.get("id").getAsInt());
                row.addProperty("title", p == null ? "" : p.get("title").getAsString());
                row.addProperty("updatedAt", order.get("updated_at").getAsString());
                row.addProperty("paymentStatus", order.get("payment_status").getAsString());
                row.addProperty("cost", order.get("cost").getAsString());
                row.addProperty("orderId", order.get("order_id").getAsString());
                page.add(row);
            }
            return page;
        });

        server.route("*", "get-faq-categories", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.json("paid/faq.json").getAsJsonArray()) {
                JsonObject category = new JsonObject();
                category.add("id", e.getAsJsonObject().get("id"));
                category.add("title", e.getAsJsonObject().get("title"));
                list.add(category);
            }
            return list;
        });

        server.route("*", "get-faq-by-category-id", request -> {
            int id = toInt(request.param("id"));
            for (JsonElement e : server.json("paid/faq.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsInt() == id)
                    return e.getAsJsonObject().getAsJsonArray("questions");
            }
            return new JsonArray();
        });

        server.route("*", "get-mock-leaderboard", request -> {
            Map<String, Double> totals = new LinkedHashMap<>();
            for (JsonObject result : allResults()) {
                Score s = score(result);
                if (s != null) totals.merge(s.userId, s.score, Double::sum);
            }
            List<Map.Entry<String, Double>> ranked = new ArrayList<>(totals.entrySet());
            ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", rankOf(ranked.get(i).getValue(), totals.values()));
                row.addProperty("name", ranked.get(i).getKey());
                row.addProperty("score", format(ranked.get(i).getValue()));
                list.add(row);
            }
            return list;
        });
    }

    //region ranks

    /** A user's kept result of a mock, scored against the mock's answers. */
    static final class Score {
        String userId;
        double score;
        int correct, wrong, attempted;
        long time;
        List<Double> sectionScores = new ArrayList<>();

        double metric(String type) {
            switch (type) {
                case "accuracy":
                    return attempted == 0 ? 0 : correct * 100.0 / attempted;
                case "correct":
                    return correct;
                case "attempt":
                    return attempted;
                case "incorrect":
                    return wrong;
                case "time":
                    return time;
                default:
                    return score;
            }
        }
    }

    private Object testResultBean(String userId, int mockId) throws Exception {
        List<Score> scores = scores(mockId);
        Score mine = null;
        double max = Double.NEGATIVE_INFINITY, sum = 0;
        List<Double> all = new ArrayList<>();
        for (Score s : scores) {
            if (s.userId.equals(userId)) mine = s;
            max = Math.max(max, s.score);
            sum += s.score;
            all.add(s.score);
        }
        if (mine == null) return null;
        int below = 0;
        for (Score s : scores) if (s.score < mine.score) below++;
        double total = 0;
        for (JsonObject cat : cats(mock(mockId))) total += cat.get("testMarkes").getAsDouble();
        JsonArray sections = new JsonArray();
        for (int i = 0; i < mine.sectionScores.size(); i++) {
            List<Double> sectionAll = new ArrayList<>();
            for (Score s : scores) if (s.sectionScores.size() > i) sectionAll.add(s.sectionScores.get(i));
            JsonObject section = new JsonObject();
            section.addProperty("sectionRank", rankOf(mine.sectionScores.get(i), sectionAll) + "/" + sectionAll.size());
            section.addProperty("sectionStateRank", "0");
            sections.add(section);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("totalMarks", format(mine.score) + "/" + format(total));
        bean.addProperty("percentile", format(below * 100.0 / scores.size()));
        bean.addProperty("userRank", String.valueOf(rankOf(mine.score, all)));
        bean.addProperty("stateRank", "0");
        bean.addProperty("maxValue", format(max));
        bean.addProperty("avgValue", format(sum / scores.size()));
        bean.add("sectionResultBeen", sections);
        return bean;
    }

    private List<Score> scores(int mockId) throws Exception {
        List<Score> scores = new ArrayList<>();
        for (JsonObject result : allResults()) {
            if (result.get("mockId").getAsInt() != mockId) continue;
            Score s = score(result);
            if (s != null) scores.add(s);
        }
        return scores;
    }

    /**
     * A single choice answer (status 1 to 5) is correct when it is the question's answer; the
     * answer lists follow the mock's sections with questions, in order.
     */
    private Score score(JsonObject result) throws Exception {
        JsonObject mock = mock(result.get("mockId").getAsInt());
        if (mock == null || !result.has("paidMockTestResults")) return null;
        Score s = new Score();
        s.userId = result.get("userId").getAsString();
        s.time = result.has("timeTaken") ? result.get("timeTaken").getAsLong() : 0;
        List<JsonObject> cats = cats(mock);
        JsonArray lists = result.getAsJsonArray("paidMockTestResults");
        for (int i = 0; i < lists.size() && i < cats.size(); i++) {
            JsonObject cat = cats.get(i);
            Map<Integer, Integer> answers = new LinkedHashMap<>();
            for (JsonElement q : cat.getAsJsonArray("paidQuestions"))
                answers.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject().get("optionAnswerEng").getAsInt());
            double section = 0;
            if (lists.get(i).isJsonArray()) {
                for (JsonElement a : lists.get(i).getAsJsonArray()) {
                    JsonObject answer = a.getAsJsonObject();
                    int status = answer.get("status").getAsInt();
                    Integer correct = answers.get(answer.get("id").getAsInt());
                    if (status < 1 || status > 5 || correct == null) continue;
                    s.attempted++;
                    if (status == correct) {
                        s.correct++;
                        section += cat.get("questMarks").getAsDouble();
                    } else {
                        s.wrong++;
                        section -= cat.get("negetiveMarking").getAsDouble();
                    }
                }
            }
            s.sectionScores.add(section);
            s.score += section;
        }
        return s;
    }

    private static int rankOf(double value, java.util.Collection<Double> all) {
        int rank = 1;
        for (double other : all) if (other > value) rank++;
        return rank;
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
    //endregion

    //region data

    private List<JsonObject> cats(JsonObject mock) {
        List<JsonObject> cats = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            JsonElement cat = mock.get("cat" + i);
            if (cat != null && cat.isJsonObject() && cat.getAsJsonObject().getAsJsonArray("paidQuestions").size() > 0)
                cats.add(cat.getAsJsonObject());
        }
        return cats;
    }

    private boolean mayTake(String userId, int mockId) throws Exception {
        JsonObject info = mockInfo(mockId);
        return info != null && (info.get("price").getAsInt() == 0 || hasBought(userId, packageOf(mockId)));
    }

    private boolean hasBought(String userId, int packageId) throws Exception {
        for (JsonElement e : orders()) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("user_id").getAsString().equals(userId) && order.get("package_id").getAsInt() == packageId
                    && "Success".equals(order.get("payment_status").getAsString()))
                return true;
        }
        return false;
    }

    private JsonArray orders() throws Exception {
        return server.json("paid/orders.json").getAsJsonArray();
    }

    private JsonObject mock(int mockId) throws Exception {
        JsonElement mock = server.json("paid/mocks.json").getAsJsonObject().get(String.valueOf(mockId));
        return mock == null ? null : mock.getAsJsonObject();
    }

    private JsonObject mockInfo(int mockId) throws Exception {
        for (JsonElement p : packages()) {
            for (JsonElement m : p.getAsJsonObject().getAsJsonArray("mockInfoList")) {
                if (m.getAsJsonObject().get("id").getAsInt() == mockId) return m.getAsJsonObject();
            }
        }
        return null;
    }

    private int packageOf(int mockId) throws Exception {
        for (JsonElement p : packages()) {
            for (JsonElement m : p.getAsJsonObject().getAsJsonArray("mockInfoList")) {
                if (m.getAsJsonObject().get("id").getAsInt() == mockId) return p.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    private JsonArray packages() throws Exception {
        return server.json("paid/packages.json").getAsJsonArray();
    }

    private JsonObject packageById(int id) throws Exception {
        for (JsonElement p : packages()) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        return null;
    }

    private JsonObject packageSummary(JsonObject p) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"id", "title", "image", "categoryId", "paletteRgb"}) summary.add(key, p.get(key));
        return summary;
    }

    private JsonArray exams() throws Exception {
        return server.json("paid/exams.json").getAsJsonArray();
    }

    private JsonObject exam(int id) throws Exception {
        for (JsonElement e : exams()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private String imagePath() {
        return server.baseUrl() + "images/";
    }

    private Set<Integer> followed(String userId) {
        Map<String, Set<Integer>> all = server.state(FOLLOWED, () -> Collections.synchronizedMap(new LinkedHashMap<>()));
        return all.computeIfAbsent(userId == null ? "" : userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private Map<String, JsonObject> results() {
        return server.state(RESULTS, () -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private List<JsonObject> allResults() {
        Map<String, JsonObject> results = results();
        synchronized (results) {
            return new ArrayList<>(results.values());
        }
    }

    private List<JsonObject> resultsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject result : allResults()) {
            if (result.get("userId").getAsString().equals(userId)) list.add(result);
        }
        return list;
    }

    private JsonObject storedResult(String userId, int mockId) {
        return results().get(userId + "/" + mockId);
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
    //endregion
}
