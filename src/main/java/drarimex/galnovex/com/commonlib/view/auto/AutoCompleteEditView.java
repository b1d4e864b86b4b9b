/*
 * A search box built in code from three children layered in one RelativeLayout: an
 * AutoCompleteTextView that fills the whole area, a clickable icon pinned to the left edge and a
 * clickable 18dp image pinned to the right edge. initViews creates and adds all three. It runs
 * from onFinishInflate after XML inflation, or from the first setAdapter or setThreshold call when
 * tv is still null. The text field's search IME action and single-line mode are set here, and
 * callers add suggestions through setAdapter and reach the field with getAutoCompleteTextView.
 */
package drarimex.galnovex.com.commonlib.view.auto;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.sns.im.util.common.DensityUtils;

import drarimex.galnovex.com.commonlib.R;

/**
 * 带自动补全提示的搜索编辑框
 *
 */
public class AutoCompleteEditView extends RelativeLayout {

    /**
     * These children are created in onFinishInflate, which only runs when the view is inflated
     * from XML. With the code constructors they are created on the first setAdapter or
     * setThreshold call.
     */
    private AutoCompleteTextView tv;
    private ImageView iv;
    private ImageView minageview;
    private Context context;

    /**
     * Returns null until initViews has run.
     */
    public AutoCompleteTextView getTv() {
        return tv;
    }

    public void setTv(AutoCompleteTextView tv) {
        this.tv = tv;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public ImageView getMinageview() {
        return minageview;
    }

    public void setMinageview(ImageView minageview) {
        this.minageview = minageview;
    }

    public AutoCompleteEditView(Context context) {
        super(context);
        this.context = context;
    }

    public AutoCompleteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化各组件
     */
    private void initViews() {
        // Both dimensions are MATCH_PARENT, so the text field covers the whole layout and the two
        // icons sit over its padded edges.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tv = new AutoCompleteTextView(context);
        tv.setLayoutParams(params);
        tv.setInputType(InputType.TYPE_CLASS_TEXT);
        tv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The 40dp left padding leaves room for the left icon. The 40dp right padding leaves
        // room for the clear icon.
        tv.setPadding(DensityUtils.dipTopx(context, 40), 0, DensityUtils.dipTopx(context, 40), 0);
        tv.setSingleLine(true);
        tv.setHint("搜索");
        tv.setBackground(getResources().getDrawable(R.drawable.bg_auto_edittext_lib));


        LayoutParams mLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left icon is anchored to the left edge with a 10dp margin, inside the 40dp left
        // padding of the text field.
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLayoutParams.leftMargin = DensityUtils.dipTopx(context, 10);
        minageview = new ImageView(context);
        minageview.setLayoutParams(mLayoutParams);
        minageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        minageview.setImageResource(R.mipmap.search_background3x_ma);
        minageview.setClickable(true);


        // The right image is an 18dp square, converted to pixels for the current density.
        LayoutParams p = new LayoutParams(
                DensityUtils.dipTopx(context, 18), DensityUtils.dipTopx(context, 18));
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        // This evaluates to 10 and is applied as raw pixels, not passed through dipTopx like the
        // other sizes.
        p.rightMargin = 20 / 2;

        iv = new ImageView(context);
        iv.setLayoutParams(p);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setClickable(true);
        // Only a background drawable is set on this image, so what it shows comes from that
        // drawable alone.
        iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_autoedittext_lib));

        // Children added later are drawn on top, so the text field goes first and the icons appear
        // above it.
        addView(tv);
        addView(minageview);
        addView(iv);
    }

    /**
     * The null check makes initViews run only once when the view was built in code, since an
     * inflated view already has tv set.
     */
    public void setAdapter(AutoCompleteAdapter adapter) {
        if (tv == null) {
            initViews();
        }
        tv.setAdapter(adapter);
    }

    /**
     * 设置从第几个字符开始提示
     *
     * @param threshold
     */
    public void setThreshold(int threshold) {
        if (tv == null) {
            initViews();
        }
        tv.setThreshold(threshold);
    }

    /**
     * Returns null if the view came from a code constructor and neither setAdapter nor
     * setThreshold has been called yet.
     */
    public AutoCompleteTextView getAutoCompleteTextView() {
        return tv;
    }

}
