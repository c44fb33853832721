/*
 * Handles taps on the child views of a PraiseAdapter row, dispatching on the view id. The more
 * button opens an AnswerDialogFragment with its detail part hidden and a PraiseAnswerCallBack for
 * the row. The reply area opens a popup menu whose labels change to delete for the user's own
 * reply and to unlike for a reply already liked. The praise label flips the like locally, changes
 * the count by one, posts the new state and redraws the row.
 */
package com.brasaza.app.ui.community.fragment

import android.support.v7.widget.PopupMenu
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brasaza.app.R
import com.brasaza.app.ui.community.adapter.PraiseAdapter
import com.brasaza.app.ui.community.helper.QaPraiseHelper

/**
 * Taps on the parts of a praised answer's row: the more button offers delete (or report), the
 * reply under it opens its menu, and the praise label likes or unlikes.
 */
class PraiseChildClickListener(val outer: PraiseAdapter) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Both simply return outer, under two names.
     */
    val adapter: PraiseAdapter get() = outer
    val owner: PraiseAdapter get() = outer

    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // A position past the end of the data, such as one from a row already removed, is ignored.
        val item = adapter.data.getOrNull(position) ?: return
        val fragment = outer.fragment
        when (view.id) {
            R.id.img_more -> {
                val dialog = AnswerDialogFragment()
                dialog.setDetailVisible(false)
                dialog.callBack = PraiseAnswerCallBack(dialog, this, position)
                dialog.show(fragment.childFragmentManager, "PraiseFragment")
            }
            R.id.constraint_layout_reply -> {
                // a deleted reply has no menu
                if (item.reply?.isActive == 0) return
                // The view stays selected while the menu is open, and PraiseMenuDismissListener
                // gets the same view.
                view.isSelected = true
                val menu = PopupMenu(fragment.context!!, view)
                menu.menuInflater.inflate(R.menu.menu_community_tiem_self_answer, menu.menu)
                // The null check stops two null ids from matching, so with no account user the
                // label stays unchanged.
                if (fragment.app.accountUser?.user_id != null && item.reply?.userInfo?.id == fragment.app.accountUser?.user_id) {
                    menu.menu.findItem(R.id.action_report).title = "删除"
                }
                if (item.reply?.iLike == true) {
                    menu.menu.findItem(R.id.action_praise).title = "取消赞"
                }
                menu.setOnMenuItemClickListener(PraiseMenuItemListener(this, position))
                menu.setOnDismissListener(PraiseMenuDismissListener(view))
                menu.show()
            }
            R.id.tv_praise -> {
                // A null like counts as not liked and a null count as 0. For example, iLike null
                // with likeNumber 4 becomes true and 5.
                item.iLike = !(item.iLike ?: false)
                item.likeNumber = (item.likeNumber ?: 0) + if (item.iLike == true) 1 else -1
                // Sends the new state rather than a toggle, after the local values have already
                // changed.
                QaPraiseHelper.postPraise(fragment.context!!, item.id?.toString() ?: return, item.iLike == true)
                adapter.notifyItemChanged(position)
            }
        }
    }
}
