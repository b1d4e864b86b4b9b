/*
 * Fetches a JSON manifest of startup-page images from the server configured in local storage and,
 * when its verification code calls for it, downloads each listed image into the directory given by
 * the "path" extra. onHandleIntent builds the base URL and requests the manifest. Its callback
 * compares codes, clears the directory on a change and passes the URL list to
 * startImageLoadAndSave. Each download callback reports to onImageDone, which shares
 * pendingDownloads and pendingCode with that launcher, so a changed code is written only after the
 * batch's last callback, and only if none of the downloads failed.
 */
package cn.com.velrator.meap.gkhmob.service.download;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.galnovex.uap.um.util.MD5Util;

import java.io.File;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 从服务器上下载并保存启动页图片.
 */

public class DownloadImgService extends IntentService {

    /**
     * Appended to the scheme, host and port built in onHandleIntent; the manifest must hold a
     * "Verification_Code" string and a "startuppage" array of image URLs.
     */
    public String IMAGE_LOADING_PATH = "/include/app_source/startpageimg/andstartupimg.json";


    /**
     * Target directory taken from the start intent; a null extra makes new File(path) throw
     * NullPointerException once the manifest callback reaches the directory steps.
     */
    private String path;

    /**
     * 启动页路径的json文件包含一个校验码。
     * 若校验码等于上次保存的校验码，则无需下载启动页。
     * 若不等，说明相应的图片发生了变更，因此需要删除之前保存的图片并更新校验码，重新下载启动页。
     */
    public static String VERIFICATION_CODE = "verification_key";
    private String ip_and_port;
    // A changed code is kept here and stored only once every image has been saved.
    private String pendingCode;
    /**
     * Downloads of the current batch that have not yet reported; it is decremented once per
     * success or error callback.
     */
    private int pendingDownloads;

    public DownloadImgService() {

        super("DownloadImgService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String ishttpsobj = BaseActivityMob_lib.readLocationValue("ishttpskey");
        String ishttps;
        // Any stored value other than empty or the exact text "false" selects https, so "FALSE" or
        // "no" also gives https.
        if (TextUtils.isEmpty(ishttpsobj) || "false".equals(ishttpsobj)) {
            ishttps = "http";
        } else {
            ishttps = "https";
        }

        String ip = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
        String port = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");

        ip_and_port = ishttps + "://" + ip + ":" + port;
        path = intent.getStringExtra("path");

        // Without a connection nothing is fetched and the stored code stays as it was.
        if (!CommonUtil.isNetworkConnected(this)) {
            Log.e("mmmm", "downloadimg~当前网络不可用");
        } else {
            OkGo.get(ip_and_port + IMAGE_LOADING_PATH).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (TextUtils.isEmpty(s)) {
                        /**response为空**/
                        Log.e("mmmm", "response is null");
                    } else {
                        try {
                            String preCode = BaseActivityMob_lib.readLocationValue(VERIFICATION_CODE);
                            JSONObject jsonObject = new JSONObject(s);
                            // optString gives an empty string when the key is missing; on first
                            // load that empty code is stored as is, otherwise it takes the "code
                            // is null" branch.
                            String code = jsonObject.optString("Verification_Code");


                            /**check verification code **/
                            if (TextUtils.isEmpty(preCode)) {
                                /**第一次加载图片**/
                                Log.e("mmmm", "第一次加载图片");

                                // On first load the code is stored at once, before any image is
                                // saved, so it does not depend on the downloads succeeding.
                                BaseActivityMob_lib.writeLocationFile(VERIFICATION_CODE, code);

                            } else if (!TextUtils.isEmpty(code)) {
                                if (code.equals(preCode)) {
                                    // An unchanged code ends here without looking at the
                                    // directory, so images missing from an unchanged batch are not
                                    // fetched again.
                                    return;

                                } else {
                                    /**删除文件夹下的所有文件**/
                                    File file = new File(path);
                                    // Only files are deleted. Any subdirectory remains and counts
                                    // as an entry in imageFileIsEmpty, which then skips the
                                    // download.
                                    delAllFile(file);
                                    Log.e("mmmm", "图片文件已清空");
                                    // The new code is held back rather than written now, so a
                                    // failed batch leaves the old code stored and the next run
                                    // sees a change again.
                                    pendingCode = code;
                                }
                            } else {
                                /**code为空**/
                                Log.e("mmmm", "code is null");
                            }

                            /**check urls **/
                            JSONArray array = jsonObject.getJSONArray("startuppage");
                            if (array != null && array.length() != 0) {

                                String[] urls = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    urls[i] = array.getString(i);
                                }

                                /**check image **/
                                if (urls != null && urls.length != 0) {

                                    // Downloads start only into an empty directory. On first load
                                    // or with a blank code, files already present are kept and
                                    // nothing is fetched.
                                    if (imageFileIsEmpty(path)) {

                                        startImageLoadAndSave(urls);
                                    }

                                } else {
                                    /**urls中元素为空**/
                                    Log.e("mmmm", "urls child is null");
                                }

                            } else {
                                /**urls为空**/
                                Log.e("mmmm", "urls is null");
                            }


                        } catch (JSONException e) {
                            // A missing "startuppage" array also lands here. A changed
                            // verification code is not stored in that case.
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    if (null != response) {
                        Log.e("mmmm", response.toString());
                    }
                }
            });
        }
    }

    private void startImageLoadAndSave(String[] urls) {
        // Set before any request is queued, so an early callback cannot bring the count to zero
        // while later requests are still unsent.
        pendingDownloads = urls.length;
        for (int i = 0; i < urls.length; i++) {
            String temp = "" + (i + 1);
            // Files are named by the MD5 hex of the one-based position, so the first URL is saved
            // as md5Hex("1") + ".png" and a position always maps to the same name.
            temp = MD5Util.md5Hex(temp);
            temp = temp + ".png";
            String finalTemp = temp;
            OkGo.post(urls[i]).tag(this)
                    .params(new HttpParams())
                    .execute(new FileCallback(path, finalTemp) {  //文件下载时，可以指定下载的文件目录和文件名
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            LogUtils.e(finalTemp + "download success");
                            onImageDone(true);

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LogUtils.e(finalTemp + "download fail" + e.toString());
                            onImageDone(false);
                        }
                    });
        }
    }


    /**
     * Example with three URLs where the second fails: pendingCode becomes null at that failure,
     * the third callback brings the count to zero, and nothing is written. The next start finds
     * the old code again, then clears the directory and fetches the images anew.
     */
    private void onImageDone(boolean ok) {
        if (!ok) {
            pendingCode = null;
        }
        if (--pendingDownloads == 0 && pendingCode != null) {
            BaseActivityMob_lib.writeLocationFile(VERIFICATION_CODE, pendingCode);
            pendingCode = null;
        }
    }

    /**
     * Recurses into subdirectories and deletes only regular files, leaving every directory in
     * place; a missing path or a plain file does nothing.
     */
    public void delAllFile(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    delAllFile(file);
                }
            }
        }
    }

    /**
     * mkdir creates only the last path segment. If the listing returns null, the method reports
     * the directory as not empty and no download starts.
     */
    private boolean imageFileIsEmpty(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File[] filse = file.listFiles();
        return filse != null && filse.length == 0;

    }


}
