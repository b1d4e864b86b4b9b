package com.galnovex.drarimex.schedule.view.pickerView.adapter;

/**
 * Adapter for wheel items.
 *
 * @param <T> the element type
 */
public interface WheelAdapter<T> {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item
	 */
	public T getItem(int index);

    /**
     * Inverse of getItem: returns the index whose item equals t.
     */
    public int indexOf(T t);

}
