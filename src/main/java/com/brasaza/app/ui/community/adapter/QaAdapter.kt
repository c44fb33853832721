/*
 * Renders each Question as a row with its title, asker, a brand-and-serial tag, an answer count
 * and up to three answer previews in the fixed slots item_1, item_2 and item_3. The ViewHolder
 * keeps the bound Question in `data`, and the praise handlers wired in `init` read it only when
 * clicked, so a recycled holder acts on whatever question it shows now. A praise tap must pass
 * login and `PraiseHelper.changeIsLike`; on success the answer's like state and count change
 * locally and the slot is rebound. Text expand and collapse events from every answer go to the one
 * `expandCallBack`.
 */
package com.brasaza.app.ui.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding.view.RxView
import com.telmenex.klicenservice.model.community.Answer
import com.telmenex.klicenservice.model.community.Question
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.ExpandCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.util.AccountUtil
import java.util.concurrent.TimeUnit
import rx.functions.Action1

/**
 * The callback given here receives the expand and collapse events and the item clicks from every
 * row of this adapter.
 */
class QaAdapter(expandCallBack: ExpandCallBack<Question>) :
        BaseQuickAdapter<Question, QaAdapter.ViewHolder>(R.layout.item_qa) {

    /**
     * Kept as a property so the inner ViewHolder can reach it from bindAnswer.
     */
    val expandCallBack = expandCallBack

    /**
     * All binding is done by ViewHolder.bind; a null holder binds nothing.
     */
    override fun convert(helper: ViewHolder?, item: Question?) {
        helper?.bind(item)
    }


    /**
     * Inner, so that bindAnswer can use the adapter's expandCallBack.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Set on every bind and read later by the click handlers, so after recycling they act on
         * the new question rather than on the one shown when the holder was made.
         */
        var data: Question? = null

        /**
         * Listeners are attached once per holder, not per bind, so rebinding never adds
         * subscriptions; slot indexes 0 to 2 match the answer list positions used in bind.
         */
        init {
            setPraiseBehavior(itemView.findViewById(R.id.item_1), 0)
            setPraiseBehavior(itemView.findViewById(R.id.item_2), 1)
            setPraiseBehavior(itemView.findViewById(R.id.item_3), 2)
        }

        private fun setPraiseBehavior(answerView: View, answerIndex: Int) {
            val ivPraise = answerView.findViewById<ImageView>(R.id.iv_praise)
            // Only the first tap in each one-second window passes: taps at 0.0 s, 0.4 s and 1.2 s
            // give two praise attempts.
            RxView.clicks(ivPraise)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(object : Action1<Void> {
                        override fun call(p0: Void?) {
                            if (!AccountUtil.checkLogged(ivPraise.context)) {
                                return
                            }
                            // Saved at tap time so the success callback can tell whether the
                            // holder has been rebound to another question meanwhile.
                            val id = data?.id
                            val answerList = data?.answer
                            // A tap on a slot with no matching answer, such as slot 2 on a
                            // question with two answers, does nothing.
                            if (answerList == null || answerIndex >= answerList.size) {
                                return
                            }
                            val answer = answerList[answerIndex]
                            // The current iLike is passed so the helper knows which way the toggle
                            // goes; the `answer` object is kept and changed in place.
                            PraiseHelper.changeIsLike(ivPraise.context, ivPraise, answer.iLike, object : CommunityCallBack {
                                override fun success() {
                                    if (AccountUtil.checkLogged(itemView.context)) {
                                        // With iLike true and likeNumber 5, an unlike is posted,
                                        // the count becomes 4 and iLike becomes false; the other
                                        // branch does the reverse.
                                        if (answer.iLike) {
                                            QaPraiseHelper.postPraise(itemView.context, answer.id!!, false)
                                            answer.likeNumber = answer.likeNumber - 1
                                        } else {
                                            QaPraiseHelper.postPraise(itemView.context, answer.id!!, true)
                                            answer.likeNumber = answer.likeNumber + 1
                                        }
                                        answer.iLike = !answer.iLike
                                    }
                                    // Only refresh if this holder still shows the same question
                                    if (data?.id == id) {
                                        try {
                                            // Rebinding refreshes the count text and the selected
                                            // state of the praise icon and label.
                                            bindAnswer(answerView, answer, data)
                                        } catch (e: Exception) {
                                        }
                                    }
                                }

                                // On failure, the like state and count stay as they were.
                                override fun fail() {
                                }
                            })
                        }
                    })
        }

        fun bind(data: Question?) {
            this.data = data
            itemView.findViewById<TextView>(R.id.tv_title).text = data?.title
            itemView.findViewById<TextView>(R.id.tv_questioner).text = data?.userInfo?.username
            val tvBrand = itemView.findViewById<TextView>(R.id.tv_questioner_brand)
            // The tag is hidden when brand is blank; serial is appended with no separator, so
            // brand "A" and serial "7" show "A7".
            if (data?.userInfo?.brand.isNullOrBlank()) {
                tvBrand.visibility = View.GONE
            } else {
                tvBrand.visibility = View.VISIBLE
                if (data?.userInfo?.serial.isNullOrBlank()) {
                    tvBrand.text = data?.userInfo?.brand
                } else {
                    tvBrand.text = data?.userInfo?.brand + data?.userInfo?.serial
                }
            }
            // The count shown comes from answerNumber, not from the size of the answer list, so
            // the two can differ.
            val answerCount = data?.answerNumber ?: 0
            val tvCount = itemView.findViewById<TextView>(R.id.tv_answer_count)
            tvCount.text = tvCount.context.resources.getString(R.string.question_answer_number, answerCount)
            // bind answer
            val list = data?.answer ?: emptyList()
            val llAnswer = itemView.findViewById<View>(R.id.ll_reply)
            llAnswer.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            // Only the first three answers are shown: with five answers, slots 1 to 3 show
            // list[0], list[1] and list[2].
            when (list.size) {
                // Nothing is bound here, since llAnswer hiding the container hides every slot.
                0 -> {

                }
                1 -> {
                    itemView.findViewById<View>(R.id.item_2).visibility = View.GONE
                    itemView.findViewById<View>(R.id.item_3).visibility = View.GONE
                    bindAnswer(itemView.findViewById<View>(R.id.item_1), list[0], data)
                }
                2 -> {
                    itemView.findViewById<View>(R.id.item_2).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.item_3).visibility = View.GONE
                    bindAnswer(itemView.findViewById<View>(R.id.item_1), list[0], data)
                    bindAnswer(itemView.findViewById<View>(R.id.item_2), list[1], data)
                }
                else -> {
                    itemView.findViewById<View>(R.id.item_2).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.item_3).visibility = View.VISIBLE
                    bindAnswer(itemView.findViewById<View>(R.id.item_1), list[0], data)
                    bindAnswer(itemView.findViewById<View>(R.id.item_2), list[1], data)
                    bindAnswer(itemView.findViewById<View>(R.id.item_3), list[2], data)
                }
            }

        }

        /**
         * Used both by bind and by the praise refresh, so the two always draw an answer the same
         * way; a null view is ignored.
         */
        fun bindAnswer(answerView: View?, answer: Answer, data: Question?) {
            answerView?.let {
                val tvName = answerView.findViewById<TextView>(R.id.tv_name)
                tvName.text = answer.userInfo?.username

                val tvBrand = answerView.findViewById<TextView>(R.id.tv_brand)
                if (answer.userInfo?.brand.isNullOrBlank()) {
                    tvBrand.visibility = View.GONE
                } else {
                    tvBrand.visibility = View.VISIBLE
                    if (answer.userInfo?.serial.isNullOrBlank()) {
                        tvBrand.text = answer.userInfo?.brand
                    } else {
                        tvBrand.text = answer.userInfo?.brand + answer.userInfo?.serial
                    }
                }
                // The label and the icon both take their selected state from iLike, so they always
                // change together.
                val tvPraise = answerView.findViewById<TextView>(R.id.tv_praise)
                tvPraise.text = answer.likeNumber.toString()
                tvPraise.isSelected = answer.iLike
                val ivPraise = answerView.findViewById<ImageView>(R.id.iv_praise)
                ivPraise.isSelected = answer.iLike

                // The answer text is cut to two lines with an expand label.
                val tvContent = answerView.findViewById<ExpandTextView>(R.id.tv_content)
                tvContent.maxLineCount = 2
                tvContent.expandText = "查看更多"
                tvContent.setText(answer.content!!, false, object : Callback {
                    override fun onCollapse() {
                        expandCallBack.onCollapse()
                    }

                    override fun onLoss() {
                        expandCallBack.onLoss()
                    }

                    override fun onExpandClick() {
                        expandCallBack.onExpandClick()
                    }

                    override fun onCollapseClick() {
                        expandCallBack.onCollapseClick()
                    }

                    override fun onExpand() {
                        expandCallBack.onExpand()
                    }
                })
                // A tap on the answer text reports the owning Question, not the Answer; with no
                // bound question nothing is reported.
                tvContent.setOnClickListener {
                    data?.let { expandCallBack.onItemClick(it) }
                }
            }
        }

    }
}
