/*
 * Package-private callback run after a successful login instead of the broadcast.
 */
package drarimex.galnovex.com.commonlib.login.activity;

interface LoginListener {
    public void onLoginListener();
}
