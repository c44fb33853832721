/*
 * Lists the years of the shared DatePickerController's range as centred text rows, where row
 * position p stands for year minYear + p. The adapter's getView restyles every row it hands out
 * from the controller's selected day, so notifyDataSetChanged is enough to move the highlight. The
 * constructor registers for date changes and ends with onDateChanged to scroll to the selected
 * year.
 */
package com.telmenex.datetimepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of the years from the controller's minimum to its maximum; the selected year is marked and
 * a tapped year is passed to onYearSelected.
 */
public class YearPickerView extends ListView implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateChangedListener {

    private static final int SELECTED_COLOR = 0xFF33B5E5;

    private final DatePickerController controller;
    private final ArrayAdapter<String> adapter;

    public YearPickerView(Context context, DatePickerController controller) {
        super(context);
        this.controller = controller;
        this.controller.registerOnDateChangedListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDividerHeight(0);
        ArrayList<String> years = new ArrayList<>();
        // Both ends are included, so 2000 to 2010 gives 11 rows.
        for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
            years.add(String.valueOf(year));
        }
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, years) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                // The selection is compared on each call rather than cached, so recycled rows get
                // the right style after the selection changes.
                boolean selected = YearPickerView.this.controller.getSelectedDay().year == YearPickerView.this.controller.getMinYear() + position;
                textView.setTextColor(selected ? SELECTED_COLOR : Color.BLACK);
                textView.setTextSize(selected ? 24 : 18);
                return textView;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(this);
        onDateChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 5 with minimum year 2000 passes 2005.
        controller.onYearSelected(controller.getMinYear() + position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the years and scrolls to the selected one.
     */
    @Override
    public void onDateChanged() {
        adapter.notifyDataSetChanged();
        // This inverts the row mapping, so a selected year of 2005 with minimum 2000 scrolls to
        // row 5.
        setSelection(controller.getSelectedDay().year - controller.getMinYear());
    }
}
