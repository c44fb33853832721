/*
 * Handles a community tab tap: logs it, swaps to the community fragment, and opens the
 * question-posting screen only when community was already the current tab.
 */
package com.brasaza.app.ui.maink7

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.ui.community.PostQuestionActivity

internal class CommunityTabSelector(private val activity: MainK7Activity) {

    operator fun invoke(view: View?) {
        AnalyzeApi.analyze("tabbar", "social", true)
        activity.switchContent(activity.tagFragment, activity.communityFragment)
        // 首次点击不会进入
        if (activity.tagFragment == activity.communityFragment) {
            AnalyzeApi.analyze("index", "create", true)
            PostQuestionActivity.launch(activity)
        }
        // Updated only after the check above, so a tap coming from another tab never launches
        // posting.
        activity.tagFragment = activity.communityFragment
        activity.selectCommunity()
    }
}
