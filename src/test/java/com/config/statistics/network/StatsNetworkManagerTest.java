package com.config.statistics.network;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.config.statistics.StatsSuperClass;
import com.config.statistics.model.StatisticsLevel;
import com.config.util.ConfigCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.ConfigEndpoints;

@RunWith(RobolectricTestRunner.class)
public class StatsNetworkManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        ConfigTestSupport.clearStatic(StatsNetworkManager.class, "sSoleInstance");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The buffered stats go to the backend once the config has loaded and the data is cleared. */
    @Test
    public void bufferedStatsArePostedOnceConfigHasLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code", "enc-code", false);

        StatsSuperClass screen = new StatsSuperClass(null);
        screen.onCreateStats(null);
        screen.addStatistics(new StatisticsLevel(12, "Polity"), "category");
        screen.addStatisticsContent(new StatisticsLevel(501, "Article"));
        // The payload is read once here and held in a one-element array. The anonymous listener
        // may only capture effectively final locals, so the array lets it both return the payload
        // and null it.
        String[] buffer = {screen.getStatistics(true)};
        AtomicInteger cleared = new AtomicInteger();
        StatsNetworkManager.getInstance(app, new ConfigCallback.StatsDataListener() {
            @Override
            public void clear() {
                // Nulling the buffer makes isDataAvailable return false afterwards, and the
                // counter lets the test wait for exactly one clear.
                buffer[0] = null;
                cleared.incrementAndGet();
            }

            @Override
            public String getFinalStatsData() {
                return buffer[0];
            }

            @Override
            public boolean isDataAvailable() {
                return buffer[0] != null;
            }
        });

        configManager.loadConfig();
        // Waiting on the clear count rather than on the request list ties the wait to the manager
        // finishing its send.
        waitUntil(() -> cleared.get() == 1);

        assertEquals(1, server.requests("sync-multi-view-stats").size());
        // The first level carries the type passed explicitly to addStatistics; the second gets
        // "content" from addStatisticsContent.
        assertEquals("{\"levels\":[{\"id\":12,\"title\":\"Polity\",\"level_type\":\"category\"},"
                        + "{\"id\":501,\"title\":\"Article\",\"level_type\":\"content\"}]}",
                ConfigEndpoints.viewStats(server).get(0).toString());
    }
}
