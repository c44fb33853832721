package com.telmenex.customwidget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface. Implementations should return wheel items count and wheel item View.
                                                                      *
                                                                      * 滚轮的适配器
                                                                      *
                                                                      */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 得到Item的总个数
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item of wheel.
     * 得到wheelview子Item,该方法一般是给子Item提供了数据,可以通过游标或者List集合来提供子Item的数据
	 * 
	 * @param index the index of wheel item to be shown
	 * @param cachedView the old view and can be used
     *                   老视图,有时候这个View可以循环使用,避免创建View对象,提升性能
	 * @param parent the wheel View that item View will be attached to
	 * 
	 * @return wheel item View
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that displays an expanded empty item of wheel.
	 * 
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
