/*
 * A TimerTask whose every run forwards to DefendStateHelper.queryDefendState on the Timer's
 * background thread, which is why the helper posts its callback to the UI thread.
 */
package com.brasaza.app.ui.main.helper;

import java.util.TimerTask;

/**
 * 定时查询设防状态.
 */
class DefendStateTimerTask extends TimerTask {

    final DefendStateHelper helper;
    DefendStateTimerTask(DefendStateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.queryDefendState();
    }
}
