/*
 * Binds schedule entries to list rows, each showing a group header when it opens its type, a
 * marker picked from importance and start hour, the theme and a start-to-end time text. getView
 * asks getSectionForPosition and getPositionForSection whether the row is the first of its type.
 * Entries of one type therefore need to sit next to each other to get a single header. The entry
 * list is held by reference and swapped through updataList.
 */
package com.galnovex.drarimex.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.vo.ScheduleDetail;

import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.StringUtils;

public class ScheduleAdapter extends BaseAdapter {
	Context context;
	List<ScheduleDetail> list;

	public ScheduleAdapter(Context context, List<ScheduleDetail> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return list == null ? 0 : list.size();
	}

	public void updataList(List<ScheduleDetail> mlist) {
		this.list = mlist;
		notifyDataSetChanged();
	}

	@Override
	public ScheduleDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ScheduleDetail vo = list.get(position);
		final viewholder holder;
		// Rows are inflated once and their child views cached in a holder kept as the tag.
		// Recycled rows reuse that holder, so every view state, header visibility included, is set
		// again on each bind.
		if (convertView == null) {
			holder = new viewholder();
			convertView = View.inflate(context, R.layout.scheduledetail_item,
					null);
			holder.point_point = (ImageView) convertView
					.findViewById(R.id.point_point);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.jiantou);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_type_catalog);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// The section is the first character code of the type, e.g. "A" gives 65. The header shows
		// only when this row is the first index whose type starts with that character.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvType.setVisibility(View.VISIBLE);
			if("A".equals(vo.getType())){
				holder.tvType.setText("我发起的");
			}else{
				holder.tvType.setText("我参与的");
			}
		} else {
			holder.tvType.setVisibility(View.GONE);
		}
		// Takes the hour from a start time shaped "date HH:mm". For "d 14:05" this gives 14, which
		// picks the afternoon dot. A start time without a space or a numeric hour keeps 0.
		int ampmInt = 0;
		try {
			ampmInt = Integer.parseInt(vo.getStartTime().toString().split(" ")[1].split(":")[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An entry flagged "1" gets the star whatever its hour. Otherwise hours 0 to 11 pick the
		// blue dot and 12 and later the yellow one.
		if (vo.getIsZhongYao().equals("1")) {
			holder.point_point.setImageResource(R.mipmap.redstar);
		} else if(ampmInt < 12){
		     holder.point_point.setImageResource(R.mipmap.bluepoint);
		}else{
			holder.point_point.setImageResource(R.mipmap.yellowpoint);
		}
		holder.jiantou.setImageResource(R.mipmap.next);
		holder.name.setText(vo.getTheme());
		String bt=vo.getStartTime();
		String et=vo.getEndTime();
		
		// When both times are present and their date parts before the space match, the end is cut
		// to its time part, e.g. "d 09:00" and "d 10:30" give "d 09:00 至 10:30". An end with no
		// space throws inside the try, and the full text is kept.
		String time = vo.getStartTime() + " 至 " + vo.getEndTime();
		if (!StringUtils.isEmpty(bt) && !StringUtils.isEmpty(et)) {
			if (bt.split(" ")[0].equals(et.split(" ")[0])) {
				try {
					time = bt + " 至 " + et.split(" ")[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		holder.item_time.setText(time);
		return convertView;
	}

	class viewholder {
		ImageView point_point;
		TextView name;
		TextView item_time;
		TextView tvType;
		ImageView jiantou;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char asci值
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getType().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Upper-cases each type's first character before comparing, so "a" and "A" both match
		// section 65. Returns -1 when no entry matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getType();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
}
