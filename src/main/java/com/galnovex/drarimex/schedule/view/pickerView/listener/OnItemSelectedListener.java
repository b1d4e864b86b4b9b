/*
 * Single-method callback interface that receives the integer index of a selection.
 */
package com.galnovex.drarimex.schedule.view.pickerView.listener;

public interface OnItemSelectedListener {

    public void onItemSelected(int index);
}
