/*
 * Gives a wheel its rows: a subclass supplies the text through getItemText and the item count,
 * which this class does not define, and getItem builds or reuses a row, fills it and styles it by
 * comparing its index with currentItem. Size and colour are applied when getItem runs, so changing
 * a colour afterwards affects only rows built later. Data set observers are only stored here, in a
 * list made on the first registration.
 */
package com.telmenex.customwidget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are text rows inflated from itemResource. The text goes into the view
 * with id itemTextResource, or into the row itself when that id is 0. The row at currentItem is
 * drawn with maxsize and textColor, every other row with minsize and selectionTextColor.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;

    private int textColor = 0xFF000000;
    private int selectionTextColor = 0xFFA3A3A3;

    /**
     * Set only by the constructor, so the row that gets the large size stays fixed for this
     * adapter.
     */
    private int currentItem;
    /**
     * maxsize and minsize go to TextView.setTextSize, which reads them as scaled pixels.
     */
    private int maxsize;
    private int minsize;

    /**
     * Every text view handed out by getItem, so callers can restyle the rows.
     */
    private ArrayList<View> textViews = new ArrayList<>();

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSelectionTextColor() {
        return selectionTextColor;
    }

    public void setSelectionTextColor(int selectionTextColor) {
        this.selectionTextColor = selectionTextColor;
    }

    public ArrayList<View> getTestViews() {
        return textViews;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes out of range give null, and the wheel's rebuild skips null rows.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Inflating against parent without attaching gives the row that parent's layout
            // params; the caller adds the row.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // When itemTextResourceId is 0, the inflated root itself must be a TextView, or this cast
        // fails.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView : (TextView) convertView.findViewById(itemTextResourceId);
        // A reused convertView brings back a text view that is already listed, so this check keeps
        // each one only once.
        if (!textViews.contains(textView)) {
            textViews.add(textView);
        }
        CharSequence text = getItemText(index);
        // A null text is shown as an empty row.
        textView.setText(text == null ? "" : text);
        if (index == currentItem) {
            textView.setTextSize(maxsize);
            textView.setTextColor(textColor);
        } else {
            textView.setTextSize(minsize);
            textView.setTextColor(selectionTextColor);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
