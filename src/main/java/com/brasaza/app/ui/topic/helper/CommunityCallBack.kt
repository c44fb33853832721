/*
 * Two-outcome callback; the CommunityCallBack overload of PraiseHelper.changeIsLike only calls
 * success.
 */
package com.brasaza.app.ui.topic.helper

interface CommunityCallBack {
    fun success()
    fun fail()
}
