/*
 * Declares an empty utility class with no fields or methods.
 */
package drarimex.galnovex.com.commonlib.utis;

public class StatusBarUtil {

}
