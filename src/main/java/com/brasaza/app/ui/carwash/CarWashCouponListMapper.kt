/*
 * Unwraps a paged coupon response for an RxJava map step, passing on its results list as returned.
 */
package com.brasaza.app.ui.carwash

import com.telmenex.klicenservice.model.carwash.Coupon
import com.telmenex.klicenservice.rest.model.ListResponse

import rx.functions.Func1

object CarWashCouponListMapper : Func1<ListResponse<Coupon>, List<Coupon>> {
    override fun call(response: ListResponse<Coupon>): List<Coupon> {
        return response.results
    }
}
