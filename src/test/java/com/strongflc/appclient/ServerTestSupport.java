package com.strongflc.appclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovex.uap.um.service.ServiceCallback;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Helpers for tests that talk to the server stand-in (com.strongflc.standin.StandInServer). */
final class ServerTestSupport {

    private static final String FIXED_MA_IP = Constant.MA_IP_ADDRESS;
    private static final String FIXED_EMM_IP = Constant.EMM_IP_ADDRESS;

    private ServerTestSupport() {
    }

    /**
     * The login screen's getinfo builds its URL from these public Constant fields only (no setting feeds them):
     * point them at the stand-in's host so that nothing calls the fixed address that the code names.
     */
    static void pointFixedAddressesAtStandIn() {
        Constant.MA_IP_ADDRESS = "server.example";
        Constant.EMM_IP_ADDRESS = "server.example";
    }

    static void restoreFixedAddresses() {
        Constant.MA_IP_ADDRESS = FIXED_MA_IP;
        Constant.EMM_IP_ADDRESS = FIXED_EMM_IP;
    }

    /** Runs the main looper (where OkGo and ServiceProxyEx deliver) until check is true, at most ~10 s. */
    static boolean waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, resolved against the external
     * storage folder of the test that first used it; Robolectric gives every test a new folder.
     */
    static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Keeps what an MA call answered: the "result" object on success, "code - msg" on error. */
    static class Answer implements ServiceCallback {
        volatile JSONObject result;
        volatile String error;

        @Override
        public void execute(JSONObject json) {
            result = json.optJSONObject("result");
        }

        @Override
        public void error(String code, String msg) {
            error = code + " - " + msg;
        }

        boolean arrived() {
            return result != null || error != null;
        }
    }
}
