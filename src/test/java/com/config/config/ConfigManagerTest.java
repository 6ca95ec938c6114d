/*
 * Robolectric tests of ConfigManager.getData against a local backend. Each test starts a backend
 * and builds a ConfigManager with a security code and an encoded code. A Recorder captures what
 * the callback receives, in order. The tests cover GET and POST calls routed by host alias with
 * both security headers. They also cover a failed call that reports failure, then offers a retry
 * that reissues it, and a call made before the config loads, which fails but starts the load. The
 * last test covers an unknown alias.
 */
package com.config.config;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.config.ConfigTestSupport;
import com.helper.callback.NetworkListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private BackendServer server;
    private ConfigManager configManager;

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Both codes passed here are checked later as request headers in the first test.
        configManager = ConfigManager.getInstance(app, "sec-code", "enc-code", false).setSecurityCodeEnc(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records what a call hands back. */
    static class Recorder implements ConfigManager.OnNetworkCall {
        /**
         * Each callback adds one event: "status:data" from onComplete and "retry" from onRetry.
         * The order is kept, so tests can assert that the failure comes before the retry.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The last Retry handed over is kept so that a test can reissue the failed call.
         */
        NetworkListener.Retry retry;

        @Override
        public void onComplete(boolean status, String data) {
            events.add(status + ":" + data);
        }

        @Override
        public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
            this.retry = retry;
            events.add("retry");
        }
    }

    private void loadConfig() throws InterruptedException {
        configManager.loadConfig();
        waitUntil(configManager::isConfigLoaded);
    }

    @Test
    public void configLoadsAndGetDataReachesTheAliasEndpoints() throws Exception {
        loadConfig();
        // Both aliases resolve to this backend's base URL, taken from the config it served.
        assertEquals(server.baseUrl(), configManager.getHostAlias().get("gk_main_host"));
        assertEquals(server.baseUrl(), configManager.getHostAlias().get("host_notification"));

        // GET: the params go as the query, the answer comes back as the body
        Recorder get = new Recorder();
        Map<String, String> query = new HashMap<>();
        query.put("application_id", "gk.gkcurrentaffairs");
        // Method 0 sends the params as a GET query, and method 1, used below, sends them as a POST
        // form.
        configManager.getData(0, "gk_main_host", "get-app-version", query, get);
        waitUntil(() -> !get.events.isEmpty());
        assertTrue(get.events.get(0), get.events.get(0).startsWith("true:"));
        // substring(5) strips the five characters of "true:" and leaves the JSON body. min_version
        // 250 is the value the backend returns.
        JsonObject version = JsonParser.parseString(get.events.get(0).substring(5)).getAsJsonObject();
        assertEquals(250, version.get("min_version").getAsInt());
        BackendServer.Request request = server.requests("get-app-version").get(0);
        assertEquals("GET", request.method);
        assertEquals("sec-code", request.header(RetrofitGenerator.HEADER_SECURITY_CODE));
        assertEquals("enc-code", request.header(RetrofitGenerator.HEADER_SECURITY_CODE_ENC));

        // POST: the params go as a form
        Recorder post = new Recorder();
        Map<String, String> form = new HashMap<>();
        form.put("token", "tok-1");
        form.put("application_id", "gk.gkcurrentaffairs");
        form.put("version_id", "5");
        configManager.getData(1, "host_notification", "save-mobile-fcm-token", form, post);
        waitUntil(() -> !post.events.isEmpty());
        assertTrue(post.events.get(0), post.events.get(0).startsWith("true:"));
        request = server.requests("save-mobile-fcm-token").get(0);
        assertEquals("POST", request.method);
        assertTrue(request.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The backend keys stored tokens as "applicationId/token", so "gk.gkcurrentaffairs/tok-1"
        // shows that the form fields reached it.
        assertEquals("5", backend.ConfigEndpoints.fcmTokens(server).get("gk.gkcurrentaffairs/tok-1").get("version_id"));
    }

    @Test
    public void failedCallReachesOnRetryAndRetryReissuesIt() throws Exception {
        loadConfig();
        // Only the next request to this endpoint fails, so the reissued call succeeds.
        server.failNext("get-app-version", 1);
        Recorder call = new Recorder();
        configManager.getData(0, "gk_main_host", "get-app-version", new HashMap<>(), call);
        // The test waits for both events, the failure and then the retry.
        waitUntil(() -> call.events.size() >= 2);
        assertTrue(call.events.get(0), call.events.get(0).startsWith("false:"));
        assertEquals("retry", call.events.get(1));

        call.retry.retry();
        waitUntil(() -> call.events.size() >= 3);
        assertTrue(call.events.get(2), call.events.get(2).startsWith("true:"));
        // Two requests reached the server: the failed one and the reissued one.
        assertEquals(2, server.requests("get-app-version").size());
    }

    @Test
    public void callBeforeConfigLoadFailsThenItsRetryWorksOnceLoaded() throws Exception {
        Recorder call = new Recorder();
        // No loadConfig here, so the call fails at once with "Config not loaded" and then offers a
        // retry.
        configManager.getData(0, "gk_main_host", "get-app-version", new HashMap<>(), call);
        waitUntil(() -> call.events.size() >= 2);
        assertEquals("false:Config not loaded", call.events.get(0));
        assertEquals("retry", call.events.get(1));
        // the failed call started the config load
        waitUntil(configManager::isConfigLoaded);
        call.retry.retry();
        waitUntil(() -> call.events.size() >= 3);
        assertTrue(call.events.get(2), call.events.get(2).startsWith("true:"));
    }

    @Test
    public void unknownAliasFails() throws Exception {
        loadConfig();
        Recorder call = new Recorder();
        configManager.getData(1, "no_such_host", "save-mobile-fcm-token", new HashMap<>(), call);
        waitUntil(() -> call.events.size() >= 2);
        assertEquals("false:Unknown host alias: no_such_host", call.events.get(0));
        // A retry is offered even for an unknown alias.
        assertNotNull(call.retry);
    }
}
