/*
 * Draws a number as white, centred 10dip text over the given drawable, sized to wrap its content
 * inside a FrameLayout; the 5dip bottom padding lifts the text within that background.
 */
package com.telmenex.mapservice.viewContainer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;

public class NumberInMapTextView extends TextView {
  public static final String TAG = "NumberInMapTextView";

  /**
   * Private, so every instance has to be built with a background and a number.
   */
  private NumberInMapTextView(Context context) {
    super(context);
  }

  public NumberInMapTextView(Context context, int imageResId, int number) {
    super(context);
    try {
      setLayoutParams(new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      ));
      setText(Integer.toString(number));
      setTextColor(0xffffffff);
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
      setGravity(Gravity.CENTER);
      setPadding(0, 0, 0, SystemUtil.INSTANCE.dip2px(getContext(), 5));

      setBackgroundResource(imageResId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
