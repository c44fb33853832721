/*
 * Binds tourism entries into the pages of a banner carousel: createView inflates a page layout for
 * a view type, and displayView fills that view from a TourismAdapterBean using the same type. Type
 * 2 shows a cover picture, a status logo, a day/night stay length, a date range and a place or
 * "多个城市". Every other type shows a quoted title, the poster's name and avatar, and the cover. Both
 * branches draw the same stroked and shadowed page counter, and each image load follows a
 * clearLoad call on the same ImageView.
 */
package com.brasaza.app.ui.maink7.loader

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.vehicletypechoosermodule.R as VehicleR
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.bean.TourismAdapterBean
import com.brasaza.app.ui.oil.widget.MagicTextView
import com.brasaza.app.widget.OmitTextView
import com.yj.xxxbanner.loader.MultiLoaderInterface

class TourismLoader : MultiLoaderInterface<View, TourismAdapterBean> {
    override fun displayView(
            context: Context,
            tourismResponse: TourismAdapterBean,
            view: View,
            position: Int,
            count: Int,
            type: Int
    ) {
        // Each branch expects the view IDs it looks up to be present in the view it receives.
        when (type) {
            2 -> {
                // The clear always runs, but the load below runs only for a non-null, non-empty
                // imageUrl.
                GlideUtil.clearLoad(context, view.findViewById<ImageView>(R.id.img_picture))
                if (tourismResponse.imageUrl?.isNotEmpty() == true) {
                    GlideUtil.loadRoundPicture(
                            view.findViewById(R.id.img_picture),
                            tourismResponse.imageUrl,
                            SystemUtil.dip2px(context, 5f),
                            R.drawable.cover_main_banner_empty_holder
                    )
                }
                view.findViewById<MagicTextView>(R.id.tv_page_one).apply {
                    setStroke(1f, Color.parseColor("#FFFFFFFF"))
                    addOuterShadow(5f, 2f, 1f, Color.parseColor("#7A000000"))
                    // The +1 shows the zero-based position counting from one, so position 0 of
                    // count 5 reads "1" and "/5".
                    text = "${position + 1}"
                }
                view.findViewById<MagicTextView>(R.id.tv_page_two).apply {
                    setStroke(1f, Color.parseColor("#FFFFFFFF"))
                    addOuterShadow(5f, 2f, 1f, Color.parseColor("#7A000000"))
                    text = "/$count"
                }
                // Only status 1 gets logo_siging, and any other value, null included, falls to
                // logo_on_the_way.
                when (tourismResponse.status) {
                    1 -> view.findViewById<ImageView>(R.id.img_logo).setImageResource(R.drawable.logo_siging)

                    else -> view.findViewById<ImageView>(R.id.img_logo).setImageResource(
                            R.drawable.logo_on_the_way
                    )
                }
                // Day count is the text before "天", night count the text between "天" and "晚"
                val firstLocation = tourismResponse.lengthTime?.indexOf("天")
                // A null lengthTime makes lastLocation null rather than -1, so it takes the else
                // branch, where every substring yields null and so "". For example, "5天4晚" gives
                // day "5" and night "4", while "5天" gives day "5" and hides the night fields.
                val lastLocation = tourismResponse.lengthTime?.indexOf("晚")
                if (lastLocation == -1) {
                    view.findViewById<MagicTextView>(R.id.tv_day).also {
                        // lastLocation is -1 here, so lengthTime is non-null; a missing "天"
                        // becomes index 0 through coerceAtLeast, which leaves the day text empty.
                        it.text = tourismResponse.lengthTime?.substring(0, (firstLocation ?: -1).coerceAtLeast(0))
                    }
                    // INVISIBLE hides the night count and its unit but keeps their space in the
                    // layout.
                    view.findViewById<MagicTextView>(R.id.tv_night).visibility = View.INVISIBLE
                    view.findViewById<MagicTextView>(R.id.tv_night_unit).visibility = View.INVISIBLE
                } else {
                    view.findViewById<MagicTextView>(R.id.tv_day).also {
                        it.text = tourismResponse.lengthTime?.substring(0, (firstLocation ?: -1).coerceAtLeast(0)) ?: ""
                    }
                    view.findViewById<MagicTextView>(R.id.tv_night).also {
                        // Without "天", firstLocation is -1 and the start becomes 0, so "4晚" gives
                        // night "4" and an empty day.
                        it.text = tourismResponse.lengthTime?.substring(
                                (firstLocation ?: -1) + 1,
                                lastLocation ?: -1
                        ) ?: ""
                    }
                    // This restores visibility that the other branch may have set to INVISIBLE on
                    // this same view.
                    view.findViewById<MagicTextView>(R.id.tv_night).visibility = View.VISIBLE
                    view.findViewById<MagicTextView>(R.id.tv_night_unit).visibility = View.VISIBLE
                }
                // A missing start or end time turns into an empty side, so a null endTime leaves
                // the text ending in "-".
                view.findViewById<TextView>(R.id.tv_time).text =
                        "${tourismResponse.startTime ?: ""}-${tourismResponse.endTime ?: ""}"

                // A null or empty place splits into one part and shows "". A trailing separator
                // such as "A;" splits into two parts and shows "多个城市".
                if ((tourismResponse.place ?: "").split(";").size > 1) {
                    view.findViewById<TextView>(R.id.tv_address).setText("多个城市")
                } else {
                    view.findViewById<TextView>(R.id.tv_address).setText(tourismResponse.place ?: "")

                }
                view.findViewById<TextView>(R.id.tv_content).setText(
                        tourismResponse.summary ?: ""
                )
                view.findViewById<TextView>(R.id.tv_title).setText(tourismResponse.title ?: "")
            }
            else -> {

                view.findViewById<MagicTextView>(R.id.tv_page_one).apply {
                    setStroke(1f, Color.parseColor("#FFFFFFFF"))
                    addOuterShadow(5f, 2f, 1f, Color.parseColor("#7A000000"))
                    text = "${position + 1}"
                }
                view.findViewById<MagicTextView>(R.id.tv_page_two).apply {
                    setStroke(1f, Color.parseColor("#FFFFFFFF"))
                    addOuterShadow(5f, 2f, 1f, Color.parseColor("#7A000000"))
                    text = "/$count"
                }
                view.findViewById<OmitTextView>(R.id.tv_title).also {
                    // A null or blank title still leaves the frame, so the text reads "——来自《》".
                    it.setAllText("——来自《${tourismResponse.title?.takeIf { title -> title.isNotBlank() } ?: ""}》")
                }
                view.findViewById<ImageView>(R.id.img_logo).setImageResource(
                        R.drawable.logo_on_the_way
                )
                view.findViewById<TextView>(R.id.tv_content).text = tourismResponse.summary ?: ""
                // This ID comes from the vehicle type chooser module's resources, not from the
                // app's own R.
                view.findViewById<TextView>(VehicleR.id.tv_name).text = tourismResponse.userName ?: ""
                view.findViewById<TextView>(R.id.tv_address).text = tourismResponse.place ?: ""
                GlideUtil.clearLoad(context, view.findViewById<ImageView>(R.id.img_head))
                GlideUtil.clearLoad(context, view.findViewById<ImageView>(R.id.img_picture))
                // The avatar load runs even with no userPhoto and is passed "" together with the
                // default header resource.
                GlideUtil.loadPicture(
                        view.findViewById<ImageView>(R.id.img_head),
                        tourismResponse.userPhoto ?: "",
                        R.mipmap.ic_header_default
                )
                if (tourismResponse.imageUrl?.isNotEmpty() == true) {
                    GlideUtil.loadRoundPicture(
                            view.findViewById(R.id.img_picture),
                            tourismResponse.imageUrl,
                            SystemUtil.dip2px(context, 5f),
                            R.drawable.cover_main_banner_empty_holder
                    )
                }
            }
        }
    }

    /**
     * Only type 2 inflates item_tourism_k6_other, while type 1 and any other value use
     * item_tourism_k6. A null parent means the root's layout params from the XML are not applied
     * when it inflates.
     */
    override fun createView(context: Context, type: Int): View {
        return when (type) {
            1 -> LayoutInflater.from(context).inflate(R.layout.item_tourism_k6, null)
            2 -> LayoutInflater.from(context).inflate(R.layout.item_tourism_k6_other, null)
            else -> LayoutInflater.from(context).inflate(R.layout.item_tourism_k6, null)
        }
    }
}
