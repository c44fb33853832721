package com.telmenex.customwidget.wheel.views;

/**
 * Wheel scrolled listener interface.
 * <p>滚动开始和结束监听接口</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
   *
	 * 按下后,就开始滚动了
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * <p>滚动完成调用该方法</p>
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
