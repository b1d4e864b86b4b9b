/*
 * Backs a contact list that has a checkbox on each row and groups rows under letter headers taken
 * from each contact's sort letters. getView reuses row views through a holder kept in the view
 * tag. It marks a contact checked when its user id appears in the shared selection list. Checkbox
 * changes flow back through updateData into the contact list, and matching selection entries are
 * flagged as changed. Headers appear once per letter only when the list is grouped by that letter,
 * because section lookup returns the first matching index.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.vo.SelectContactsVO;

import java.util.List;

import com.galnovex.drarimex.schedule.vo.ContactsVO;

public class SelectDptAdapter extends BaseAdapter {

    private Context context;
    private List<ContactsVO> list;
    /**
     * Shared with the caller: the adapter reads ids from it and sets change flags on its entries,
     * but never adds or removes entries.
     */
    private List<SelectContactsVO> selectList;

    public SelectDptAdapter(Context context, List<ContactsVO> list, List<SelectContactsVO> selectList) {
        this.context = context;
        this.list = list;
        this.selectList = selectList;
    }

    /**
     * Swaps in the new list reference; the selection list and the check flags already set on the
     * contacts are left as they are.
     */
    public void updateListView(List<ContactsVO> list) {
        this.list = list;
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
        // The row id is simply the position, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        viewholder holder = null;
        final ContactsVO mContent = list.get(position);
        if (convertView == null) {
            holder = new viewholder();
            convertView = View.inflate(context, R.layout.contactperson_item_ct, null);
            holder.layout_aa = (LinearLayout) convertView.findViewById(R.id.layout_aa);
            holder.point_quan = (TextView) convertView.findViewById(R.id.point_quan);
            holder.name_quan = (TextView) convertView.findViewById(R.id.name_quan);
            holder.checkbox_quan = (CheckBox) convertView.findViewById(R.id.checkbox_quan);
            holder.pk_quan = (TextView) convertView.findViewById(R.id.pk_quan);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }


        // The section is a char code, so sort letters starting with "b" give 'B', which is 66.
        int section = getSectionForPosition(position);

        // Show the letter header only on the first item of its section
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(mContent.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        // Items already in the selection are shown as checked
        for (int i = 0; i < selectList.size(); i++) {
            if (mContent.getCuserId().equals(selectList.get(i).getCuserId())) {
                // This only ever sets the flag; a contact that was checked earlier stays checked
                // even if its id is absent from the selection list.
                mContent.setIscheck(true);
            }
        }

        // The tag carries the user id, so the listener finds the contact by id rather than by a
        // position that changes when views are recycled.
        holder.checkbox_quan.setTag(list.get(position).getCuserId());
        // The listener is replaced on every bind. The setChecked call below fires it only when the
        // recycled box's state differs, and with this row's id as tag, so the row's own value is
        // written back.
        holder.checkbox_quan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        // Fixes the row height at 55 dp, converted to pixels for the current screen.
        holder.layout_aa.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(55)));
        holder.layout_aa.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));
        holder.point_quan.setVisibility(View.VISIBLE);
        holder.checkbox_quan.setEnabled(true);
        holder.checkbox_quan.setVisibility(View.VISIBLE);
        // The avatar dot colour cycles every five rows; for example, position 7 gives 7 % 5 = 2
        // and uses shape_00_ct.
        if (position % 5 == 0) {
            holder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_red_ct));
        } else if (position % 5 == 1) {
            holder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_blue_normal_ct));
        } else if (position % 5 == 2) {
            holder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_00_ct));
        } else if (position % 5 == 3) {
            holder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_1l_ct));
        } else if (position % 5 == 4) {
            holder.point_quan.setBackground(convertView.getResources().getDrawable(R.drawable.shape_black_0f_ct));
        }
        holder.checkbox_quan.setChecked(list.get(position).getIscheck());
        // Avatar text: the last two characters of the name
        String code;
        // For a trimmed name of "Anna Li", length 7 is over 2, so substring(5) gives "Li"; names
        // of two characters or fewer are shown whole.
        if (list.get(position) != null && list.get(position).getContactName().trim().length() > 2) {
            code = list.get(position).getContactName().trim().substring(list.get(position).getContactName().trim().length() - 2).trim();
        } else {
            code = list.get(position).getContactName().trim();
        }

        holder.point_quan.setText(code);
        holder.name_quan.setText(list.get(position).getContactName().trim());
        holder.pk_quan.setText(position + "");

        return convertView;
    }

    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 55 dp at density 1.5 gives 82.5 + 0.5 = 83.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the flag on every contact whose id matches, so duplicate ids all change together.
     */
    void updateData(String pk, boolean isChecked) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCuserId().equals(pk)) {
                list.get(i).setIscheck(isChecked);
            }
        }
    }

    class viewholder {
        LinearLayout layout_aa;
        TextView point_quan;
        TextView name_quan;
        CheckBox checkbox_quan;
        TextView tvLetter, pk_quan;
    }

    /**
     * Returns the char code of the upper-cased first sort letter. This requires getSortLetters to be
     * non-empty.
     */
    public int getSectionForPosition(int position) {
        String sortStr = list.get(position).getSortLetters();
        return sortStr.toUpperCase().charAt(0);
    }

    /**
     * A linear scan that returns the first index whose upper-cased first sort letter equals the
     * section, or -1 if none does; because getView calls it for every row, each bind costs time
     * that grows with the list.
     */
    public int getPositionForSection(int section) {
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
