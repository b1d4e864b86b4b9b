package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.AboutWeActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.BaseLRActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.SetGestureLockActivity;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedBackActivity_main_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedOtherActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedUseErrorActivity_gkh;
import cn.com.velrator.meap.gkhmob.baseui.activity.feedback.FeedUserExperienceActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoginActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.ResetPWDAvtivity;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

/**
 * 底部“我”：用户名，手势密码、修改密码、意见反馈、我的反馈（三类）、关于我们，退出登录
 */
public class SettingFragment_gkh extends BaseFragmentMob_lib {

    private TextView nameView;

    @Override
    public View initViews() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        nameView = newRow("", 20);
        nameView.setPadding(dp2px(16), dp2px(28), dp2px(16), dp2px(28));
        root.addView(nameView);

        addEntry(root, "手势密码", new Intent(getActivity(), SetGestureLockActivity.class));
        Intent pwd = new Intent(getActivity(), ResetPWDAvtivity.class);
        pwd.putExtra("fromW", "AccountAndSecuity");//修改密码模式（需输入旧密码）
        addEntry(root, "修改密码", pwd);
        addEntry(root, "意见反馈", new Intent(getActivity(), FeedBackActivity_main_gkh.class));
        addEntry(root, "我的反馈：使用纠错", new Intent(getActivity(), FeedUseErrorActivity_gkh.class).putExtra("type", "use_error").putExtra("title", "使用纠错"));
        addEntry(root, "我的反馈：使用心得", new Intent(getActivity(), FeedUserExperienceActivity_gkh.class).putExtra("type", "user_learn").putExtra("title", "使用心得"));
        addEntry(root, "我的反馈：其他", new Intent(getActivity(), FeedOtherActivity_gkh.class).putExtra("type", "other").putExtra("title", "其他"));
        addEntry(root, "关于我们", new Intent(getActivity(), AboutWeActivity.class));

        TextView logout = newRow("退出登录", 16);
        logout.setTextColor(Color.RED);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setMessage("确定退出当前账号？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        }).show();
            }
        });
        root.addView(logout);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void initData() {
        showUserName();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUserName();
        }
    }

    private void showUserName() {
        if (nameView == null) {
            return;
        }
        UserInfo_lib user = BaseActivityMob_lib.readLocationObject("userInfo_gkh", UserInfo_lib.class);
        String name = "";
        if (user != null) {
            name = TextUtils.isEmpty(user.getUserid_name()) ? user.getUserName() : user.getUserid_name();
        }
        nameView.setText(TextUtils.isEmpty(name) ? "未登录" : name);
    }

    /** 清掉登录时保存的信息（token、用户、自动登录），EMM 注销本设备用户，回到登录页 */
    private void logout() {
        if (getActivity() instanceof BaseLRActivity) {
            ((BaseLRActivity) getActivity()).outloginEmm();
        }
        BaseActivityMob_lib.writeLocationFile("token_gkh", "");
        BaseActivityMob_lib.writeLocationFile("autoLogin_gkh", "false");
        BaseActivityMob_lib.writeLocationFile("username_ma", "");
        BaseActivityMob_lib.clearLocationFile("userInfo_gkh");
        BaseActivityMob_lib.writeLocationObject("IS_AUTO_LOGIN", false);
        BaseApp_lib.token = "";
        Intent intent = new Intent(getActivity(), LoginActivity_gkh.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void addEntry(LinearLayout root, String text, final Intent intent) {
        TextView row = newRow(text + "  ›", 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        root.addView(row);
    }

    private TextView newRow(String text, int sp) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(dp2px(16), dp2px(14), dp2px(16), dp2px(14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }
}
