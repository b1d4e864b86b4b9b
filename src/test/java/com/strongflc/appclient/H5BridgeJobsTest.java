package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.silang.superfileview.FileDisplayActivity;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Issue 8: bridge calls from a page in the H5 container, through the bridge, to native code and back. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeJobsTest {

    private Application app;

    /** What the page's callback got. */
    static class Reply implements CallBackFunction {
        volatile JSONObject json;

        @Override
        public void onCallBack(String data) {
            try {
                json = new JSONObject(data);
            } catch (Exception e) {
                throw new AssertionError(data, e);
            }
        }

        boolean arrived() {
            return json != null;
        }
    }

    @Before
    public void signedIn() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /** Opens the container on a page, as jump_H5 / the app store do, for a signed-in user. */
    private <T extends JSBridgeWebViewActivity> T open(Class<T> type, String url) {
        app.getSharedPreferences("shared", 0).edit().putString("net_setting_ip_ma", "server.example")
                .putString("net_setting_port_ma", "8030").putString("token_gkh", "tok-h5").commit();
        Intent intent = new Intent(app, type).putExtra(JSBridgeWebViewActivity.INTENT_URL_COMMON, url);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        UserInfo_lib user = new UserInfo_lib();
        user.setUserName("zhangsan");
        user.setUserid("u001");
        BaseActivityMob_lib.writeLocationObject("userInfo_gkh", user);
        return activity;
    }

    /** The page calls window.WebViewJavascriptBridge.callHandler("gotoNative", {params: params}, cb). */
    private static Reply call(Activity page, String params) throws Exception {
        Reply reply = new Reply();
        String data = new JSONObject().put("params", new JSONObject(params)).toString();
        assertTrue(bridgeOf(page.getWindow().getDecorView()).callHandlerFromJs("gotoNative", data, reply));
        return reply;
    }

    private static BridgeWebView bridgeOf(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = bridgeOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent started(Activity page) {
        return shadowOf(page).getNextStartedActivity();
    }

    /** E1: request_token answers the stored token, user and MA host. */
    @Test
    public void requestTokenGivesTokenUserAndHost() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply reply = call(page, "{\"transtype\":\"request_token\"}");
        JSONObject result = reply.json.getJSONObject("result");
        assertEquals("tok-h5", result.getString("token"));
        assertEquals("zhangsan", result.getString("usercode"));
        assertEquals("u001", result.getString("userid"));
        assertEquals("http://server.example:8030", result.getString("url"));
        assertEquals("success", result.getString("status"));
    }

    private File localFile(String name, String text) throws Exception {
        File file = new File(app.getExternalCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String photos(File file) {
        return "\"photostring\":[{\"imagePath\":\"" + file.getAbsolutePath() + "\",\"imageType\":\"image/jpeg\"}]";
    }

    /** E2: uploadfile (container) and UpdataServiceCall (H5 app container) post the files to the stand-in's file service. */
    @Test
    public void uploadFilesToFileService() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        final Reply reply = call(page, "{\"transtype\":\"uploadfile\"," + photos(localFile("a.txt", "hello upload")) + "}");
        assertTrue(waitFor(reply::arrived));
        JSONObject item = new JSONObject(reply.json.getString("result")).getJSONArray("data").getJSONObject(0);
        assertEquals("hello upload", fetch(item.getString("url_wan") + item.getString("file_path")));

        OpenSummerActivity h5app = open(OpenSummerActivity.class, "http://portal.example:8030/h5/index.html");
        final Reply second = call(h5app, "{\"transtype\":\"UpdataServiceCall\"," + photos(localFile("b.txt", "second")) + "}");
        assertTrue(waitFor(second::arrived));
        item = new JSONObject(second.json.getString("result")).getJSONArray("data").getJSONObject(0);
        assertEquals("success", item.getString("status"));
        assertEquals("second", fetch(item.getString("url_wan") + item.getString("file_path")));
    }

    /** E3: callPhone, sendMessage and sendMail start the system's dialler, SMS and mail screens. */
    @Test
    public void callSmsMailStartSystemScreens() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, "{\"transtype\":\"callPhone\",\"phone\":\"13800000001\"}");
        Intent dial = started(page);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        call(page, "{\"transtype\":\"sendMessage\",\"phone\":\"13800000001\",\"message\":\"hi\"}");
        Intent sms = started(page);
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        call(page, "{\"transtype\":\"sendMail\",\"mail\":\"a@corp.example\"}");
        assertEquals("mailto:a@corp.example", started(page).getDataString());
    }

    /** E5: openattachment asks the file service where the attachment is and shows it in the file viewer. */
    @Test
    public void openAttachmentShowsViewer() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply up = call(page, "{\"transtype\":\"uploadfile\"," + photos(localFile("c.pdf", "%PDF-1.4")) + "}");
        assertTrue(waitFor(up::arrived));
        JSONObject item = new JSONObject(up.json.getString("result")).getJSONArray("data").getJSONObject(0);
        call(page, new JSONObject().put("transtype", "openattachment").put("url", item.getString("file_path"))
                .put("fileName", "c.pdf").put("fileType", "pdf").toString());
        final ShadowActivity shadow = shadowOf(page);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("%PDF-1.4", fetch(viewer.getStringExtra("path")));
    }

    /** E11: jump_H5 opens another container page; exit_back with goHome goes to the main page and closes. */
    @Test
    public void jumpAndExitBack() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, "{\"transtype\":\"jump_H5\",\"jumpType\":\"openUrl\",\"url\":\"http://portal.example:8030/h5/b.html\"}");
        Intent next = started(page);
        assertEquals(JSBridgeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal.example:8030/h5/b.html", next.getStringExtra(JSBridgeWebViewActivity.INTENT_URL_COMMON));
        call(page, "{\"transtype\":\"exit_back\",\"goHome\":\"true\"}");
        assertEquals("cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh", started(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
        JSBridgeWebViewActivity other = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(other, "{\"transtype\":\"gotoLogin\"}");
        assertEquals("cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh", started(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
