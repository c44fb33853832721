/*
 * Actions the answer dialog's four text rows report to their owner, one per row.
 */
package com.brasaza.app.ui.message.interactive.fragment

interface CallBack {
    /**
     * 回复
     */
    fun reply()

    /**
     * 报告
     */
    fun report()

    /**
     * 取消
     */
    fun cancel()

    /**
     * 去详情
     */
    fun detail()
}
