/*
 * Draws a grouped bar chart of stolen versus recovered vehicle counts per city from the
 * NationRobberyArea list given to newInstance, under a title that includes the current season.
 * onCreateView binds the views, then initBarChart styles the axes and legend before initBarData
 * builds two data sets that share the same x positions, styles them and animates the chart. The
 * "more cities" view records an analytics event and opens a web page only when a ticket token
 * exists.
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
import com.telmenex.base.TicketUtil;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.NationRobberyArea;
import com.brasaza.app.R;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import java.util.ArrayList;

/**
 * 全国各地易盗指数fragment
 */
public class NationAreaRobberyIndexFragment extends Fragment {

    public static final String TAG = NationAreaRobberyIndexFragment.class.getName();
    /**
     * When initBarData's list check fails the chart receives no data and shows the no-data text
     * set in initBarChart.
     */
    private ArrayList<NationRobberyArea> robberyAreas;
    private BarChart barChart;

    public NationAreaRobberyIndexFragment() {
    }

    public static NationAreaRobberyIndexFragment newInstance(ArrayList<NationRobberyArea> robberyAreas) {
        NationAreaRobberyIndexFragment fragment = new NationAreaRobberyIndexFragment();
        // The list reference is stored as passed in, so changes made to it before onCreateView
        // show up in the chart.
        fragment.robberyAreas = robberyAreas;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nation_area_robbery_index, container, false);

        //事件
        view.findViewById(R.id.view_more_cities).setOnClickListener(new ViewClickListener());

        // 控件
        barChart = (BarChart) view.findViewById(R.id.barChart);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textView_title);
        // The season string returned by DateTimeUtil.getSeason() is inserted at the %s
        // placeholder.
        textViewTitle.setText(String.format("全国%s城市易盗排名（辆/城市）", DateTimeUtil.getSeason()));

        // 初始化
        initBarChart();
        // This order is needed: barChart must be assigned before initBarChart, and the chart is
        // styled before initBarData gives it data.
        initBarData();

        return view;
    }

    private void initBarChart() {
        // With touch off the chart is display-only, with no zooming, dragging or highlighting.
        barChart.setTouchEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDescription("");
        barChart.setNoDataText("无数据");

        barChart.getLegend().setEnabled(true);
        barChart.getLegend().setTextSize(14);
        barChart.getLegend().setFormSize(14);

        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Zero skipped labels makes the axis draw every city name rather than thinning them out.
        barChart.getXAxis().setLabelsToSkip(0);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setTextSize(14);
        barChart.getXAxis().setYOffset(4);
        barChart.setExtraBottomOffset(0f);

        barChart.getXAxis().setTextColor(0xff000000);

        // The right axis is hidden completely, so only the left axis shows the scale and grid
        // lines.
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

    private void initBarData() {
        if (!Util.isNullOrEmpty(robberyAreas)) {
            ArrayList<String> xValues = new ArrayList<>(robberyAreas.size());
            ArrayList<BarEntry> yValuesTotalCount = new ArrayList<>(robberyAreas.size());
            ArrayList<BarEntry> yValuesFindCount = new ArrayList<>(robberyAreas.size());
            // Index i is the x position in both data sets, so bar pair i sits over label i; for
            // example, areas A(12 stolen, 3 found) and B(5, 1) give labels [A, B], totals 12@0 and
            // 5@1, and found counts 3@0 and 1@1.
            for (int i = 0; i < robberyAreas.size(); i++) {
                NationRobberyArea robberyArea = robberyAreas.get(i);
                xValues.add(Util.nullToDefault(robberyArea.getCity()));
                yValuesTotalCount.add(new BarEntry(robberyArea.getStolen_number(), i));
                yValuesFindCount.add(new BarEntry(robberyArea.getFind_number(), i));
            }

            BarDataSet barDataSetTotal = new BarDataSet(yValuesTotalCount, "被盗车辆");
            BarDataSet barDataSetFind = new BarDataSet(yValuesFindCount, "找回车辆");

            initTotalBarDataSet(barDataSetTotal);
            initFindBarDataSet(barDataSetFind);

            // List order sets the bar order inside each city group: the stolen bar first, then the
            // found bar.
            ArrayList<BarDataSet> dataSets = new ArrayList<>(2);
            dataSets.add(barDataSetTotal);
            dataSets.add(barDataSetFind);

            BarData data = new BarData(xValues, dataSets);
            data.setGroupSpace(80f);
            barChart.setData(data);
            barChart.invalidate();

            // Once the data is set, the bars grow upward from zero over 800 ms.
            barChart.animateY(800);
        }
    }

    private void initTotalBarDataSet(BarDataSet barDataSet) {
        // Total bars and their value labels use one fixed ARGB colour, while found bars use the
        // app's main colour resource.
        barDataSet.setColors(new int[]{0xfff6ab00});
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(0xfff6ab00);
        barDataSet.setValueFormatter(new YValueFormatter());
    }

    private void initFindBarDataSet(BarDataSet barDataSet) {
        int mainColor = getResources().getColor(R.color.main_color);
        barDataSet.setColors(new int[]{mainColor});
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(mainColor);
        barDataSet.setValueFormatter(new YValueFormatter());
    }

    /**
     * The cast truncates toward zero, so a value of 12.0 prints as "12" and 12.7 also prints as
     * "12".
     */
    class YValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return Integer.toString((int) value);
        }
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any exception thrown in this handler is caught and dropped, so a failed tap has no
            // visible effect.
            try {
                switch (view.getId()) {
                    case R.id.view_more_cities:
                        // 友盟统计
                        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safeindex_detail_city");
                        // 跳转浏览器
                        String ticketToken = TicketUtil.getTicketToken(getActivity());
                        // Without a ticket token the tap only records the analytics event and
                        // opens nothing.
                        if (!Util.isNullOrEmpty(ticketToken)) {
                            TBSWebViewActivity.start(getActivity(), "http://app.vendor.example/alarm/cityrisk/router/");
                        }
                        break;
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
