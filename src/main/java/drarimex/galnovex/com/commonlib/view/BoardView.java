package drarimex.galnovex.com.commonlib.view;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import drarimex.galnovex.com.commonlib.R;

/**
 * Card with an icon, a title, a settings icon, a WebView and two text buttons. Every setter
 * returns this, so calls can be chained.
 */
public class BoardView extends RelativeLayout {
    private Context mContext;
    private ImageView iconImageView;
    private ImageView settingsImageView;
    private TextView titleTextView;
    private WebView mWebView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * 构造方法
     *
     * @param context
     */
    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Passing this as root attaches the layout to this RelativeLayout. The returned view is
        // this, so the lookups below search the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.broard, this);
        iconImageView = (ImageView) view.findViewById(R.id.board_icon);
        settingsImageView = (ImageView) view.findViewById(R.id.board_setting);
        titleTextView = (TextView) view.findViewById(R.id.board_title);
        mWebView = (WebView) view.findViewById(R.id.board_webivew);
        leftButton = (TextView) view.findViewById(R.id.board_first_button);
        rightButton = (TextView) view.findViewById(R.id.board_second_button);
        CardView cardView = (CardView) view.findViewById(R.id.board_cardview);
        //设置背景色
        cardView.setCardBackgroundColor(Color.parseColor("#ffffcc"));
        //设置4个角的圆角弧度
        cardView.setRadius(50);
        //设置阴影的为
        cardView.setCardElevation(8);
        // CardView takes radius, elevation and content padding in pixels, so 50, 8 and 5 look
        // different on different screen densities.
        cardView.setContentPadding(5, 5, 5, 5);

    }

    /**
     * 设置控制WebView滚动事件
     *
     * @param enable
     * @return
     */
    public BoardView setEnableWebviewScroll(final boolean enable) {
        // webview 滚动开关
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes MOVE events before the WebView sees them. Passing false
                // therefore stops the WebView scrolling, and true leaves scrolling on. Down and
                // up events always pass through, so taps still arrive.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return !enable;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 设置WebView的点击事件
     *
     * @param webviewClickListener
     * @return
     */
    public BoardView setWebviewClickListener(OnClickListener webviewClickListener) {
        mWebView.setOnClickListener(webviewClickListener);
        return this;
    }

    /**
     * 设置 头部标题
     *
     * @param title
     * @return
     */
    public BoardView setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    /**
     * 设置 头部图标
     *
     * @param iconUrl
     * @return
     */
    public BoardView setIcon(String iconUrl) {
        Glide.with(mContext).load(iconUrl).into(iconImageView);
        return this;
    }

    /**
     * 设置 头部图标资源
     *
     * @param resid
     * @return
     */
    public BoardView setIcon(int resid) {
        iconImageView.setImageResource(resid);
        return this;
    }

    /**
     * 设置 webView 的高度
     *
     * @param height
     * @return
     */
    public BoardView setWebviewHeight(int height) {
        // Only the height of the existing params changes, so width and layout rules are kept.
        // Height is in pixels.
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        params.height = height;
        mWebView.setLayoutParams(params);
        return this;
    }

    /**
     * 设置 设置图标地址
     *
     * @param iconUrl
     * @return
     */
    public BoardView setSettingIcon(String iconUrl) {
        Glide.with(mContext).load(iconUrl).into(settingsImageView);
        return this;
    }

    /**
     * 设置 设置图标资源
     *
     * @param resid
     * @return
     */
    public BoardView setSettingIcon(int resid) {
        settingsImageView.setImageResource(resid);
        return this;
    }

    /**
     * 设置 设置图标点击监听事件
     *
     * @param clickListener
     * @return
     */
    public BoardView setSettingIconClickListener(OnClickListener clickListener) {
        settingsImageView.setOnClickListener(clickListener);
        return this;
    }

    /**
     * 设置 靠左 按钮的文字
     *
     * @param text
     * @return
     */
    public BoardView setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    /**
     * 设置 靠右 按钮的文字
     *
     * @param text
     * @return
     */
    public BoardView setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * 设置 靠左 按钮的点击监听事件
     *
     * @param clickListener
     * @return
     */
    public BoardView setLeftClickListener(OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * 设置 靠右 按钮的点击监听事件
     *
     * @param clickListener
     * @return
     */
    public BoardView setRightClickListener(OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * 设置 WebView
     *
     * @param webviewUrl
     * @return
     */
    public BoardView setWebviewUrl(String webviewUrl) {
        // Each call reapplies these settings and replaces the WebViewClient before loading.
        WebSettings webSettings = mWebView.getSettings();
        // 支持js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 解决网页中有http与https混合时，不能加载http图片的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // https 证书校验失败时取消加载
                handler.cancel();
            }
        });
        // Loading comes last so the settings and client above apply to this load.
        mWebView.loadUrl(webviewUrl);
        return this;
    }
}
