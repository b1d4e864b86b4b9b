/*
 * Shows a vertical list of message rows built from sample data. initViews sets up the RecyclerView
 * with a linear vertical layout and divider lines. initData then fills a list with twenty
 * MessageVo items and attaches a RecycleAdapter, which needs the RecyclerView field that initViews
 * assigns. The adapter creates a ViewHolderEX for each row. bindData writes the item's texts,
 * loads the icon through Glide, and stores the item in the row's tag so a click can read it back
 * and pass title and date to alter.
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

public class MessageFragment_sc extends BaseFragmentMob_lib {

    RecyclerView recycleview;
    /**
     * Created in initData; it holds the sample list for the fragment's lifetime.
     */
    RecycleAdapter adapter;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.fragment_message_fragment_sc, null);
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
        List<MessageVo> list = new ArrayList<MessageVo>();
        // Counts down from 20 to 1, so the first row is title20/pk20 and the last is title1/pk1.
        // icon is never set here, so every row falls back to the app icon in bindData.
        for (int i = 20; i > 0; i--) {
            MessageVo vo = new MessageVo();
            vo.title = "title" + i;
            vo.content = "content" + i;
            // Pads the seconds to two digits. For example, i=20 gives "12:23:20" and i=7 gives
            // "12:23:07".
            vo.date = "12:23:" + (i >= 10 ? i : "0" + i);
            vo.pk = "pk" + i;
            list.add(vo);
        }
        adapter = new RecycleAdapter(getActivity(), list);
        recycleview.setAdapter(adapter);
    }

    /**
     * An inner (non-static) class, so it can call the fragment's getActivity and alter.
     */
    class ViewHolderEX extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView content;
        TextView date;
        TextView pk;
        /**
         * Keeps its own reference to the row view, which is the same object passed to the
         * ViewHolder constructor.
         */
        View itemView;

        public ViewHolderEX(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            date = (TextView) itemView.findViewById(R.id.date);
            pk = (TextView) itemView.findViewById(R.id.pk);
        }

        public void bindData(MessageVo vo) {
            try {
                // TextUtils.isEmpty is true for both null and "", so either case loads the bundled
                // app icon. Any other value is handed to Glide as a load source, with the app icon
                // as placeholder and error image.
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
                // A Glide failure is only logged, so the text fields below are still filled.
                LogUtils.e(e);
            }
            title.setText(vo.title);
            content.setText(vo.content);
            date.setText(vo.date);
            pk.setText(vo.pk);
            // The click handler reads the item from the tag rather than capturing vo. A recycled
            // row therefore reports the item from its latest bind.
            itemView.setTag(vo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MessageVo vo = (MessageVo) view.getTag();
                        // Any exception here, such as a missing tag, is swallowed and the click
                        // does nothing.
                        alter(vo.title + " -> " + vo.date);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * A raw Adapter type, so onBindViewHolder must cast. The cast holds because onCreateViewHolder
     * only ever creates ViewHolderEX.
     */
    class RecycleAdapter extends RecyclerView.Adapter {

        public List<MessageVo> list;
        /**
         * Stored but not read. Inflation uses getActivity() instead.
         */
        public Context context;

        public RecycleAdapter(Context context, List<MessageVo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params and leaves attaching to the RecyclerView.
            View view = getActivity().getLayoutInflater().inflate(R.layout.messagefragment_sc_item, parent, false);
            RecyclerView.ViewHolder viewholder = new ViewHolderEX(view);
            return viewholder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MessageVo messageVo = list.get(position);
            ViewHolderEX viewHolderEX = (ViewHolderEX) holder;
            viewHolderEX.bindData(messageVo);
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * A plain data item. Each field maps to one row view; pk is shown as text.
     */
    class MessageVo {
        public String icon;
        public String title;
        public String content;
        public String date;
        public String pk;
    }
}
