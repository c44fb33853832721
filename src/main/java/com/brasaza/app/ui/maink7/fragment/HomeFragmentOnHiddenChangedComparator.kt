/*
 * Compares two applets by clickTime so a list can be sorted, with equal times ranked equal.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.applet.model.Applet

import java.util.Comparator

// Most recently clicked applets come first.
object HomeFragmentOnHiddenChangedComparator : Comparator<Applet> {
    override fun compare(o1: Applet?, o2: Applet?): Int {
        // Example: click times 200 and 100 differ by 100, so the result is -1 and the 200 applet
        // sorts first; a null applet or clickTime throws.
        return if (o1?.clickTime!! - o2?.clickTime!! > 0) -1 else if (o1!!.clickTime!! - o2!!.clickTime!! == 0L) 0 else 1
    }
}
