/*
 * Binds TourismBean rows to six row layouts, registered in init under the keys 1 to 6, and convert
 * fills each row by branching on the bean's tourismType. Type 1 shows a trip card with status and
 * "my trip" labels, a day/night count parsed from lengthTime, dates, place, summary and a cover
 * image. Type 2 binds no data and only opens a web page when tapped, and type 3 binds nothing.
 * Types 4 to 6 show a user's name, photo, pictures, summary and a quoted title. Every image slot
 * is cleared with GlideUtil.clearLoad before loadPicture is called with a default drawable, since
 * rows are reused across items.
 */
package com.brasaza.app.ui.tourism.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.oil.widget.MagicTextView
import com.brasaza.app.ui.tourism.bean.TourismBean
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.widget.OmitTextView
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.sdk25.coroutines.onClick

class TourismListAdapter(data: List<TourismBean>) : BaseMultiItemQuickAdapter<TourismBean, BaseViewHolder>(data) {

    /**
     * Each key is paired with the layout the library inflates for items that report that type, so
     * a type with no entry here has no layout.
     */
    init {
        addItemType(1, R.layout.tourism_list_one)
        addItemType(2, R.layout.tourism_list_two)
        addItemType(3, R.layout.tourism_list_three)
        addItemType(4, R.layout.tourism_list_four)
        addItemType(5, R.layout.tourism_list_five)
        addItemType(6, R.layout.tourism_list_six)
    }


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: TourismBean?) {
        // A null helper fails here with a NullPointerException before any view is touched.
        val itemView = helper?.itemView!!
        // A null item, or a type outside 1 to 6, matches no branch, so a reused row keeps whatever
        // an earlier item bound into it.
        when (item?.tourismType) {
            1 -> {
                // Only status 1 gets the sign-up label; any other value, including null, gets the
                // other label.
                if (item.status == 1) {
                    itemView.findViewById<ImageView>(R.id.img_list_one_status_label).setImageResource(R.drawable.icon_tourism_label_sign_up)
                } else {
                    itemView.findViewById<ImageView>(R.id.img_list_one_status_label).setImageResource(R.drawable.icon_tourism_label_clouds)
                }

                // Comparing with true treats a null isMyTrip the same as false.
                if (item.isMyTrip == true) {
                    itemView.findViewById<ImageView>(R.id.img_list_one_my_label).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.img_list_one_my_label).visibility = View.GONE
                }

                // lengthTime holds the days before "天" and, optionally, the nights before "晚"
                val indexDay = item.lengthTime?.indexOf("天")
                // Worked example: for "5天4晚", indexDay is 1 and indexNight is 3, so the day view
                // gets substring(0, 1) = "5" and the night view gets substring(2, 3) = "4".
                val indexNight = item.lengthTime?.indexOf("晚")

                // A null lengthTime makes indexNight null, which is not -1, so this branch runs
                // and both substrings fall back to "" through the elvis. For "4晚", indexDay is -1,
                // so the day text is empty and the night text is substring(0, 1) = "4".
                if (indexNight != -1) {
                    itemView.findViewById<MagicTextView>(R.id.tv_list_one_day).text = item.lengthTime?.substring(0, (indexDay ?: -1).coerceAtLeast(0))
                            ?: ""
                    itemView.findViewById<MagicTextView>(R.id.tv_list_one_night).text = item.lengthTime?.substring((indexDay
                            ?: -1) + 1, indexNight ?: -1)
                            ?: ""
                    itemView.findViewById<MagicTextView>(R.id.tv_list_one_night).visibility = View.VISIBLE
                    itemView.findViewById<MagicTextView>(R.id.tv_night_unit).visibility = View.VISIBLE
                } else {
                    // For "3天" there is no "晚", so the day view gets "3". coerceAtLeast(0) turns a
                    // missing "天" into an empty string rather than a negative index.
                    itemView.findViewById<MagicTextView>(R.id.tv_list_one_day).text = item.lengthTime?.substring(0, (indexDay ?: -1).coerceAtLeast(0))
                    // INVISIBLE rather than GONE keeps the night views' space in the layout.
                    itemView.findViewById<MagicTextView>(R.id.tv_list_one_night).visibility = View.INVISIBLE
                    itemView.findViewById<MagicTextView>(R.id.tv_night_unit).visibility = View.INVISIBLE
                }

                // A null start or end time leaves that side of the dash empty, so both null gives
                // "-".
                itemView.findViewById<TextView>(R.id.tv_list_one_time).text = "${item.startTime ?: ""}-${item.endTime ?: ""}"
                // Places are separated by ";". "A;B" splits into 2 parts and shows "多个城市", while a
                // null or empty place splits into one part and shows as is.
                if ((item.place ?: "").split(";").size > 1) {
                    itemView.findViewById<TextView>(R.id.tv_list_one_address).text = "多个城市"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_list_one_address).text = item.place ?: ""
                }

                itemView.findViewById<TextView>(R.id.tv_list_one_description).text = item.summary ?: ""
                itemView.findViewById<TextView>(R.id.tv_list_one_title).text = item.title ?: ""

                // The catch covers an empty imageUrl, where get(0) throws. The error is logged and
                // the view keeps what clearLoad left. A null imageUrl passes "" instead.
                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_one_picture))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_one_picture), item.imageUrl?.get(0)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }
            }
            2 -> {
                // The anko listener is set again on every bind. It calls AnalyzeApi.analyze with
                // two keys and true, then opens the web page with its title.
                itemView.onClick {
                    AnalyzeApi.analyze("selfdriving-all","self-driving-empty",true)
                    TBSWebViewActivity.start(helper.itemView.context, "http://app.example/web_items/selfDriving/dist/index.html", "自驾游")
                }
            }
            // This type's layout is shown as inflated, with no data bound.
            3 -> {
            }
            // Each of the three slots has its own try. A list of two images fills the first two
            // slots, and only the third logs an error.
            4 -> {
                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_four_one))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_four_one), item?.imageUrl?.get(0)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }

                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_four_two))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_four_two), item?.imageUrl?.get(1)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }

                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_four_three))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_four_three), item?.imageUrl?.get(2)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }

                itemView.findViewById<TextView>(R.id.tv_list_four_description).text = item?.summary ?: ""
                // The title is wrapped as "——来自《title》", so a null title gives "——来自《》".
                itemView.findViewById<OmitTextView>(R.id.tv_list_four_title).setAllText("——来自《${item?.title ?: ""}》")
                itemView.findViewById<TextView>(R.id.tv_list_four_name).text = item?.userName ?: ""
                if ((item?.place ?: "").split(";").size > 1) {
                    itemView.findViewById<TextView>(R.id.tv_list_four_address).text = "多个城市"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_list_four_address).text = item?.place ?: ""
                }

                // The avatar takes userPhoto as it is, even when null, with the default head
                // mipmap as the fallback.
                GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<CircleImageView>(R.id.img_list_four_head))
                GlideUtil.loadPicture(itemView.findViewById<CircleImageView>(R.id.img_list_four_head), item?.userPhoto, R.mipmap.ic_mine_head_default)
            }
            5 -> {
                GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<CircleImageView>(R.id.img_list_five_head))
                GlideUtil.loadPicture(itemView.findViewById<CircleImageView>(R.id.img_list_five_head), item?.userPhoto, R.mipmap.ic_mine_head_default)

                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_five_picture))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_five_picture), item?.imageUrl?.get(0)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }

                itemView.findViewById<TextView>(R.id.tv_list_five_description).text = item?.summary ?: ""
                itemView.findViewById<OmitTextView>(R.id.tv_list_five_title).run {
                    // Only the type 5 title sets maxLineCount, here 2, and it does so before
                    // setAllText.
                    maxLineCount = 2
                    setAllText("——来自《${item?.title ?: ""}》")
                }
                itemView.findViewById<TextView>(R.id.tv_list_five_name).text = item?.userName ?: ""
                if ((item?.place ?: "").split(";").size > 1) {
                    itemView.findViewById<TextView>(R.id.tv_list_five_address).text = "多个城市"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_list_five_address).text = item?.place ?: ""
                }
            }
            // This type binds the same fields as type 5 but sets no line limit on its title.
            6 -> {
                GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<CircleImageView>(R.id.img_list_six_head))
                GlideUtil.loadPicture(itemView.findViewById<CircleImageView>(R.id.img_list_six_head), item?.userPhoto, R.mipmap.ic_mine_head_default)

                try {
                    GlideUtil.clearLoad(helper.itemView.context, itemView.findViewById<ImageView>(R.id.img_list_six_picture))
                    GlideUtil.loadPicture(itemView.findViewById<ImageView>(R.id.img_list_six_picture), item?.imageUrl?.get(0)
                            ?: "", drawable = R.drawable.icon_tourism_list_default)
                } catch (e: Exception) {
                    Log.e(TAG, "数组下标越界", e)
                }

                itemView.findViewById<TextView>(R.id.tv_list_six_description).text = item?.summary ?: ""
                itemView.findViewById<OmitTextView>(R.id.tv_list_six_title).setAllText("——来自《${item?.title ?: ""}》")
                itemView.findViewById<TextView>(R.id.tv_list_six_name).text = item?.userName ?: ""
                if ((item?.place ?: "").split(";").size > 1) {
                    itemView.findViewById<TextView>(R.id.tv_list_six_address).text = "多个城市"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_list_six_address).text = item?.place ?: ""
                }
            }
        }
    }
}
