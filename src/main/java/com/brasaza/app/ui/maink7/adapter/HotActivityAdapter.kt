package com.brasaza.app.ui.maink7.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.klicenservice.rest.model.AdInfo
import com.brasaza.app.R

class HotActivityAdapter : BaseQuickAdapter<AdInfo, BaseViewHolder>(R.layout.hot_activity_item) {
    override fun convert(helper: BaseViewHolder?, item: AdInfo?) {
        helper?.itemView?.let {
            // A null item or a null cover_photo passes an empty URL. The 5 dp radius is converted
            // to pixels with the image view's context, giving for example 10 px at density 2.
            GlideUtil.loadRoundPicture(
                it.findViewById(R.id.img_content), item?.cover_photo
                    ?: "", SystemUtil.dip2px(it.findViewById<ImageView>(R.id.img_content).context, 5f), R.drawable.icon_hot_logo
            )
        }
    }
}
