/*
 * Binds organisation member records to list rows, showing either an avatar image or a one-letter
 * badge, plus group and level names and an optional checkbox. The phone icon on a row opens a
 * confirmation dialog. When a SIM was detected at construction, confirming starts a direct call
 * and passes the member's fields to dbmr.querychongfu. The message icon opens the SMS composer and
 * makes the same dbmr call. Check state lives on each DataBean, so getView restores it on every
 * bind, while selectAll, unSelectAll and updateDatas change the beans or the list and then ask the
 * list to redraw.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.contacts.listener.MyCheckedChangeListener;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;

import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.contacts.OrgListBean_ct;

public class OrgMemberSortAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the caller's list by reference, without copying it. A null list reads as zero rows
     * through getCount, but getItem and getView index it directly.
     */
    private List<OrgListBean_ct.ResultBean.DataBean> mMemberList = null;
    /**
     * Fixed at construction. When true, rows show the checkbox and hide marginleft_text; when
     * false, it is the reverse.
     */
    private boolean mShowBox;
    /**
     * Receives (position, isChecked) on every checkbox state change. This includes flips from the
     * frame click and the setChecked call made while getView binds a row.
     */
    private MyCheckedChangeListener mMyCheckedChangeListener;

    public void setMyCheckedChangeListener(MyCheckedChangeListener myCheckedChangeListener) {
        mMyCheckedChangeListener = myCheckedChangeListener;
    }
    /**
     * Read only once, in the constructor, so a SIM inserted or removed later is not seen until a
     * new adapter is built.
     */
    private boolean hasSIMCard;
    private DBManager dbmr;
    public OrgMemberSortAdapter(Context mContext, List<OrgListBean_ct.ResultBean.DataBean> mMemberList, boolean showBox) {
        this.mContext = mContext;
        this.mMemberList = mMemberList;
        hasSIMCard = new CSIMCardUtil(mContext).isHasSIMCard();
        dbmr = new DBManager(mContext);
        this.mShowBox = showBox;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is drawn rather than getView being called.
        return mMemberList != null ? mMemberList.size() : 0;
    }

    @Override
    public OrgListBean_ct.ResultBean.DataBean getItem(int i) {
        return mMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so a given id can point to a different member after updateDatas.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final OrgListBean_ct.ResultBean.DataBean mContent = mMemberList.get(position);
        ViewHolder viewHolder = null;
        // Inflates only when no recycled row is offered. Otherwise it reuses the holder cached in
        // the tag, which keeps the findViewById lookups out of scrolling.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_org_member_ct, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String imageUrl = mMemberList.get(position).getAvatar_url();
        // A non-empty avatar URL shows the image view and hides the badge, while null or "" does
        // the opposite. Both branches set both visibilities because a recycled row may still carry
        // the other state.
        if (imageUrl != null && !imageUrl.equals("")) {
            viewHolder.itemOrgMemeberCircle.setVisibility(View.GONE);
            viewHolder.mItemOrgMemeberCircleIv.setVisibility(View.VISIBLE);
            // Glide caches the source data on disk and shows the bg_no_photo colour until the
            // image arrives. Loading into the same ImageView also replaces any earlier request
            // left from the recycled row.
            Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.color.bg_no_photo).into(viewHolder.mItemOrgMemeberCircleIv);
        } else {
            viewHolder.itemOrgMemeberCircle.setVisibility(View.VISIBLE);
            viewHolder.mItemOrgMemeberCircleIv.setVisibility(View.GONE);
            viewHolder.itemOrgMemeberCircle.setBackground(view.getResources().getDrawable(R.drawable.shape_contast_list_bg));
            String name = "";
            if (mMemberList.get(position) != null) {
                // The badge is the first character of user_name; for example, "Lina" gives "L".
                name = mMemberList.get(position).getUser_name().substring(0, 1);
            }
            viewHolder.itemOrgMemeberCircle.setText(name);
        }
        viewHolder.mItemOrgMemeberOther.setText(mContent.getGroupname());
        viewHolder.mItemOrgMemeberZhiji.setText(mContent.getLevel_name());
        viewHolder.itemOrgMemeberName.setText(mMemberList.get(position).getUser_name());
        // A new listener is set on every bind so the captured position matches the row now shown,
        // not the row this view was first built for.
        viewHolder.mItemOrgMemeberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mMyCheckedChangeListener.onCheckedChange(position, b);
            }
        });
        // Tapping the frame flips the checkbox and writes the result into the bean, so later binds
        // restore it. The flip also fires the checkbox listener set just above.
        viewHolder.mItemOrgMemeberCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout frameLayout = (FrameLayout) view;
                CheckBox checkBox = (CheckBox) frameLayout.findViewById(R.id.item_org_memeber_check);
                checkBox.setChecked(!checkBox.isChecked());
                mMemberList.get(position).setChecked(checkBox.isChecked());
            }
        });
        // Restores the check state from the bean after the listeners are attached, because a
        // recycled checkbox still holds the previous row's state.
        viewHolder.mItemOrgMemeberCheck.setChecked(mMemberList.get(position).isChecked());
        if (mShowBox) {
            viewHolder.mItemOrgMemeberCheck.setVisibility(View.VISIBLE);
            viewHolder.marginleft_text.setVisibility(View.GONE);
        } else {
            viewHolder.mItemOrgMemeberCheck.setVisibility(View.GONE);
            viewHolder.marginleft_text.setVisibility(View.VISIBLE);
        }
        // No call is placed until the user confirms in a dialog that shows the member's name and
        // mobile number.
        viewHolder.itemOrgMemeberPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.setTitle("拨打确认");
                dialog.setMessage(mMemberList.get(position).getUser_name()
                        + "\n" + mMemberList.get(position).getUser_mobilephone());
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the constructor's SIM snapshot; when it is false, only a toast is
                        // shown.
                        if (hasSIMCard) {
                            // An empty mobile number opens an alert whose single button carries
                            // the message text, and no call starts.
                            if (mMemberList.get(position).getUser_mobilephone().toString().equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setNegativeButton("未读取到电话号码!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            } else {
                                // ACTION_CALL dials at once instead of opening the dialer. Android
                                // requires the CALL_PHONE permission for this.
                                Intent intent = new Intent().setData(Uri.parse("tel:" + mMemberList.get(position).getUser_mobilephone()));
                                intent.setAction(Intent.ACTION_CALL);
                                mContext.startActivity(intent);
                                // After the call starts, the member's name, both numbers, email,
                                // cuserid, group, avatar URL and level are passed to
                                // dbmr.querychongfu. The SMS handler makes the identical call.
                                dbmr.querychongfu(mMemberList.get(position).getUser_name(), mMemberList.get(position).getUser_mobilephone(), mMemberList.get(position).getUser_telephone(),
                                        mMemberList.get(position).getUser_email(), mMemberList.get(position).getCuserid(), mMemberList.get(position).getGroupname(), mMemberList.get(position).getAvatar_url(), mMemberList.get(position).getLevel_name());
                            }
                        } else {
                            CommonUtil.showToast(mContext, "SIM卡未插入或暂时不可用!");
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
        });
        viewHolder.itemOrgMemeberMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while starting the SMS screen, such as no app handling smsto:, is
                // caught and shown as a toast, so the dbmr call is skipped.
                try {
                    //调起短信界面
                    Uri smsToUri = Uri.parse("smsto:" + mMemberList.get(position).getUser_mobilephone());
                    // ACTION_SENDTO with an smsto: URI opens a composer addressed to the number;
                    // nothing is sent automatically.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mContext.startActivity(intent);
                    dbmr.querychongfu(mMemberList.get(position).getUser_name(), mMemberList.get(position).getUser_mobilephone(), mMemberList.get(position).getUser_telephone(),
                            mMemberList.get(position).getUser_email(), mMemberList.get(position).getCuserid(), mMemberList.get(position).getGroupname(), mMemberList.get(position).getAvatar_url(), mMemberList.get(position).getLevel_name());
                } catch (Exception e) {
                    Toast.makeText(mContext, "请确认是否已安装短信应用", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        return view;

    }


    /**
     * Caches a row's child views once per inflated row and is stored as that row's tag.
     */
    class ViewHolder {

        ImageView mItemOrgMemeberCircleIv;
        TextView itemOrgMemeberCircle;
        TextView itemOrgMemeberName;
        ImageView itemOrgMemeberMessage;
        ImageView itemOrgMemeberPhone;
        CheckBox mItemOrgMemeberCheck;
        FrameLayout mItemOrgMemeberCheckLayout;
        TextView mItemOrgMemeberTitle;
        TextView mItemOrgMemeberOther;
        TextView mItemOrgMemeberZhiji;
        TextView marginleft_text;

        public ViewHolder(View view) {
            mItemOrgMemeberCircleIv = (ImageView) view.findViewById(R.id.item_org_memeber_circle_iv);
            itemOrgMemeberCircle = (TextView) view.findViewById(R.id.item_org_memeber_circle);
            itemOrgMemeberName = (TextView) view.findViewById(R.id.item_org_memeber_name);
            itemOrgMemeberMessage = (ImageView) view.findViewById(R.id.item_org_memeber_message);
            itemOrgMemeberPhone = (ImageView) view.findViewById(R.id.item_org_memeber_phone);
            mItemOrgMemeberCheck = (CheckBox) view.findViewById(R.id.item_org_memeber_check);
            mItemOrgMemeberCheckLayout = (FrameLayout) view.findViewById(R.id.item_org_memeber_check_layout);
            mItemOrgMemeberTitle = (TextView) view.findViewById(R.id.item_org_memeber_title);
            mItemOrgMemeberOther = (TextView) view.findViewById(R.id.item_org_memeber_other);
            mItemOrgMemeberZhiji = (TextView) view.findViewById(R.id.item_org_memeber_zhiji);
            marginleft_text = (TextView) view.findViewById(R.id.marginleft_text);
        }
    }

    /**
     * 根据Org定位第一次出现Org的位置
     */
    private int getOrgPosition(String log_name) {
        // Scans linearly and returns the index of the first member whose zhiwu_name equals
        // log_name, or -1 if none matches or log_name is null. For example, names [A, B, B] with
        // log_name B give 1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mMemberList.get(i).getZhiwu_name();
            if (log_name != null && log_name.equals(sortStr)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 刷新数据
     * @param mMemberList
     */
    public void updateDatas(List<OrgListBean_ct.ResultBean.DataBean> mMemberList) {
        // Swaps the list reference without copying it. Check states then come from the new beans.
        this.mMemberList = mMemberList;
        notifyDataSetChanged();
    }


    public void selectAll() {
        // Sets the flag on every bean, and visible rows pick it up when the redraw rebinds them. A
        // null or empty list does nothing, because getCount is 0.
        for (int i = 0; i < getCount(); i++) {
            mMemberList.get(i).setChecked(true);
            notifyDataSetChanged();
        }
    }

    public void unSelectAll() {
        // Works the same way as selectAll, but clears every bean's flag.
        for (int i = 0; i < getCount(); i++) {
            mMemberList.get(i).setChecked(false);
            notifyDataSetChanged();
        }
    }


}
