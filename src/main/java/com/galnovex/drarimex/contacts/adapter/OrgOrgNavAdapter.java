/*
 * Shows a breadcrumb of departments in a RecyclerView, one item per level, with " > " before every
 * name after the first. The last item is drawn grey and earlier items gold. Tapping an item
 * reports its position to the registered MyRecyclerItemListener.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.listener.MyRecyclerItemListener;

import java.util.List;

import drarimex.galnovex.com.contacts.OrgListBean_ct;

public class OrgOrgNavAdapter extends RecyclerView.Adapter<OrgOrgNavAdapter.ViewHolder> {

    private Context mContext;
    private List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgdataBeen;
    private MyRecyclerItemListener mMyRecyclerItemListener;

    /**
     * A null argument is ignored, so any listener set earlier is kept.
     */
    public void setMyRecyclerItemListener(MyRecyclerItemListener myRecyclerItemListener) {
        if (myRecyclerItemListener != null) {
            this.mMyRecyclerItemListener = myRecyclerItemListener;
        }
    }

    public OrgOrgNavAdapter(Context mContext, List<OrgListBean_ct.ResultBean.OrgdataBean> mOrgdataBeen) {
        this.mContext = mContext;
        this.mOrgdataBeen = mOrgdataBeen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nav_org_org, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // For example, [Head Office, Sales, East] renders "Head Office", " > Sales", " > East".
        if (position == 0) {
            holder.mItemNavOrgOrgName.setText(mOrgdataBeen.get(position).getDept_name());
        } else {
            holder.mItemNavOrgOrgName.setText(" > " + mOrgdataBeen.get(position).getDept_name());
        }

        // Only the last entry is coloured sup_att_grey and all others gold_gkh. Both branches set
        // a colour because holders are recycled.
        if (position == mOrgdataBeen.size() - 1) {
            holder.mItemNavOrgOrgName.setTextColor(mContext.getResources().getColor(R.color.sup_att_grey));
        } else {
            holder.mItemNavOrgOrgName.setTextColor(mContext.getResources().getColor(R.color.gold_gkh));
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this holder was bound.
                mMyRecyclerItemListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because the size is read directly.
        return mOrgdataBeen.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mItemNavOrgOrgName;
        View mView;
        public ViewHolder(View itemView) {
            super(itemView);
            mItemNavOrgOrgName = (TextView) itemView.findViewById(R.id.item_nav_org_org_name);
            mView = itemView;
        }
    }

}
