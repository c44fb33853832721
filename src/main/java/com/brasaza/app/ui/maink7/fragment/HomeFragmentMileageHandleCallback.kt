/*
 * Passes mileage events from a MileageHandle back to the home fragment, reaching it through the
 * factory that built the handle.
 */
package com.brasaza.app.ui.maink7.fragment

import com.brasaza.app.ui.maink7.helper.MileageHandle

class HomeFragmentMileageHandleCallback(val factory: HomeFragmentMileageHandleFactory) : MileageHandle.MileageHandleCallBack {
    override fun changeCurrentMileage(currentLotteryBean: String) {
        // The string must parse as a Long; a non-numeric value makes toLong throw
        // NumberFormatException.
        factory.fragment.changeMileage(currentLotteryBean.toLong())
    }

    override fun signIn(mileage: String, lotteryId: String) {
        // The values are passed on as lottery id first, then mileage, the reverse of the order
        // they arrive in.
        factory.fragment.mileageHandle.signLottery(lotteryId, mileage)
    }
}
