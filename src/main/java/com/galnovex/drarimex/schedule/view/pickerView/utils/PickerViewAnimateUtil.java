/*
 * Maps a gravity constant to an enter or exit animation resource id. Only Gravity.BOTTOM yields a
 * resource, and any other value, including -1, returns -1.
 */
package com.galnovex.drarimex.schedule.view.pickerView.utils;

import android.view.Gravity;

import com.galnovex.drarimex.contacts.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * 获取进入或退出的动画Resource
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            case INVALID:
                break;
        }

        return resId;
    }
}
