/*
 * Lets the user pick which boards are added, using two stacked lists: added boards on top,
 * available boards below with a web preview. onCreate binds views and listeners, then initData
 * attaches the adapters and calls callService, which loads both saved lists and asks the EMM
 * server for every board. callback2 appends unseen server boards to the available list and sends
 * message 200, which updateHandler turns into an adapter refresh. Row buttons move items between
 * the shared addData and subData lists, and save writes both lists on a background executor before
 * closing.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.strongflc.appclient.R;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.GarreRen;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.Constant;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.view.MyListView;
import drarimex.galnovex.com.commonlib.vo.AppVO_board;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBoardActivity extends BaseActivityMob_lib {
	private ImageView mImageBack;
	private TextView mTitle;
	private ImageView mImageRight;
	private TextView mTextSave;
	private ScrollView scrollView;
	private MyListView add_listView;
	private MyListView sub_listView;
	private AddItemAdapter addAdapter;
	private List<AppVO_board> addData;
	private List<AppVO_board> subData;
	private List<AppVO_board> sumData;
	private SubItemAdapter subAdapter;
	/**
	 * Message 200 comes only from callback2; posting the scroll queues it behind this message so
	 * it runs after the refreshed rows are handled.
	 */
	private Handler updateHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==200) {
				updateUI();
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.smoothScrollTo(0, 0);
					}
				});
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_board);
		// Order matters: initData touches the views found here and attaches both adapters before
		// callService starts the request whose result refreshes them.
		initVeiw();
		initListener();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		scrollView.smoothScrollTo(0, 0);
	}
	@Override
	public void initVeiw() {
		mImageBack=(ImageView)findViewById(R.id.iv_top_back);
		mTitle=(TextView)findViewById(R.id.top_tv_title);
		mTextSave = (TextView) findViewById(R.id.right_text);
		mImageRight=(ImageView)findViewById(R.id.iv_top_right);
		scrollView =  (ScrollView)findViewById(top.zibin.luban.R.id.scrollView);
		add_listView = (MyListView)findViewById(R.id.add_listView);
		sub_listView = (MyListView)findViewById(R.id.sub_listView);
	}
	

	@Override
	public void initListener() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                AddBoardActivity.this.finish();
			}
		});
		mTextSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The write is only submitted to the executor, so it can still be running after
				// the screen closes; it persists the lists as they stand when the runnable runs.
				saveDataIntoLocal();
				
				AddBoardActivity.this.finish();
			}
		});
	}
	private void saveDataIntoLocal(){
		getExecutorService().submit(runnable);	
	}
	/**
	 * Writes under the same two keys that callService reads back, so saved choices seed the lists
	 * next time.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			writeLocationObject(Constant.BOARD_ADD_LIST, addData);
			writeLocationObject(Constant.BOARD_SUB_LIST, subData);
			
		}
	};

	@Override
	public void initData() {
		mImageBack.setVisibility(View.VISIBLE);
		mTitle.setText("添加");
		mImageRight.setVisibility(View.GONE);
		mTextSave.setVisibility(View.VISIBLE);
		mTextSave.setText("保存");
		mTextSave.setTextColor(Color.parseColor("#FF3B30"));
		mTextSave.setTextSize(17);
		
		// Only right padding is set, using the title_size dimension so the save text sits clear of
		// the edge.
		mTextSave.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.title_size), 0);
		
		addAdapter = new AddItemAdapter();
		add_listView.setAdapter(addAdapter);
		
		subAdapter = new SubItemAdapter();
		sub_listView.setAdapter(subAdapter);
		
		callService();
	}

	private void updateUI() {
		addAdapter.notifyDataSetChanged();
		subAdapter.notifyDataSetChanged();
	}

	private class AddItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adapters are attached before callService assigns addData, so a null or empty list
			// must report zero rows.
			if (addData!=null&&addData.size()!=0) {
				return addData.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return addData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void updateListView() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AddBoardActivity.this).inflate(
						R.layout.child_first, null);
				holder = new ViewHolder();
				holder.sub = (ImageView) convertView
						.findViewById(R.id.first_sub);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.child_first_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.child_first_title);
				holder.sort=(ImageView) convertView
						.findViewById(R.id.sort);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int pos=position;
			// pos and board are captured per bind so the click handler moves the row that was
			// shown, not a recycled one.
			final AppVO_board board=addData.get(pos);
			holder.sub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing by index shifts later rows up; both adapters are notified so the
					// two lists stay consistent, e.g. add [A,B] and sub [C] become [B] and [C,A]
					// after tapping A.
					addData.remove(pos);
					subData.add(board);
					subAdapter.notifyDataSetChanged();
					updateListView();
					scrollView.smoothScrollTo(0, 0);
				}
			});
			holder.title.setText(board.getTitle());
			Glide.with(AddBoardActivity.this).load(board.getIcon()).into(holder.icon);
		    return convertView;
		}
		class ViewHolder {
			ImageView sub, icon,sort;
			TextView title;
		}
	}

	// 底部子项适配器类
	private class SubItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Same null guard as the top list, since subData is also assigned only in callService.
			if (subData!=null&&subData.size()!=0) {
				return subData.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return subData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void updateListView() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AddBoardActivity.this).inflate(
						R.layout.child_second, null);
				holder = new ViewHolder();
				holder.add = (ImageView) convertView
						.findViewById(R.id.second_add);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.child_second_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.child_second_title);
				holder.refresh=(TextView) convertView
						.findViewById(R.id.child_second_refresh);
				holder.webView=(WebView) convertView.findViewById(R.id.item_webivew);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int pos=position;
			final AppVO_board board=subData.get(pos);
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirror of the top list: the board is removed here and appended to the end of
					// addData.
					subData.remove(pos);
					addData.add(board);
					addAdapter.notifyDataSetChanged();
					updateListView();
					scrollView.smoothScrollTo(0, 0);
				}
			});
			holder.title.setText(board.getTitle());
			if (!TextUtils.isEmpty(board.getIcon())) {
				Glide.with(AddBoardActivity.this).load(board.getIcon()).into(holder.icon);
			}
			// 设置Web视图
			holder. webView.getSettings().setJavaScriptEnabled(true);
			holder.webView.requestFocus();

			// Returning true after loading the URL keeps any link navigation inside this row's
			// WebView.
			holder.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			if (subData!=null&&subData.size()!=0) {
				// Each bind, including a recycled row, reloads the preview with this board's URL.
				holder.webView.loadUrl(board.getUrl());
			}

			return convertView;
		}
		class ViewHolder {
			ImageView add, icon;
			TextView title,refresh;
			WebView webView;
		}
	
	}

	/**
	 * 网络请求从EMM服务器获取Boards
	 */
	private void callService(){
		// sumData holds every saved board from both lists so callback2 can skip boards the user
		// already placed.
		sumData = new ArrayList<AppVO_board>();
		// A missing saved list comes back null and is replaced with an empty list below, so the
		// adapters and moves always have a list to work on.
		addData=(List) readLocationObject(Constant.BOARD_ADD_LIST, ArrayList.class);
		subData=(List) readLocationObject(Constant.BOARD_SUB_LIST, ArrayList.class);
		
		if (addData!=null) {
			sumData.addAll(addData);
		}else{
			addData = new ArrayList<>();
		}
		if (subData!=null) {
			sumData.addAll(subData);
		}else{
			subData = new ArrayList<>();
		}
		// 获取数据的请求参数
		JSONObject json = new JSONObject();
		String userid = getUserInfo().getUserName();
		// Without a user name no request is sent, and the lists show only what was saved.
		if(!TextUtils.isEmpty(userid)){
			try {
				json.put("userid",userid);
				// The literal "none" is passed as the tp argument of the request.
				getBoardList("none", json, callback2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有board的回调方法
	 */
	HttpCallback callback2 = new HttpCallback() {
		@Override
		public void execute(String result) {
			// A null result is ignored; a response without "data" or "boards" throws inside the
			// try and is only logged, so the lists are not refreshed.
			if (result != null){
				try{
					JSONObject obj = new JSONObject(result);
					JSONObject data = obj.optJSONObject("data");
					JSONArray boards = data.optJSONArray("boards");
					for (int i = 0; i < boards.length(); i++) {
						JSONObject json = boards.optJSONObject(i);
						AppVO_board board = new AppVO_board();
						board.setTitle(json.optString("boardtitle"));
						board.setUrl(json.optString("boardurl"));
						board.setAppid(json.optString("appid"));
						board.setBoardid(json.optString("boardid"));
						board.setIcon(json.optString("andriodBoardImg"));
						// The check relies on AppVO_board's contains match; e.g. saved add [A],
						// saved sub [B], server returns A, B, C leaves only C appended to subData.
						if (!sumData.contains(board)) {
							subData.add(board);
						}
					}
					// The refresh goes through the handler rather than touching the adapters from
					// this callback.
					updateHandler.sendEmptyMessage(200);
				}catch (Exception e){
					LogUtils.e(e);
				}
			}
		}
	};

	/**
	 * 请求从EMM服务器获取所有Board
	 */
	public void getBoardList(final String tp, final JSONObject data, final HttpCallback callBack) {
		// The address is built from saved IP and port values, with the scheme from
		// net_setting_head_emm or http by default, followed by the getboards path.
		String EMM_IP = readLocationValue(Constant.SP_KEY_EMM_IP);
		String EMM_PORT = readLocationValue(Constant.SP_KEY_EMM_PORT);
		String emm_emm = EMM_IP + ":" + EMM_PORT;
		// If either the IP or the port is empty, nothing is sent and callBack never runs.
		if (!TextUtils.isEmpty(EMM_IP) && !TextUtils.isEmpty(EMM_PORT)) {
			String HTTP_emm = readLocationValue("net_setting_head_emm");
			if (TextUtils.isEmpty(HTTP_emm))
				HTTP_emm = "http";
			final String url = HTTP_emm + "://" + emm_emm + "/mobem/app/getboards";
			// The request runs on the shared executor; exceptions thrown by it are logged and
			// callBack is then not reached from here.
			getExecutorService().submit(new Runnable() {
				public void run() {
					try {
						GarreRen.getRequest(url, tp, data.toString(), callBack);
					} catch (Exception e) {
						LogUtils.e(e);
						e.printStackTrace();
					}
				}
			});
		}
	}

}
