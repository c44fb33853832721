package com.telmenex.customwidget.wheel.views;

/**
 * Wheel clicked listener interface. 
  *
 * The onItemClicked() method is called whenever a wheel item is clicked 
 * New wheel item is selected
 * Wheel item is scrolled
 * 
 * 滚轮被点击的接口
 *
 */
public interface OnWheelClickedListener {
    
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
