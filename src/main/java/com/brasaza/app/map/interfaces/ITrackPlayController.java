package com.brasaza.app.map.interfaces;

import com.telmenex.klicenservice.model.LocationReport;

import java.util.ArrayList;

/**
 * 轨迹播放控制接口
 */
public interface ITrackPlayController {
    /**
     * 指定时间轨迹点列表
     */
    ArrayList<LocationReport> getPoints();

    /**
     * 移动到指定的轨迹点
     */
    void moveTo(LocationReport reportBean);

    /**
     * 提示当前是否可使用
     */
    boolean isReady();
}
