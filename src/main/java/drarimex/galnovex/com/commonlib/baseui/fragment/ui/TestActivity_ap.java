/*
 * Subclass of BaseAppFragmentActivity_ap adding only a FrameLayout field to the inherited empty
 * hooks.
 */
package drarimex.galnovex.com.commonlib.baseui.fragment.ui;

import android.widget.FrameLayout;

public class TestActivity_ap extends BaseAppFragmentActivity_ap {
    private FrameLayout frameLayout;
}
