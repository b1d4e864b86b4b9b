/*
 * Supplies message rows to an adapter-backed list view, one row for each MessageVo in the given
 * list, which is stored by reference. getView inflates item_message only when no recycled view is
 * passed in and keeps its three TextViews in a MessageViewHolder tag. initView then fills those
 * views from the item at that position.
 */
package cn.com.velrator.meap.gkhmob.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.velrator.meap.gkhmob.vo.MessageVo;

import com.strongflc.appclient.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<MessageVo> mMessageVos;
    private Context mContext;

    public MessageAdapter(Context context, List<MessageVo> messageVos) {
        this.mContext = context;
        this.mMessageVos = messageVos;
    }

    @Override
    public int getCount() {
        return mMessageVos.size();
    }

    @Override
    public MessageVo getItem(int position) {
        return mMessageVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder messageViewHolder;
        if (convertView == null) {
            messageViewHolder = new MessageViewHolder();
            // Inflating with a null parent means the layout parameters on the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            messageViewHolder.contentTextview = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            messageViewHolder.headTextView = (TextView) convertView.findViewById(R.id.iv_userhead);
            messageViewHolder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            convertView.setTag(messageViewHolder);
        } else {
            messageViewHolder = (MessageViewHolder) convertView.getTag();
        }
        initView(messageViewHolder,position);
        return convertView;
    }

    /**
     * Keeps the row's views so that recycled rows skip findViewById.
     */
    class MessageViewHolder{
        TextView contentTextview;
        TextView headTextView;
        TextView sendTime;
    }

    private void initView(MessageViewHolder messageViewHolder, int position){
        MessageVo messageVo = mMessageVos.get(position);
        // getIcon must hold a decimal integer, which is used as a drawable resource id for the
        // head view's background; any other text makes parseInt throw NumberFormatException.
        messageViewHolder.headTextView.setBackgroundResource(Integer.parseInt(messageVo.getIcon()));
        messageViewHolder.contentTextview.setText(messageVo.getContent());
        messageViewHolder.sendTime.setText(messageVo.getSendTime());
    }
}
