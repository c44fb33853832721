/*
 * Binds each answer record into an item_new_answer row, showing the local creation time, a title
 * wrapping the question title, an optional thumbnail, an optional reply block, the answer text and
 * a like count. All binding happens in convert, which reads the views straight from the row's
 * itemView. Every optional view gets its visibility set in both branches, because rows are
 * recycled and would otherwise keep the previous item's state. Clicks on five child views are
 * registered so the adapter's child-click listener receives them.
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
import com.telmenex.klicenservice.model.community.NewAnswerResponse
import com.brasaza.app.R
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.widget.OmitTextView

class AnswerAdapter : BaseQuickAdapter<NewAnswerResponse, BaseViewHolder> (R.layout.item_new_answer){

    override fun convert(helper: BaseViewHolder?, item: NewAnswerResponse?) {
        helper?.itemView?.run {
            // The UTC createTime is converted to local time before formatting, and a null result
            // clears the field instead of leaving a recycled value.
            findViewById<TextView>(R.id.tv_time).text = DateUtil.date2str(DateUtil.utc2LocalDate(item?.createTime),"yyyy-MM-dd HH:mm:ss")?:""
            // A null or blank question title leaves empty brackets, as 我回答了问题《》.
            findViewById<OmitTextView>(R.id.tv_title).setAllText("我回答了问题《${item?.question?.title?.takeIf { !it.isBlank() } ?: ""}》")
            if(!item?.media.isNullOrEmpty()){
                findViewById<ImageView>(R.id.img_picture).visibility = View.VISIBLE
                // Only the first media entry is shown, loaded with the is_thumbnail=1 query
                // appended and icon_hot_logo as the placeholder.
                GlideUtil.loadPicture(findViewById<ImageView>(R.id.img_picture),"${item?.media?.get(0)}?is_thumbnail=1",R.drawable.icon_hot_logo)
            }else{
                findViewById<ImageView>(R.id.img_picture).visibility = View.GONE
            }

            item?.reply?.run {
                // When isActive() returns 0, only the name and vehicle lines are hidden, and the
                // reply block and its content still show.
                if (isActive()==0){
                    findViewById<TextView>(R.id.tv_reply_user_name).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tv_reply_user_name).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_reply_user_name).text = userInfo?.username?:""
                    findViewById<TextView>(R.id.tv_reply_vehicle_branch).text = (userInfo?.brand?:"")+(userInfo?.serial?:"")
                }

                findViewById<ConstraintLayout>(R.id.constraint_layout_reply).visibility = View.VISIBLE
                setExpandableText(findViewById<EllipsizeTextView>(R.id.tv_reply_content), content?:"",media?.firstOrNull(),2)
            }?:run {
                findViewById<ConstraintLayout>(R.id.constraint_layout_reply).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_content).text = item?.content?:""

            findViewById<ImageView>(R.id.img_praise).isSelected = item?.iLike==true
            findViewById<TextView>(R.id.tv_praise).isSelected = item?.iLike==true
            // Elvis binds tighter than >, so a null likeNumber counts as 0 and shows 赞 instead of
            // a number.
            if (item?.likeNumber?:0 >0 ){
                findViewById<TextView>(R.id.tv_praise).text = "${item?.likeNumber?:0}"
            }else{
                findViewById<TextView>(R.id.tv_praise).text = "赞"
            }
        }

        helper?.addOnClickListener(R.id.layout_title)//回复和评论点击
        helper?.addOnClickListener(R.id.img_share)//分享
        helper?.addOnClickListener(R.id.img_praise)//点赞
        helper?.addOnClickListener(R.id.img_more)//更多
        helper?.addOnClickListener(R.id.layout_answer_on)//回复的回复
    }

}
