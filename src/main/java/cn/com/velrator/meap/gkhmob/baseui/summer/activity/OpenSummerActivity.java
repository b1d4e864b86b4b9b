package cn.com.velrator.meap.gkhmob.baseui.summer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;
import cn.com.velrator.meap.gkhmob.login.HttpUtil;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.SummerService;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.vo.FileVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轻应用(H5 zip 包)容器，也是 Summer 运行时页面（UMActivity）：打开 extra "AndroidFilePath"（file://.../www/）下的 index.html。
 * 页面经 window.summerBridge.callService 调 SummerService，SummerService 再调本页面的方法：JSBridgeActivity 的，
 * 以及这里增加的通讯录、文件选择、打开本地附件、文件上传(含 NC)。
 */
public class OpenSummerActivity extends JSBridgeWebViewActivity {

    private static final int REQUEST_CONTACT = 6001;
    private static final int REQUEST_FILE = 6002;
    private static final List<String> SUMMER_TRANSTYPES = Arrays.asList(
            "openContacts", "openfile", "open_local_attachment", "UpdataServiceCall", "ncUploadfile");
    private String uploadUrl = "/gartavik/upload/file";

    @Override
    protected String getStartUrl() {
        String path = getIntent().getStringExtra("AndroidFilePath");
        if (TextUtils.isEmpty(path)) {
            return super.getStartUrl();
        }
        return path.endsWith("/") ? path + "index.html" : path;
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        addSummerBridge(webView);
    }

    /** Summer 调用里本页面方法的结果（经 BaseApp_lib.function）由 RTHelper 回给 BaseApp_lib.umeventargs 的 callback */
    @Override
    public boolean callSummerService(String service, String args) {
        BaseApp_lib.function = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                UMEventArgs umArgs = BaseApp_lib.umeventargs;
                try {
                    umArgs.put("result", new JSONObject(data).opt("result"));
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                RTHelper.execCallBack(umArgs);
            }
        };
        return super.callSummerService(service, args);
    }

    /** SummerService 交给本容器方法的 transtype 经 JS 桥而来时也走 SummerService，其余交给 SummerServiceExe */
    @Override
    protected void gotoNative(String data, CallBackFunction function) {
        JSONObject args = null;
        try {
            args = new JSONObject(data);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        JSONObject params = args == null ? null : args.optJSONObject("params");
        if (params != null && SUMMER_TRANSTYPES.contains(params.optString("transtype"))) {
            BaseApp_lib.function = function;
            SummerService.gotoNative(new UMEventArgs(this, args));
        } else {
            super.gotoNative(data, function);
        }
    }

    public void QRScanCode(String isreturnmainpager) {
        JSONObject param = new JSONObject();
        try {
            param.put("isreturnmainpager", isreturnmainpager);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        QRScanCode(param);
    }

    /** 打开系统通讯录选一个联系人，姓名和号码回调给 H5 */
    public void getPhoneContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    /** 打开系统文件选择器，选中的文件复制到缓存目录后把路径回调给 H5 */
    public void OpenFileManager() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
    }

    /** 用系统里能打开该类型的应用打开本地文件 */
    public void openFile(Activity ctx, File file) {
        try {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "您的手机暂时没有可以打开该类型的软件，请自行下载", Toast.LENGTH_SHORT).show();
            LogUtils.e(e);
        }
    }

    /** 上传到 MA 文件服务 */
    public void uploadFile(ArrayList<FileVO> fileVOs) {
        upload(fileVOs, false);
    }

    /** 上传到 NC（每个文件带业务主键 pkBusi），count 为文件个数 */
    public void uploadFileToNC(ArrayList<FileVO> fileVOs, int count) {
        if (count != fileVOs.size()) {
            LogUtils.e("uploadFileToNC count " + count + " != " + fileVOs.size());
        }
        upload(fileVOs, true);
    }

    private void upload(final ArrayList<FileVO> fileVOs, final boolean toNC) {
        String head = readLocationValue("ishttpskey");
        head = (TextUtils.isEmpty(head) || "false".equals(head)) ? "http" : "https";
        final String url = head + "://" + readLocationValue("net_setting_ip_ma") + ":"
                + readLocationValue("net_setting_port_ma") + uploadUrl;
        final Map<String, String> headers = new HashMap<String, String>();
        UserInfo_lib user = readLocationObject("userInfo_gkh", UserInfo_lib.class);
        if (user != null) {
            headers.put("Mobile-User-Code", "" + user.getMobile_user_code());
            headers.put("Mobile-Token", "" + user.getMobile_token());
        }
        initDialog(true);
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                for (FileVO fileVO : fileVOs) {
                    Map<String, String> fields = new HashMap<String, String>();
                    if (toNC) {
                        fields.put("pkBusi", "" + fileVO.getPkBusi());
                    }
                    File file = new File(fileVO.getFilepath());
                    String s = file.exists() ? HttpUtil.uploadFile(url, fields, "file", file, headers) : "";
                    try {
                        JSONObject result = TextUtils.isEmpty(s) ? null : new JSONObject(s).optJSONObject("result");
                        JSONObject data = result == null ? null : result.optJSONObject("data");
                        JSONObject item = new JSONObject();
                        item.put("file_path", data == null ? "" : data.optString("file_path", data.optString("absolute_path")));
                        item.put("url_lan", data == null ? "" : data.optString("url_lan"));
                        item.put("url_wan", data == null ? "" : data.optString("url_wan"));
                        item.put("local_path", fileVO.getFilepath());
                        item.put("status", data == null ? "error" : "success");
                        array.put(item);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("data", array);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                callbackH5(object.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CONTACT && requestCode != REQUEST_FILE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            if (requestCode == REQUEST_CONTACT) {
                Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        info.put("name", cursor.getString(0));
                        info.put("phone", cursor.getString(1));
                    }
                    cursor.close();
                }
            } else {
                File file = copyToCache(data.getData());
                info.put("filename", file.getName());
                info.put("filepath", file.getAbsolutePath());
            }
            info.put("status", "success");
            callbackH5(info.toString());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private File copyToCache(Uri uri) throws Exception {
        String name = "file_" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                String picked = new File(cursor.getString(0)).getName();
                if (!TextUtils.isEmpty(picked) && !".".equals(picked) && !"..".equals(picked)) {
                    name = picked;
                }
            }
            cursor.close();
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, name);
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /** 回调 {"result": result} 给最近一次调用原生的 H5 */
    private void callbackH5(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dimissDialog();
                CallBackFunction function = BaseApp_lib.function;
                if (function == null) {
                    LogUtils.e("function is null");
                    return;
                }
                try {
                    JSONObject args = new JSONObject();
                    args.put("result", result);
                    function.onCallBack(args.toString());
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }
}
