/*
 * Binds a list of people to rows that show a coloured badge with the end of the name, the full
 * name, the adpt text and a phone icon. The list passed to the constructor is kept by reference,
 * and clear and append change it in place and then refresh the view. Tapping either the phone icon
 * or the whole row opens a confirmation dialog. Confirming dials the person's tel number with
 * ACTION_CALL, but only if a SIM card was detected when the adapter was built; otherwise a toast
 * is shown.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.bean.InterfacePeopleVO_ct;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;

public class InterfacePropleAdapter_ct extends BaseAdapter {
	private List<InterfacePeopleVO_ct> data;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Checked once in the constructor, so a SIM inserted or removed later is not noticed by this
	 * adapter.
	 */
	private boolean hasSIMCard;

	public InterfacePropleAdapter_ct(Context context,
			List<InterfacePeopleVO_ct> list) {
		super();
		// A null list is replaced by an empty one so that getCount, clear and append can work on
		// it.
		if (list == null) {
			data = new ArrayList<InterfacePeopleVO_ct>();
		} else {
			// Stored without copying, so changes the caller makes to this list show up here after
			// notifyDataSetChanged.
			data = list;
		}
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hasSIMCard = new CSIMCardUtil(context).isHasSIMCard();
	}

	/**
	 * Empties the shared list itself, so the caller's list is emptied too.
	 */
	public void clear() {
		if (data != null) {
			this.data.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public InterfacePeopleVO_ct getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_interface_people_ct,
					null);
		} else {
			// A recycled row brings back its holder, but its child views are still looked up again
			// below on every bind.
			vh = (ViewHolder) convertView.getTag();
		}
		vh.colorShow = (TextView) convertView.findViewById(R.id.point_quan);
		vh.name = (TextView) convertView.findViewById(R.id.people_name);
		vh.adpt = (TextView) convertView.findViewById(R.id.people_adpt);
		vh.phone = (ImageView) convertView.findViewById(R.id.phone);
		convertView.setTag(vh);

		if (data != null && data.size() > 0) {
			InterfacePeopleVO_ct detail = data.get(position);
			// The badge colour cycles through five drawables by position; for example position 7
			// gives 7 % 5 = 2 and so shape_00_ct.
			if (position % 5 == 0) {
				vh.colorShow.setBackground(context.getResources().getDrawable(
						R.drawable.shape_red_ct));
			} else if (position % 5 == 1) {
				vh.colorShow.setBackground(context.getResources().getDrawable(
						R.drawable.shape_blue_normal_ct));
			} else if (position % 5 == 2) {
				vh.colorShow.setBackground(context.getResources().getDrawable(
						R.drawable.shape_00_ct));
			} else if (position % 5 == 3) {
				vh.colorShow.setBackground(context.getResources().getDrawable(
						R.drawable.shape_1l_ct));
			} else if (position % 5 == 4) {
				vh.colorShow.setBackground(context.getResources().getDrawable(
						R.drawable.shape_black_0f_ct));
			}
			// Names longer than two characters show only their last two in the badge, so "ABCDE"
			// shows "DE"; shorter names are shown whole.
			String name = "";
			if (data.get(position) != null
					&& data.get(position).getName().length() > 2) {
				name = data.get(position).getName()
						.substring(data.get(position).getName().length() - 2);
			} else {
				name = data.get(position).getName();
			}
			vh.colorShow.setText(name);
			vh.name.setText(data.get(position).getName());
			vh.adpt.setText(data.get(position).getAdpt());
			// The listener is set again on every bind so that a recycled row acts on its current
			// position and not an old one.
			vh.phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final MaterialDialog dialog = new MaterialDialog(context);
					dialog.setTitle("拨打确认");
					dialog.setMessage(data.get(position).getName() + "\n"
							+ data.get(position).getTel());
					dialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							if (hasSIMCard) {
								// The number is appended to "tel:" as it is, and ACTION_CALL
								// places the call without the dialer asking first.
								Intent intent = new Intent().setData(Uri
										.parse("tel:"
												+ data.get(position).getTel()));
								// 跳到拨打电话界面
								intent.setAction(Intent.ACTION_CALL);
								context.startActivity(intent);
							} else {
								CommonUtil.showToast(context, "SIM卡未插入或暂时不可用!");
							}
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			// A tap on the row body opens the same confirmation dialog as the phone icon.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final MaterialDialog dialog = new MaterialDialog(context);
					dialog.setTitle("拨打确认");
					dialog.setMessage(data.get(position).getName() + "\n"
							+ data.get(position).getTel());
					dialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							if (hasSIMCard) {
								Intent intent = new Intent().setData(Uri
										.parse("tel:"
												+ data.get(position).getTel()));
								// 跳到拨打电话界面
								intent.setAction(Intent.ACTION_CALL);
								context.startActivity(intent);
							} else {
								CommonUtil.showToast(context, "SIM卡未插入或暂时不可用!");
							}
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		return convertView;
	}

	/**
	 * A null list is ignored; otherwise the items are added to the end of the shared list.
	 */
	public void append(List<InterfacePeopleVO_ct> list) {
		if (list != null) {
			this.data.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView colorShow, name, adpt;
		ImageView phone;
	}
}
