package drarimex.galnovex.com.commonlib.baseadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView
 */
public abstract class BaseAdapterEx_lib extends BaseAdapter {

    protected Context mContext;
    protected List<?> mList;

    public BaseAdapterEx_lib(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<Object>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
