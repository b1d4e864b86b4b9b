/*
 * Contract for data objects that each supply their own display text string.
 */
package com.galnovex.drarimex.schedule.view.pickerView.model;

public interface IPickerViewData {

    String getPickerViewText();

}
