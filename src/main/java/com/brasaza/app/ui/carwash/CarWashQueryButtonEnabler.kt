/*
 * Sets the query button's enabled state from each flag and saves the flag in its tag for later
 * restoring.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import android.widget.Button

import com.brasaza.app.R

import rx.functions.Action1

class CarWashQueryButtonEnabler(
    private val queryView: View,
) : Action1<Boolean> {
    override fun call(it: Boolean) {
        queryView.findViewById<Button>(R.id.btn_query).tag = it
        queryView.findViewById<Button>(R.id.btn_query).isEnabled = it
    }
}
