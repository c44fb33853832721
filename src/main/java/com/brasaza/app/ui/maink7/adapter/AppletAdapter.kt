/*
 * Binds each Applet to a list item in three steps: it sets the red-dot indicator, sets the name,
 * then loads the icon. The indicator state comes from the App's redDotManager, which is checked
 * with a page key chosen by applet id; for id 18 a preference flag is checked first. Network
 * applets load their icon through GlideUtil, with a bundled resource from AppletConfig passed as
 * the third argument, and local applets show that resource directly. Views are reused, so every
 * branch sets the indicator's visibility and, when it is shown, its image, and the icon view is
 * cleared before loading.
 */
package com.brasaza.app.ui.maink7.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.Preferences
import com.telmenex.base.glide.GlideUtil
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.applet.model.Applet
import com.brasaza.app.ui.applet.util.AppletConfig

class AppletAdapter : BaseQuickAdapter<Applet, BaseViewHolder>(R.layout.item_all_applet) {

    /**
     * BaseQuickAdapter calls this for each bound position; a null helper skips all binding, while
     * a null applet still reaches the branches below.
     */
    override fun convert(helper: BaseViewHolder?, applet: Applet?) {
        val app = mContext.applicationContext as App
        val itemView: View? = helper?.itemView
        itemView?.let { itemViewTmp ->
            // Red point visibility depends on the applet id
            when (applet?.id) {
                // Ids 1, 0, 17 and 2 share one rule: show the circle when the manager reports a
                // dot for that id's page key, otherwise hide it.
                1 -> {
                    if (app.redDotManager.isDisplayRedDot("PAGE_XIN_YUE_TU_TODO")) {
                        // The image is set even for the plain circle because a reused view may
                        // still hold the id-18 help drawable.
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ic_circle)
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                    } else {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                    }
                }
                0 -> {
                    if (app.redDotManager.isDisplayRedDot("PAGE_PECCANCY_${"假的"}")) {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ic_circle)
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                    } else {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                    }
                }
                17 -> {
                    if (app.redDotManager.isDisplayRedDot("PAGE_PENDING_LOCAL")) {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ic_circle)
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                    } else {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                    }
                }
                2 -> {
                    if (app.redDotManager.isDisplayRedDot("PAGE_VEHICLE_SHARE")) {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ic_circle)
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                    } else {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                    }
                }
                18 -> {
                    // The help flag takes precedence over the FAQ dot: when it is true the help
                    // badge shows and the FAQ key is never checked.
                    if (Preferences.lookUseHelp.get()!!) {
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ask_use_help_new)
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                    } else {
                        // The indicator is hidden first and may be shown again below; the inner
                        // branch decides the final state.
                        itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                        if (app.redDotManager.isDisplayRedDot("PAGE_FAQ")) {
                            itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.setImageResource(R.drawable.ic_circle)
                            itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.VISIBLE
                        } else {
                            itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    // Other ids, and a null applet, always hide the indicator so a reused view
                    // cannot keep a dot from an earlier item.
                    itemViewTmp.findViewById<ImageView>(R.id.img_applet_red_point)?.visibility = View.GONE
                }
            }
            itemViewTmp.findViewById<TextView>(R.id.tv_applet_name).apply {
                // A null applet sets null text, which blanks a name left over from a reused view.
                text = applet?.appletName

            }
            try {
                // This runs before any new image is set on the reused icon view.
                GlideUtil.clearLoad(mContext, itemViewTmp.findViewById(R.id.img_applet_icon))
                // A null applet throws here, and the catch below logs it, so no new icon is set
                // for that item.
                if (applet?.isNetData ?: throw NullPointerException()) {
                    // For example, a network applet with isSuperscript equal to 1 loads from
                    // superscript, and any other value, such as 0, loads from url.
                    if (applet.isSuperscript == SUPERSCRIPT) {
                        GlideUtil.loadPicture(
                                itemViewTmp.findViewById(R.id.img_applet_icon),
                                applet.superscript,
                                AppletConfig.findIconIdRes(applet)
                        )
                    } else {
                        GlideUtil.loadPicture(
                                itemViewTmp.findViewById(R.id.img_applet_icon),
                                applet.url,
                                AppletConfig.findIconIdRes(applet)
                        )
                    }
                } else {
                    // Local applets use the bundled resource directly with no network load.
                    itemViewTmp.findViewById<ImageView>(R.id.img_applet_icon).setImageResource(AppletConfig.findIconIdRes(applet))
                }

            } catch (e: Exception) {
                // Only the exception's message is logged, and the failure does not affect the name
                // or indicator that are already bound.
                Log.e(TAG, e.toString())
            }
        }

    }

    companion object {
        private const val TAG = "AppletAdapter"
        /**
         * The isSuperscript value that selects the superscript image instead of url.
         */
        private const val SUPERSCRIPT = 1
    }
}
