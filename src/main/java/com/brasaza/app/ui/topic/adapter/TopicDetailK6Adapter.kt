/*
 * Binds Comment items into comment rows through an inner ViewHolder. The holder widens the praise
 * button's touch area and wires praise toggling with a scale animation. It also loads the avatar
 * and fills in the name, brand, hot badge, counts and comment text. The text goes into a
 * three-line ExpandTextView whose expand and collapse events update the comment's isExpand and are
 * forwarded to the adapter's Callback.
 */
package com.brasaza.app.ui.topic.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravonex.obedienttextview.ObedientTextView
import com.telmenex.base.util.placeholder
import com.telmenex.constant.DateUtil
import com.telmenex.constant.px
import com.telmenex.klicenservice.model.Comment
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView
import com.brasaza.app.ui.topic.helper.PraiseHelper

import de.hdodenhof.circleimageview.CircleImageView

/**
 * callback is shared by every row and receives the expand and collapse events from each row's
 * content view.
 */
class TopicDetailK6Adapter(val callback: Callback) : BaseQuickAdapter<Comment, TopicDetailK6Adapter.ViewHolder>(R.layout.item_topic_comment_k6) {

    override fun convert(helper: ViewHolder?, item: Comment?) {
        helper?.also {
            item ?: return
            helper.bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var data: Comment? = null

        /**
         * The hit rect is read inside post so tv_praise has been laid out first. The TouchDelegate
         * on itemView then sends touches in the enlarged rect to tv_praise, and the left side
         * grows more than the other three.
         */
        init {
            // 扩大点赞的点击区域
            itemView.findViewById<TextView>(R.id.tv_praise).post {
                val outRect = Rect()
                itemView.findViewById<TextView>(R.id.tv_praise).getHitRect(outRect)
                outRect.left -= 8.px + 40
                outRect.top -= 8.px
                outRect.right += 8.px
                outRect.bottom += 8.px
                itemView.touchDelegate = TouchDelegate(outRect, itemView.findViewById(R.id.tv_praise))
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(data: Comment) {
            this.data = data
            addOnClickListener(R.id.tv_content)
            // The lambda gets the new liked state. A like plays the scale animation and refreshes
            // the row only when it ends; an unlike refreshes at once.
            PraiseHelper.setupPraise(itemView.findViewById(R.id.tv_praise), data) { isI_like ->
                if (isI_like) {
                    itemView.findViewById<ImageView>(R.id.img_praise).apply {
                        isSelected = isI_like

                        // Stops any unfinished run so repeated taps restart the scale from the
                        // beginning.
                        clearAnimation()
                        AnimationUtils.loadAnimation(context, R.anim.praise_scale_to_big).apply {
                            setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animation) {

                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    // Passing a payload marks a partial change, so RecyclerView
                                    // can rebind the existing holder rather than cross-fade to a
                                    // new one.
                                    notifyItemChanged(adapterPosition, 1)
                                }

                                override fun onAnimationStart(animation: Animation) {

                                }
                            })
                        }.let { animation ->
                            startAnimation(animation)
                        }
                    }
                } else {
                    notifyItemChanged(adapterPosition, 1)
                }
            }

            Glide.with(itemView.findViewById<CircleImageView>(R.id.civ_avatar))
                    .load(data.photo)
                    .placeholder(R.mipmap.ic_header_default)
                    .into(itemView.findViewById(R.id.civ_avatar))

            itemView.findViewById<TextView>(R.id.tv_name).text = data.nickname
            val brand = data.brand_name
            // The brand view is hidden whenever brand_name is null or empty, even if serial_name
            // has a value.
            itemView.findViewById<ObedientTextView>(R.id.tv_brand).visibility = if (!brand.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            itemView.findViewById<ObedientTextView>(R.id.tv_brand).text = "${brand ?: ""}${data.serial_name ?: ""}"
            itemView.findViewById<ImageView>(R.id.img_hot).visibility = if (data.isHot) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // isI_like is nullable, so == true treats null as not liked for both the icon and the
            // count text.
            itemView.findViewById<ImageView>(R.id.img_praise).isSelected = data.isI_like == true
            // Counts of zero or below show "0" for praise, and the word 回复 for replies.
            itemView.findViewById<TextView>(R.id.tv_praise).text = data.like_number.takeIf { it > 0 }?.toString() ?: "0"
            itemView.findViewById<TextView>(R.id.tv_praise).isSelected = data.isI_like == true
            itemView.findViewById<TextView>(R.id.tv_comment).text = data.reply_number.takeIf { it > 0 }?.toString()
                    ?: "回复"
            itemView.findViewById<TextView>(R.id.tv_time).text = DateUtil.date2near(DateUtil.utc2LocalDate(data.time))
            itemView.findViewById<ObedientTextView>(R.id.tv_brand).requestLayout()
            // A new Callback is made on each bind. The click handlers write isExpand back to the
            // comment so the state survives recycling, and they update the view at once.
            val callback = object : Callback {
                override fun onExpandClick() {
                    this@TopicDetailK6Adapter.callback.onExpandClick()
                    data.isExpand = true
                    getView<ExpandTextView>(R.id.tv_content).setChanged(data.isExpand)
                    getView<ExpandTextView>(R.id.tv_content).requestLayout()
                }

                override fun onCollapseClick() {
                    this@TopicDetailK6Adapter.callback.onCollapseClick()
                    data.isExpand = false
                    getView<ExpandTextView>(R.id.tv_content).setChanged(data.isExpand)
                    getView<ExpandTextView>(R.id.tv_content).requestLayout()
                }

                override fun onExpand() {
                    this@TopicDetailK6Adapter.callback.onExpand()
                }

                override fun onCollapse() {
                    this@TopicDetailK6Adapter.callback.onCollapse()
                }

                override fun onLoss() {
                    this@TopicDetailK6Adapter.callback.onCollapse()
                }
            }

            // Line limit and toggle settings are set before setText so the first layout uses them;
            // content must be non-null or !! throws.
            with(getView<ExpandTextView>(R.id.tv_content)) {
                maxLineCount = 3
                expandText = "全文"
                collapseEnable = true
                setText(data.content!!, data.isExpand, callback)
            }
        }

    }


}
