/*
 * Fills each item_guide_action row from an AdInfo: an icon chosen by the ad position key, the
 * title, and a cover image loaded through Glide. Both holder and item may be null. A null holder
 * skips the row entirely, and a null item leaves the icon at its fallback and the title empty.
 */
package com.brasaza.app.ui.my4S.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.round
import com.telmenex.klicenservice.rest.model.AdInfo
import com.brasaza.app.R

class My4SActionsAdapter : BaseQuickAdapter<AdInfo, BaseViewHolder>(R.layout.item_guide_action) {
    override fun convert(helper: BaseViewHolder?, item: AdInfo?) {
        helper?.itemView?.apply {
            // Any key other than the four listed, including a null key, falls back to
            // ic_xinyuetu_active_prefix.
            findViewById<ImageView>(R.id.img_type).setImageResource(
                    when (item?.position?.key) {
                        "4S_AD_RENEW" -> R.drawable.ic_xinyuetu_insurance_prefix
                        "4S_AD_REPAIR" -> R.drawable.ic_xinyuetu_repair_prefix
                        "4S_AD_MAINTAIN" -> R.drawable.ic_xinyuetu_maintenance_prefix
                        "4S_AD_EXAMINE" -> R.drawable.ic_xinyuetu_audit_prefix
                        else -> R.drawable.ic_xinyuetu_active_prefix
                    })
            findViewById<TextView>(R.id.tv_item_action_center_title).text = item?.title
            Glide.with(findViewById<ImageView>(R.id.item_action_center_iv_img)).run {
                item?.let {
                    // The image is requested only when cover_photo is non-null, with round(4)
                    // applied before loading into the same view Glide was bound to.
                    it.cover_photo?.let {
                        load(it).round(4).into(findViewById<ImageView>(R.id.item_action_center_iv_img))
                    }
                }

            }
        }
    }


}
