package com.galnovex.drarimex.schedule.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Material 风格的确认对话框：标题、内容和右下角的两个文字按钮。
 * 按钮点击只回调传入的监听，关闭对话框由调用方（dismiss）决定。
 */
public class MaterialDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleView, mMessageView, mPositiveButton, mNegativeButton;

    public MaterialDialog(Context context) {
        this.mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, dp(8));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(20);
        mTitleView.setTextColor(Color.parseColor("#DE000000"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);

        mMessageView = new TextView(context);
        mMessageView.setTextSize(16);
        mMessageView.setTextColor(Color.parseColor("#8A000000"));
        mMessageView.setPadding(0, dp(16), 0, dp(16));
        root.addView(mMessageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mNegativeButton = button();
        mPositiveButton = button();
        buttons.addView(mNegativeButton);
        buttons.addView(mPositiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog.setContentView(root);
    }

    private TextView button() {
        TextView tv = new TextView(mContext);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#3F9FE0"));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setPadding(dp(16), dp(12), dp(16), dp(12));
        tv.setVisibility(View.GONE);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public MaterialDialog setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(listener);
        mNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
