/*
 * Binds contacts to checkable rows for a selection screen, with a letter header above the first
 * contact of each sort letter, a colored avatar with the end of the name, and the full name. Check
 * state lives in each ContactsVO's ischeck flag. getView seeds that flag from the caller's
 * selectList, and the checkbox listener rewrites it through updateData. The listener also sets the
 * change flag on selectList entries with the same id. Neither list is copied, so these writes land
 * in the caller's objects.
 */
package com.galnovex.drarimex.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.vo.ContactsVO;
import com.galnovex.drarimex.schedule.vo.SelectContactsVO;

import java.util.List;

public class SelectDptAdapter extends BaseAdapter {
    private Context context;
    /**
     * Contacts being shown; replaced wholesale by updateListView.
     */
    private List<ContactsVO> list;
    /**
     * Preselected contacts from the caller. They are read on each bind and get change flags from
     * the listener, but are never added to or removed from here.
     */
    private List<SelectContactsVO> selectList;

    public SelectDptAdapter(Context context, List<ContactsVO> list, List<SelectContactsVO> selectList) {
        this.context = context;
        this.list = list;
        this.selectList = selectList;
    }

    public void updateListView(List<ContactsVO> mlist) {
        this.list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactsVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ContactsVO mContent = list.get(position);
        final viewholder viewholder;
        if (convertView == null) {
            viewholder = new viewholder();
            convertView = View.inflate(context, R.layout.contactperson_item, null);
            viewholder.layout_aa = (LinearLayout) convertView.findViewById(R.id.layout_aa);
            viewholder.point_quan = (TextView) convertView.findViewById(R.id.point_quan);
            viewholder.name_quan = (TextView) convertView.findViewById(R.id.name_quan);
            viewholder.checkbox_quan = (CheckBox) convertView.findViewById(R.id.checkbox_quan);
            viewholder.pk_quan = (TextView) convertView.findViewById(R.id.pk_quan);
            viewholder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(viewholder);
        } else {
            viewholder = (viewholder) convertView.getTag();
        }
        // The section is the first character code of the sort letters. The header shows only on
        // the first row whose sort letters start with that character after upper-casing.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewholder.tvLetter.setVisibility(View.VISIBLE);
            viewholder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewholder.tvLetter.setVisibility(View.GONE);
        }
        // A contact whose id appears in selectList is marked checked on every bind. This loop only
        // ever sets true, so a false can come only from the listener through updateData.
        for (int i = 0; i < selectList.size(); i++) {
            if (mContent.getCuserId().equals(selectList.get(i).getCuserId())) {
                mContent.setIscheck(true);
            }
        }
        // The contact id rides on the checkbox tag, and the listener reads it back from the view
        // to know which contact it acts for.
        viewholder.checkbox_quan.setTag(list.get(position).getCuserId());
        // This replaces the listener from the row's previous bind and is attached before
        // setChecked below. When a recycled checkbox changes state there, it fires for this row
        // with this row's own stored value.
        viewholder.checkbox_quan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateData("" + buttonView.getTag(), isChecked);
                for (int i = 0; i < selectList.size(); i++) {
                    if (buttonView.getTag().equals(selectList.get(i).getCuserId())) {
                        selectList.get(i).setIschange(true);
                    }
                }
            }
        });
        // Row height is fixed at 55dp, turned into pixels by dip2px.
        viewholder.layout_aa.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(55)));
        viewholder.layout_aa.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));
        viewholder.point_quan.setVisibility(View.VISIBLE);
        viewholder.checkbox_quan.setEnabled(true);
        viewholder.checkbox_quan.setVisibility(View.VISIBLE);
        // The avatar background cycles through five drawables by position, e.g. position 7 gives 7
        // % 5 = 2 and the third drawable.
        if (position % 5 == 0) {
            viewholder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_red));
        } else if (position % 5 == 1) {
            viewholder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_blue_normal));
        } else if (position % 5 == 2) {
            viewholder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_00));
        } else if (position % 5 == 3) {
            viewholder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_1l));
        } else if (position % 5 == 4) {
            viewholder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_black_0f));
        }
        viewholder.checkbox_quan.setChecked(list.get(position).getIscheck());
        String name;
        // The avatar shows the last two characters of the name, e.g. "ABCDE" gives "DE". Names of
        // two characters or fewer are shown whole. The cut offset comes from the trimmed length
        // and is applied to the trimmed string.
        if (list.get(position) != null && list.get(position).getContactName().trim().length() > 2) {
            name = list.get(position).getContactName().trim().substring(list.get(position).getContactName().trim().length() - 2).trim();
        } else {
            name = list.get(position).getContactName().trim();
        }
        viewholder.point_quan.setText(name);
        viewholder.name_quan.setText(list.get(position).getContactName().trim());
        // The pk view holds the row position as text, e.g. "7".
        viewholder.pk_quan.setText(position + "");
        return convertView;
    }

    class viewholder {
        TextView point_quan;
        TextView name_quan;
        TextView pk_quan;
        CheckBox checkbox_quan;
        LinearLayout layout_aa;
        TextView tvLetter;
    }

    /**
     * Converts dp to pixels and rounds half up, e.g. 55dp at density 1.5 gives 82.5 + 0.5 = 83.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    void updateData(String pk, boolean isChecked) {
        // Sets the flag on every entry with that id, so duplicate entries for one contact stay in
        // step.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCuserId().equals(pk)) {
                list.get(i).setIscheck(isChecked);
            }
        }
    }

	/**
	 * 根据ListView的当前位置获取分类的首字母的char asci值
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top that upper-cases each first character before comparing. It
		// returns -1 when nothing matches and runs once per bind.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
