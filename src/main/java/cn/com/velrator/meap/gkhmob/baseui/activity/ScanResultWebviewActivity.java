package cn.com.velrator.meap.gkhmob.baseui.activity;

import cn.com.velrator.meap.gkhmob.web.WebViewActivity_gkh;

/**
 * 扫一扫得到的 http 网址（extra "INTENT_URL"）用普通 WebView 打开。
 * 不带 JS 桥：扫到的是任意外部网页，不能让它调用原生接口拿 token 等。
 */
public class ScanResultWebviewActivity extends WebViewActivity_gkh {

    @Override
    public void initData() {
        titleView.setText("扫描结果");
        super.initData();
    }
}
