/*
 * Joins two texts into a Pair, first argument first, for the filled-check predicate.
 */
package com.brasaza.app.ui.carwash

import kotlin.Pair

import rx.functions.Func2

object CarWashQueryPairCombiner : Func2<CharSequence, CharSequence, Pair<CharSequence, CharSequence>> {
    override fun call(t1: CharSequence, t2: CharSequence): Pair<CharSequence, CharSequence> {
        return t1 to t2
    }
}
