package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.AddBoardActivity_gkh;
import cn.com.velrator.meap.gkhmob.jsbridge.MyWebViewClient;
import cn.com.velrator.meap.gkhmob.jsbridge.core.SummerServiceExe;
import cn.com.velrator.meap.gkhmob.jsbridge.impl.JSBridgeWebViewActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.vo.AppVO_board;

/**
 * 首页看板：显示在“添加卡片”(AddBoardActivity_gkh)里选中的卡片（SP 键 BOARD_ADD_LIST，按保存的顺序），
 * 每张卡片是标题栏 + 一个小的 H5 预览；点标题在 JSBridgeWebViewActivity 中打开卡片网址
 */
public class BoardFragment extends BaseFragmentMob_lib {

    private LinearLayout container;

    @Override
    public View initViews() {
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        List<AppVO_board> boards = readBoards();
        for (AppVO_board board : boards) {
            addBoard(board);
        }
        TextView manage = newText(boards.isEmpty() ? "暂无卡片，点击添加" : "管理卡片", 14, Color.GRAY);
        manage.setGravity(Gravity.CENTER);
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddBoardActivity_gkh.class));
            }
        });
        container.addView(manage);
        return container;
    }

    @Override
    public void initData() {
    }

    /** SP 中保存的已添加卡片；对象反序列化失败或是 Map 时也能读出标题和网址 */
    private List<AppVO_board> readBoards() {
        List<AppVO_board> boards = new ArrayList<AppVO_board>();
        List list = null;
        try {
            list = BaseActivityMob_lib.readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            return boards;
        }
        for (Object o : list) {
            if (o instanceof AppVO_board) {
                boards.add((AppVO_board) o);
            } else if (o instanceof Map) {
                AppVO_board board = new AppVO_board();
                board.setTitle(String.valueOf(((Map) o).get("title")));
                board.setUrl(String.valueOf(((Map) o).get("url")));
                boards.add(board);
            }
        }
        return boards;
    }

    private void addBoard(final AppVO_board board) {
        TextView title = newText(board.getTitle() + "  ›", 16, Color.BLACK);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(board.getUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), JSBridgeWebViewActivity.class);
                intent.putExtra(JSBridgeWebViewActivity.INTENT_URL_COMMON, board.getUrl());
                startActivity(intent);
            }
        });
        container.addView(title);

        BridgeWebView webView = new BridgeWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.registerHandler("gotoNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SummerServiceExe.gotoNative(getActivity(), data, function);
            }
        });
        if (!TextUtils.isEmpty(board.getUrl())) {
            webView.loadUrl(board.getUrl());
        }
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(200)));
    }

    private TextView newText(String text, int sp, int color) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
        return tv;
    }
}
