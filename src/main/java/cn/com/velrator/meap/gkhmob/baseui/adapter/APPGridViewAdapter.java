/*
 * Backs a grid of app tiles: each cell shows an app's name, an icon, a demo marker, an optional
 * badge and, in edit mode, an add or delete button that reports back to AllAppActivity. Tapping a
 * tile outside edit mode hands the app to OpenWebAppUtils. A separate web-app path checks for an
 * unpacked folder for the app id and version, downloads its zip with OkGo if the folder is
 * missing, unzips it on a worker thread and then opens it in OpenSummerActivity. The worker
 * reports back through mHandler, which deletes the zip, launches the app and closes the progress
 * dialog on the handler's thread. exchangePosition reorders the backing list for drag moves and
 * hides the moved cell on the next redraw.
 */
package cn.com.velrator.meap.gkhmob.baseui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.AllAppActivity;
import cn.com.velrator.meap.gkhmob.baseui.summer.activity.OpenSummerActivity;
import cn.com.velrator.meap.gkhmob.view.DragGridView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.strongflc.appclient.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.NetUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.file.UpZipFile;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.utis.OpenWebAppUtils;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;

import okhttp3.Call;
import okhttp3.Response;

public class APPGridViewAdapter extends BaseAdapter {
    private List<AppVO_ap> mAppVO_aps;
    private Context mContext;
    private View totalView;
    private ImageView appIconIV;
    private TextView operateIcon, message, count;
    private RelativeLayout relativeLayout;
    private String apkDownloadPath;
    private AlertDialog apkDownloadDialog;
    private TextView loading_title_update;
    private static final int UPZIP_SUCCESS = 10000;
    private static final int UPZIP_FAIL = UPZIP_SUCCESS + 1;
    private static final int UPZIP_FINALLY = UPZIP_SUCCESS + 2;
    private File zipFile;
    private boolean isEdit = false;
    private TextView mTiyan;
    private boolean flag;
    private DragGridView mDragGridView;

    /**
     * The context is cast to BaseActivityMob_lib here and in later calls, so it must be such an
     * activity. Only the first DragGridView passed is kept, and none may be given.
     */
    public APPGridViewAdapter(List<AppVO_ap> appVO_aps, Context context, boolean isEdit, boolean flag, DragGridView... dragGridView) {
        this.mAppVO_aps = appVO_aps;
        this.mContext = context;
        this.apkDownloadPath = ((BaseActivityMob_lib) mContext).getStoragePath();
        this.isEdit = isEdit;
        this.flag = flag;
        if (dragGridView != null && dragGridView.length > 0) {
            mDragGridView = dragGridView[0];
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * adapter, which lets the unzip thread update dialogs and start activities through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPZIP_SUCCESS:
                    // SUCCESS is always queued before FINALLY by the unzip thread, so the app is
                    // launched first and the progress dialog is dismissed after.
                    zipFile.delete();
                    openH5App((AppVO_ap) msg.obj);
                    break;
                case UPZIP_FAIL:
                    LogUtils.e("解压失败");
                    break;
                case UPZIP_FINALLY:
                    if (apkDownloadDialog != null && apkDownloadDialog.isShowing())
                        apkDownloadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isMove = false;
    /**
     * Index of the cell that exchangePosition last moved; getView hides it while isMove is true.
     */
    private int movePosition = -1;
    ArrayList namelist = new ArrayList();

    public static boolean isSurpass7Version() {

        // True on API level 24 or higher.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    @Override
    public int getCount() {
        return mAppVO_aps == null ? 0 : mAppVO_aps.size();
    }

    @Override
    public AppVO_ap getItem(int position) {
        return mAppVO_aps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //一、获取APP实体
        totalView = View.inflate(mContext, R.layout.main_page_app_grideview_item, null);
        TextView appNameTV = totalView.findViewById(R.id.main_page_item);
        appIconIV = totalView.findViewById(R.id.main_page_imageview);
        relativeLayout = (RelativeLayout) totalView.findViewById(R.id.main_page_right_top_rl);

        operateIcon = (TextView) totalView.findViewById(R.id.main_page_right_top_iv);
        mTiyan = (TextView) totalView.findViewById(R.id.main_page_left_top_iv);

        count = totalView.findViewById(R.id.count);
        message = totalView.findViewById(com.android.zhumu.R.id.message);

        final AppVO_ap finalAppVO_ap;
        // Both branches read the same list item.
        if (isSurpass7Version()) {
            mAppVO_aps.get(position);
            finalAppVO_ap = mAppVO_aps.get(position);
        } else {
            finalAppVO_ap = mAppVO_aps.get(position);
        }
        String appName = finalAppVO_ap.getAppname();
        if (finalAppVO_ap.isDemoApp()) {
            mTiyan.setVisibility(View.VISIBLE);
        } else {
            mTiyan.setVisibility(View.GONE);
        }
        // A nameless item returns a bare cell with only the demo marker set, with no listeners
        // attached.
        if (TextUtils.isEmpty(appName))
            return totalView;
        //二、渲染App数据
        //1-上面文字
        appNameTV.setText(appName);

        // The item named "更多" uses the bundled more icon. Otherwise the first non-empty source
        // among web icon URL, icon URL and app icon is loaded.
        if (appName.equals("更多")) {
            appIconIV.setImageResource(R.mipmap.more);
        } else if (!TextUtils.isEmpty(finalAppVO_ap.getWebiconurl())) {
            Glide.with(mContext).load(finalAppVO_ap.getWebiconurl()).into(appIconIV);
        } else if (!isNull(finalAppVO_ap.getIconurl())) {
            Glide.with(mContext).load(finalAppVO_ap.getIconurl()).into(appIconIV);
        } else {
            Glide.with(mContext).load(finalAppVO_ap.getAppicon()).into(appIconIV);
        }

        //在常用应用的时候加上
        if (flag) {
            String badgetype = finalAppVO_ap.getBadgetype();
            if (!TextUtils.isEmpty(badgetype)) {
                if ("1".equals(badgetype)) {
                    message.setVisibility(View.VISIBLE);
                    count.setVisibility(View.GONE);
                } else if ("2".equals(badgetype)) {
                    message.setVisibility(View.GONE);

                    if (!"0".equals(finalAppVO_ap.getBadgeval())) {
                        count.setVisibility(View.VISIBLE);
                        count.setText(finalAppVO_ap.getBadgeval());
                    }
                }
            }
        }
        //右上角图标的显示与监听
        if (isEdit) {
            operateIcon.setVisibility(View.VISIBLE);
            // A common app gets the delete icon and reports update(app, true). Any other app gets
            // the add icon, and its handler rechecks isChangyong when tapped.
            if (isChangyong(finalAppVO_ap.getIsChangyong())) { //是常用应用
                operateIcon.setBackgroundResource(R.mipmap.icon_dell);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e("allAppActivity22");
                        if (mContext instanceof AllAppActivity) {
                            AllAppActivity allAppActivity = (AllAppActivity) mContext;
                            allAppActivity.update(finalAppVO_ap, true);
                            return;
                        }
                    }
                });
            } else {
                operateIcon.setBackgroundResource(R.mipmap.icon_add);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof AllAppActivity) {
                            AllAppActivity allAppActivity = (AllAppActivity) mContext;
                            String isChangyong = finalAppVO_ap.getIsChangyong();
                            if (!TextUtils.isEmpty(isChangyong) && "true".equals(isChangyong)) {
                                allAppActivity.update(finalAppVO_ap, true);
                            } else {
                                allAppActivity.update(finalAppVO_ap, false);
                            }
                            return;
                        }
                    }
                });
            }
        }

        //三、设置监听
        initListener(position);
        if (position == movePosition && isMove) {
            totalView.setVisibility(View.INVISIBLE);
        }

        if (mDragGridView != null) {
            // The listener is replaced on every getView. It clicks the top-right layout of the
            // pos-th child currently attached to the grid, which triggers the edit-mode add or
            // delete handler above.
            mDragGridView.setOnMyItemClickListener(new DragGridView.OnMyItemClickListener() {
                @Override
                public void setOnMyItemClickListener(int pos) {
                    mDragGridView.getChildAt(pos).findViewById(R.id.main_page_right_top_rl).performClick();
                }
            });
        }

        return totalView;
    }

    /**
     * Only the exact string "true" counts. Null, empty or any other text gives false.
     */
    public boolean isChangyong(String istrue) {
        if (TextUtils.isEmpty(istrue)) {
            return false;
        } else {
            return istrue.equals("true");
        }
    }


    /**
     * Treats null, the string "null" and text that is blank after trimming as empty. For example,
     * "  " gives true and "a" gives false.
     */
    public boolean isNull(Object obj) {
        if (obj == null)
            return true;
        else if (("null").equals(obj))
            return true;
        else if (("").equals(obj.toString().trim()))
            return true;
        else
            return false;
    }

    /**
     *判断  常用应用
     */
    public boolean isContains(String name) {
        // Filled with five names on the first call only, then reused.
        if (namelist.size() == 0) {
            namelist.add("考勤中心");
            namelist.add("日程");
            namelist.add("视频会议");
            namelist.add("企业网盘");
            namelist.add("调查投票");
        }
        return namelist.contains(name);
    }

    private void initListener(final int position) {
        totalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode, the item is looked up at tap time, so it reflects any
                // reordering done since the cell was built.
                if (!isEdit) {
                    AppVO_ap appVO_ap = mAppVO_aps.get(position);
                    OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(mContext);
                    openWebAppUtils.onClickInnerAPP(appVO_ap);
                }
            }
        });
    }

    //获取H5应用路径
    private void clickWebApp(AppVO_ap appBean) {
        // Reuses an unpacked copy when one exists; otherwise it downloads, and the unzip
        // completion opens the app through mHandler.
        if (isH5AppExists(appBean)) {
            openH5App(appBean);
        } else {
            downloadH5App(appBean);
        }
    }

    //打开H5应用  需要用Summer模块
    private void openH5App(AppVO_ap appBean) {
        Intent intent = new Intent(mContext, OpenSummerActivity.class);
        intent.putExtra("AndroidFilePath", "file://" + apkDownloadPath + appBean.getAppid() + appBean.getWebversion() + "/www/");
        mContext.startActivity(intent);
    }

    //    解压文件
    private void upZipFile(final AppVO_ap appBean) {//压缩路径+id+版本
        if (loading_title_update != null)
            loading_title_update.setText("正在安装...");

        // Same name the download callback writes to, with ".zip" appended: "/s/72.zip" for the
        // example above, unpacked into "/s/72".
        zipFile = new File(apkDownloadPath + appBean.getAppid() + appBean.getWebversion() + ".zip");
        if (!zipFile.exists()) {
            ((BaseActivityMob_lib) mContext).showToast("压缩文件不存在");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message;
                    try {
                        // A return value of 0 means success; any other value posts UPZIP_FAIL. An
                        // IOException posts neither, but the finally block still posts
                        // UPZIP_FINALLY so the dialog closes.
                        int result = UpZipFile.upZipFile(zipFile, apkDownloadPath + appBean.getAppid() + appBean.getWebversion());
                        if (result == 0) {
                            message = Message.obtain();
                            message.what = UPZIP_SUCCESS;
                            message.obj = appBean;
                            mHandler.sendMessage(message);
                        } else {
                            Message message1 = Message.obtain();
                            message1.what = UPZIP_FAIL;
                            mHandler.sendMessage(message1);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        message = Message.obtain();
                        message.what = UPZIP_FINALLY;
                        mHandler.sendMessage(message);
                    }

                }
            }).start();
        }
    }

    //判断H5应用文件是否存在
    private boolean isH5AppExists(AppVO_ap appBean) {
        File file = new File(apkDownloadPath + appBean.getAppid() + appBean.getWebversion());
        // A folder that exists but has a total file size of 0 counts as absent, so an empty
        // directory triggers a fresh download.
        if (file.exists()) {
            long totalSizeOfFilesInDir = ((BaseActivityMob_lib) mContext).getTotalSizeOfFilesInDir(file);
            if (totalSizeOfFilesInDir == 0)
                return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param appBean 下载H5
     */
    private void downloadH5App(final AppVO_ap appBean) {
        // Both connectivity checks must pass. Each failure shows its own toast and starts no
        // request.
        if (!NetUtil.isNetConnected(mContext)) {
            ((BaseActivityMob_lib) mContext).showToast("网络未连接,请检查");
            return;
        }
        if (!NetUtil.isAvailable()) {
            ((BaseActivityMob_lib) mContext).showToast("网络不可用,请检查");
            return;
        }

        // The request is tagged with this adapter. The callbacks run in the order onBefore (shows
        // the dialog and sets loading_title_update), downloadProgress, then onSuccess or onError.
        OkGo.<File>get(appBean.getWebzipurl()).tag(this).execute(new FileCallback(apkDownloadPath, appBean.getAppid() + appBean.getWebversion() + ".zip") {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                upZipFile(appBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (apkDownloadDialog != null && apkDownloadDialog.isShowing())
                    apkDownloadDialog.dismiss();
                ((BaseActivityMob_lib) mContext).showToast("下载失败");
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // The fraction is turned into a whole percent, so 0.437 shows "43%". A progress of
                // 1 is skipped, and the last percent stays until upZipFile sets its installing
                // text.
                if (progress < 1)
                    loading_title_update.setText((int) (progress * 100) + "%");
            }

            @Override
            public void onBefore(BaseRequest request) {  //使用进度条对话框
                apkDownloadDialog = loadingDialogTitle_update(mContext, "下载中", false);
            }
        });
    }

    /**
     * 带标题的弹出框
     *
     * @param context    上下文
     * @param title      标题
     * @param isCanceled 是否可以手动取消(可以返回键,可以触摸外部)
     */
    private AlertDialog loadingDialogTitle_update(Context context, String title, boolean isCanceled) {
        // Stores the title view in loading_title_update so later progress and install text can
        // change it. The layout's image drawable must be an AnimationDrawable for the cast to
        // work.
        View v = LayoutInflater.from(context).inflate(com.example.zhang.amap.R.layout.dialog_loading_tv,
                null);
        loading_title_update = v.findViewById(com.example.zhang.amap.R.id.tv_loading_title);
        loading_title_update.setText(title);
        ImageView animationIV = v.findViewById(com.example.zhang.amap.R.id.main_img_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();
        AlertDialog loadingDialog = new AlertDialog.Builder(context, com.example.zhang.amap.R.style.DialogStyle).setView(v).create();
        // Back-key cancel follows isCanceled; touching outside never cancels.
        loadingDialog.setCancelable(isCanceled);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        return loadingDialog;
    }

    /**
     * Removes the item and reinserts it, so the others shift rather than swap. For example,
     * [A,B,C,D] with (0,2) becomes [B,C,A,D].
     */
    public void exchangePosition(int originalPosition, int nowPosition, boolean isMove) {
        AppVO_ap element = mAppVO_aps.get(originalPosition);
        mAppVO_aps.remove(originalPosition);
        mAppVO_aps.add(nowPosition, element);

        movePosition = nowPosition;
        this.isMove = isMove;
        notifyDataSetChanged();
    }
}
