package com.brasaza.app.ui.applet.model;

/**
 * Ordinals are written into Applet parcels, so new values must go at the end.
 */
public enum AppletStatus {
    /**
     * 选中
     */
    isSelected,
    /**
     * 可以移除
     */
    isCanRemove,
    /**
     * 未被选中
     */
    noSelected,
    /**
     * 正常状态
     */
    normal,
    /**
     * 可以添加
     */
    isCanAdd,
    /**
     * 已经在我的服务里
     */
    isAdded,
    /**
     * 我的服务中不可以有重复
     */
    noCanAdd
}
