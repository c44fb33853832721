/*
 * Shows each search string in the tv_title view of item_community_search1, with null shown as
 * empty text.
 */
package com.brasaza.app.ui.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasaza.app.R

class CommunitySearch1Adapter :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_community_search1){

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_title,item?:"")
    }

}
