// Stand-in for the ziyeyouhu "safe keyboard" library (not served): uses the system soft keyboard instead
// of its own key layout. It shows the keyboard for a touched EditText, scrolls it into view, reports
// show/hide through KeyBoardStateChangeListener and the IME "done" key through InputFinishListener.
// isShow stays false because no keyboard layout of its own is ever shown.
package com.ziyeyouhu.library;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class KeyboardUtil {

    public static final int KEYBOARD_SHOW = 1;
    public static final int KEYBOARD_HIDE = 2;

    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    /** true while this utility's own keyboard layout is shown; the system keyboard never sets it. */
    public boolean isShow = false;

    private final Activity activity;
    private final LinearLayout root;
    private final ScrollView scrollView;
    private EditText otherEdittext;
    private EditText currentEdittext;
    private int currentKeyboardType;
    private KeyBoardStateChangeListener stateListener;
    private InputFinishListener inputOverListener;

    public KeyboardUtil(Activity activity, LinearLayout root, ScrollView scrollView) {
        this.activity = activity;
        this.root = root;
        this.scrollView = scrollView;
    }

    /** An EditText of the page that keeps the normal keyboard (the same system keyboard here). */
    public void setOtherEdittext(EditText editText) {
        otherEdittext = editText;
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener l) {
        stateListener = l;
    }

    public void setInputOverListener(InputFinishListener l) {
        inputOverListener = l;
    }

    /** Shows the system keyboard for editText (called by KeyboardTouchListener). */
    void showKeyBoardLayout(final EditText editText, int keyboardType, final int scrollTo) {
        currentEdittext = editText;
        currentKeyboardType = keyboardType;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (inputOverListener != null) inputOverListener.inputHasOver(currentKeyboardType, editText);
                    if (actionId != EditorInfo.IME_ACTION_NEXT) hideAllKeyBoard();
                }
                return false;
            }
        });
        editText.requestFocus();
        InputMethodManager imm = imm();
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollTo >= 0) scrollView.smoothScrollTo(0, scrollTo);
                    else scrollView.requestChildFocus(editText, editText);
                }
            });
        }
        if (stateListener != null) stateListener.KeyBoardStateChange(KEYBOARD_SHOW, editText);
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = imm();
        View focus = activity.getCurrentFocus();
        if (imm == null) return;
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        else if (root != null) imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    public void hideKeyboardLayout() {
        isShow = false;
    }

    public void hideAllKeyBoard() {
        hideSystemKeyBoard();
        hideKeyboardLayout();
        if (stateListener != null) stateListener.KeyBoardStateChange(KEYBOARD_HIDE, currentEdittext);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
