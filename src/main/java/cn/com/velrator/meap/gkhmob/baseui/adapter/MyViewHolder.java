/*
 * Looks up the title, description, date and type image views of an expense account row once, so an
 * adapter can bind them without repeated lookups.
 */
package cn.com.velrator.meap.gkhmob.baseui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.strongflc.appclient.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    TextView mTitleTextView;
    TextView mDescriptionTextView;
    TextView mDateTextView;
    ImageView mTypeImageView;

    public MyViewHolder(View itemView) {
        super(itemView);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.expenxe_account_description);
        mTypeImageView = (ImageView) itemView.findViewById(R.id.expenxe_account_type);
        mTitleTextView = (TextView) itemView.findViewById(R.id.expenxe_account_title);
        mDateTextView = (TextView) itemView.findViewById(R.id.expenxe_account_date);
    }
}
