/*
 * Lists saved search keywords, each row with its text and a delete icon. Deleting removes that
 * keyword from the shared list, saves the remaining keywords under keywordCord as a comma-joined
 * string, and refreshes the list.
 */
package com.galnovex.drarimex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.drarimex.contacts.R;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class ItemSearchRecordCtAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument, which is kept by reference, so
	 * deletions also change the caller's list.
	 */
	private List<String> objects = new ArrayList<String>();
	private LayoutInflater layoutInflater;
	private Context context;
	public ItemSearchRecordCtAdapter(Context context,List<String> stringList){
		this.context=context;
		layoutInflater = LayoutInflater.from(context);
		objects = stringList;
	}
	@Override
	public int getCount() {
		return this.objects.size();
	}
	@Override
	public String getItem(int position) {
		return this.objects.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.item_search_record_ct, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		initializeViews(getItem(position), holder);
		return view;
	}
	protected class ViewHolder {
		private TextView itemSearchCordName;
		private ImageView itemSearchCordDelete;
		public ViewHolder(View view) {
			itemSearchCordName = (TextView) view.findViewById(R.id.item_search_cord_name);
			itemSearchCordDelete = (ImageView) view.findViewById(R.id.item_search_cord_delete);

		}

	}
	private void initializeViews(final String object, ViewHolder holder) {
		holder.itemSearchCordName.setText(object);
		// Set again on every bind so that a recycled row deletes its current keyword.
		holder.itemSearchCordDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) drops only the first equal string, so with a duplicated "a" one
				// copy stays.
				objects.remove(object);//移除
				writKeyCord();//更新关键字
				notifyDataSetChanged();
			}
		});
	}
	/**
	 * 保存关键字记录
	 */
	private void writKeyCord(){
		// Each keyword is followed by a comma and the final comma is cut off, so a, b is saved as
		// "a,b"; an empty list saves null.
		if(objects!=null&&objects.size()>0){
			StringBuilder stringBuilder=new StringBuilder();
			for (String skey:objects){
				stringBuilder.append(skey+",");
			}
			BaseActivityMob_lib.writeLocationFile("keywordCord", stringBuilder.substring(0, stringBuilder.length()-1));
		}else{
			BaseActivityMob_lib.writeLocationFile("keywordCord", null);
		}
	}
}
