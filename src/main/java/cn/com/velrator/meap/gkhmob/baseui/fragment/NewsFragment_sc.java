/*
 * Shows a vertical list of news rows built from sample data. initViews sets up the RecyclerView
 * with a linear vertical layout and divider lines. initData builds twenty NewsVo items and
 * attaches a RecycleAdapter, which needs the RecyclerView field that initViews assigns. The
 * adapter's ViewHolderEX fills title, date and pk, loads the icon through Glide, and tags the row
 * with its item so a click can show title and date through alter.
 */
package cn.com.velrator.meap.gkhmob.baseui.fragment;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.strongflc.appclient.R;

import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.baseui.fragment.BaseFragmentMob_lib;

public class NewsFragment_sc extends BaseFragmentMob_lib {

    RecyclerView recycleview;
    /**
     * Created in initData and kept for the fragment's lifetime.
     */
    RecycleAdapter adapter;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.fragment_news_fragment_sc, null);
        recycleview = (RecyclerView) view.findViewById(R.id.recyclerview);
        /*
        * 竖直方向排列
        * boolean reverseLayout: 是否逆序显示
        * */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleview.setLayoutManager(linearLayoutManager);
        /*
        * setHasFixedSize(true或者false含义是这样的：
       如果确定recyclerview的大小不能改变，也就是其尺寸是ViewGroup.MATCH_PARENT或者ViewGroup.FILL_PARENT，并不是wrap_content或者具体的像素尺寸，那么可以设置为true
        * */
        recycleview.setHasFixedSize(true);
        /*
        * 添加item 分割线，ListView 有默认的，而RecyclerView必须人为加上
        * */
        recycleview.addItemDecoration(new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL));

        return view;
    }

    @Override
    public void initData() {
        List<NewsVo> list = new ArrayList<NewsVo>();
        // Runs for i = 20 down to 1, so the list starts at title20/pk20 and ends at title1/pk1.
        for (int i = 20; i > 0; i--) {
            NewsVo vo = new NewsVo();
            // An empty icon makes bindData take the bundled app icon branch for every sample row.
            vo.icon = "";
            vo.title = "title" + i;
            // Two-digit seconds. For example, i=12 gives "12:23:12" and i=3 gives "12:23:03".
            vo.date = "12:23:" + (i >= 10 ? i : "0" + i);
            vo.pk = "pk" + i;
            list.add(vo);
        }
        adapter = new RecycleAdapter(getActivity(), list);
        recycleview.setAdapter(adapter);
    }

    /**
     * An inner class so bindData and the click handler can use the fragment's getActivity and
     * alter.
     */
    class ViewHolderEX extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView date;
        TextView pk;
        /**
         * The same row view passed to super. It is kept here for tagging and click handling.
         */
        View itemView;

        public ViewHolderEX(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            pk = (TextView) itemView.findViewById(R.id.pk);
        }

        public void bindData(NewsVo vo) {
            try {
                // isEmpty covers null and "". Otherwise vo.icon is passed to Glide, with the app
                // icon as placeholder and error image.
                if (TextUtils.isEmpty(vo.icon)) {
                    Glide.with(getActivity())
                            .load(R.mipmap.app_icon)
                            .crossFade()
                            .placeholder(R.mipmap.app_icon)
                            .error(R.mipmap.app_icon)
                            .skipMemoryCache(false)
                            .into(icon);
                } else {
                    Glide.with(getActivity())
                            .load(vo.icon)
                            .crossFade()
                            .placeholder(R.mipmap.app_icon)
                            .error(R.mipmap.app_icon)
                            .skipMemoryCache(false)
                            .into(icon);
                }
            } catch (Exception e) {
                // The failure is logged, and the text binding below still runs.
                LogUtils.e(e);
            }
            title.setText(vo.title);
            date.setText(vo.date);
            pk.setText(vo.pk);
            // The tag carries the current item, so the click reads whatever was bound last on this
            // recycled row.
            itemView.setTag(vo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        NewsVo vo = (NewsVo) view.getTag();
                        // Exceptions, such as a tag that is not a NewsVo, are ignored and the
                        // click has no effect.
                        alter(vo.title + " -> " + vo.date);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Uses the raw Adapter type. The cast in onBindViewHolder is valid because onCreateViewHolder
     * only builds ViewHolderEX.
     */
    class RecycleAdapter extends RecyclerView.Adapter {

        public List<NewsVo> list;
        /**
         * Kept but unused by the adapter's methods, which inflate through getActivity().
         */
        public Context context;

        public RecycleAdapter(Context context, List<NewsVo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot false lets the RecyclerView attach the row while still applying the
            // parent's layout params.
            View view = getActivity().getLayoutInflater().inflate(R.layout.newsfragment_sc_item, parent, false);
            RecyclerView.ViewHolder viewholder = new ViewHolderEX(view);
            return viewholder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NewsVo messageVo = list.get(position);
            ViewHolderEX viewHolderEX = (ViewHolderEX) holder;
            viewHolderEX.bindData(messageVo);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * A plain row item. News rows have no content field, unlike MessageVo.
     */
    class NewsVo {
        public String icon;
        public String title;
        public String date;
        public String pk;
    }
}
