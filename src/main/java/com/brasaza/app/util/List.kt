/*
 * List helpers for in-place removal by predicate and a clamped sublist.
 */
package com.brasaza.app.util

/**
 * Removes every match through the iterator and returns true if at least one was removed.
 */
inline fun <E> MutableList<E>.removeWhen(filter: (E) -> Boolean): Boolean {
    var removed = false
    with(iterator()) {
        while (hasNext()) {
            if (filter(next())) {
                remove()
                removed = true
            }
        }
    }
    return removed
}


/**
 * fromIndex is clamped into 0..size and toIndex is only capped at size; for size 5, trimList(-2,
 * 9) becomes subList(0, 5). A negative toIndex or one below fromIndex still throws.
 */
fun <E> List<E>.trimList(fromIndex: Int, toIndex: Int): List<E> {
    val f = if (fromIndex < 0) 0 else if (fromIndex > this.size) this.size else fromIndex
    val t = if (toIndex > this.size) this.size else toIndex
    return subList(f, t)
}
