package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;

import com.camera.activity.CameraActivity;
import com.camera.camera.CameraInterface;
import com.galnovex.summersdk.SummerOpenActivity;
import com.galnovex.uap.um.util.MD5Util;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.PickPersonActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.galnovex.drarimex.contacts.activity.ContactsDetailActivity_ct;
import com.galnovex.drarimex.contacts.activity.PickPersonActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ocr.idcard.takephote.IDCardPhoteActivity;
import com.ralvano.OpenFileWebviewActivity;
import com.silang.superfileview.FileDisplayActivity;
import com.strongflc.standin.StandInServer;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.download.HttpsCallBack;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.download.HttpsDownloadUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.sqlcipher.DbUtilSqlcipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Bridge calls from a page in the H5 container, through the bridge, to native code and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        ServerTestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // FileProvider keeps each authority's roots in a static cache; every Robolectric test has new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens the container on a page, as jump_H5 / the app store do, for a signed-in user. */
    private <T extends JSBridgeWebViewActivity> T open(Class<T> type, String url) {
        return open(type, JSBridgeWebViewActivity.INTENT_URL_COMMON, url);
    }

    private <T extends JSBridgeWebViewActivity> T open(Class<T> type, String extra, String url) {
        app.getSharedPreferences("shared", 0).edit().putString("net_setting_ip_ma", "server.example")
                .putString("net_setting_port_ma", "8030").putString("token_gkh", "tok-h5").commit();
        Intent intent = new Intent(app, type).putExtra(extra, url);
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

    /** request_token answers the stored token, user and MA host. */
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

    /** uploadfile (container) and UpdataServiceCall (H5 app container) post the files to the stand-in's file service. */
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

    /** callPhone, sendMessage and sendMail start the system's dialler, SMS and mail screens. */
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

    /** An empty number or address, or no SIM card, is refused with a message and starts nothing. */
    @Test
    public void callSmsMailRefusals() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, "{\"transtype\":\"callPhone\",\"phone\":\"\"}");
        assertEquals("电话号码不可为空!", ShadowToast.getTextOfLatestToast());
        call(page, "{\"transtype\":\"sendMail\",\"mail\":\"\"}");
        assertEquals("邮箱地址不可为空!", ShadowToast.getTextOfLatestToast());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        call(page, "{\"transtype\":\"sendMessage\",\"phone\":\"13800000001\"}");
        assertEquals("SIM卡未插入或暂时不可用!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(page));
    }

    /** open_contactsdetail opens the contact card; ref_contacts opens the picker for a result (request 2). */
    @Test
    public void contactDetailAndPicker() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, "{\"transtype\":\"open_contactsdetail\",\"contactName\":\"李四\",\"cuserId\":\"u002\"}");
        Intent card = started(page);
        assertEquals(ContactsDetailActivity_ct.class.getName(), card.getComponent().getClassName());
        assertEquals("李四", card.getStringExtra("name"));
        assertEquals("u002", card.getStringExtra("cuserId"));
        call(page, "{\"transtype\":\"ref_contacts\",\"FileFlag\":\"f1\"}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PickPersonActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.requestCode);
        assertEquals("f1", pick.intent.getStringExtra("FileFlag"));
        // the picker answers 44; the container takes it back without leaving the page
        shadowOf(page).receiveResult(pick.intent, 44, new Intent());
        assertFalse(page.isFinishing());
    }

    /** openattachment asks the file service where the attachment is and shows it in the file viewer. */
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

    /** With the PDF viewer chosen instead of TBS, openattachment downloads the PDF and shows it in the PDF view. */
    @Test
    public void openAttachmentInPdfView() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        BaseActivityMob_lib.writeLocationFile(Constant.LOAD_PDF_METHOD, "pdfview");
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
        Reply up = call(page, "{\"transtype\":\"uploadfile\"," + photos(localFile("e.pdf", pdf)) + "}");
        assertTrue(waitFor(up::arrived));
        JSONObject item = new JSONObject(up.json.getString("result")).getJSONArray("data").getJSONObject(0);
        call(page, new JSONObject().put("transtype", "openattachment").put("url", item.getString("url_wan") + item.getString("file_path"))
                .put("fileName", "合同").put("fileType", "pdf").toString());
        Intent intent = started(page);
        assertEquals(OpenFileWebviewActivity.class.getName(), intent.getComponent().getClassName());
        OpenFileWebviewActivity viewer = Robolectric.buildActivity(OpenFileWebviewActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.webview).getVisibility() == View.GONE)); // the PDF view shows it
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfview).getVisibility());
        assertFalse(pdf.equals(new String(Files.readAllBytes(new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "Download/合同.pdf").toPath()), StandardCharsets.UTF_8))); // the download stays encrypted
        assertEquals(pdf, new String(Files.readAllBytes(new File(viewer.getCacheDir(), "合同.pdf").toPath()), StandardCharsets.UTF_8));
    }

    /** operateDb writes the local database, queryDB reads it back as JSON rows; a bad statement answers "error". */
    @Test
    public void localDatabaseWriteAndQuery() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        assertEquals("success", call(page, "{\"transtype\":\"operateDb\",\"sql\":\"insert into Book(name,pages) values('H5',12)\"}").json.getString("result"));
        JSONArray rows = new JSONArray(call(page, "{\"transtype\":\"queryDB\",\"sql\":\"select name,pages from Book\"}").json.getString("result"));
        assertEquals(1, rows.length());
        assertEquals("H5", rows.getJSONObject(0).getString("name"));
        assertEquals("12", rows.getJSONObject(0).getString("pages"));
        assertEquals("error", call(page, "{\"transtype\":\"operateDb\",\"sql\":\"insert into NoTable values(1)\"}").json.getString("result"));
    }

    /** insertData stores a row given as a JSON object of column name to value. */
    @Test
    public void localDatabaseInsertFromValues() throws Exception {
        assertEquals("success", DbUtilSqlcipher.createTable("create table Memo(title text, pages integer)"));
        assertTrue(DbUtilSqlcipher.insertData("Memo", "{\"title\":\"H5\",\"pages\":3}") > 0);
        JSONArray rows = new JSONArray(DbUtilSqlcipher.queryDB("select title,pages from Memo"));
        assertEquals("H5", rows.getJSONObject(0).getString("title"));
        assertEquals("3", rows.getJSONObject(0).getString("pages"));
    }

    /** mapaddressinfo answers the device's position. */
    @Test
    public void locationGoesBackToPage() throws Exception {
        locatedAt(39.9, 116.4);
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply reply = call(page, "{\"transtype\":\"mapaddressinfo\"}");
        assertTrue(waitFor(reply::arrived));
        JSONObject info = reply.json.getJSONObject("result").getJSONObject("mapaddressinfo");
        assertEquals("39.9", info.getString("latitude"));
        assertEquals("116.4", info.getString("longitude"));
    }

    /** Without the location permission, mapaddressinfo asks for it; once the user allows it, the position goes back to the page. */
    @Test
    public void locationAfterPermissionGrantGoesBackToPage() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply reply = call(page, "{\"transtype\":\"mapaddressinfo\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        locatedAt(39.9, 116.4);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(waitFor(reply::arrived));
        assertEquals("116.4", reply.json.getJSONObject("result").getJSONObject("mapaddressinfo").getString("longitude"));
    }

    private void locatedAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static JSONObject serviceCall(Activity page, String param) throws Exception {
        JSONObject call = new JSONObject().put("transtype", "serviceCall")
                .put("innerParams", new JSONObject().put("param", param).toString());
        Reply reply = call(page, call.toString());
        assertTrue(waitFor(reply::arrived));
        Object result = reply.json.get("result");
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject((String) result);
    }

    /** serviceCall goes through MA-core to the approval controller and back; a refusal comes back as status error. */
    @Test
    public void proxyCallToMaCore() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        JSONArray tasks = serviceCall(page, "{\"transtype\":\"tasklist\"}").getJSONObject("result").getJSONArray("data");
        assertEquals(2, tasks.length());
        assertEquals("T1001", tasks.getJSONObject(0).getString("taskid"));
        assertEquals("success", serviceCall(page, "{\"transtype\":\"approve\",\"taskid\":\"T1001\"}").getString("status"));
        tasks = serviceCall(page, "{\"transtype\":\"tasklist\"}").getJSONObject("result").getJSONArray("data");
        assertEquals(1, tasks.length());
        assertEquals("T1002", tasks.getJSONObject(0).getString("taskid"));
        JSONObject refused = serviceCall(page, "{\"transtype\":\"approve\",\"taskid\":\"T1003\"}");
        assertEquals("error", refused.getString("status"));
        assertTrue(refused.getJSONObject("result").getJSONObject("data").getString("msg").contains("T1003"));
    }

    /** qrcodescan opens the scanner, whose decoded picture goes back to the page; ocr_id_card (photo) likewise. */
    @Test
    public void qrScanAndIdCardGoBackToPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply scan = call(page, "{\"transtype\":\"qrcodescan\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), open.intent.getComponent().getClassName());
        // the user scans a picture holding a QR code
        File qr = new File(app.getExternalCacheDir(), "qr.png");
        BitMatrix m = new QRCodeWriter().encode("https://portal.example/app/42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(qr)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(open.intent).putExtra(CaptureActivity.EXTRA_IMAGE_PATH, qr.getAbsolutePath())).setup().get();
        shadowOf(page).receiveResult(open.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("https://portal.example/app/42", scan.json.getJSONObject("result").getString("scanresult"));

        Reply ocr = call(page, "{\"transtype\":\"ocr_id_card\",\"ocr_idcard_type\":2}");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(IDCardPhoteActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent()
                .putExtra("idcardinfo", "{\"name\":\"王五\"}").putExtra("imgPath", qr.getAbsolutePath()));
        assertTrue(waitFor(ocr::arrived));
        JSONObject card = ocr.json.getJSONObject("result");
        assertEquals("王五", card.getString("name"));
        assertFalse(card.getJSONArray("photostring").getJSONObject(0).getString("bitmapToBase64").isEmpty());
    }

    /** takephote has the camera write through the FileProvider; openalbum returns the chosen pictures; both as base64. */
    @Test
    public void photoAndAlbumGoBackToPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply photo = call(page, "{\"transtype\":\"takephote\"}");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.strongflc.appclient.fileprovider", output.getAuthority());
        // the camera app writes the picture through the given content URI
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        File taken = picture("shot.jpg", shot);
        Files.copy(taken.toPath(), new File(app.getExternalCacheDir(),
                BaseActivityMob_lib.readLocationValue("current_time_str") + "_output_image.jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(photo::arrived));
        assertFalse(photo.json.getJSONObject("result").getJSONArray("photostring").getJSONObject(0).getString("bitmapToBase64").isEmpty());

        Reply album = call(page, "{\"transtype\":\"openalbum\"}");
        ShadowActivity.IntentForResult grid = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = taken.getAbsolutePath();
        item.mimeType = "image/jpeg";
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        shadowOf(page).receiveResult(grid.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        assertTrue(waitFor(album::arrived));
        JSONObject picked = album.json.getJSONObject("result").getJSONArray("photostring").getJSONObject(0);
        assertEquals(taken.getAbsolutePath(), picked.getString("imagePath"));
        assertFalse(picked.getString("bitmapToBase64").isEmpty());
    }

    /** takephote with ISOCR opens the framed camera, which holds the camera only while it is shown. */
    @Test
    public void framedCameraIsFreedWhileStopped() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, "{\"transtype\":\"takephote\",\"ISOCR\":\"true\",\"widthRatio\":0.8,\"lengthRatio\":1.5}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, started).setup();
        assertTrue(waitFor(() -> heldCamera() != null));
        Camera held = heldCamera();
        screen.pause().stop();
        assertTrue(shadowOf(held).isReleased());
        screen.restart();
        assertTrue(waitFor(() -> heldCamera() != null));
        screen.resume().pause().stop().destroy();
    }

    private static Camera heldCamera() throws Exception {
        Field camera = CameraInterface.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraInterface.getInstance());
    }

    private File picture(String name, Bitmap bitmap) throws Exception {
        File file = new File(app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** download fetches the file into Download/ and opens it through the FileProvider. */
    @Test
    public void downloadAndOpenFile() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        Reply up = call(page, "{\"transtype\":\"uploadfile\"," + photos(localFile("d.txt", "download me")) + "}");
        assertTrue(waitFor(up::arrived));
        JSONObject item = new JSONObject(up.json.getString("result")).getJSONArray("data").getJSONObject(0);
        call(page, new JSONObject().put("transtype", "download").put("filepath", item.getString("url_wan") + item.getString("file_path"))
                .put("path", "d.txt").toString());
        final ShadowActivity shadow = shadowOf(page);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.strongflc.appclient.fileProvider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/d.txt");
        assertEquals("download me", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /** Two downloads running at once each count their progress against their own file's size. */
    @Test
    public void twoDownloadsAtOnceKeepTheirOwnProgress() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        StringBuilder text = new StringBuilder();
        while (text.length() < 20000) text.append("twenty thousand bytes ");
        Reply up = call(page, "{\"transtype\":\"uploadfile\"," + photos(localFile("big.txt", text.toString())) + "}");
        assertTrue(waitFor(up::arrived));
        JSONObject item = new JSONObject(up.json.getString("result")).getJSONArray("data").getJSONObject(0);
        final String folder = app.getExternalCacheDir().getAbsolutePath();
        final List<Integer> seen = new CopyOnWriteArrayList<>();
        Ended big = new Ended() {
            @Override
            public void progress(JSONObject result) {
                seen.add(result.optInt(HttpsCallBack.progress));
                if (seen.size() == 1) { // the other download runs whole while this one waits
                    Ended small = new Ended();
                    HttpsDownloadUtil.downloadFileProgress("http://server.example:8030/gartavik/files/handbook.pdf", folder, "handbook.pdf", small);
                    try {
                        assertTrue(small.done.await(10, TimeUnit.SECONDS));
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        HttpsDownloadUtil.downloadFileProgress(item.getString("url_wan") + item.getString("file_path"), folder, "big-copy.txt", big);
        assertTrue(big.done.await(10, TimeUnit.SECONDS));
        assertTrue(seen.size() > 2);
        for (int p : seen) assertTrue(seen.toString(), p <= 100);
    }

    /** Counts down once its download has ended, either way. */
    private static class Ended extends HttpsCallBack {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void success(JSONObject result) {
            done.countDown();
        }

        @Override
        public void error(JSONObject result) {
            done.countDown();
        }
    }

    /** A download from a server that does not answer says 下载出错 and closes the progress dialog. */
    @Test
    public void downloadFromServerThatIsDownSaysSo() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        call(page, new JSONObject().put("transtype", "download").put("filepath", "http://server.example:8031/gartavik/files/d.txt")
                .put("path", "d.txt").toString());
        assertTrue(waitFor(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** jump_H5 opens another container page; exit_back with goHome goes to the main page and closes. */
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

    /** The device's back key first goes back in the page's history, then closes the container. */
    @Test
    public void backGoesBackInPageThenCloses() throws Exception {
        JSBridgeWebViewActivity page = open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html");
        // the user followed a link inside the page
        BridgeWebView web = bridgeOf(page.getWindow().getDecorView());
        shadowOf(web).pushEntryToHistory("http://portal.example:8030/h5/index.html");
        shadowOf(web).pushEntryToHistory("http://portal.example:8030/h5/list.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Device contacts for the Summer runtime page: one person with a number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"赵六", "13900000009"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** openContacts picks a phone contact and openfile a file (copied to the cache); both go back to the H5 app. */
    @Test
    public void phoneContactAndFilePicker() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        OpenSummerActivity h5app = open(OpenSummerActivity.class, "http://portal.example:8030/h5/index.html");
        Reply contact = call(h5app, "{\"transtype\":\"openContacts\"}");
        ShadowActivity.IntentForResult pick = shadowOf(h5app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(h5app).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject person = new JSONObject(contact.json.getString("result"));
        assertEquals("赵六", person.getString("name"));
        assertEquals("13900000009", person.getString("phone"));

        Reply file = call(h5app, "{\"transtype\":\"openfile\"}");
        ShadowActivity.IntentForResult chooser = shadowOf(h5app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File report = new File(app.getFilesDir(), "report.txt");
        Files.write(report.toPath(), "quarterly".getBytes(StandardCharsets.UTF_8));
        Uri chosen = FileProvider.getUriForFile(app, "com.strongflc.appclient.fileProvider", report);
        shadowOf(h5app).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject picked = new JSONObject(file.json.getString("result"));
        assertEquals("report.txt", picked.getString("filename"));
        assertEquals("quarterly", new String(Files.readAllBytes(new File(picked.getString("filepath")).toPath()), StandardCharsets.UTF_8));
    }

    /** A page in the Summer runtime calls SummerService (summer.callService): its callback gets the token; callPhone dials. */
    @Test
    public void summerPageCallsSummerService() throws Exception {
        open(JSBridgeWebViewActivity.class, "http://portal.example:8030/h5/index.html"); // the user is signed in and in the app
        SummerOpenActivity page = Robolectric.buildActivity(SummerOpenActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page.callSummerService("SummerService.gotoNative", "{\"params\":{\"transtype\":\"request_token\"},\"callback\":\"onToken\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("onToken({") && script.endsWith("})"));
        JSONObject token = new JSONObject(script.substring("onToken(".length(), script.length() - 1));
        assertEquals("tok-h5", token.getString("token"));
        assertEquals("zhangsan", token.getString("usercode"));
        page.callSummerService("SummerService.gotoNative", "{\"params\":{\"transtype\":\"callPhone\",\"phone\":\"13800000002\"}}");
        assertEquals("tel:13800000002", started(page).getDataString());
    }

    /** SummerOpenActivity opens the portal page of the given user. */
    @Test
    public void summerOpenActivityLoadsPortalPage() throws Exception {
        SummerOpenActivity page = Robolectric.buildActivity(SummerOpenActivity.class,
                new Intent(app, SummerOpenActivity.class).putExtra("id", "zhangsan")).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://portal.example:8080/app/index.html?ucode=zhangsan", shadowOf(web).getLastLoadedUrl());
    }

    /** Opens an installed H5 app as the app store does (OpenWebAppUtils: OpenSummerActivity on its www/ folder). */
    private OpenSummerActivity openH5App() {
        return open(OpenSummerActivity.class, "AndroidFilePath", "file://" + app.getFilesDir() + "/notice1.0.2/www/");
    }

    /** The page calls summer.callService("SummerService.gotoNative", {params, callback}) through window.summerBridge. */
    private static void summer(Activity page, String params, String callback) throws Exception {
        Object bridge = shadowOf(bridgeOf(page.getWindow().getDecorView())).getJavascriptInterface("summerBridge");
        Method callService = bridge.getClass().getMethod("callService", String.class, String.class);
        callService.setAccessible(true);
        callService.invoke(bridge, "SummerService.gotoNative",
                new JSONObject().put("params", new JSONObject(params)).put("callback", callback).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's Summer callback got (the script the runtime ran in the page). */
    private static JSONObject summerReply(Activity page, String callback) throws Exception {
        ShadowWebView web = shadowOf(bridgeOf(page.getWindow().getDecorView()));
        assertTrue(waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(callback + "(")));
        String script = web.getLastEvaluatedJavascript();
        return new JSONObject(script.substring(callback.length() + 1, script.length() - 1));
    }

    /** In an H5 app, openContacts, mapaddressinfo and UpdataServiceCall through the Summer runtime answer the page. */
    @Test
    public void summerRuntimeReachesH5AppPage() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        locatedAt(31.2, 121.5);
        OpenSummerActivity h5app = openH5App();
        summer(h5app, "{\"transtype\":\"openContacts\"}", "onContact");
        ShadowActivity.IntentForResult pick = shadowOf(h5app).getNextStartedActivityForResult();
        shadowOf(h5app).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        JSONObject person = summerReply(h5app, "onContact");
        assertEquals("赵六", person.getString("name"));
        assertEquals("13900000009", person.getString("phone"));
        summer(h5app, "{\"transtype\":\"mapaddressinfo\"}", "onPlace");
        assertEquals("31.2", summerReply(h5app, "onPlace").getJSONObject("mapaddressinfo").getString("latitude"));
        summer(h5app, "{\"transtype\":\"UpdataServiceCall\"," + photos(localFile("g.txt", "via summer")) + "}", "onUpload");
        JSONObject item = summerReply(h5app, "onUpload").getJSONArray("data").getJSONObject(0);
        assertEquals("via summer", fetch(item.getString("url_wan") + item.getString("file_path")));
    }

    /** load_pdf fetches the stand-in's two-page PDF to files/ext/md5(FileUrl).pdf and shows it in the file viewer. */
    @Test
    public void loadPdfFetchesAndShowsPdf() throws Exception {
        OpenSummerActivity h5app = openH5App();
        String url = "http://server.example:8030/gartavik/files/handbook.pdf";
        summer(h5app, new JSONObject().put("transtype", "load_pdf").put("FileUrl", url).put("FileExt", "pdf")
                .put("Title", "员工手册").toString(), "onPdf");
        final ShadowActivity shadow = shadowOf(h5app);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        File shown = new File(viewer.getStringExtra("path"));
        assertEquals(new File(app.getFilesDir(), "ext/" + MD5Util.md5Hex(url) + ".pdf"), shown);
        assertEquals(fetch(url), new String(Files.readAllBytes(shown.toPath()), StandardCharsets.UTF_8));
    }

    /** After physicsbackpressed the device's back key goes to the page's callback and the H5 app stays open. */
    @Test
    public void backKeyGoesToPageOnceAsked() throws Exception {
        OpenSummerActivity h5app = openH5App();
        Reply back = call(h5app, "{\"transtype\":\"physicsbackpressed\"}");
        h5app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h5app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.arrived());
        assertFalse(h5app.isFinishing());
    }
}
