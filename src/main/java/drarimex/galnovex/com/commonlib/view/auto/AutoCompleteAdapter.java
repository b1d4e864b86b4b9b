package drarimex.galnovex.com.commonlib.view.auto;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * AutoCompleteEditView 的提示列表适配器：按输入前缀过滤文字列表
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
    }
}
