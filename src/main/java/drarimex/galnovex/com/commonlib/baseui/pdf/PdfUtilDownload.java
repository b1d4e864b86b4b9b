/*
 * Downloads a file from a URL with OkGo into this app's external Downloads directory and reports
 * the saved file's absolute path to a MobCallBack as JSON. Both download methods return early,
 * without calling the callback, when the network check fails or the URL is empty. downloadPdf also
 * shows a loading dialog: its onBefore builds the dialog through loadingDialogTitle_update, and
 * its downloadProgress writes percentages into the title view that the dialog stored in a static
 * field. downloadOffice follows the same flow but shows no dialog or progress. The Context must be
 * a BaseActivityMob_lib, because it is cast to that type to show toasts.
 */
package drarimex.galnovex.com.commonlib.baseui.pdf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.httptool.https.MobCallBack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 名称：pdf 下载工具
 *
 */
public class PdfUtilDownload {
    /**
     * 弹出对话框
     */
    public static AlertDialog apkDownloadDialog;
    /**
     * Title view of the most recently built loading dialog; downloadPdf's progress callback writes
     * into it, so loadingDialogTitle_update must run before any progress arrives.
     */
    public static TextView loading_title_update;

    /**
     * 下载pdf文件
     *
     * @param fileurl 下载文件的url
     * @param filenameandex 下载后文件的名字（带扩展名）
     * @param mobCallBack json 回调 ,成功 原文件路径+文件名
     */
    public static void downloadPdf(final Context mContext, String fileurl,
            String filenameandex, final MobCallBack mobCallBack) {
        // Checks run in order: first whether a connection exists, then whether it is usable.
        // Either failure shows a toast and returns without invoking mobCallBack.
        if (!NetUtil.isNetConnected(mContext)) {
            ((BaseActivityMob_lib) mContext).showToast("网络未连接,请检查");
            return;
        } else {
            if (!NetUtil.isAvailable()) {
                ((BaseActivityMob_lib) mContext).showToast("网络不可用,请检查");
                return;
            }
        }
        // A null or empty URL also ends the call before any request, and the callback is never
        // called.
        if (TextUtils.isEmpty(fileurl)) {
            Toast.makeText(mContext, "url is null", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 保存路径: 应用外部存储的 Download 目录下的 /Download/
         */
        String appDownloadPath = mContext.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/Download/";
        // The save directory is the app-specific external Download folder plus "/Download/", e.g.
        // "<files>/Download/Download/". Requests are tagged with the application context, so every
        // download from this class shares one tag.
        OkGo.<File> get(fileurl).tag(mContext.getApplicationContext())
                .execute(new FileCallback(appDownloadPath, filenameandex) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // The saved path goes under the MobCallBack.success key. If building the
                        // JSON or the success callback throws, the same path is sent under the
                        // error key instead, and a failure there is silently dropped.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(MobCallBack.success, file.getAbsolutePath());
                            mobCallBack.success(jsonObject);
                        } catch (Exception e) {
                            LogUtils.e(e);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(MobCallBack.error, file.getAbsolutePath());
                                mobCallBack.error(jsonObject);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response,
                            Exception e) {
                        // Dismisses the dialog only if it exists and is showing; the field is
                        // static and stays null until an onBefore has run.
                        super.onError(call, response, e);
                        if (null != apkDownloadDialog) {
                            if (apkDownloadDialog.isShowing()) {
                                apkDownloadDialog.dismiss();
                            }
                        }
                        ((BaseActivityMob_lib)mContext).showToast("服务器数据异常");
                        notifyError(mobCallBack, e);
                    }
                    @Override
                    public void downloadProgress(long currentSize,
                            long totalSize, float progress,
                            long networkSpeed) {
                        // progress is a fraction from 0 to 1; 0.437 becomes (int)43.7 = 43 and
                        // shows "43%". At 1 the text switches to the opening message.
                        if (progress < 1) {
                            loading_title_update.setText((int) (progress * 100)
                                    + "%");
                        } else {
                            loading_title_update.setText("正在打开...");
                        }
                    }
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Builds the dialog before the request starts, so loading_title_update is
                        // set before progress callbacks. It is stored statically so onError can
                        // dismiss it, and flag false means the back key cannot cancel it.
                        apkDownloadDialog = loadingDialogTitle_update(mContext, "下载中",
                                false);
                    }
                });
    }

    /**
     * 下载 office 文件
     *
     * @param fileurl 下载文件的url
     * @param filenameandex 下载后文件的名字（带扩展名）
     * @param  mobCallBack json 回调 ,成功 原文件路径+文件名
     */
    public static void downloadOffice(final Context mContext, String fileurl,
            String filenameandex, final MobCallBack mobCallBack) {
        if (!NetUtil.isNetConnected(mContext)) {
            ((BaseActivityMob_lib) mContext).showToast("网络未连接,请检查");
            return;
        } else {
            if (!NetUtil.isAvailable()) {
                ((BaseActivityMob_lib) mContext).showToast("网络不可用,请检查");
                return;
            }
        }
        if (TextUtils.isEmpty(fileurl)) {
            Toast.makeText(mContext, "url is null", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 保存路径: 应用外部存储的 Download 目录下的 /Download/
         */
        String appDownloadPath = mContext.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/Download/";
        OkGo.<File> get(fileurl).tag(mContext.getApplicationContext())
                .execute(new FileCallback(appDownloadPath,  filenameandex) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(MobCallBack.success, file.getAbsolutePath());
                            mobCallBack.success(jsonObject);
                        } catch (Exception e) {
                            LogUtils.e(e);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(MobCallBack.error, file.getAbsolutePath());
                                mobCallBack.error(jsonObject);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response,
                            Exception e) {
                        // Unlike the PDF path, no dialog is touched here; the user gets a toast
                        // and the callback gets the exception text.
                        super.onError(call, response, e);
                        ((BaseActivityMob_lib)mContext).showToast("服务器数据异常");
                        notifyError(mobCallBack, e);
                    }

                    // Empty on purpose for this flow: office downloads show no progress and no
                    // dialog.
                    @Override
                    public void downloadProgress(long currentSize,
                            long totalSize, float progress,
                            long networkSpeed) {
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                    }
                });
    }

    /**
     * Sends the exception's String.valueOf text (the string "null" for a null exception) under the
     * error key. Any failure while notifying is only logged, never rethrown.
     */
    private static void notifyError(MobCallBack mobCallBack, Exception e) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MobCallBack.error, String.valueOf(e));
            mobCallBack.error(jsonObject);
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * 弹出加载对话框 (可设置标题内容)
     */
    public static AlertDialog loadingDialogTitle_update(Context context,
            String title, boolean flag) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading_tv, null);
        // Each call replaces the shared static title view, so progress updates go to the newest
        // dialog only.
        loading_title_update = (TextView) v.findViewById(R.id.tv_loading_title);
        loading_title_update.setText(title);
        ImageView animationIV = (ImageView) v.findViewById(R.id.main_img_loading);
        // The image in dialog_loading_tv must hold an animation-list drawable; any other drawable
        // type makes this cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
                .getDrawable();
        animationDrawable.start();
        AlertDialog loadingDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setView(v)
                .create();
        // flag only controls back-key cancelling; touches outside the dialog never dismiss it.
        loadingDialog.setCancelable(flag);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }
}
