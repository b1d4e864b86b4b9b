/*
 * Supplies integer items for a wheel picker from minValue to maxValue, either one apart or range
 * apart. getItemsCount, getItem and indexOf share that step rule, so indexOf inverts getItem for
 * values on the grid.
 */
package com.galnovex.drarimex.schedule.view.pickerView.adapter;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;

	private int maxValue;

	private int range = 0;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	// 间隔
	public NumericWheelAdapter(int minValue, int maxValue, int range) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.range = range;
		// Only this constructor caps the top at 55: (0, 59, 5) becomes 0 to 55, which gives twelve
		// items.
		if( maxValue > 55 ){
			this.maxValue = 55;
		}
	}

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	
	
	// 间隔
    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {

            int value = 0;
            // A range of 0, which the two-argument constructor leaves, and a range of 1 both mean
            // a step of one.
            if (range <= 1) {
                value = minValue + index;
            } else {
                value = minValue + range * index;
            }

            return value;
        }
        // An index outside the range yields 0, not null.
        return 0;
    }
    

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemsCount() {
        if (range <= 1) {
            return maxValue - minValue + 1;
        }
        else {
            // Integer division already rounds down: (0, 55, 10) gives 55/10 = 5, so six items, 0
            // to 50.
            return (int) Math.floor((maxValue - minValue) / range) + 1;
        }
	}


	@Override
	public int indexOf(Object o) {
        LogUtils.e("index = " +((Integer) o).intValue());
        if (range <= 1) {
            return ((Integer) o).intValue() - minValue;
        } else {
            // A value between steps rounds toward zero: with (0, 55, 5) the value 7 maps to index
            // 1, which is the item 5.
            return (((Integer) o).intValue() - minValue) / range;
        }
    }
}
