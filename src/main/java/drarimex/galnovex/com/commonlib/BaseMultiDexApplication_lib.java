/*
 * Empty Application subclass that inherits multidex support from MultiDexApplication.
 */
package drarimex.galnovex.com.commonlib;

import android.support.multidex.MultiDexApplication;

public class BaseMultiDexApplication_lib extends MultiDexApplication {
}
