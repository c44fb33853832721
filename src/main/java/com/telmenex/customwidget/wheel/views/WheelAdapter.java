package com.telmenex.customwidget.wheel.views;

public interface WheelAdapter {

    /**
     * Gets items count
     * 得到Item的总个数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Returns the text for the item at index, within the range set by getItemsCount.
     */
    String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     *  @return the maximum item length or -1
     */
    int getMaximumLength();
}
