/*
 * Binds department records to rows that show a name and, when enabled, a checkbox frame. Ticking a
 * row marks the bean and adds it to the static BaseApp_lib.SELECT_ORG_LIST. Unticking clears the
 * mark and removes the first entry with the same dept_name. Because that list is static, a
 * selection outlives this adapter and is visible to any code reading the list. Each bind restores
 * the checkbox from the bean.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;

import java.util.List;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.contacts.OrgListBean_ct;

public class OrgOrgAdapter extends BaseAdapter {


    /**
     * Holds the caller's list by reference; a null list reads as zero rows.
     */
    private  List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgList = null;
    private Context mContext;
    private boolean mShowBox;


    public OrgOrgAdapter(Context mContext, List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgList, boolean showBox) {
        this.mOrgList = mOrgList;
        this.mContext = mContext;
        this.mShowBox = showBox;
    }

    @Override
    public int getCount() {
        return mOrgList != null ? mOrgList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mOrgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final OrgListBean_ct.ResultBean.OrgdataBean mContent = mOrgList.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_org_org_ct,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.itemOrgOrgName.setText(mOrgList.get(position).getDept_name());
        // Without the checkbox, the name gets a left padding of WH15 pixels in the box's place.
        if (mShowBox) {
            viewHolder.itemOrgCheckLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemOrgCheckLayout.setVisibility(View.GONE);
            viewHolder.itemOrgOrgName.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.WH15),0,0,0);
        }
        // Clicks land on the frame, which flips the inner checkbox and then brings the bean and
        // the static selection list into line with it.
        viewHolder.itemOrgCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout frameLayout = (FrameLayout) view;
                CheckBox checkBox = (CheckBox) frameLayout.findViewById(R.id.item_org_check);
                checkBox.setChecked(!checkBox.isChecked());
                if (!checkBox.isChecked()) {
                    mContent.setChecked(false);
                    // Removal matches on dept_name rather than on the object, and stops at the
                    // first match. For example, if two selected entries are both named Sales, only
                    // the earlier one is removed.
                    for (int i = 0; i < BaseApp_lib.SELECT_ORG_LIST.size(); i++) {
                        if (mContent.getDept_name().equals(BaseApp_lib.SELECT_ORG_LIST.get(i).getDept_name())) {
                            BaseApp_lib.SELECT_ORG_LIST.remove(i);
                            return;
                        }
                    }
                } else {
                    // contains relies on the bean's equals, so a bean already in the list is not
                    // added twice, and its flag is not set in that case.
                    if (!BaseApp_lib.SELECT_ORG_LIST.contains(mContent)) {
                        mContent.setChecked(true);
                        BaseApp_lib.SELECT_ORG_LIST.add(mContent);
                    }
                }
            }
        });
            // Restores the checkbox from the bean on each bind, because a recycled row keeps the
            // previous row's state.
            viewHolder.itemOrgCheck.setChecked(mContent.isChecked());
        return view;
    }

    class ViewHolder{

        private TextView itemOrgOrgName;
        private TextView itemOrgOrgMessage;
        private ImageView itemOrgOrgArrow;
        private CheckBox itemOrgCheck;
        private FrameLayout itemOrgCheckLayout;

        public ViewHolder(View view){
            itemOrgCheckLayout = (FrameLayout) view.findViewById(R.id.item_org_check_layout);
            itemOrgCheck = (CheckBox) view.findViewById(R.id.item_org_check);
            itemOrgOrgName = (TextView) view.findViewById(R.id.item_org_org_name);
            itemOrgOrgMessage = (TextView) view.findViewById(R.id.item_org_org_message);
            itemOrgOrgArrow = (ImageView) view.findViewById(R.id.item_org_org_arrow);
        }
    }
    /**
     * 刷新数据
     * @param mOrgList
     */
    public void updateDatas(List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgList) {
        // Replaces only the list reference; SELECT_ORG_LIST is left unchanged, so earlier
        // selections remain in it.
        this.mOrgList = mOrgList;
        notifyDataSetChanged();
    }
}
