/*
 * Builds the home app screen: a banner carousel filled from a service call, a paged grid of the
 * user's saved apps ending in a "更多" entry, and a child board fragment. onCreate reads the
 * http/https choice and the MA host and port from local storage to build the two badge URLs.
 * initViews inflates the layout and sends the banner request, whose callback fills mBanners and
 * signals bannerHandler to load the slides. Each onResume rebuilds the app list, grid pages and
 * dot indicator, then fires both badge requests and repeats them every 10 seconds until onStop
 * removes the runnable. Badge results are merged into the shared app list and announced as
 * EventBus strings.
 */
package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.baseui.activity.ScanResultWebviewActivity;
import cn.com.velrator.meap.gkhmob.login.HttpUtil;
import cn.com.velrator.meap.gkhmob.web.WebViewActivity_gkh;

import com.bumptech.glide.Glide;
import com.example.zhang.amap.R;
import com.galnovex.uap.um.service.ServiceCallback;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAService_banner;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.CommonUtil;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;
import drarimex.galnovex.com.commonlib.utis.OpenWebAppUtils;
import drarimex.galnovex.com.commonlib.view.MyGridView;
import drarimex.galnovex.com.commonlib.view.MyViewPager;
import drarimex.galnovex.com.commonlib.vo.AppVO_ap;
import drarimex.galnovex.com.commonlib.vo.AppVO_badge;
import drarimex.galnovex.com.commonlib.vo.Enclosure;
import drarimex.galnovex.com.commonlib.vo.VO_banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App应用
 */
public class AppFragment_ryj extends BaseFragmentMob_lib implements OnBannerListener {


    /**
     * Request code checked in onActivityResult; a scan result is handled only when the scanning
     * screen was started with this code.
     */
    public static final int REQUEST_SCAN = 9090;


    // ViewPager分页
    private MyViewPager mViewPager;
    // 底部小点 indicator
    private LinearLayout mIndicatorll;
    // 底部小点 图片对象
    private ImageView imageView;
    /**
     * One dot per pager page, rebuilt by initCirclePoint, so index i matches ViewPager page i.
     */
    private ImageView[] imageViews;
    // 总页数
    private int mPagerCount;
    // 存放GridView的集合
    private List<GridView> mGridViewList;
    // 每页显示的个数
    public static final int PAGER_NUMBER = 8;
    /**
     * Reset to the top in every onResume.
     */
    private NestedScrollView myScrollView;


    public Banner mBanner; //广告轮播控件
    private TextView mTextView_bg;
    private MyGridView mGridView;
    private APPGridViewAdapter mAPPGridViewAdapter;

    /**
     * Full app list shared by the page adapters, the badge merge in addAppListInfo and the size
     * checks before each badge request; initGridViewTempData replaces it with a new list on each
     * call.
     */
    private ArrayList<AppVO_ap> mAppVO_aps = new ArrayList<>();

    /**
     * Replaced by the service callback only when the response holds at least one item;
     * OnBannerClick indexes it by slide position.
     */
    private List<VO_banner> mBanners = new ArrayList<>(); //banner数据


    /**
     * Filled in step with mImages, so index i of both lists comes from mBanners.get(i).
     */
    private List<String> mTitles; //banner标题
    /**
     * Picture URL strings handed to the Banner, which passes each one to
     * GlideImageLoader.displayImage.
     */
    private List mImages;  //banner图片

    /**
     * The Message.what value the banner service callback sends to bannerHandler.
     */
    public static final int BANNER_RESULT = 200;

    private ViewPagerAdapter mViewPagerAdapter;  //ViewPager数据适配器
    /**
     * Set in onCreate; picks banner style 1 or 5 in initBannerView and turns off banner clicks in
     * OnBannerClick.
     */
    private boolean issimpleVersion = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; the banner callback sends
     * here, and the Banner view is then set up from this handler.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BANNER_RESULT) {
                // Entries are appended and nothing clears mImages or mTitles first, so each
                // BANNER_RESULT adds all of mBanners again after what is already there.
                if (mBanners != null && mBanners.size() != 0) {
                    for (int i = 0; i < mBanners.size(); i++) {
                        mImages.add(mBanners.get(i).getPic_url());
                        mTitles.add(mBanners.get(i).getTitle());
                    }
                }
                //设置图片集合
                mBanner.setImages(mImages);
                //设置标题集合（当banner样式有显示title时）
                mBanner.setBannerTitles(mTitles);
                //banner设置方法全部调用完毕时最后调用
                mBanner.start();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        issimpleVersion = isSimpleVersion(mActivity);

        // Any stored value other than empty or "false" selects https; for example "true" gives
        // "https".
        head = BaseActivityMob_lib.readLocationValue("ishttpskey");
        if (TextUtils.isEmpty(head) || "false".equals(head)) {
            head = "http";
        } else {
            head = "https";
        }

        maIP = BaseActivityMob_lib.readLocationValue("net_setting_ip_ma");
        maPort = BaseActivityMob_lib.readLocationValue("net_setting_port_ma");
        appNumberPath = head + "://" + maIP + ":" + maPort + "/gartavik/appbadge/getappbadge";
        messageNumberPath = head + "://" + maIP + ":" + maPort + "/gartavik/appbadge/getzulinbadge";
    }

    private String head; // http or https
    private String maIP;
    private String maPort;

    @Override
    public void onStart() {
        super.onStart();
        // mBanner is assigned in initViews, so this relies on initViews having run before onStart.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
        // Stops the 10-second badge polling; removeCallbacks drops every pending post of this
        // runnable, including ones queued by repeated onResume calls.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the isRegistered check keeps a second
        // unregister from happening.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initListener() {

        // imageViews is only filled by initCirclePoint from onResume, so page selection relies on
        // onResume having built the dots and pages.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // After the loop only the selected dot has the active drawable and the rest are
                // gray; with 3 pages and position 1, dot 1 is active and dots 0 and 2 are gray.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.circle_shape_point);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.circle_shape_point_gray);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored.
        if (requestCode == REQUEST_SCAN) {
            if (data != null) {
                String result = data.getStringExtra("result_string");

                // 只有http才用专有webview
                if (result.contains("http")) {
                    Intent intent = new Intent(mActivity, ScanResultWebviewActivity.class);
                    intent.putExtra("INTENT_URL", result);
                    startActivity(intent);
                } else {
                    // The scanned text becomes the dialog title, and the single "确定" button only
                    // dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(result).
                            setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        }
    }


    @Override
    public View initViews() {
        View header = LayoutInflater.from(getActivity()).inflate(com.strongflc.appclient.R.layout.main_page_gridview_gkh, null);
        mTextView_bg = header.findViewById(com.strongflc.appclient.R.id.bg_tv);
        mViewPager = (MyViewPager) header.findViewById(R.id.vp_horizontal_gridview);
        mIndicatorll = header.findViewById(R.id.indicator_ll);
        mGridView = header.findViewById(R.id.app_gridview);
        myScrollView = header.findViewById(R.id.myScrollView);
        //banner轮播
        initBannerView(header);
        // Must run after mViewPager is found above, since it attaches the page listener to it.
        initListener();
        return header;
    }

    //初始化banner
    private void initBannerView(View root) {
        mBanner = (Banner) root.findViewById(R.id.banner);
        mImages = new ArrayList();
        mTitles = new ArrayList();

        // The simple version and the full version get different Banner styles.
        if (issimpleVersion) {
            mBanner.setBannerStyle(1);
        } else {
            mBanner.setBannerStyle(5);
        }

        // 5000 ms between automatic slide changes.
        mBanner.setDelayTime(5000);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setOnBannerListener(AppFragment_ryj.this);
        //获取首页的banner数据
        startServiceForBanner();
    }

    /**
     * The Banner calls displayImage with each element of mImages, here a picture URL string, and
     * Glide loads it into that slide's ImageView.
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }
    }

    /**
     * Sends a request whose only field is transtype "getdispatchTOP5"; when the network is down it
     * only logs, and the banner stays without images.
     */
    private void startServiceForBanner() {
        JSONObject json = new JSONObject();
        try {
            json.put("transtype", "getdispatchTOP5");
            if (!CommonUtil.isNetworkConnected(getActivity())) {
                Log.e("mmmm", "当前网络不可用");
            } else {
                //请求banner数据
                MAService_banner.callMACommonService(getActivity(), new ServiceCallback() {
                    @Override
                    public void execute(JSONObject response) {
                        // The parsing expects a "result" object holding "retflag" and, on success,
                        // a "data" array.
                        JSONObject jsObject = response.optJSONObject("result");
                        String retflag = jsObject.optString("retflag");
                        // Only retflag "0" is handled; any other value leaves mBanners unchanged
                        // and bannerHandler gets no message.
                        if ("0".equals(retflag)) {
                            JSONArray data = jsObject.optJSONArray("data");
                            // An empty data array keeps the previous mBanners, but BANNER_RESULT
                            // is still sent, so the banner starts with whatever that list held.
                            if (data.length() > 0) {
                                mBanners = new ArrayList<>();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject bean = data.optJSONObject(i);
                                VO_banner vo = new VO_banner();
                                vo.setPic_url(bean.optString("pic_url"));
                                vo.setText(bean.optString("text"));
                                vo.setTitle(bean.optString("title"));
                                vo.setDispatch_id(bean.optString("dispatch_id"));
                                vo.setSummary(bean.optString("summary"));
                                // A missing "enclosure" array gives the banner an empty enclosure
                                // list instead of null.
                                JSONArray array = bean.optJSONArray("enclosure");
                                List<Enclosure> enclosures = new ArrayList<>();
                                if (array != null) {
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject enclosure = array.optJSONObject(j);
                                        Enclosure enclosure1 = new Enclosure();
                                        enclosure1.setDispatch_id(enclosure.optString("dispatch_id"));
                                        enclosure1.setEnclosure(enclosure.optString("enclosure"));
                                        enclosure1.setEnclosure_name(enclosure.optString("enclosure_name"));
                                        enclosure1.setType(enclosure.optString("type"));
                                        enclosures.add(enclosure1);
                                    }
                                }
                                vo.setEnclosures(enclosures);
                                mBanners.add(vo);
                            }
                            // Hands off to bannerHandler, which fills mImages and mTitles and
                            // starts the Banner.
                            bannerHandler.sendEmptyMessage(BANNER_RESULT);
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage) {
                        LogUtils.e("error: " + errorCode + " " + errorMessage);
                    }
                }, json);
            }
        } catch (Exception e1) {
            Log.e("mmmm", "" + e1);
            e1.printStackTrace();
            mActivity.showMessage(e1);
        }
    }

    /**
     * Each call commits a new BoardFragment in place of the old one, and onResume calls it every
     * time, so the board is recreated on every resume.
     */
    private void initBoardFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BoardFragment boardFragment = new BoardFragment();
        transaction.replace(R.id.board_fragment_layout, boardFragment);
        transaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        initBoardFragment();
        // The app list must be rebuilt before initViewPager, because the pages are sliced from
        // mAppVO_aps.
        initGridViewTempData();
        initViewPager();

        myScrollView.smoothScrollTo(0, 0);
    }


    // 初始化ViewPager
    private void initViewPager() {
        mGridViewList = new ArrayList<GridView>();
        // Example: 7 saved apps plus "更多" makes 8 items, ceil(8/8.0) = 1 page; 9 items give 2
        // pages. The appended "更多" entry means there is always at least one page.
        mPagerCount = (int) Math.ceil(mAppVO_aps.size() / 8.0);

        GridView gridView;
        for (int i = 0; i < mPagerCount; i++) {
            gridView = new MyGridView(mActivity);
            // Each page gets its own adapter holding its slice of the list; true turns on badge
            // display.
            APPGridViewAdapter adapter = new APPGridViewAdapter(mActivity, mAppVO_aps, i, true);
            gridView.setAdapter(adapter);

            // Four columns with 8 items per page gives two rows per page.
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(1);
            gridView.setHorizontalSpacing(1);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setVerticalScrollBarEnabled(false);

            mGridViewList.add(gridView);
        }
        // 配适配器
        mViewPagerAdapter = new ViewPagerAdapter(mGridViewList);
        // A new adapter on each resume; addAppListInfo later calls notifyDataSetChanged on
        // whichever adapter is current.
        mViewPager.setAdapter(mViewPagerAdapter);

        // 初始化底部小点
        initCirclePoint();
    }

    private void initCirclePoint() {
        // Dots from an earlier resume are removed so the count always equals mPagerCount.
        if (mIndicatorll.getChildCount() != 0) {
            mIndicatorll.removeAllViews();
        }
        imageViews = new ImageView[mPagerCount];
        for (int i = 0; i < mPagerCount; i++) {
            imageView = new ImageView(getActivity());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so the dots are spaced by 8 px on each side whatever the
            // screen density.
            layoutParams.setMargins(8, 0, 8, 0);
            imageView.setLayoutParams(layoutParams);

            imageViews[i] = imageView;

            // The first dot starts active, matching page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.circle_shape_point);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.circle_shape_point_gray);
            }

            mIndicatorll.addView(imageViews[i]);
        }

    }


    /**
     * Only makes sure mAppVO_aps is not null; it does not rebind any adapter or page.
     */
    public void refreshAPPGridViewAdapter() {
        if (mAppVO_aps == null) {
            mAppVO_aps = new ArrayList<>();
        }
    }

    /**
     * Rebuilds mAppVO_aps from the stored "key_all_myuse_apps" list and always appends "更多" last,
     * so the list is never empty and the badge requests below always run.
     */
    private void initGridViewTempData() {
        mAppVO_aps = new ArrayList<>();
        List<AppVO_ap> vo_aps = (List<AppVO_ap>) BaseActivityMob_lib.readLocationObject("key_all_myuse_apps", ArrayList.class);
        if (vo_aps != null && vo_aps.size() != 0) {
            mAppVO_aps.addAll(vo_aps);
        }
        AppVO_ap appVO_ap7 = new AppVO_ap();
        appVO_ap7.setAppname("更多");
        appVO_ap7.setApptype("local");
        // getView recognises this entry by its name and shows the local "more" icon for it.
        mAppVO_aps.add(appVO_ap7);


        addAppListInfo();
        getMessageNumber();
        // Both badge requests run now, and the runnable repeats them every 10000 ms.
        handler.postDelayed(runnable, 10000);

    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            addAppListInfo();
            getMessageNumber();


            // Reposts itself, so polling goes on until onStop removes it.
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * Acts only on the string "finished" and only while mAPPGridViewAdapter is non-null; the
     * "badge", "zero", "message" and "message_zero" strings this class posts itself reach this
     * method too and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if ("finished".equals(msg)) {
                if (mAPPGridViewAdapter != null) {
                    initGridViewTempData();
                    refreshAPPGridViewAdapter();
                }
            }
        }
    }

    /**
     * 应用列表适配器
     */
    private class APPGridViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<AppVO_ap> mAppDatas = new ArrayList<>();
        private TextView mTiyan;
        private View totalView;
        /**
         * Filled lazily on the first isContains call.
         */
        ArrayList namelist = new ArrayList<String>();
        private TextView count;
        private TextView message;
        private ImageView appIconIV;
        /**
         * When true, getView draws badges from each item's badge fields.
         */
        private boolean flag;

        /**
         * True on API level 24 and above.
         */
        public boolean isSurpass7Version() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }

        /**
         * Copies item references, not copies, for this page: with pageNumber 1 and 10 items it
         * takes indices 8 and 9, and a page past the end gets an empty list.
         */
        public APPGridViewAdapter(Context context, List<AppVO_ap> mDatas, int pageNumber, boolean flag) {
            this.mContext = context;
            this.flag = flag;
            for (int i = pageNumber * PAGER_NUMBER; i < mDatas.size() && i < (pageNumber + 1) * PAGER_NUMBER; i++) {
                mAppDatas.add(mDatas.get(i));
            }
        }

        @Override
        public int getCount() {
            return mAppDatas == null ? 0 : mAppDatas.size();
        }

        @Override
        public AppVO_ap getItem(int position) {
            return mAppDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new item view is inflated on every call and convertView is not reused, so
            // totalView and the badge views always point at the item built last; initListener must
            // run before the next getView replaces totalView.
            totalView = View.inflate(mContext, com.strongflc.appclient.R.layout.main_page_app_grideview_item, null);

            TextView appNameTV = (TextView) totalView.findViewById(com.strongflc.appclient.R.id.main_page_item);
            appIconIV = (ImageView) totalView.findViewById(com.strongflc.appclient.R.id.main_page_imageview);
            mTiyan = totalView.findViewById(com.strongflc.appclient.R.id.main_page_left_top_iv);

            count = (TextView) totalView.findViewById(com.strongflc.appclient.R.id.count);
            message = (TextView) totalView.findViewById(com.android.zhumu.R.id.message);


            AppVO_ap appVO_ap;
            if (isSurpass7Version()) {
                AppVO_ap id = mAppDatas.get(position);
                appVO_ap = mAppDatas.get(position);
            } else {
                appVO_ap = mAppDatas.get(position);
            }
            String appName = appVO_ap.getAppname();

            if (appVO_ap.isDemoApp()) {
                mTiyan.setVisibility(View.VISIBLE);
            } else {
                mTiyan.setVisibility(View.GONE);
            }
            //名称
            if (TextUtils.isEmpty(appName)) {
                return totalView;
            }
            appNameTV.setText(appName);

            //图标

            if (appName.equals("更多")) {
                appIconIV.setImageResource(com.strongflc.appclient.R.mipmap.more);
            } else {
                // Icon order: webiconurl if non-empty, then iconurl unless isNull says it is
                // blank, otherwise appicon.
                if (!TextUtils.isEmpty(appVO_ap.getWebiconurl())) {
                    Glide.with(mContext).load(appVO_ap.getWebiconurl()).into(appIconIV);
                } else if (!isNull((appVO_ap.getIconurl()))) {
                    Glide.with(mContext).load(appVO_ap.getIconurl()).into(appIconIV);
                } else {
                    Glide.with(mContext).load(appVO_ap.getAppicon()).into(appIconIV);
                }
            }
            if (flag) {
                String badgeType = appVO_ap.getBadgetype();
                if (!TextUtils.isEmpty(badgeType)) {
                    // Badge type "1" shows the message marker; type "2" shows the count text
                    // unless the value is "0"; any other type shows neither, leaving the
                    // visibility the layout sets.
                    if ("1".equals(badgeType)) {
                        message.setVisibility(View.VISIBLE);
                    } else if ("2".equals(badgeType) && !"0".equals(appVO_ap.getBadgeval())) {
                        count.setVisibility(View.VISIBLE);
                        count.setText(appVO_ap.getBadgeval());
                    }
                }
            }


            initListener(position);

            return totalView;
        }

        /**
         * True only for the five names added to namelist on the first call.
         */
        public boolean isContains(String name) {
            if (namelist.size() == 0) {
                namelist.add("考勤中心");
                namelist.add("日程");
                namelist.add("视频会议");
                namelist.add("企业网盘");
                namelist.add("调查投票");
            }
            if (namelist.contains(name)) {
                return true;
            }
            return false;

        }

        /**
         * True for null, the string "null", or any value whose trimmed toString is empty, such as
         * "  ".
         */
        public boolean isNull(Object obj) {
            return (obj == null || "null".equals(obj) || "".equals(obj.toString().trim()));
        }
        /*******************************************************************************************
         @desc 应用图标的点击事件监听器
         ******************************************************************************************/

        private void initListener(final int position) {
            // The position is captured here; on a click the item is read from this page's list and
            // OpenWebAppUtils opens it.
            totalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppVO_ap appVO_ap = mAppDatas.get(position);
                    OpenWebAppUtils openWebAppUtils = new OpenWebAppUtils(mContext);
                    openWebAppUtils.onClickInnerAPP(appVO_ap);
                }
            });
        }

    }

    /**
     * Set in onCreate from the stored host and port.
     */
    String messageNumberPath = "";

    /**
     * Posts usercode on a new thread; a non-empty badgeval other than "0", such as "3", is stored
     * in BaseApp_lib.messageCount and "message" is posted, otherwise "message_zero". An empty
     * response posts nothing.
     */
    public void getMessageNumber() {
        final String deviceID = MobUtils.getDeviceId(mActivity);
        final Map<String, String> map = new HashMap<String, String>();
        map.put("usercode", mActivity.getUserInfo().getUserName());

        // After initGridViewTempData this size is at least 1 because of the "更多" entry.
        if (mAppVO_aps.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //执行网络操作
                    String result = HttpUtil.sendDataByHttpClientPost(getActivity(), messageNumberPath, map, deviceID);
                    if (!result.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String messageNumber = jsonObject.optString("badgeval", "");
                            if (!TextUtils.isEmpty(messageNumber) && !"0".equals(messageNumber)) {
                                BaseApp_lib.messageCount = messageNumber;
                                // Posted from the worker thread; EventBus delivers it to
                                // ThreadMode.MAIN subscribers on the main thread.
                                EventBus.getDefault().post(new String("message"));
                            } else {
                                EventBus.getDefault().post(new String("message_zero"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Set in onCreate from the stored host and port.
     */
    String appNumberPath = null;

    /**
     * Runs the request on a new thread and merges badges into the app list by appid; if two badges
     * share an appid, the later one wins. The pager is refreshed on the UI thread. Badge values
     * are then summed: "3", "" and "2" give 5 and post "badge", while all empty or non-numeric
     * values give "0" and post "zero".
     */
    public void addAppListInfo() {
        final String deviceID = MobUtils.getDeviceId(mActivity);
        final Map<String, String> map = new HashMap<String, String>();
        map.put("usercode", mActivity.getUserInfo().getUserName());
        // Same size guard as getMessageNumber.
        if (mAppVO_aps.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //执行网络操作
                    String result = HttpUtil.sendDataByHttpClientPost(getActivity(), appNumberPath, map, deviceID);
                    if (!result.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The response is expected to carry an "appbadge" array of appid,
                            // badgetype and badgeval objects.
                            JSONArray jsonArray = jsonObject.optJSONArray("appbadge");

                            List<AppVO_badge> mAppVO_badges = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                AppVO_badge aPPVO_badge = new AppVO_badge();
                                aPPVO_badge.setAppid(jsonObject1.optString("appid"));
                                aPPVO_badge.setBadgetype(jsonObject1.optString("badgetype"));
                                aPPVO_badge.setBadgeval(jsonObject1.optString("badgeval"));
                                mAppVO_badges.add(aPPVO_badge);
                            }
                            // Apps with no matching appid keep whatever badge fields they already
                            // had.
                            for (int i = 0; i < mAppVO_aps.size(); i++) {
                                for (int j = 0; j < mAppVO_badges.size(); j++) {
                                    if (mAppVO_badges.get(j).getAppid().equals(mAppVO_aps.get(i).getAppid())) {
                                        mAppVO_aps.get(i).setBadgetype(mAppVO_badges.get(j).getBadgetype());
                                        mAppVO_aps.get(i).setBadgeval(mAppVO_badges.get(j).getBadgeval());
                                    }
                                }
                            }
                            // The page adapters hold these same AppVO_ap objects, so badge fields
                            // set above show on the redrawn pages.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Together with ViewPagerAdapter.getItemPosition, this makes
                                    // the ViewPager remove and re-add each current page.
                                    mViewPagerAdapter.notifyDataSetChanged();
                                }
                            });
                            int sum = 0;
                            for (int i = 0; i < mAppVO_aps.size(); i++) {
                                if (!TextUtils.isEmpty(mAppVO_aps.get(i).getBadgeval())) {
                                    try {
                                        sum = sum + Integer.parseInt(mAppVO_aps.get(i).getBadgeval());
                                    } catch (NumberFormatException e) {
                                        // a marker badge's value is no count and adds nothing
                                    }
                                }
                            }
                            // The total is stored in BaseApp_lib.badeViewCount before the event is
                            // posted, so subscribers can read it.
                            BaseApp_lib.badeViewCount = String.valueOf(sum);
                            if (!"0".equals(BaseApp_lib.badeViewCount)) {
                                EventBus.getDefault().post(new String("badge"));
                            } else {
                                EventBus.getDefault().post(new String("zero"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        }
    }


    /**
     * 页卡内容
     */
    private class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<GridView> data;
        // 刷新数据所需要的变量
        private int mChildCount = 0;

        public ViewPagerAdapter(List<GridView> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null or empty page list counts as 0 pages.
            return data != null && data.size() > 0 ? data.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the GridView itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt GridView for this position; destroyItem removes the same view.
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(data.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    @Override
    public void initData() {

    }


    @Override
    public void OnBannerClick(int position) {
        // In the simple version clicks do nothing; otherwise the slide at this position, which
        // lines up with mBanners by the order mImages was filled, is passed as the Parcelable
        // "banner" to WebViewActivity_gkh.
        if (!issimpleVersion) {
            VO_banner banner = mBanners.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getActivity(), WebViewActivity_gkh.class);
            bundle.putParcelable("banner", banner);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
