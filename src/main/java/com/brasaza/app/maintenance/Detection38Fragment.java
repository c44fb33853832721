/*
 * Shows a fixed, read-only list of 38 numbered vehicle inspection items in a ListView; there is no
 * click handling and no data beyond the hard-coded strings.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brasaza.app.R;

public class Detection38Fragment extends Fragment {

    public static final String TAG = Detection38Fragment.class.getName();

    private ListView lv;
    /**
     * Each entry already carries its number prefix, so the adapter shows it as-is and the order
     * here is the order on screen; adding or moving an item means renumbering the text by hand.
     */
    String[] items = {
            "1.空气滤芯检测",
            "2.空调滤芯检测",
            "3.润滑油（机油）油检测",
            "4.刹车油检测",
            "5.防冻液检测",
            "6.转向油检测",
            "7.雨刷片检测",
            "8.玻璃水检测",
            "9.左前刹车片检测",
            "10.右前刹车片检测",
            "11.左后刹车片检测",
            "12.右后刹车片检测",
            "13.左前刹车盘检测",
            "14.右前刹车盘检测",
            "15.左后刹车盘检测",
            "16.右后刹车盘检测",
            "17.前胎老化情况检测",
            "18.后胎老化情况检测",
            "19.左前轮胎气压检测",
            "20.右前轮胎气压检测",
            "21.左后轮胎气压检测",
            "22.右后轮胎气压检测",
            "23.左前轮胎胎面花纹深度检测",
            "24.右前轮胎胎面花纹深度检测",
            "25.左后轮胎胎面花纹深度检测",
            "26.右后轮胎胎面花纹深度检测",
            "27.远光灯检测",
            "28.近光灯检测",
            "29.转向灯检测",
            "30.刹车灯检测",
            "31.雾灯检测",
            "32.指示灯检测",
            "33.倒车灯检测",
            "34.车厢室内灯检测",
            "35.牌照灯检测",
            "36.电瓶检测",
            "37.4门车窗检测",
            "38.随车工具检测",
    };

    public static Detection38Fragment newInstance() {
        return new Detection38Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_38_detection, container, false);
        lv = (ListView) view.findViewById(R.id.maintenance_fragment_38_detection_lv_list);
        // An ArrayAdapter built with only a layout resource expects that layout's root to be a
        // TextView, into which it writes each string.
        lv.setAdapter(new ArrayAdapter(getActivity(), R.layout.maintenance_fragment_detection38_item, items));

        return view;
    }
}
