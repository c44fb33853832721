/*
 * Binds each Answer into an item_qa_detail row: the author name, a brand and serial line, a praise
 * badge, the like count and state, the avatar, and a collapsible content text. Rows are indexed by
 * adapterPosition minus one, so position 0 never holds an answer. expandStatus must already hold
 * one flag per answer before any row is bound. That list keeps each row's expanded state across
 * rebinds, and clicks on rl_qa_top go out through the base adapter's child click listener.
 */
package com.brasaza.app.ui.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.model.community.Answer
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView
import com.squareup.picasso.Picasso

class QuestionDetailAdapter() : BaseQuickAdapter<Answer, BaseViewHolder>(R.layout.item_qa_detail) {

    /**
     * Holds one flag per answer, in data order. The caller must fill it, because convert reads and
     * updates entries but never adds any.
     */
    val expandStatus by lazy { ArrayList<Boolean>() }
    val topStatus by lazy { arrayListOf<Boolean>(false, false, false) }

    override fun convert(helper: BaseViewHolder?, item: Answer?) {

        if (helper != null) {
            helper.setText(R.id.tv_item_use_name, item?.userInfo?.username)

            if (item?.userInfo?.brand.isNullOrEmpty()) {
                helper.setVisible(R.id.tv_item_job_title, false)
            } else {
                helper.setVisible(R.id.tv_item_job_title, true)
            }
            // The line is hidden when brand is null or empty, so the joined text shows only with a
            // brand. A missing serial adds nothing: brand A with serial null gives A.
            helper.setText(R.id.tv_item_job_title, item?.userInfo?.brand + (item?.userInfo?.serial ?: ""))

            // This throws if item or publisherLike is null. The badge shows only when the
            // publisher liked this answer.
            if (item?.publisherLike!!) {
                helper.setVisible(R.id.tv_item_praise, true)
            } else {
                helper.setVisible(R.id.tv_item_praise, false)
            }
            helper.setText(R.id.tv_item_num, item?.likeNumber.toString())

            val headImg = item?.userInfo?.headImg
            if (headImg != null && headImg.isNotBlank()) {
                // Errors while building the request are caught and printed, so one bad avatar does
                // not stop the rest of the row from binding.
                try {
                    Picasso.with(helper.getView<View>(R.id.img_vehicle_icon).context)
                            .load(item?.userInfo?.headImg)
                            .placeholder(R.mipmap.ic_mine_head_default)
                            .resizeDimen(R.dimen.dimen_25dp, R.dimen.dimen_25dp)
                            .into(helper.getView<View>(R.id.img_vehicle_icon) as ImageView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val img_item_praise = helper.getView<View>(R.id.img_item_praise)
            (img_item_praise as ImageView).isSelected = item?.iLike == true
            val contentTv = helper.getView<ExpandTextView>(R.id.tv_item_content)
            contentTv.maxLineCount = 5
            // The row at adapterPosition 1 reads expandStatus[0]. Content must be non-null or this
            // throws.
            contentTv.setText(item?.content!!, expandStatus[helper.adapterPosition-1], object : Callback {
                override fun onExpand() {}
                override fun onCollapse() {}

                override fun onLoss() {}
                override fun onExpandClick() {
                    // Storing true makes any later rebind of this row start expanded. Collapse
                    // clicks change nothing, so once expanded the text stays expanded.
                    expandStatus[helper.adapterPosition-1] = true
                    contentTv.setChanged(expandStatus[helper.adapterPosition-1])
                }

                override fun onCollapseClick() {
                }

            })
            contentTv.requestLayout()



            val tv_item_num = helper.getView<TextView>(R.id.tv_item_num)
            tv_item_num?.isSelected = item?.iLike == true
            val tv_item_job_title = helper.getView<TextView>(R.id.tv_item_job_title)
            tv_item_job_title.requestLayout()
            helper.addOnClickListener(R.id.rl_qa_top)
        }

    }

    private fun showTopImage(holder: BaseViewHolder, img: Int) {
        // adapterPosition 1 reads topStatus[0]. With three flags, only the first three answers can
        // show img_top, and a false flag hides it.
        if (topStatus[holder.adapterPosition - 1]) {
            holder.setImageResource(R.id.img_top, img)
            holder.setVisible(R.id.img_top, true)
        } else {
            holder.setVisible(R.id.img_top, false)
        }
    }
}
