package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.bean.IndexDetail_ct;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;

/**
 * 常用电话列表:每组第一行上方显示分组索引,行内为名称和号码,点击确认后拨打
 */
public class UsefulTelAdapter_ct extends BaseAdapter {
    private Context context;
    private List<IndexDetail_ct> data;
    private boolean hasSIMCard;

    public UsefulTelAdapter_ct(Context context, List<IndexDetail_ct> list) {
        this.context = context;
        this.data = list == null ? new ArrayList<IndexDetail_ct>() : list;
        // 只在创建时读取一次 SIM 卡状态
        this.hasSIMCard = new CSIMCardUtil(context).isHasSIMCard();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public IndexDetail_ct getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = createRow(vh);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final IndexDetail_ct item = data.get(position);
        // 同一分组只在第一行显示索引
        boolean first = position == 0
                || !TextUtils.equals(item.getIndex(), data.get(position - 1).getIndex());
        vh.index.setVisibility(first ? View.VISIBLE : View.GONE);
        vh.index.setText(item.getIndex());
        vh.title.setText(item.getTitle());
        vh.detail.setText(item.getDetail());
        vh.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(item);
            }
        });
        return convertView;
    }

    private void call(final IndexDetail_ct item) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle("拨打确认");
        dialog.setMessage(item.getTitle() + "\n" + item.getDetail());
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (hasSIMCard) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getDetail()));
                    context.startActivity(intent);
                } else {
                    CommonUtil.showToast(context, "SIM卡未插入或暂时不可用!");
                }
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private View createRow(ViewHolder vh) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        vh.index = new TextView(context);
        vh.index.setBackgroundColor(Color.parseColor("#EEEEEE"));
        vh.index.setTextColor(Color.parseColor("#666666"));
        vh.index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        vh.index.setPadding(dp(15), dp(4), dp(15), dp(4));
        root.addView(vh.index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        vh.row = new LinearLayout(context);
        vh.row.setOrientation(LinearLayout.VERTICAL);
        vh.row.setBackgroundColor(Color.WHITE);
        vh.row.setPadding(dp(15), dp(10), dp(15), dp(10));
        vh.title = new TextView(context);
        vh.title.setTextColor(Color.parseColor("#333333"));
        vh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        vh.detail = new TextView(context);
        vh.detail.setTextColor(Color.parseColor("#999999"));
        vh.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        vh.row.addView(vh.title);
        vh.row.addView(vh.detail);
        root.addView(vh.row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class ViewHolder {
        TextView index, title, detail;
        LinearLayout row;
    }
}
