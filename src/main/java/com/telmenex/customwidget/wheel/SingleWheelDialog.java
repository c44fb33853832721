/*
 * Shows a dialog with one scrolling wheel over an array of items and passes the chosen item to a
 * callback. initWith must be called before the dialog is shown, because the inner adapter built in
 * onCreate reads the items array for its row count and labels. Whenever the wheel's current item
 * changes, or a scroll ends, setTextViewSize restyles the adapter's item views so the view whose
 * text matches the current item is drawn large and the rest small. Confirm dismisses the dialog
 * and reports the item at the wheel's current index; cancel only dismisses.
 */
package com.telmenex.customwidget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.R;
import com.telmenex.customwidget.wheel.adapters.AbstractWheelTextAdapter;
import com.telmenex.customwidget.wheel.views.OnWheelChangedListener;
import com.telmenex.customwidget.wheel.views.OnWheelScrollListener;
import com.telmenex.customwidget.wheel.views.WheelView;

import java.util.ArrayList;

/**
 * Generic over the item type; each item appears on the wheel as its toString() text.
 */
public class SingleWheelDialog<T> extends Dialog {

    public SingleWheelDialog(Context context) {
        super(context, R.style.dialog_style);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public static interface OnResultListener<T> {
        public void result(T result);
    }

    private View view;
    private OnResultListener listener;
    private SingleWheelAdapter adapter;
    private WheelView wheelView;
    /**
     * These sizes go both to the adapter and to setTextViewSize, so the two agree on which size
     * marks the current item.
     */
    private final int MAX_FONT_SIZE = 20;
    private final int MIN_FONT_SIZE = 16;
    private T[] items;

    /**
     * Stores the data and the callback and returns this so the call can be chained before show();
     * a null items array gives an empty wheel.
     */
    public SingleWheelDialog initWith(T[] items, OnResultListener listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_whell, null);
        setContentView(view);
        wheelView = (WheelView) findViewById(R.id.wheelView);
        adapter = new SingleWheelAdapter(getContext(), 0, MAX_FONT_SIZE, MIN_FONT_SIZE);
        adapter.setTextColor(0xFF000000);
        adapter.setSelectionTextColor(0xFFA3A3A3);
        // Five rows are visible at once, and the wheel starts on the first item.
        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The label comes from items[index].toString() through the adapter, so the cast to
                // String holds.
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, adapter);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once scrolling stops this does the same restyling as the changed listener.
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, adapter);
            }
        });
        view.findViewById(R.id.textView_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs.
                dismiss();
                if (listener != null) {
                    // The listener gets the original item object, not its label.
                    listener.result(items[wheelView.getCurrentItem()]);
                }
            }
        });
        view.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the root view's width to the screen width minus 50dp as converted by SystemUtil;
        // for example, a 1080-pixel screen where 50dp comes to 150 pixels gives 930.
        view.getLayoutParams().width = SystemUtil.INSTANCE.getScrreenWidthPixels(getContext()) - SystemUtil.INSTANCE.dip2px(getContext(), 50);
    }


    /**
     * Tests wheel views and set text size
     */
    public void setTextViewSize(String currentItemText, AbstractWheelTextAdapter adapter) {
        // Matching is by text, so if several items share a label, every one of them is drawn at
        // the large size; each view is cast to TextView.
        ArrayList<View> views = adapter.getTestViews();
        int count = views.size();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) views.get(i);
            String currentText = textView.getText().toString();
            if (currentItemText.equals(currentText)) {
                // The matching view gets MAX_FONT_SIZE and the adapter's text color; every other
                // view gets MIN_FONT_SIZE and its selection text color.
                textView.setTextSize(MAX_FONT_SIZE);
                textView.setTextColor(adapter.getTextColor());
            } else {
                textView.setTextSize(MIN_FONT_SIZE);
                textView.setTextColor(adapter.getSelectionTextColor());
            }
        }
    }

    /**
     * A non-static inner class, so it reads the dialog's items field directly; each row inflates
     * item_hour and shows its label in textView_hour.
     */
    private class SingleWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         *
         * @param context
         * @param currentItem the current item
         * @param maxsize     the max size of item label
         * @param minsize     the min size of item label
         */
        protected SingleWheelAdapter(Context context, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_hour, 0, currentItem, maxsize, minsize);
            setItemTextResource(R.id.textView_hour);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Null items yield zero rows instead of an exception.
            return items == null ? 0 : items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (items[index].toString());
        }
    }
}
