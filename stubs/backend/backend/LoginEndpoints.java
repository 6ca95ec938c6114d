/*
 * Stand-in for the app's own backend: the endpoints of the login module (com.login) and the phone
 * verification that the Firebase Authentication stand-in sends here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the users (by uuid, each with a numeric id), the OTPs it issued (by mobile number) and the
 * SMS it "sent", and answers from that and from data/login/:
 * get-data-from-json-data-store (json_data_store_&lt;application_id or login&gt;.json, with {backend} set to
 * this server's address),
 * get-profile-basic-data, get-subcategories-with-map-categories, get-prime-member-list-and-count;
 * login-register and create-user-by-mobile-number-result-app (status 1 new user, 3 known user);
 * generate-otp-for-login-v2, validate-otp-for-login-v2, update-phone-verified;
 * update-profile-for-otp-login, update-user-profile-v2 (also multipart with the photo "image");
 * save-top-coaching-user-preferences, create-update-install-referrers, add-server-uid,
 * delete-user(-v2); the result app's login-signup-mobile-user and add-student-roll-no-data;
 * firebase-auth-send-verification-code and firebase-auth-verify-phone-number (Firebase phone auth).
 */
public class LoginEndpoints implements BackendServer.Endpoints {

    static final String USER_IMAGE_PATH = "users/images/";
    private static final SecureRandom random = new SecureRandom();

    /** The users and what the login endpoints keep. */
    static class Store {
        final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        final Map<String, String> otps = new HashMap<>();
        final Map<String, List<String>> sms = new HashMap<>();
        final Map<String, String[]> phoneSessions = new HashMap<>();
        final Map<String, String> phoneUids = new HashMap<>();
        final Map<String, Map<String, Object>> resultUsers = new LinkedHashMap<>();
        final Map<String, Map<String, String>> installReferrers = new LinkedHashMap<>();
        int nextId = 1001;
    }

    static Store store(BackendServer server) {
        return server.state("login", Store::new);
    }

    //region for tests
    /** The text of the SMS last "sent" to the number (OTPs of the login endpoints and of Firebase phone auth). */
    public static String lastSms(BackendServer server, String mobile) {
        Store store = store(server);
        synchronized (store) {
            List<String> list = store.sms.get(mobile);
            return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    /** The OTP in the SMS last sent to the number. */
    public static String lastOtp(BackendServer server, String mobile) {
        String sms = lastSms(server, mobile);
        if (sms == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4,6}").matcher(sms);
        return m.find() ? m.group() : null;
    }

    /** A copy of the stored user with this uuid, or null. */
    public static Map<String, Object> user(BackendServer server, String uuid) {
        Store store = store(server);
        synchronized (store) {
            Map<String, Object> user = store.users.get(uuid);
            return user == null ? null : new LinkedHashMap<>(user);
        }
    }
    //endregion

    @Override
    public void register(BackendServer server) {
        server.route("GET", "get-data-from-json-data-store", request -> {
            String applicationId = request.param("application_id");
            String file = "login/json_data_store_" + (isEmpty(applicationId) ? "login" : applicationId) + ".json";
            if (!Files.exists(BackendServer.DATA_DIR.resolve(file))) {
                return new BackendServer.Reply(404, "{\"status\":0,\"message\":\"No data\"}");
            }
            // "{backend}" in the data stands for this server's address (e.g. the IP lookup URL)
            return BackendServer.map("json_data", server.json(file).toString().replace("{backend}", server.baseUrl()));
        });
        server.route("GET", "get-profile-basic-data", request -> server.data("login/profile_basic_data.json"));
        server.route("GET", "get-prime-member-list-and-count", request -> server.data("login/prime_members.json"));
        server.route("GET", "get-subcategories-with-map-categories", request -> {
            String parentId = request.param("parent_id") != null ? request.param("parent_id") : request.param("id");
            JsonArray children = new JsonArray();
            for (JsonElement item : server.json("login/subcategories.json").getAsJsonArray()) {
                if (item.getAsJsonObject().get("parent_id").getAsString().equals(parentId)) children.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", children);
            return answer.toString();
        });

        BackendServer.Handler loginRegister = request -> {
            String uuid = request.param("firebase_id");
            if (isEmpty(uuid)) return reply(0, "firebase_id is required");
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = store.users.get(uuid);
                boolean isNew = user == null;
                if (isNew) user = newUser(store, uuid);
                copy(request.params, user, "email", "name", "photo_url", "provider_id");
                copyInt(request.params, user, "class_id", "state_id", "city_id", "board_id");
                return userReply(isNew ? 1 : 3, isNew ? "Sign up successful" : "Login successful", user);
            }
        };
        server.route("POST", "login-register", loginRegister);
        server.route("POST", "create-user-by-mobile-number-result-app", loginRegister);

        server.route("POST", "generate-otp-for-login-v2", request -> {
            JsonObject otpData;
            try {
                otpData = JsonParser.parseString(request.param("otp_data")).getAsJsonObject();
            } catch (Exception e) {
                return reply(0, "otp_data is required");
            }
            String mobile = otpData.has("mobile_number") ? otpData.get("mobile_number").getAsString() : "";
            if (!mobile.matches("\\d{10}")) return reply(0, "Please enter a valid mobile number");
            String appHash = otpData.has("app_hash") && !otpData.get("app_hash").isJsonNull() ? otpData.get("app_hash").getAsString() : "";
            String code = digits(4);
            Store store = store(server);
            synchronized (store) {
                store.otps.put(mobile, code);
                sendSms(store, mobile, "<#> " + code + " is your OTP to verify your mobile number. " + appHash);
            }
            return reply(1, "OTP sent to +91 " + mobile);
        });

        server.route("POST", "validate-otp-for-login-v2", request -> {
            String mobile = request.param("phone_verified");
            Store store = store(server);
            synchronized (store) {
                if (!checkOtp(store, mobile, request.param("user_submitted_otp"))) return reply(0, "Invalid OTP");
                Map<String, Object> user = findUser(store, request.param("firebase_id"));
                if (user == null) user = findUserByPhone(store, mobile);
                boolean isNew = user == null;
                if (isNew) {
                    user = newUser(store, UUID.randomUUID().toString());
                    user.put("provider_id", "mobile_otp");
                }
                user.put("phone_verified", Long.parseLong(mobile));
                Map<String, Object> answer = userReply(isNew ? 1 : 3, "OTP verified", user);
                answer.put("user_preferences", preferences(request.param("category_ids")));
                return answer;
            }
        });

        server.route("POST", "update-phone-verified", request -> {
            String mobile = request.param("phone_verified");
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = findUser(store, request.param("firebase_id"));
                if (user == null) return reply(0, "User not found");
                if (!checkOtp(store, mobile, request.param("user_submitted_otp"))) return reply(0, "Invalid OTP");
                user.put("phone_verified", Long.parseLong(mobile));
                return userReply(3, "Mobile number verified", user);
            }
        });

        server.route("POST", "update-profile-for-otp-login", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = findUser(store, request.param("firebase_id"));
                if (user == null) user = findUser(store, request.param("uuid"));
                if (user == null) return reply(0, "User not found");
                copy(request.params, user, "name", "email");
                copyInt(request.params, user, "state", "result_category_id");
                if (!isEmpty(request.param("roll_number"))) user.put("student_roll_number", request.param("roll_number"));
                return userReply(1, "Details updated", user);
            }
        });

        server.route("POST", "update-user-profile-v2", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = null;
                for (Map<String, Object> u : store.users.values()) {
                    if (String.valueOf(u.get("id")).equals(request.param("id"))) user = u;
                }
                if (user == null) return reply(0, "User not found");
                copy(request.params, user, "name", "email", "dob");
                copyInt(request.params, user, "gender", "class_id", "state_id", "city_id", "board_id");
                byte[] image = request.files.get("image");
                if (image != null && image.length > 0) {
                    user.put("photo_url", "profile_" + user.get("id") + "_" + Math.abs(java.util.Arrays.hashCode(image)) + ".jpg");
                }
                return userReply(1, "Profile updated", user);
            }
        });

        server.route("POST", "save-top-coaching-user-preferences", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = findUser(store, request.param("firebase_id"));
                if (user == null) return reply(0, "User not found");
                user.put("category_ids", request.param("category_ids"));
                Map<String, Object> answer = reply(1, "Preferences saved");
                answer.put("user_preferences", preferences(request.param("category_ids")));
                return answer;
            }
        });

        server.route("POST", "create-update-install-referrers", request -> {
            Store store = store(server);
            synchronized (store) {
                store.installReferrers.put(request.param("app_uuid"), new LinkedHashMap<>(request.params));
            }
            return reply(1, "Install referrer saved");
        });

        server.route("POST", "add-server-uid", request -> {
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = findUser(store, request.param("uuid"));
                if (user == null) return reply(0, "User not found");
                Map<String, Object> uids = new LinkedHashMap<>();
                uids.put(request.param("server"), request.param("server_uid"));
                user.put("server_uids", uids);
                return reply(1, "Saved");
            }
        });

        BackendServer.Handler deleteUser = request -> {
            Store store = store(server);
            synchronized (store) {
                String uuid = request.param("uuid");
                boolean removed = !isEmpty(uuid) && (store.users.remove(uuid) != null | store.resultUsers.remove(uuid) != null);
                return BackendServer.map("status", removed ? "success" : "failed",
                        "message", removed ? "Your account is deleted" : "User not found");
            }
        };
        server.route("POST", "delete-user", deleteUser);
        server.route("POST", "delete-user-v2", deleteUser);

        server.route("POST", "login-signup-mobile-user", request -> {
            String firebaseId = request.param("firebase_id");
            if (isEmpty(firebaseId)) return new BackendServer.Reply(400, "{\"status\":0,\"message\":\"firebase_id is required\"}");
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = null;
                for (Map<String, Object> u : store.resultUsers.values()) {
                    if (firebaseId.equals(u.get("firebase_id"))) user = u;
                }
                if (user == null) {
                    user = new LinkedHashMap<>();
                    user.put("id", store.nextId++);
                    user.put("uid", UUID.randomUUID().toString());
                    user.put("firebase_id", firebaseId);
                    store.resultUsers.put((String) user.get("uid"), user);
                }
                copy(request.params, user, "email", "name", "phone", "photo_url", "provider_id", "result_category_id");
                return BackendServer.map("app_user", new LinkedHashMap<>(user));
            }
        });

        server.route("POST", "add-student-roll-no-data", request -> {
            String rollData;
            try {
                rollData = new String(Base64.getMimeDecoder().decode(request.param("student_roll_no")), StandardCharsets.UTF_8);
                JsonParser.parseString(rollData).getAsJsonObject();
            } catch (Exception e) {
                return new BackendServer.Reply(400, "{\"status\":0,\"message\":\"student_roll_no is not encoded data\"}");
            }
            Store store = store(server);
            synchronized (store) {
                Map<String, Object> user = store.resultUsers.get(request.param("uuid"));
                if (user == null) return new BackendServer.Reply(404, "{\"status\":0,\"message\":\"User not found\"}");
                user.put("student_roll_number", rollData);
                return BackendServer.map("app_user", new LinkedHashMap<>(user));
            }
        });

        server.route("POST", "firebase-auth-send-verification-code", request -> {
            String phone = request.param("phone_number");
            if (phone == null || !phone.matches("\\+\\d{10,14}")) {
                return new BackendServer.Reply(400, "{\"error\":\"INVALID_PHONE_NUMBER\"}");
            }
            String code = digits(6);
            String session = UUID.randomUUID().toString();
            Store store = store(server);
            synchronized (store) {
                store.phoneSessions.put(session, new String[]{phone, code});
                sendSms(store, phone, code + " is your verification code.");
            }
            return BackendServer.map("session_info", session);
        });

        server.route("POST", "firebase-auth-verify-phone-number", request -> {
            Store store = store(server);
            synchronized (store) {
                String[] session = store.phoneSessions.get(request.param("session_info"));
                if (session == null) return new BackendServer.Reply(400, "{\"error\":\"SESSION_EXPIRED\"}");
                if (!session[1].equals(request.param("code"))) return new BackendServer.Reply(400, "{\"error\":\"INVALID_CODE\"}");
                store.phoneSessions.remove(request.param("session_info"));
                String localId = store.phoneUids.computeIfAbsent(session[0], p -> UUID.randomUUID().toString().replace("-", "").substring(0, 28));
                return BackendServer.map("local_id", localId, "phone_number", session[0]);
            }
        });
    }

    private static Map<String, Object> newUser(Store store, String uuid) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", store.nextId++);
        user.put("uuid", uuid);
        store.users.put(uuid, user);
        return user;
    }

    private static Map<String, Object> findUser(Store store, String uuid) {
        return isEmpty(uuid) ? null : store.users.get(uuid);
    }

    private static Map<String, Object> findUserByPhone(Store store, String mobile) {
        for (Map<String, Object> user : store.users.values()) {
            if (String.valueOf(user.get("phone_verified")).equals(mobile)) return user;
        }
        return null;
    }

    /** The issued OTP for the number matches; it is used up then. */
    private static boolean checkOtp(Store store, String mobile, String otp) {
        String code = mobile == null ? null : store.otps.get(mobile);
        if (code == null || !code.equals(otp)) return false;
        store.otps.remove(mobile);
        return true;
    }

    private static void sendSms(Store store, String mobile, String text) {
        // The text is only appended to this number's list in the store, where lastSms and lastOtp
        // read it back, and nothing reaches a phone, unlike Firebase phone authentication, which
        // delivers its verification code by SMS.
        store.sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text);
    }

    private static List<Map<String, Object>> preferences(String categoryIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (categoryIds != null) {
            for (String id : categoryIds.split(",")) {
                if (id.trim().matches("\\d+")) list.add(BackendServer.map("id", Integer.parseInt(id.trim())));
            }
        }
        return list;
    }

    private static Map<String, Object> userReply(int status, String message, Map<String, Object> user) {
        Map<String, Object> answer = reply(status, message);
        answer.put("data", new LinkedHashMap<>(user));
        answer.put("user_image_path", USER_IMAGE_PATH);
        return answer;
    }

    private static Map<String, Object> reply(int status, String message) {
        return BackendServer.map("status", status, "message", message);
    }

    private static void copy(Map<String, String> params, Map<String, Object> user, String... keys) {
        for (String key : keys) {
            if (!isEmpty(params.get(key))) user.put(key, params.get(key));
        }
    }

    private static void copyInt(Map<String, String> params, Map<String, Object> user, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && value.matches("\\d+")) user.put(key, Integer.parseInt(value));
        }
    }

    private static String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
