package com.telmenex.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Wheel of text items; positions are indexes into the list given to setData.
 */
public class SampleWheelView extends NumberPicker {

    public SampleWheelView(Context context) {
        super(context);
        init();
    }

    public SampleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Items are only picked by turning the wheel, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(ArrayList<String> data) {
        String[] items = data.toArray(new String[data.size()]);
        // The old labels go first, since a shorter range must not meet a longer label array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : items);
        setWrapSelectorWheel(false);
    }

    public void setDefault(int index) {
        setValue(index);
    }

    public int getSelectedItemPosition() {
        return getValue();
    }
}
