/*
 * Holds one community entry that can carry a nullable Question and a nullable Topic beside a
 * string type.
 */
package com.telmenex.klicenservice.rest.model

import com.telmenex.klicenservice.model.Topic
import com.telmenex.klicenservice.model.community.Question

data class Community(val type: String,
                     val community: Question?,
                     val topic: Topic?) {
    /**
     * Two type strings, "community" and "topic", for comparing against type.
     */
    companion object {
        const val TYPE_QUESTION = "community"
        const val TYPE_TOPIC = "topic"
    }
}
