/*
 * Stand-in for the app's own backend: the config server and the endpoints of the config,
 * notification and app-feature libraries.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * get-config: every host alias of data/config.json pointing at this server, and its payment_config.
 * save-mobile-fcm-token: keeps the latest token per application and device token.
 * sync-multi-view-stats: decodes (Base64) and keeps the posted statistics.
 * ip-location: the location of the caller's (or the "ip" param's) address, from data/ip_location.json.
 * get-app-version: the version data of the application_id, from data/app_version.json.
 * save-notification-report: keeps the notification reports (received / clicked).
 */
public class ConfigEndpoints implements BackendServer.Endpoints {
    public static final String GET_CONFIG = "get-config";

    @Override
    public void register(BackendServer server) {
        server.route("GET", GET_CONFIG, request -> {
            JsonObject config = server.json("config.json").getAsJsonObject();
            Map<String, Object> aliases = new LinkedHashMap<>();
            for (JsonElement alias : config.getAsJsonArray("host_aliases")) {
                aliases.put(alias.getAsString(), server.baseUrl());
            }
            // the payment settings of the app (whether payments are enabled), beside the aliases
            if (config.has("payment_config")) aliases.put("payment_config", config.get("payment_config"));
            return aliases;
        });

        server.route("POST", "save-mobile-fcm-token", request -> {
            String token = request.param("token");
            String applicationId = request.param("application_id");
            if (isEmpty(token) || isEmpty(applicationId)) return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"token and application_id are required\"}");
            Map<String, Map<String, String>> tokens = fcmTokens(server);
            tokens.put(applicationId + "/" + token, new LinkedHashMap<>(request.params));
            return BackendServer.map("status", true, "message", "Token saved", "count", tokens.size());
        });

        server.route("POST", "sync-multi-view-stats", request -> {
            JsonElement stats;
            try {
                String json = new String(Base64.getMimeDecoder().decode(request.param("id")), StandardCharsets.UTF_8);
                stats = JsonParser.parseString(json);
            } catch (Exception e) {
                return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"id is not encoded statistics\"}");
            }
            List<JsonElement> saved = viewStats(server);
            int count = 0;
            synchronized (saved) {
                if (stats.isJsonArray()) {
                    for (JsonElement item : stats.getAsJsonArray()) {
                        saved.add(item);
                        count++;
                    }
                } else {
                    saved.add(stats);
                    count++;
                }
            }
            return BackendServer.map("status", true, "message", "Stats saved", "count", count);
        });

        server.route("GET", "ip-location", request -> {
            String ip = isEmpty(request.param("ip")) ? request.remoteAddress : request.param("ip");
            JsonObject locations = server.json("ip_location.json").getAsJsonObject();
            if (locations.has(ip)) return locations.get(ip);
            return BackendServer.map("status", "fail", "message", "no location for " + ip, "query", ip);
        });

        server.route("GET", "get-app-version", request -> {
            JsonObject versions = server.json("app_version.json").getAsJsonObject();
            String applicationId = request.param("application_id");
            return applicationId != null && versions.has(applicationId) ? versions.get(applicationId) : versions.get("default");
        });

        server.route("*", "save-notification-report", request -> {
            if (isEmpty(request.param("notification_id")) || isEmpty(request.param("report_type"))) {
                return new BackendServer.Reply(400, "{\"status\":false,\"message\":\"notification_id and report_type are required\"}");
            }
            List<Map<String, String>> reports = server.state("notification_reports", () -> new ArrayList<>());
            synchronized (reports) {
                reports.add(new LinkedHashMap<>(request.params));
            }
            return BackendServer.map("status", true);
        });
    }

    /** application_id/token to the params of the latest save. */
    public static Map<String, Map<String, String>> fcmTokens(BackendServer server) {
        return server.state("fcm_tokens", () -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The decoded statistics records, in the order received. */
    public static List<JsonElement> viewStats(BackendServer server) {
        return server.state("view_stats", () -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
