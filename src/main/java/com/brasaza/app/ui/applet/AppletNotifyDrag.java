package com.brasaza.app.ui.applet;

/**
 * 小部件拖动通知接口
 *
 */
public interface AppletNotifyDrag {
    /**
     * 小部件拖动通知
     */
    void startDrag(boolean isStart);
}
