/*
 * Handles the actions of an answer dialog for the entry at a fixed adapter position, and every
 * action dismisses the dialog first. Deleting splits on ownership: the signed-in user's own answer
 * gets a confirmation dialog, while anyone else's is reported through qaService on an IO thread,
 * with the result toasted on the main thread.
 */
package com.brasaza.app.ui.community.fragment

import android.content.DialogInterface
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.brasaza.app.util.DialogUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PraiseAnswerCallBack(val dialog:AnswerDialogFragment,val owner:PraiseChildClickListener, val position: Int) : CallBack {
    override fun detail() {
        dialog.dismiss()
    }
    override fun delete() {
        dialog.dismiss()

        val userInfo = owner.adapter.data[position]?.userInfo
        // The non-null check on the account id keeps a missing author id from matching a missing
        // account id; with both null the code reports instead of deleting.
        if (owner.outer.fragment.app.accountUser?.user_id != null && userInfo ?. id == owner.outer.fragment.app.accountUser?.user_id) {
            DialogUtil.showDialog(dialog.activity, "提示", "确定要删除该回答吗？回答被删除后无法找回了，不要让心血付诸东流哦",
                    "删除回答", DialogInterface.OnClickListener { _, _ -> owner.outer.fragment.deleteAnswer(position,false) }, "取消", CancelDialogListener)

        } else {
            // Reports the entry's own id, unlike the praise menu, which reports the reply's id.
            owner.outer.fragment.app.client.qaService.reportAnswer(owner.adapter.data[position].id.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        if (it.isSuccess) {
                            val toast = Toast.makeText(owner.outer.fragment.activity, "举报成功", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            // A failed result with no message returns from the lambda, so no toast
                            // appears.
                            val toast = Toast.makeText(owner.outer.fragment.activity, it.msg ?: return@subscribeBy, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }, onError = {
                        val toast = Toast.makeText(owner.outer.fragment.activity, "举报失败", Toast.LENGTH_SHORT)
                        toast.show()
                    })
        }
    }
    override fun cancel() {
        dialog.dismiss()
    }
}
