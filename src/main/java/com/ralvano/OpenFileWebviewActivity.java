/*
 * Shows a remote office document either as a PDF or as a server-built HTML preview. For officetype
 * "pdf" the file is downloaded, encrypted in place with an AES key kept under "aes_key", decrypted
 * into the cache directory and drawn in a PDFView. Other types are sent to the genpreview
 * endpoint, then getfastdfsurl is polled every five seconds until it returns an index.html page
 * for the WebView or a .pdf that takes the download path. Background callbacks and executor tasks
 * report back through mHandler codes, while handler takes code 200; the destroyed flag and
 * onDestroy stop this chain and delete the decrypted copy.
 */
package com.ralvano;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.strongflc.appclient.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.Cipher;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.pdf.PdfUtilDownload;
import drarimex.galnovex.com.commonlib.httptool.https.MobCallBack;
import drarimex.galnovex.com.commonlib.utis.AESHelper;
import drarimex.galnovex.com.commonlib.utis.PreviewHttpUtil;

import org.json.JSONObject;

public class OpenFileWebviewActivity extends BaseActivityMob_lib {
    String title;
    WebView mWebView;
    TextView titleview;
    WebSettings settings;
    ImageView iv_top_back;
    /**
     * Relative path until initData prepends the scheme, ip and port; file_normal below follows the
     * same rule.
     */
    private String file_normal_reqrul="/ifbpmobwda/rest/office/genpreview";
    String fileurl="";
    String prefileurl="";
    String officetype="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file_webview);
        initVeiw();
        initListener();
        initData();
    }
    @Override
    public void initVeiw() {
        iv_top_back = (ImageView)findViewById(R.id.iv_top_back);
        iv_top_back.setVisibility(View.VISIBLE);
        titleview= (TextView)findViewById(R.id.top_tv_title);
        mWebView = (WebView) findViewById(com.android.zhumu.R.id.webview);

        mWebView.setWebChromeClient(new WebChromeClient());
        settings=mWebView.getSettings();
        // Mixed content mode exists only from API 21, hence the guard; compatibility mode lets an
        // https page load some http resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){

        });

        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        /***
         * Sets whether the WebView should support zooming using its on-screen zoom
         * Afterwards the zoom controls provided
         */
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        // setAllowUniversalAccessFromFileURLs is looked up by reflection and set to false on API
        // 16 and up; each reflection failure is printed and setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = settings.getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // The back arrow is the only view routed here.
        if (v.getId() == R.id.iv_top_back) {
            finish();
        }
    }
    @Override
    public void initListener() {
        iv_top_back.setOnClickListener(this);
    }
    private String ip_and_port;
    private String file_normal="/ifbpmobwda/rest/office/getfastdfsurl";
    @Override
    public void initData() {
        String ip =readLocationValue("net_setting_ip_ma");
        String port = readLocationValue("net_setting_port_ma");

        ip_and_port="http://"+ip+":"+port;
        String ishttps =readLocationValue("ishttpskey");
        if(!TextUtils.isEmpty(ishttps)&&Boolean.parseBoolean(ishttps)){
            ip_and_port="https://"+ip+":"+port;
        }

        file_normal=ip_and_port+file_normal;
        file_normal_reqrul=ip_and_port+file_normal_reqrul;

        Intent intent =getIntent();
        // Without extras title stays null and fileurl and officetype stay empty; missing keys
        // inside the bundle default to "File" or an empty string.
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
               title=bundle.getString("filename","File");
               fileurl=bundle.getString("fileurl","");
                officetype=bundle.getString("officetype","");
            }

        }
        titleview.setText(isNull(title)?"File":title);
        // Every "/wda/" segment is rewritten, e.g. a/wda/doc becomes a/ifbpmobwda/doc.
        if(fileurl.contains("/wda/")){
            fileurl= fileurl.replace("/wda/","/ifbpmobwda/");
        }
        if("pdf".equals(officetype)){
            // The suffix is added after the title was shown, so the header keeps the bare name
            // while the download uses the ".pdf" name.
            title=title+".pdf";
            String filedow=getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Download/" + title;
            final File file=new File(filedow);
            PdfUtilDownload.downloadPdf(OpenFileWebviewActivity.this, fileurl, title, new MobCallBack() {
                @Override
                public void success(JSONObject result) {
                    // The download can finish after the activity is gone; the flag stops further
                    // work then.
                    if (destroyed) return;
                    final String filepath = result.optString(MobCallBack.success,"");
                    // Encryption runs on the executor, off the main thread; the key is created and
                    // saved on first use so decryptPdfView reads the same value. The file is
                    // encrypted onto its own path, and openpdffile is posted whatever the result,
                    // which is only logged.
                    getExecutorService().submit(new Runnable() {
                        @Override
                        public void run() {

                            String keyold = readLocationValue("aes_key");
                            if (TextUtils.isEmpty(keyold)) {
                                keyold = AESHelper.getKey();
                                writeLocationFile("aes_key", keyold);
                            }
                            AESHelper aesHelper = new AESHelper();
                            boolean encrypt = aesHelper.AESCipher(Cipher.ENCRYPT_MODE, filepath, filepath, keyold);
                            LogUtils.e("加密结果为：" + (encrypt ? "加密成功" : "加密失败!"));

                            Message message = mHandler.obtainMessage();
                            message.what = openpdffile;
                            message.obj = filepath;
                            mHandler.sendMessage(message);
                        }
                    });

                }

                @Override
                public void error(JSONObject result) {
                    sendDownloadError(result);
                }
            });
        }else{
            // This dialog is closed by the error paths and by openPdfView.
            initDialog(true);
            PreviewHttpUtil.upload(file_normal_reqrul, fileurl, officetype, new PreviewHttpUtil.HttpCallBack() {
                @Override
                public void onSuccess(String flag, String result) {

                    LogUtils.e("onSuccess" + flag + result);
                    // An empty result starts status polling through GEN_SUCCESS; a non-empty
                    // result is passed to handler with code 200 and downloaded as a PDF.
                    if(TextUtils.isEmpty(result)){
                        mHandler.sendEmptyMessage(GEN_SUCCESS);

                    }else{

                        Message message =Message.obtain();
                        message.obj=result;
                        message.what=200;
                        handler.sendMessage(message);
                    }

                }

                @Override
                public void onError(String flag, String msg) {
                    dimissDialog();
                    LogUtils.e("onError" + flag + msg);
                    Message message =new Message();
                    message.what=GEN_ERROR;
                    message.obj=flag+"  "+msg;
                    mHandler.sendMessage(message);
                }
            });
        }

    }

    /**
     * Created with the activity, so it runs on the main looper; background callbacks funnel UI
     * work and follow-up status queries through it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // GET_URL carries the finished preview address built in queryCallBack.
            if(GET_URL==msg.what){
                //加载预览url

                LogUtils.e("根据预览url 加载文件");
                if(isNull(msg.obj+""))   showMessage("加载文件的url为空,请检查");
                else
                mWebView.loadUrl(msg.obj+"");
            }else if(DONT_FINISH==msg.what){
                //重新查询状态
               LogUtils.e("DONT_FINISH");
                // DONT_FINISH, GEN_SUCCESS and reGetUrl all issue the same status query, whose
                // answer arrives in queryCallBack.
                PreviewHttpUtil.queryStatus(file_normal, fileurl, officetype, queryCallBack);

            }else if(GEN_SUCCESS==msg.what){
                LogUtils.e("获取预览url 成功");
                PreviewHttpUtil.queryStatus(file_normal, fileurl, officetype, queryCallBack);
            }else if(GEN_ERROR==msg.what){
                dimissDialog();
                showMessage(msg.obj);
            }else if(reGetUrl==msg.what){
                PreviewHttpUtil.queryStatus(file_normal, fileurl, officetype, queryCallBack);
            }else if(openpdffile==msg.what){
                //拿到本地路径
                String filepath =msg.obj+"";
                // The path points at the encrypted download, so it is decrypted before display.
                decryptPdfView(filepath);

            }else if(decryptpdffile==msg.what){

                // The download dialog is a static field of PdfUtilDownload, so it is checked for
                // null and visibility before dismissing.
                if(PdfUtilDownload.apkDownloadDialog!=null&&PdfUtilDownload.apkDownloadDialog.isShowing()){
                    PdfUtilDownload.apkDownloadDialog.dismiss();
                }

                String filepath =msg.obj+"";
                openPdfView(filepath);

            }
        }
    };
    /**
     * Codes for mHandler, compared only for equality, so each must differ from the others; 200 is
     * used separately on handler.
     */
    int DONT_FINISH = 442155;

    int GET_URL = 4455;
    int GEN_SUCCESS =666;
    int GEN_ERROR =555;
    int reGetUrl = 5;
    int openpdffile = 6578;
    int decryptpdffile = 1234;
    /**
     * Set on the main thread in onDestroy and read from callback and executor threads, hence
     * volatile.
     */
    private volatile boolean destroyed = false;
    /**
     * Written by the decrypt task on the executor and read in onDestroy to delete the plain copy.
     */
    private volatile String plainPdfPath;

    PreviewHttpUtil.HttpCallBack queryCallBack = new PreviewHttpUtil.HttpCallBack() {
        @Override
        public void onSuccess(String flag, String result) {
            if (destroyed) return;
            // An index.html path becomes the WebView URL: it is appended straight after
            // file_normal with no separator, so it needs its own leading slash, and the encoded
            // fileurl is added as previewkey. A .pdf path goes to handler for download; anything
            // else, including null, schedules another query 5000 ms later.
            if (result != null&& result.endsWith("index.html")) {//预览页面已生成

                String rul = file_normal + result+"?previewkey="+PreviewHttpUtil.encode(fileurl);
                LogUtils.d("onSuccess" + flag + result);
                Message message =new Message();
                message.what=GET_URL;
                message.obj=rul;
                mHandler.sendMessage(message);
            } else if (result!= null && result.endsWith(".pdf")) {// 处理为pdf 类型方式
                Message message =Message.obtain();
                message.obj=result;
                message.what=200;
                handler.sendMessage(message);

            }else{
                LogUtils.e("onSuccess" + flag + result);
                mHandler.sendEmptyMessageDelayed(DONT_FINISH, 5000);

            }
        }

        @Override
        public void onError(String flag, String msg) {
            LogUtils.e("onError" + flag + msg);
            // Errors retry on the same five second schedule, so polling continues until a usable
            // result arrives or onDestroy clears the queue.
            if (destroyed) return;
            mHandler.sendEmptyMessageDelayed(DONT_FINISH, 5000);
        }

    };

    //处理pdf
    Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 200 carries a PDF URL from either the upload or the status query; the download
            // is then encrypted and opened exactly as in the pdf branch of initData.
            if(msg.what==200){
                //下载，打开文件，需要在子线程

                final  String  result= (String) msg.obj;
                //下载pdf文件后 进行加密

                PdfUtilDownload.downloadOffice(OpenFileWebviewActivity.this, result, "pdf",new MobCallBack() {
                    @Override
                    public void success(JSONObject result) {
                        if (destroyed) return;
                        // Same key handling and in-place encryption as the pdf branch of initData,
                        // so decryptPdfView can read both results.
                        final String filepath = result.optString(MobCallBack.success,"");
                        getExecutorService().submit(new Runnable() {
                            @Override
                            public void run() {
                                //对下载文件 进行加密
                                    String keyold = readLocationValue("aes_key");
                                    if (TextUtils.isEmpty(keyold)) {
                                        keyold = AESHelper.getKey();
                                        writeLocationFile("aes_key", keyold);
                                    }
                                    AESHelper aesHelper = new AESHelper();
                                    boolean encrypt = aesHelper.AESCipher(Cipher.ENCRYPT_MODE, filepath, filepath, keyold);
                                    LogUtils.e("加密结果为：" + (encrypt ? "加密成功" : "加密失败!"));

                                    Message message = mHandler.obtainMessage();
                                    message.what = openpdffile;
                                    message.obj = filepath;
                                    mHandler.sendMessage(message);
                            }
                        });

                    }

                    @Override
                    public void error(JSONObject result) {
                        sendDownloadError(result);
                    }
                });


            }

        }
    };


    /** A failed download closes the dialog and shows its error, or "文件下载失败". */
    private void sendDownloadError(JSONObject result) {
        String error =result.optString(MobCallBack.error,"");
        Message message = mHandler.obtainMessage();
        message.what = GEN_ERROR;
        message.obj = TextUtils.isEmpty(error) ? "文件下载失败" : error;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {

        // Setting the flag first stops callbacks still in flight, and clearing mHandler drops
        // pending five second retries before the WebView is destroyed.
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        // Only the decrypted cache copy is removed; the encrypted download stays.
        if (plainPdfPath != null) {
            new File(plainPdfPath).delete();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    public void decryptPdfView(String filepath){

//        pdf 需要解密
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                //对下载文件 进行解密
                String keyold = readLocationValue("aes_key");
                // The plain copy goes to the cache directory under the encrypted file's name; with
                // no stored key nothing is posted, so the PDF is never opened.
                if (!TextUtils.isEmpty(keyold)) {
                    String plainpath = new File(getCacheDir(), new File(filepath).getName()).getAbsolutePath();
                    AESHelper aesHelper = new AESHelper();
                    boolean encrypt = aesHelper.AESCipher(Cipher.DECRYPT_MODE, filepath, plainpath, keyold);
                    // Recorded even when decryption fails, so onDestroy still deletes whatever was
                    // written at that path.
                    plainPdfPath = plainpath;
                    LogUtils.e("解密结果为：" + (encrypt ? "解密成功" : "解密失败!"));
                    Message message =Message.obtain();
                    message.obj=plainpath;
                    message.what=decryptpdffile;
                    mHandler.sendMessage(message);
                } else {
                    LogUtils.e("pdf文件秘钥为空");
                }

            }
        });

    }
//  打开PDF 文件
    public void openPdfView(String filepath){
        // The PDFView is shown and the WebView hidden before the path is checked, so an empty or
        // missing path leaves a blank PDF area with only a message.
        dimissDialog();
        PDFView pdfView = (PDFView)findViewById(R.id.pdfview);
        pdfView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        if(isNull(filepath)) showMessage("要打开的文件路径不正确,请确认");
        else {
            File file = new File(filepath);
            if(!file.exists()) showMessage("文件不存在,请检查");
            else {
                try {
                    displayFromFile(file);
                }catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * Opens at page 1 with horizontal paging, swiping on and no minimap; the listeners do nothing.
     */
    private void displayFromAssets(String assetFileName) {
        PDFView pdfView = (PDFView)findViewById(R.id.pdfview);
        pdfView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        pdfView.fromAsset(assetFileName)
                .defaultPage(1)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                })
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .load();
    }
    /**
     * Loads with the library's default paging options; the listeners are empty placeholders.
     */
    private void displayFromFile(File file) {
        PDFView pdfView = (PDFView)this.findViewById(R.id.pdfview);
        pdfView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        pdfView.fromFile(file)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .onDraw(new OnDrawListener() {

                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                })
                .load();
    }
}
