/*
 * Full-screen splash screen that fades in over 500 ms and shows a randomly chosen background image
 * from the app's pictures folder. It requests runtime permissions and, once they are granted or
 * refused, opens the main page after one second. It also starts GetInfoService whenever the stored
 * "firstOpen" value is empty. A sentence list can be filled from a remote "getsentence" reply by
 * callService. sentenceHandler then picks the entry matching today's day of the month into source.
 */
package cn.com.velrator.meap.gkhmob.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.service.getinfo.GetInfoService;

import com.example.zhang.amap.R;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import drarimex.galnovex.com.commonlib.app_config_tool.login.MAService_sentence;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity2 extends BaseActivityMob_lib {
    private TextView loading_bg;
    private View view;
    private List<String> sourceList;
    private String source;
    private String path;

    public LoadingActivity2() {
        sourceList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this and the fullscreen
        // flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉title
        // 设置全屏
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = View.inflate(this, R.layout.activity_loading, null);
        setContentView(view);
        // Before Android 6 this only schedules the one-second delayed navigation, so the view
        // setup below still runs first.
        initPermission();
        initVeiw();
        // Must follow initVeiw, because it sets the background on loading_bg.
        initLoadingBG();
        initData();

        String firstOpen = readLocationValue("firstOpen");
        if (TextUtils.isEmpty(firstOpen)) {
            startService(new Intent(this, GetInfoService.class));
        }
    }

    private void initLoadingBG() {
        // getExternalFilesDir can return null when storage is unavailable. The path then starts
        // with "null", exists() is false, and the default background stays.
        path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/imagepath/";
        File file = new File(path);
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                return;
            } else {
                // Chooses a number from 1 to the file count. With 3 files, nextInt(3) gives 0–2,
                // so 1–3, and the file looked up is the MD5 hex of "1", "2" or "3" plus ".png". If
                // that file is absent, decodeFile returns null and nothing changes.
                int index = (getRandowNumber(fileList.length)) + 1;
                String filePath = path + MD5Util.md5Hex(index + "") + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    loading_bg.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Returns 0 to max-1; max must be positive, which the empty-folder check above guarantees.
     */
    private int getRandowNumber(int max) {
        Random random = new Random();
        int i = random.nextInt(max);
        return i;
    }

    @Override
    public void initVeiw() {
        loading_bg = (TextView) findViewById(com.strongflc.appclient.R.id.loading_bg);
    }

    @Override
    public void initListener() {
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there even though
     * callService's callback sends the message.
     */
    Handler sentenceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6767:
                    if (sourceList != null && sourceList.size() != 0) {
                        // Day of month minus one. On the 15th the index is 14, used only if the
                        // list holds at least 15 entries and that entry is non-empty; otherwise
                        // source keeps its previous value.
                        int index = getCurrentDateNumber();
                        if (index >= 0 && index <= sourceList.size() - 1) {
                            if (!TextUtils.isEmpty(sourceList.get(index))) {
                                source = sourceList.get(index);
                            } else {
                                LogUtils.e("source content is null");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initData() {
        startAnimation();
    }

    private void startAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
        alpha.setDuration(500);
        view.startAnimation(alpha);
    }

    private void initPermission() {
        if (isSurpass6Version()) {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.WRITE_SETTINGS);
            permissionList.add(Manifest.permission.INTERNET);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.SEND_SMS);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_CALL_LOG);
            permissionList.add(Manifest.permission.BODY_SENSORS);
            permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            permissionList.add(Manifest.permission.INSTALL_PACKAGES);
            // The result comes back through permissionSuccess or permissionFail, both of which
            // lead to the main page.
            requestPermission(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_PERMISSION);
        } else {
            turn2MainActivity();
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        turn2MainActivity();
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        // Refusal also navigates, so denied permissions never hold the app on the splash screen.
        turn2MainActivity();
    }

    @Override
    public void requestPermission(String[] permissions, int requestCode) {
        super.requestPermission(permissions, requestCode);
    }

    private void turn2MainActivity() {
        // The one-second delay keeps the splash visible; finish() then drops it from the back
        // stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoadingActivity2.this, MainPageActivity_gkh.class);
                Bundle bundle = new Bundle();
                // The flag is passed as the string "true", not a boolean, so the receiver must
                // read it with getString.
                bundle.putString("checkupdate", "true");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }


    /**
     * 产生一个随机数
     */
    private int getRandomNumber(int maxSize) {
        Random random = new Random();
        // Returns 0 to maxSize-2. Random.nextInt throws IllegalArgumentException for a bound of
        // zero or less, so maxSize must be at least 2.
        int i = random.nextInt(maxSize - 1);

        return i;
    }

    /**
     * 获取当天是几号
     */
    private int getCurrentDateNumber() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE is the day of the month, 1–31, so the result ranges from 0 to 30.
        int date = calendar.get(Calendar.DATE);//获取多少号

        return date - 1;
    }

    private void callService() {
        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "getsentence");
            // With no network the request is only logged and skipped, so sourceList stays empty
            // and the handler never picks a sentence.
            if (!CommonUtil.isNetworkConnected(this)) {
                Log.e("mmmm", "当前网络不可用");
            } else {
                MAService_sentence.callMACommonService(LoadingActivity2.this, new ServiceCallback() {

                    @Override
                    public void execute(JSONObject json) {
                        JSONObject jsObject = json.optJSONObject("result");
                        String retflag = jsObject.optString("retflag");
                        if ("0".equals(retflag)) {//成功
                            JSONArray jsonArray = jsObject.optJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject index = jsonArray.getJSONObject(i);
                                        // Entries are appended, never replaced, so each successful
                                        // call grows the list. An entry that fails to parse is
                                        // skipped and the loop continues.
                                        sourceList.add(index.getString("sentence_content"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Sent only after the loop, so the handler sees the complete list.
                                sentenceHandler.sendEmptyMessage(6767);
                            }
                        }
                    }

                    @Override
                    public void error(String arg0, String arg1) {
                        LogUtils.e("error: " + arg0 + " " + arg1);
                    }
                }, json);
            }
        } catch (Exception e1) {
            Log.e("mmmm", "" + e1);
            e1.printStackTrace();
            showMessage(e1);
        }
    }
}
