/*
 * Activity that inherits everything, including the empty hooks, from BaseAppFragmentActivity_ap.
 */
package drarimex.galnovex.com.commonlib.baseui.fragment.ui;

public class MainApplicationActivity_ap extends BaseAppFragmentActivity_ap {



}
