/*
 * Lets a view holder expose the item it shows, or null.
 */
package com.brasaza.app.ui.maink7.common

interface Datable<ITEM> {
    val data: ITEM?
}
