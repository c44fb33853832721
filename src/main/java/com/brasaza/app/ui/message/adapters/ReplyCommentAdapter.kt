/*
 * Fills the reply-comment list, where each row shows the replier's avatar and name, a fixed reply
 * label, the creation time converted from UTC to local and formatted, and the content with an
 * image marker when media is attached. When the item carries a reply, getReplyContent builds a
 * quoted line and that block is shown, otherwise the block is hidden. Tapping the reply area
 * reports the item to the Callback given at construction, and the helper methods add, clear and
 * remove rows in the adapter's data list.
 */
package com.brasaza.app.ui.message.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dinuscxj.ellipsize.EllipsizeTextView
import com.telmenex.base.picasso.PicassoUtil
import com.telmenex.constant.DateUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.R
import com.brasaza.app.ui.topick7.util.setExpandableTextWithSuffix

class ReplyCommentAdapter(private val context: Context, private val callback: Callback) : BaseQuickAdapter<ReceiveAnswerResponse, BaseViewHolder>(R.layout.item_reply_comment) {
    /**
     * Set in convert just before getReplyContent runs, because getReplyContent reads this view's
     * context for the highlight color; calling it before any row has been bound would fail on the
     * non-null assertion.
     */
    private var replySourceTv : TextView? = null
    interface Callback {
        fun onClick(item: ReceiveAnswerResponse)
    }

    override fun convert(helper: BaseViewHolder, item: ReceiveAnswerResponse) {
        val avatarCiv = helper.getView<ImageView>(R.id.avatarCiv)
        helper.setText(R.id.nicknameTv, item.userInfo?.username)
        helper.setText(R.id.replyNumberTv, "回复")
        // A null result from formatting leaves the date text empty instead of passing null to the
        // view.
        helper.setText(R.id.tv_release_date, DateUtil.date2str(DateUtil.utc2LocalDate(item.createTime), "yyyy-MM-dd HH:mm:ss")?:"")

        // The image marker is appended to the text and also passed on its own as the suffix, so
        // any row with at least one media entry ends with it.
        setExpandableTextWithSuffix(helper.getView<EllipsizeTextView>(R.id.contentTv), (item.content?:"") + if ((item.media?.size?:0) > 0) "[图片]" else "", if ((item.media?.size?:0) > 0) "[图片]" else "", 5)

        helper.addOnClickListener(R.id.contentTv)
        replySourceTv = helper.getView(R.id.reply_source_tv)
        //回复数据加载
        if (!Util.isNull(item.reply)) {
            //说明是二级评论
            helper.setVisible(R.id.reply_source_liner, true)
            //主要处理文字
            replySourceTv!!.text = getReplyContent(item)
        } else {
            `helper`.setVisible(R.id.reply_source_liner, false) //是一级评论
        }

        helper.setOnClickListener(R.id.replyNumberLinearLayout, {
            callback.onClick(item)
        })

        PicassoUtil.loadImageView(context, item.userInfo?.headImg?:"", avatarCiv, R.mipmap.ic_mine_head_default)
    }



    fun getAdapterPosition(item: ReceiveAnswerResponse): Int {
        return data.indexOf(item)
    }

    fun addItems(items: List<ReceiveAnswerResponse>) {
        addData(items)
    }

    /**
     * pos is the size before adding, so the new row is announced at the end of the list; with an
     * empty list it is position 0.
     */
    fun addItem(item: ReceiveAnswerResponse) {
        val pos = data.size
        data.add(item)
        notifyItemInserted(pos)
    }

    fun removeAll() {
        setNewData(ArrayList<ReceiveAnswerResponse>())
    }

    /**
     * 删除某一项
     * @param item
     */
    fun removeItem(item: ReceiveAnswerResponse) {
        val pos = data.indexOf(item)
        remove(pos)
    }

    private fun getReplyContent(commentRecordBean: ReceiveAnswerResponse?): SpannableString {
        var ownerNickName = "我的"
        var RplyName = Util.nullToDefault(ownerNickName)
        var RplyContent = Util.nullToDefault(commentRecordBean?.reply?.content?:"")
        var mediaStr = if (commentRecordBean?.reply?.media?.size?:0 > 0) "[图片]" else ""
        val replyContent = "回复 " + RplyName + "：" + RplyContent + mediaStr
        val spannableString = SpannableString(replyContent)
        //主要处理文字颜色
        val replyNameColor = ContextCompat.getColor(replySourceTv!!.context, R.color.md_blue)
        // Only the name is colored: it starts after the prefix "回复 " of length 3 and, with the
        // two-character name, ends at index 5.
        spannableString.setSpan(ForegroundColorSpan(replyNameColor), "回复 ".length, "回复 ".length + RplyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
