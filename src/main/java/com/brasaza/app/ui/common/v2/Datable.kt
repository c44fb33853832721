/*
 * Contract for objects exposing a single, possibly null, data item.
 */
package com.brasaza.app.ui.common.v2

interface Datable<ITEM> {
    fun getData(): ITEM?
}
