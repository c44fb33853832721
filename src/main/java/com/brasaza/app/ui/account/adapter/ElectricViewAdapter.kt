/*
 * Shows a list of ElectricData items as pages in a ViewPager, with one inflated preview view for
 * each item. instantiateItem inflates a page and loads photoUrl with Glide into a custom target
 * that scales the image to the screen size. The target shows icon_hot_logo while the image loads
 * and when the load fails. The page view itself is added to the container and returned as the page
 * key, so isViewFromObject matches pages by that view and destroyItem removes it. getItemPosition
 * always returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.brasaza.app.ui.account.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telmenex.constant.BitmapUtil
import com.telmenex.klicenservice.Response.ElectricData
import com.brasaza.app.R
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.util.ScreenUtils
import kotlinx.android.synthetic.main.item_service_preview.view.*
import java.util.ArrayList

class ElectricViewAdapter(private val act: Activity, private val urls: ArrayList<ElectricData>) : PagerAdapter() {

    override fun isViewFromObject(view: View?, posView: Any?): Boolean {
        return view == posView
    }

    override fun getCount(): Int {
        return urls.size
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        if (container == null) {
            return super.instantiateItem(container, position)
        }
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_service_preview, container, false)
        val res = view.resources
        view.iv_img.let {
            val target = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                    // The tag records the load result: true after the image is ready and false
                    // after a failure.
                    it.tag = true
                    // A null resource keeps the tag at true but leaves the placeholder on screen.
                    resource?.let { drawable ->
                        val zoomDrawable = BitmapUtil.zoomDrawable(res, drawable, ScreenUtils.getScreenWidth(it.context).toFloat(),
                                ScreenUtils.getScreenHeight(it.context))
                        it.setImageDrawable(zoomDrawable)
                    }
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    view.iv_img.setImageResource(R.drawable.icon_hot_logo)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    it.tag = false
                    view.iv_img.setImageResource(R.drawable.icon_hot_logo)
                }
            }
            Glide.with(it).load(urls[position].photoUrl).into(target)
        }
        // A null result from isServiceEnd counts as false.
        view.iv_img.isInvalid = urls[position].isServiceEnd() ?: false//是否有失效蒙层
        container.addView(view)
        // The click opens the previewer with this page's URL as its only entry, starting at index
        // 0. A null photoUrl is passed as an empty string.
        view.setOnClickListener {
            ImagePreviewer.preview(act, mutableListOf(urls[position].photoUrl ?: ""), 0, false)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup?, position: Int, posView: Any?) {
        container?.removeView(posView as View)
    }

    override fun getItemPosition(posView: Any?): Int {
        return POSITION_NONE
    }
}
