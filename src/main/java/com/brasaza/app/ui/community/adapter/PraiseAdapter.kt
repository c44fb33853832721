/*
 * Binds one PraiseResponse into each item_praise row of a list hosted by PraiseFragment. convert
 * fills the time, question title, optional thumbnail, optional reply block, commenter details,
 * content and like state. It then registers the child views whose taps go to the
 * PraiseChildClickListener set in init, which receives this adapter. Each view whose visibility
 * depends on the data is set in both branches, so a recycled row never keeps a previous item's
 * picture or labels.
 */
package com.brasaza.app.ui.community.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dinuscxj.ellipsize.EllipsizeTextView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.PraiseResponse
import com.brasaza.app.R
import com.brasaza.app.ui.community.fragment.PraiseChildClickListener
import com.brasaza.app.ui.community.fragment.PraiseFragment
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.widget.OmitTextView
import de.hdodenhof.circleimageview.CircleImageView

//赞回复适配器
class PraiseAdapter(val fragment: PraiseFragment) : BaseQuickAdapter<PraiseResponse, BaseViewHolder>(R.layout.item_praise) {
    /**
     * Read-only accessor that returns the same fragment passed to the constructor.
     */
    val owner: PraiseFragment get() = fragment

    init {
        // Set once per adapter, so every child click registered in convert is routed to this
        // listener.
        onItemChildClickListener = PraiseChildClickListener(this)
    }

    /**
     * If helper is null, nothing is bound and no clicks are registered. A null item still binds,
     * with text falling back to empty strings, the image and reply block hidden, and the like
     * count treated as 0.
     */
    override fun convert(helper: BaseViewHolder?, item: PraiseResponse?) {


        helper?.itemView?.run {
            //设置时间
            findViewById<TextView>(R.id.tv_time).text = DateUtil.date2str(DateUtil.utc2LocalDate(item?.createTime), "yyyy-MM-dd HH:mm:ss")?:""

            //设置问题
            findViewById<OmitTextView>(R.id.tv_title).setAllText("我回答了问题\u300A${item?.question?.title?.let { if (it.isNotBlank()) it else "" } ?: ""}\u300B")

            //设置问题图片
            val media = item?.media
            // Only the first media entry is shown, with a thumbnail query appended, so "a.jpg"
            // loads as "a.jpg?is_thumbnail=1". A null or empty list hides the image.
            if (media != null && media.isNotEmpty()) {
                findViewById<ImageView>(R.id.img_picture).visibility = View.VISIBLE
                GlideUtil.loadPicture(findViewById(R.id.img_picture), "${media[0]}?is_thumbnail=1", R.drawable.icon_hot_logo)
            } else {
                findViewById<ImageView>(R.id.img_picture).visibility = View.GONE
            }

            //设置我的回复内容
            val reply = item?.reply
            // The reply area is shown only when the item carries a reply. Otherwise the whole
            // block is hidden, so its inner views need no reset.
            if (reply != null) reply.run {
                findViewById<ConstraintLayout>(R.id.constraint_layout_reply).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_reply_user_name).text = "${this.userInfo?.username ?: ""}"
                val vBrand = this.userInfo?.brand
                val vSerial =  this.userInfo?.serial
                // Brand and serial are joined with no separator. Brand "X" with a null serial
                // shows "X", and the label is hidden only when both are null or blank.
                if (!vBrand.isNullOrBlank() || !vSerial.isNullOrBlank()) {
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).visibility =View.VISIBLE
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).text ="${vBrand?:""}${vSerial?:""}"
                }else{
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).visibility = View.GONE
                }
                findViewById<EllipsizeTextView>(R.id.tv_reply_content).setExpandableText("${this.content ?: ""}", this.media?.firstOrNull(), 2)
            } else {
                //没有回复时隐藏回复显示区域
                findViewById<ConstraintLayout>(R.id.constraint_layout_reply).visibility = View.GONE
            }

//                   评论者名称及头像
            GlideUtil.loadPicture(findViewById<CircleImageView>(R.id.img_head), item?.userInfo?.headImg
                    ?: "", R.mipmap.ic_mine_head_default)
            findViewById<TextView>(R.id.tv_user_name).text = item?.userInfo?.username ?: ""



            //评论者品牌车系
//                  有一个不为空就显示
            val brand = item?.userInfo?.brand
            val serial = item?.userInfo?.serial
            // Same rule as the reply's vehicle label, applied to the commenter's own brand and
            // serial.
            if (!brand.isNullOrBlank() || !serial.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_vehicle_brand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_vehicle_brand).text = "${brand ?: ""}${serial ?: ""}"
            } else {
                findViewById<TextView>(R.id.tv_vehicle_brand).visibility = View.GONE
            }

            //                    我的评论内容
            findViewById<TextView>(R.id.tv_content).text = item?.content
                    ?: ""
            //点赞
            findViewById<ImageView>(R.id.img_praise).isSelected = item?.iLike == true
            // The icon and the count share one selected state. A missing or false iLike deselects
            // both.
            findViewById<TextView>(R.id.tv_praise).isSelected = item?.iLike == true
            val likeNumber = item?.likeNumber ?: 0
            findViewById<TextView>(R.id.tv_praise).run {
                // A positive count shows the number, so 5 shows "5". Zero or a missing count shows
                // the "赞" label instead.
                if (likeNumber > 0) {
                    text = "$likeNumber"
                } else {
                    text = "赞"
                }
            }
        }


        // Only the views added here produce child-click callbacks. A view left out is silently
        // ignored by the listener.
        helper?.addOnClickListener(R.id.img_edit)
        helper?.addOnClickListener(R.id.constraint_layout_reply)
        helper?.addOnClickListener(R.id.img_more)
        helper?.addOnClickListener(R.id.img_head)
        helper?.addOnClickListener(R.id.tv_praise)
    }
}
