/*
 * Stateless list helpers: a sub-list cut that drains the source list, last-element lookup, and a
 * binary search, a mapping pass and a membership test. The last three are driven by the callback
 * interfaces declared here, which decide ordering, conversion and equality.
 */
package com.telmenex.constant

import java.util.ArrayList

/**
 * 集合相关
 */
object CollectionUtil {

    /**
     * Moves items rather than copying them. For example, with size 5, start 3 and a requested size
     * of 4, 5 <= 7 gives newSize 2, and the items at indices 3 and 4 are removed and returned. A
     * start past the end gives an empty list. The lock is the CollectionUtil object.
     */
    @Synchronized
    @JvmStatic
    fun <T> subList(arrayList: ArrayList<T>, start: Int, size: Int): ArrayList<T> {
        var newSize = size

        if (arrayList.size <= start + size) {
            newSize = maxOf(0, arrayList.size - start)
        }

        val subList = ArrayList<T>(newSize)
        for (x in 0 until newSize) {
            // Reading index start each time works because every removal shifts the next item into
            // that slot.
            val item = arrayList[start]
            arrayList.removeAt(start)
            subList.add(item)
        }
        return subList
    }

    /**
     * 获取集合最后一个元素, 如果集合为空则返回空
     */
    @JvmStatic
    fun <T> getLast(list: List<T>): T? {
        return if (Util.isNullOrEmpty(list)) {
            null
        } else list[list.size - 1]
    }

    /**
     * 二分查找, 注意要注意list排序规则, 降序跟升序的原本逻辑不一样
     */
    fun <ITEM, KEY> binarySearch(sortedList: List<ITEM>?, key: KEY, comparator: BinarySearchComparator<in ITEM, in KEY>): ITEM? {
        if (sortedList == null || sortedList.isEmpty()) {
            return null
        }
        var low = 0
        var high = sortedList.size - 1
        while (low <= high) {
            val mid = (low + high) / 2
            val midVal = sortedList[mid]
            // A negative result searches the lower half, so the comparator's sign must match the
            // list's sort direction.
            val compare = comparator.compare(midVal, key)
            if (compare == 0) {
                return midVal
            } else if (compare < 0) {
                high = mid - 1
            } else {
                low = mid + 1
            }
        }
        return null
    }

    /**
     * @return 获得元素转换后的集合
     */
    fun <S, T> parseList(list: List<S>?, parser: ParseListParser<in S, out T>): List<T> {
        // A null input list yields an empty list, never null.
        val result = ArrayList<T>()
        if (list != null) {
            for (s in list) {
                result.add(parser.parse(s))
            }
        }
        return result
    }

    interface BinarySearchComparator<ITEM, KEY> {
        fun compare(item: ITEM, key: KEY): Int
    }

    interface EqualChecker<T> {
        /**
         * @param element 集合中的元素
         * @param value 要匹配的元素
         */
        fun checkEqual(element: T, value: T): Boolean
    }

    interface ParseListParser<S, T> {
        fun parse(s: S): T
    }

    fun <T> has(list: List<T>?, value: T, equalChecker: EqualChecker<in T>): Boolean {
        if (list == null) {
            return false
        }
        for (v in list) {
            if (equalChecker.checkEqual(v, value)) {
                return true
            }
        }
        return false
    }
}
