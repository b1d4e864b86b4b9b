package cn.com.velrator.meap.gkhmob.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.vo.VO_banner;

/**
 * 普通网页页面（不带 JS 桥）：
 * 首页 banner 传 Parcelable "banner"（显示其标题和 text 内容）；
 * 也可以传网址 "INTENT_URL" 或 "INTENT_URL_COMMON"
 */
public class WebViewActivity_gkh extends BaseActivityMob_lib {

    protected WebView webView;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        titleView = new TextView(this);
        setContentView(buildPage(this, titleView, webView));
        initVeiw();
        initData();
    }

    @Override
    public void initVeiw() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(titleView.getText()) && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        VO_banner banner = intent.getParcelableExtra("banner");
        if (banner != null) {
            titleView.setText(banner.getTitle());
            String html = banner.getText();
            if (TextUtils.isEmpty(html) && !TextUtils.isEmpty(banner.getPic_url())) {
                html = "<img src=\"" + banner.getPic_url() + "\" style=\"width:100%\"/>";
            }
            webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
            return;
        }
        String url = intent.getStringExtra("INTENT_URL");
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("INTENT_URL_COMMON");
        }
        if (TextUtils.isEmpty(url)) {
            showToast("网址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 代码布局：顶部标题栏（返回 + 标题）+ 下面的 WebView
     */
    public static LinearLayout buildPage(final Activity activity, TextView titleView, WebView webView) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#2D8CF0"));
        TextView back = new TextView(activity);
        back.setText("＜ 返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(16);
        back.setPadding(barHeight / 4, 0, barHeight / 4, 0);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
