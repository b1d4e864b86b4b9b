/*
 * Binds contacts to rows with an optional letter header, a colored avatar showing the last two
 * characters of the name, and phone and message buttons. The phone button opens a confirmation
 * dialog. On confirm, with a SIM present and a number on file, it passes the contact to
 * DBManager.querychongfu and then places the call. The message button opens an SMS composer for
 * the same Vdef number. SIM presence is read once in the constructor, and the class also
 * implements SectionIndexer over the first character of the sort letters.
 */
package com.galnovex.drarimex.schedule.adapter;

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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.schedule.dbhelper.DBManager;
import com.galnovex.drarimex.schedule.utils.CSIMCardUtil;
import com.galnovex.drarimex.schedule.view.MaterialDialog;
import com.galnovex.drarimex.schedule.vo.ContactsVO;

import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<ContactsVO> list = null;
	private Context mContext;
	/**
	 * When false, no letter headers are drawn for any row.
	 */
	private boolean flag;
	/**
	 * Sampled once at construction, not on each click.
	 */
	private boolean hasSIMCard;
	/**
	 * One per adapter, used only just before a call is placed.
	 */
	private DBManager dbmr;

	public SortAdapter(Context mContext, List<ContactsVO> list,boolean flag) {
		this.mContext = mContext;
		this.list = list;
		this.flag = flag;
		this.dbmr=new DBManager(mContext);
		hasSIMCard=new CSIMCardUtil(mContext).isHasSIMCard();
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param mlist
	 */
	public void updateListView(List<ContactsVO> mlist){
		this.list = mlist;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return list.size();
	}

	public ContactsVO getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		final ContactsVO mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.point_quan=((TextView) view.findViewById(R.id.point_quan));
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.phoneView=(ImageView) view.findViewById(R.id.phone);
			viewHolder.messageView=(ImageView) view.findViewById(R.id.message);
			viewHolder.checkbox_quan=(CheckBox) view.findViewById(R.id.checkbox_quan);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		// The checkbox in this layout stays hidden for every row.
		viewHolder.checkbox_quan.setVisibility(View.GONE);
		if(!flag){
			viewHolder.tvLetter.setVisibility(View.GONE);
		}else{
			// With headers on, a row gets one only if it is the first row whose sort letters begin
			// with the same character.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		}
		
		// The avatar background cycles through five drawables by position, e.g. position 13 gives
		// 13 % 5 = 3 and the fourth drawable.
		if (position % 5 == 0) {
			viewHolder.point_quan.setBackground(view.getResources().getDrawable(R.drawable.shape_red));
		} else if (position % 5 == 1) {
			viewHolder.point_quan.setBackground(view.getResources().getDrawable(R.drawable.shape_blue_normal));
		} else if (position % 5 == 2) {
			viewHolder.point_quan.setBackground(view.getResources().getDrawable(R.drawable.shape_00));
		} else if (position % 5 == 3) {
			viewHolder.point_quan.setBackground(view.getResources().getDrawable(R.drawable.shape_1l));
		} else if (position % 5 == 4) {
			viewHolder.point_quan.setBackground(view.getResources().getDrawable(R.drawable.shape_black_0f));
		}
		String name;
		// Takes the last two characters without trimming, e.g. "Wang Li" gives "Li". Spaces count,
		// so a trailing space would show.
		if (list.get(position) != null && list.get(position).getContactName().length() > 2) {
			name = list.get(position).getContactName().substring(list.get(position).getContactName().length() - 2);
		} else {
			name = list.get(position).getContactName();
		}
		viewHolder.point_quan.setText(name);
		viewHolder.tvTitle.setText(list.get(position).getContactName());
		// The listeners keep only the position and read list at click time. After updateListView,
		// a click acts on whatever entry now holds that index.
		viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MaterialDialog dialog = new MaterialDialog(mContext);
				dialog.setTitle("拨打确认");
				// Shows the name and the Vdef number on two lines. Vdef is also the number used
				// for calling and messaging.
				dialog.setMessage(list.get(position).getContactName()+"\n"+list.get(position).getVdef());
				dialog.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if (hasSIMCard) {
							// With an empty number, an alert appears whose only button carries the
							// message text, and nothing is dialed.
							if (list.get(position).getVdef().toString().equals("")) {
								AlertDialog.Builder  builder =new AlertDialog.Builder(mContext);
								builder.setNegativeButton("未读取到电话号码!", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {	
										dialogInterface.dismiss();
										}
									}).create().show();
							 }else {
								// Receives the name, Vdef, ContactTel, email and id before the
								// call is started.
								dbmr.querychongfu(list.get(position).getContactName(),
												list.get(position).getVdef(),
												list.get(position).getContactTel(),
												list.get(position).getUser_email(),
												list.get(position).getCuserId());
								// ACTION_CALL places the call directly instead of opening the
								// dialer, and Android requires the CALL_PHONE permission for it.
								Intent intent = new Intent().setData(Uri.parse("tel:"+list.get(position).getVdef()));
								intent.setAction(Intent.ACTION_CALL);
								mContext.startActivity(intent);	
							 }
						} else {
							 CommonUtil.showToast(mContext,"SIM卡未插入或暂时不可用!");
					    }
					}
				});
				dialog.setNegativeButton("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
					// number. If no app handles it, startActivity throws and the catch shows a
					// toast.
					Uri smsToUri = Uri.parse("smsto:"+list.get(position).getVdef());
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mContext.startActivity(intent);

				} catch (Exception e) {
					Toast.makeText(mContext, "此设备不支持短信功能", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
		return view;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView phoneView;
		ImageView messageView;
		TextView point_quan;
		CheckBox checkbox_quan;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character of the sort letters as an int, without case change, e.g. "B"
		// gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Upper-cases each entry's first character before comparing, so lower-case sort letters
		// can match an upper-case section. Returns -1 when none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is supplied, and the indexing rests on the two position mappings above.
		return null;
	}



}
