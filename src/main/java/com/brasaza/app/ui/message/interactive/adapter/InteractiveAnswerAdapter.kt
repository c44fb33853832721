/*
 * Binds each received answer into one item_new_answer1 row: it turns the UTC creation time into
 * local time, shows a thumbnail of the first media entry, builds a title from the answerer and the
 * target, and fills the optional reply block and the like state. Taps are not handled here. The
 * child view ids registered at the end are reported through the BaseQuickAdapter child-click
 * listener, so the owner decides what each tap does.
 */
package com.brasaza.app.ui.message.interactive.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.R
import com.brasaza.app.ui.topick7.util.setExpandableText
import kotlinx.android.synthetic.main.item_new_answer1.view.*

class InteractiveAnswerAdapter :BaseQuickAdapter<ReceiveAnswerResponse,BaseViewHolder>(R.layout.item_new_answer1){
    override fun convert(helper: BaseViewHolder?, item: ReceiveAnswerResponse?) {
        helper?.itemView?.apply {
            // If the formatted date is null, an empty string is shown, so a missing createTime
            // leaves the time blank.
            tv_time.text=DateUtil.date2str(DateUtil.utc2LocalDate(item?.createTime), "yyyy-MM-dd HH:mm:ss")?:""
            val list=item?.media
            // Only the first media entry is loaded, with ?is_thumbnail=1 appended to its URL; a
            // null or empty list hides the image instead.
            if (item?.media!=null&&list!!.isNotEmpty()){
                img_picture.visibility=View.VISIBLE
                GlideUtil.loadPicture(
                    img_picture,
                    item.media!![0]+"?is_thumbnail=1",
                    R.drawable.icon_hot_logo)
            }else{
                img_picture.visibility=View.GONE
            }
            // Type 1 picks the question wording, and any other type, including a null target,
            // picks the topic wording; a null or blank title leaves the brackets empty.
            if (item?.target?.type==1){
                //问题
                tv_title.setAllText("${item?.userInfo?.username?:""} 回答了问题《${item?.target?.title?.takeIf(String::isNotBlank)?:""}》")
            }else{
                //话题
                tv_title.setAllText("${item?.userInfo?.username?:""} 回答了话题《${item?.target?.title?.takeIf(String::isNotBlank)?:""}》")
            }
            if(item?.reply!=null){
                //回复已失效时隐藏回复者信息
                if(item.reply?.isActive!=0){
                    tv_reply_user_name.visibility=View.VISIBLE
                    tv_reply_vehicle_branch.visibility=View.VISIBLE
                    tv_reply_user_name.text=item.reply?.userInfo?.username?:""
                    // Brand and serial are joined with no separator, and each is empty when null.
                    tv_reply_vehicle_branch.text="${item.reply?.userInfo?.brand?:""}${item.reply?.userInfo?.serial?:""}"
                }else{
                    tv_reply_user_name.visibility=View.GONE
                    tv_reply_vehicle_branch.visibility=View.GONE
                }
                constraint_layout_reply.visibility=View.VISIBLE
                tv_reply_content.setExpandableText(item.reply?.content?:"",item.reply?.media?.firstOrNull(),2)
            }else{
                //回复的内容不存在
                constraint_layout_reply.visibility=View.GONE
            }

            tv_content.setExpandableText(item?.content?:"",null,3)

            // The icon and the count share one selected state taken from iLike, and a null flag
            // counts as false.
            img_praise.isSelected=item?.iLike?:false
            tv_praise.isSelected=item?.iLike?:false
            // A null or zero count shows the fixed label instead of a number; a likeNumber of 3
            // shows "3".
            if ((item?.likeNumber?:0)>0){
                tv_praise.text=(item?.likeNumber?:0).toString()
            }else{
                tv_praise.text="赞"
            }

        }
        // These ids are registered on every bind, so taps on them reach the adapter's child-click
        // listener rather than the row click.
        helper?.addOnClickListener(R.id.recycle_view)
        helper?.addOnClickListener(R.id.img_picture)
        helper?.addOnClickListener(R.id.img_more)
        helper?.addOnClickListener(R.id.img_praise)
        helper?.addOnClickListener(R.id.tv_praise)
    }
}
