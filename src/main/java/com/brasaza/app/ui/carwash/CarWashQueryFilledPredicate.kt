/*
 * Accepts a pair of texts only when both contain at least one non-whitespace character.
 */
package com.brasaza.app.ui.carwash

import kotlin.Pair

import rx.functions.Func1

object CarWashQueryFilledPredicate : Func1<Pair<CharSequence, CharSequence>, Boolean> {
    override fun call(pair: Pair<CharSequence, CharSequence>): Boolean {
        return !pair.first.isBlank() && !pair.second.isBlank()
    }
}
