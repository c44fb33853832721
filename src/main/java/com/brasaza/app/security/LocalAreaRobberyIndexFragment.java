/*
 * Shows the most theft-prone areas of a place as a bar chart, one bar per area with its stolen-car
 * count. newInstance hands the place and area list straight to fields. onCreateView sets the title
 * from the place's city and the current season, styles the chart in initBarChart, and then fills
 * it in initBarData. The chart is a fixed display: touch is off, the legend and right axis are
 * hidden, and bar values are drawn as whole numbers.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocalRobberyArea;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;

import java.util.ArrayList;

public class LocalAreaRobberyIndexFragment extends Fragment {

    public final static String TAG = LocalAreaRobberyIndexFragment.class.getName();

    private ArrayList<LocalRobberyArea> robberyAreas;

    private Place place;

    private BarChart barChart;

    /**
     * Place and list are kept in plain fields, not in an arguments Bundle.
     */
    public static LocalAreaRobberyIndexFragment newInstance(Place place, ArrayList<LocalRobberyArea> robberyAreas){
        LocalAreaRobberyIndexFragment fragment = new LocalAreaRobberyIndexFragment();
        fragment.place = place;
        fragment.robberyAreas = robberyAreas;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_area_robbery_index,container,false);

        barChart = (BarChart) root.findViewById(R.id.barChart);

        // The title keeps its layout text when no place is given; Util.nullToDefault covers a
        // missing city name.
        if(place != null){
            TextView textViewTitle = (TextView) root.findViewById(R.id.textView_title);
            textViewTitle.setText(String.format("%1$s%2$s易盗区域TOP榜（辆/区域）",Util.nullToDefault(place.getSimpleCity()),DateTimeUtil.getSeason()));
        }

        initBarChart();
        initBarData();
        return root;
    }

    private void initBarChart(){
        // With touch off, the chart cannot be zoomed or scrolled, so every bar must fit the view
        // width.
        barChart.setTouchEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDescription("");
        // Text shown when initBarData sets no data, which happens for a null or empty area list.
        barChart.setNoDataText("无数据");
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Skipping 0 labels draws every area name under its bar.
        barChart.getXAxis().setLabelsToSkip(0);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setTextSize(14);
        barChart.getXAxis().setYOffset(4f);
        barChart.setExtraBottomOffset(4f);

        // The right axis is fully hidden, so only the left axis carries the value scale.
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);

        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setTextColor(0xff969696);
        barChart.getAxisLeft().setTextSize(16);
        barChart.getAxisLeft().setGridColor(0xffd7d7d7);
        barChart.getAxisLeft().setGridLineWidth(0.5f);
        barChart.getXAxis().setAxisLineColor(0xffd7d7d7);
    }

    private void initBarData(){
        // For a null or empty list, no data is set and the chart shows its no-data text.
        if(!Util.isNullOrEmpty(robberyAreas)){
            ArrayList<BarEntry> yVals1 = new ArrayList<>(robberyAreas.size());
            ArrayList<String> xAxis = new ArrayList<>(robberyAreas.size());
            for(int i=0;i<robberyAreas.size();i++){
                LocalRobberyArea area = robberyAreas.get(i);
                xAxis.add(area.getName());
                // An x index i pairs the bar with the i-th label in xAxis, so both lists must be
                // filled in the same order.
                yVals1.add(new BarEntry(area.getStolen_number(),i));
            }

            BarDataSet set = new BarDataSet(yVals1, "y_values");
            // Every bar uses the single main color, and the value labels use it too.
            set.setColors(new int[]{getResources().getColor(R.color.main_color)});
            set.setDrawValues(true);
            set.setValueTextSize(16);
            set.setValueTextColor(getResources().getColor(R.color.main_color));
            // 60 percent of each slot is left as space, so bars are narrower than the gaps.
            set.setBarSpacePercent(60f);
            // 柱上数值按整数显示
            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // The cast drops the fraction: 12.0 shows as "12" and 7.9 as "7".
                    return Integer.toString((int)value);
                }
            });
            // The label list and the data set are combined into the chart data by index.
            BarData data = new BarData(xAxis, set);

            barChart.setData(data);
            barChart.invalidate();
            // Bars grow upward over 800 ms once the data is set.
            barChart.animateY(800);
        }
    }
}
