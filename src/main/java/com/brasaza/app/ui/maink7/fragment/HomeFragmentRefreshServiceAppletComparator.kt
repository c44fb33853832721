/*
 * Orders service icons by ascending seqMy, for sorting the user's service list.
 */
package com.brasaza.app.ui.maink7.fragment

import com.telmenex.klicenservice.function.model.UserFunctionResponse

import java.util.Comparator

object HomeFragmentRefreshServiceAppletComparator : Comparator<UserFunctionResponse.IconListBean> {
    override fun compare(o1: UserFunctionResponse.IconListBean, o2: UserFunctionResponse.IconListBean): Int {
        // Example: seqMy 3 against 5 gives -2, so the icon with 3 sorts first; equal values give
        // 0.
        return o1.seqMy - o2.seqMy
    }
}
