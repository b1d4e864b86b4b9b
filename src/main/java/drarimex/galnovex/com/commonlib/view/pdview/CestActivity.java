/*
 * A test screen for GridPasswordView that asks for a six-character password twice. The first full
 * entry is stored and the grid is cleared. The second full entry is compared with it: a match is
 * logged, and a mismatch is logged, clears the grid and starts over from the first entry. The
 * isFirst and firstPwd fields carry this state between listener calls.
 */
package drarimex.galnovex.com.commonlib.view.pdview;

import android.os.Bundle;
import android.util.Log;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class CestActivity extends BaseActivityMob_lib {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GridPasswordView gpv = new GridPasswordView(this);
        setContentView(gpv);

        // Each call sets the type again, so TEXTWEB, the last one, is the type left in effect.
        gpv.setPasswordType(PasswordType.NUMBER);
        gpv.setPasswordType(PasswordType.TEXT);
        gpv.setPasswordType(PasswordType.TEXTVISIBLE);
        gpv.setPasswordType(PasswordType.TEXTWEB);

        gpv.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw){
                // Entries shorter than six characters match neither branch and are ignored.
                if (psw.length() == 6 && isFirst) {
                    gpv.clearPassword();
                    isFirst = false;
                    firstPwd = psw;
                } else if (psw.length() == 6 && !isFirst) {
                    // On a match the grid is not cleared and isFirst stays false, so a later
                    // six-character entry is again compared with firstPwd.
                    if (psw.equals(firstPwd)) {
                        Log.d("MainActivity", "The password matches.");
                    } else {
                        Log.d("MainActivity", "password doesn't match the previous one, try again!");
                        gpv.clearPassword();
                        isFirst = true;
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }


    /**
     * Shared with the anonymous listener above, which reads and writes them on each text change.
     */
    boolean isFirst = true;
    String firstPwd;

    /**
     * These base-class hooks are overridden with empty bodies; all setup is done in onCreate.
     */
    @Override
    public void initVeiw() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
