/*
 * Stand-in for the app's own backend: the subscription endpoints of the payment module
 * (com.payment, host alias host_pmt_subscribe) and the webhook the payment gateway reports to.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A user's subscriptions are the payments recorded for them: those of data/payment/transactions.json
 * (by the user's email; dated days_ago before today) and those the gateway reported as completed
 * ("Credit") to payment-webhook. A successful payment (transaction_status 3) runs for its plan's
 * months from its day; it is valid while its end date is not past. Nothing else makes a user
 * subscribed.
 * <ul>
 * <li>get-subscription-plans: the plans of data/payment/plans.json, is_user_subscribed and the
 * renewal box of the current subscription;</li>
 * <li>generate-payment-token: an access token for the user;</li>
 * <li>create-payment-request: a payment request for the plan (its amount is the plan's), with the
 * buyer checked (phone, email) and this server's webhook;</li>
 * <li>create-payment-order, save-payment-request: the gateway order of a request, and the request
 * saved with the plan, source and medium;</li>
 * <li>payment-webhook: the gateway's report; only a completed payment of a known request and order
 * is recorded;</li>
 * <li>get-user-transactions: the user's payments.</li>
 * </ul>
 * A refused step answers {"success": false, "message": ...}.
 */
public class PaymentEndpoints implements BackendServer.Endpoints {

    static final int STATUS_SUCCESS = 3;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Tokens, payment requests and the payments the gateway reported. */
    static class Store {
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> payments = new HashMap<>();
    }

    static Store store(BackendServer server) {
        return server.state("payment", Store::new);
    }

    @Override
    public void register(BackendServer server) {
        server.route("GET", "get-subscription-plans", request -> {
            JsonObject plans = server.json("payment/plans.json").getAsJsonObject();
            int daysBeforeEnd = plans.remove("renewal_days_before_end").getAsInt();
            int frequency = plans.remove("pop_up_daily_frequency").getAsInt();
            LocalDate end = null;
            for (Map<String, Object> t : transactions(server, request.param("user_uuid"))) {
                Object details = t.get("subscription_details");
                if (details instanceof Map && Integer.valueOf(1).equals(((Map<?, ?>) details).get("is_valid"))) {
                    LocalDate e = LocalDate.parse((String) ((Map<?, ?>) details).get("end_date"));
                    if (end == null || e.isAfter(end)) end = e;
                }
            }
            plans.addProperty("is_user_subscribed", end != null);
            if (end != null) {
                long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), end);
                JsonObject box = new JsonObject();
                box.addProperty("is_show_renewal_pop_up", daysLeft <= daysBeforeEnd);
                box.addProperty("days_left_in_subscription", daysLeft);
                box.addProperty("pop_up_daily_frequency", frequency);
                box.addProperty("subscription_end_date", end.toString());
                plans.add("subscription_renewal_box", box);
            }
            return plans;
        });

        server.route("POST", "generate-payment-token", request -> {
            String uuid = request.param("user_uuid");
            if (isEmpty(uuid)) return refuse("Please login first");
            String token = UUID.randomUUID().toString().replace("-", "");
            Store store = store(server);
            synchronized (store) {
                store.tokens.put(token, uuid);
            }
            return BackendServer.map("access_token", token, "token_type", "Bearer", "expires_in", 36000);
        });

        server.route("POST", "create-payment-request", request -> {
            JsonObject plan = plan(server, request.param("plan_id"));
            if (plan == null) return refuse("No such plan");
            String phone = request.param("phone");
            if (phone == null || !phone.matches("\\d{10}")) return refuse("phone@@Please enter a valid phone number");
            String email = request.param("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse("email@@Please enter a valid email");
            Store store = store(server);
            synchronized (store) {
                String uuid = store.tokens.get(request.param("access_token"));
                if (uuid == null || !uuid.equals(request.param("user_uuid"))) return refuse("Invalid access token");
                String id = UUID.randomUUID().toString().replace("-", "");
                Map<String, String> payment = new LinkedHashMap<>();
                payment.put("id", id);
                payment.put("user_uuid", uuid);
                payment.put("plan_id", plan.get("id").getAsString());
                payment.put("buyer_name", request.param("buyer_name"));
                payment.put("email", email);
                payment.put("phone", phone);
                payment.put("amount", plan.get("price_total").getAsInt() + ".00");
                payment.put("purpose", "Premium " + plan.get("title").getAsString());
                payment.put("status", "Pending");
                payment.put("longurl", server.baseUrl() + "pay/" + id);
                payment.put("webhook", server.baseUrl() + "payment-webhook");
                payment.put("created_at", LocalDateTime.now().format(DATE_TIME));
                store.requests.put(id, payment);
                return new LinkedHashMap<>(payment);
            }
        });

        server.route("POST", "create-payment-order", request -> {
            Store store = store(server);
            synchronized (store) {
                String uuid = store.tokens.get(request.param("access_token"));
                Map<String, String> payment = store.requests.get(request.param("payment_request_id"));
                if (uuid == null || payment == null || !uuid.equals(payment.get("user_uuid"))) return refuse("No such payment request");
                payment.put("order_id", UUID.randomUUID().toString());
                return BackendServer.map("order_id", payment.get("order_id"), "name", payment.get("buyer_name"),
                        "email", payment.get("email"), "phone", payment.get("phone"), "amount", payment.get("amount"));
            }
        });

        server.route("POST", "save-payment-request", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, String> payment = store.requests.get(request.param("payment_request_id"));
                if (payment == null || !payment.get("user_uuid").equals(request.param("user_uuid"))
                        || !payment.get("plan_id").equals(request.param("plan_id"))) {
                    return refuse("No such payment request");
                }
                payment.put("saved", "1");
                payment.put("source", request.param("source"));
                payment.put("medium", request.param("medium"));
                return BackendServer.map("success", true, "message", "Payment request saved");
            }
        });

        server.route("POST", "payment-webhook", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, String> payment = store.requests.get(request.param("payment_request_id"));
                if (payment == null || payment.get("order_id") == null || !payment.get("order_id").equals(request.param("order_id"))) {
                    return refuse("No such order");
                }
                if (!"Credit".equals(request.param("status")) || isEmpty(request.param("payment_id"))) {
                    payment.put("status", "Failed");
                    return BackendServer.map("success", true, "message", "Payment not completed");
                }
                if (!"Completed".equals(payment.get("status"))) {
                    payment.put("status", "Completed");
                    Map<String, Object> paid = new LinkedHashMap<>();
                    paid.put("payment_id", request.param("payment_id"));
                    paid.put("plan_id", Integer.parseInt(payment.get("plan_id")));
                    paid.put("amount", (int) Double.parseDouble(payment.get("amount")));
                    paid.put("transaction_status", STATUS_SUCCESS);
                    paid.put("created", LocalDateTime.now());
                    store.payments.computeIfAbsent(payment.get("user_uuid"), k -> new ArrayList<>()).add(paid);
                }
                return BackendServer.map("success", true, "message", "Payment recorded");
            }
        });

        server.route("GET", "get-user-transactions", request -> transactions(server, request.param("user_uuid")));
    }

    /** The user's payments, each with its subscription when it succeeded. */
    static List<Map<String, Object>> transactions(BackendServer server, String uuid) throws Exception {
        List<Map<String, Object>> paid = new ArrayList<>();
        if (isEmpty(uuid)) return paid;
        Map<String, Object> user = LoginEndpoints.user(server, uuid);
        JsonObject seeded = server.json("payment/transactions.json").getAsJsonObject();
        if (user != null && user.get("email") != null && seeded.has((String) user.get("email"))) {
            LocalDate today = LocalDate.now();
            for (JsonElement item : seeded.getAsJsonArray((String) user.get("email"))) {
                JsonObject t = item.getAsJsonObject();
                Map<String, Object> payment = new LinkedHashMap<>();
                payment.put("payment_id", t.get("payment_id").getAsString());
                payment.put("plan_id", t.get("plan_id").getAsInt());
                payment.put("amount", t.get("amount").getAsInt());
                payment.put("transaction_status", t.get("transaction_status").getAsInt());
                payment.put("created", today.minusDays(t.get("days_ago").getAsInt()).atTime(10, 0));
                paid.add(payment);
            }
        }
        Store store = store(server);
        synchronized (store) {
            paid.addAll(store.payments.getOrDefault(uuid, new ArrayList<>()));
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> payment : paid) {
            LocalDateTime created = (LocalDateTime) payment.get("created");
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("user_uuid", uuid);
            t.put("payment_id", payment.get("payment_id"));
            t.put("transaction_status", payment.get("transaction_status"));
            t.put("amount", payment.get("amount"));
            t.put("created_at", created.format(DATE_TIME));
            if ((int) payment.get("transaction_status") == STATUS_SUCCESS) {
                LocalDate start = created.toLocalDate();
                LocalDate end = start.plusMonths(plan(server, String.valueOf(payment.get("plan_id"))).get("months").getAsInt());
                t.put("subscription_details", BackendServer.map("start_date", start.toString(), "end_date", end.toString(),
                        "is_valid", end.isBefore(LocalDate.now()) ? 0 : 1));
            }
            answer.add(t);
        }
        return answer;
    }

    private static JsonObject plan(BackendServer server, String id) throws Exception {
        for (JsonElement plan : server.json("payment/plans.json").getAsJsonObject().getAsJsonArray("subscription_plans")) {
            if (plan.getAsJsonObject().get("id").getAsString().equals(id)) return plan.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, Object> refuse(String message) {
        return BackendServer.map("success", false, "message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
