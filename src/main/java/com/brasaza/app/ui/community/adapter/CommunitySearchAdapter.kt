/*
 * Builds search result rows for community topics and questions, each with a type icon, the content
 * with the first match of keyWords colored blue, and a reply count labeled by type. The caller
 * sets keyWords, which every convert call reads.
 */
package com.brasaza.app.ui.community.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.Response.SearchCommunityResponse
import com.brasaza.app.R
import com.brasaza.app.util.SpanUtils

class CommunitySearchAdapter : BaseQuickAdapter<SearchCommunityResponse,BaseViewHolder>(R.layout.item_community_search) {
    companion object{
        const val TYPE_QUESTION = "question"
        const val TYPE_TOPIC = "topic"
    }

    /**
     * Empty means no highlighting, and changing it affects only rows bound afterwards.
     */
    var keyWords :String = ""

    override fun convert(helper: BaseViewHolder?, item: SearchCommunityResponse?) {
        val content = item?.content?:""
        val builder = SpanUtils()
        if(item?.type == TYPE_TOPIC){
            builder.appendImage(R.drawable.icon_search_topic, 2)
        }else{
            builder.appendImage(R.drawable.icon_qa, 2)
        }
        builder.append("    ")
        //关键词
        if (TextUtils.isEmpty(keyWords) || !content.contains(keyWords)) {
            builder.append(content)
        } else {
            builder.append(content.substring(0, content.indexOf(keyWords))) //勿删第一个append
            builder.append(keyWords).setForegroundColor(mContext.resources.getColor(R.color.md_blue))
            builder.append(content.substring(content.indexOf(keyWords) + keyWords.length))
        }

        val styledContent = builder.create()
        val replyCount = item?.replyNumber?:0
        // A type other than topic or question gets the question icon above but an empty count
        // label, while replyNumber 3 on a topic gives 3个讨论.
        val text = when(item?.type){
            TYPE_TOPIC -> {
                "$replyCount" + "个讨论"
            }
            TYPE_QUESTION->{
                "$replyCount" + "个回答"
            }
            else -> {""}
        }
        helper?.itemView?.run {
            findViewById<TextView>(R.id.tv_content).text = styledContent
            findViewById<TextView>(R.id.tv_answer_number).text = text
        }
    }
}
