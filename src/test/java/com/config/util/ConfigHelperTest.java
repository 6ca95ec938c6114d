package com.config.util;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.config.config.RetrofitGenerator;
import com.helper.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        ConfigTestSupport.initFirebase(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The encrypted install id is missing at first: loading waits for Remote Config's key, which
     * CryptoUtil encrypts the id with; the config request then carries it.
     */
    @Test
    public void configLoadsAfterRemoteConfigGivesTheKey() throws Exception {
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code", CryptoUtil.getUuidEncrypt(app), false)
                .setSecurityCodeEnc(true);
        assertNull(CryptoUtil.getUuidEncrypt(app));

        AtomicBoolean loaded = new AtomicBoolean();
        new ConfigHelper().validateApiCall(app, () -> loaded.set(true));
        waitUntil(loaded::get);

        assertTrue(configManager.isConfigLoaded());
        String uuidEncrypt = CryptoUtil.getUuidEncrypt(app);
        // "<uuid>:<md5 hex>" is 69 characters, RC4 keeps the length, hex doubles it
        assertEquals(138, uuidEncrypt.length());
        BackendServer.Request request = server.requests("get-config").get(0);
        assertEquals(uuidEncrypt, request.header(RetrofitGenerator.HEADER_SECURITY_CODE_ENC));
        assertEquals(app.getPackageName(), request.param("id"));
    }

    /** An application whose init() does nothing, so that only the test sets up the config. */
    public static class PlainApplication extends BaseApplication {
        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Override
        public void initLibs() {
        }

        @Override
        public void init() {
        }
    }

    /** A config that is not loaded yet is loaded at the next connectivity change while a screen is open. */
    @Test
    @Config(application = PlainApplication.class)
    public void configLoadsAtAConnectivityChangeWhileAScreenIsOpen() throws Exception {
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code");
        new ConfigHelper().loadConfig(app);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(server.requests("get-config").isEmpty());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(configManager::isConfigLoaded);
        assertEquals(1, server.requests("get-config").size());
    }
}
