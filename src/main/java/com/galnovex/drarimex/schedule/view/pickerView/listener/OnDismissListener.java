/*
 * Single-method callback interface that receives one Object argument on dismissal.
 */
package com.galnovex.drarimex.schedule.view.pickerView.listener;

public interface OnDismissListener {

    public void onDismiss(Object o);
}
