/*
 * Lists ExpenseAccount rows in a swipe-menu RecyclerView, with any number of header views before
 * them and footer views after them. Adapter positions are split into header, content and footer
 * ranges; view types and bound data are derived from those ranges. Tapping a content row opens
 * MessageActivity with that row's type.
 */
package cn.com.velrator.meap.gkhmob.baseui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.velrator.meap.gkhmob.baseui.activity.MessageActivity;
import cn.com.velrator.meap.gkhmob.vo.ExpenseAccount;

import com.strongflc.appclient.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MainPageRecyclerViewAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    private List<ExpenseAccount> mExpenseAccounts;
    private Context mContext;

    /**
     * Header types start at this base and footer types at 200000, keeping them apart from the
     * content types returned by getItemViewType.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;


    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();


    public void setExpenseAccounts(List<ExpenseAccount> expenseAccounts) {
        mExpenseAccounts = expenseAccounts;
    }

    public MainPageRecyclerViewAdapter(List<ExpenseAccount> expenseAccounts, Context context) {
        mExpenseAccounts = expenseAccounts;
        mContext = context;
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    /**
     * The key is the current count plus the base, so headers get 100000, 100001 and so on, and
     * appear in the order they were added.
     */
    public void addHeaderView(View view) {
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return View.inflate(mContext, R.layout.expense_account_item, null);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Header and footer types return a holder wrapping the stored view; the inflated content
        // view is used only for content rows.
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(mContext, mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(mContext, mFootViews.get(viewType));
        }
        return new MyViewHolder(realContentView);
    }

    /**
     * With 2 headers, 3 items and 1 footer, positions 0–1 give 100000–100001, positions 2–4 give
     * 0–2, and position 5 gives 200000. Each content row gets its own type.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        } else {
            return position - getHeadersCount();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            return;
        } else if (isFooterViewPos(position)) {
            return;
        } else {
            initView(holder, position);
        }
    }

    private void initView(RecyclerView.ViewHolder holder, int position) {
        // Subtracting the header count maps the adapter position to the list index, so position 2
        // with 2 headers reads item 0.
        ExpenseAccount expenseAccount = mExpenseAccounts.get(position - getHeadersCount());
        final String type = expenseAccount.getType();
        if(holder instanceof MyViewHolder) {
            ((MyViewHolder)holder).mDescriptionTextView.setText(expenseAccount.getDescription());
            ((MyViewHolder)holder).mTypeImageView.setImageResource(expenseAccount.getIcon());
            ((MyViewHolder)holder).mTitleTextView.setText(expenseAccount.getTitle());
            ((MyViewHolder)holder).mDateTextView.setText(expenseAccount.getDate());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    // The type is captured when the row is bound, and the tap passes it as
                    // INTENT_TYPE.
                    intent.putExtra("INTENT_TYPE", type);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    private int getRealItemCount() {
        // The list must not be null; neither the constructor nor setExpenseAccounts checks for
        // null. After setExpenseAccounts, the RecyclerView is not notified by this method.
        return mExpenseAccounts.size();
    }
}
