/*
 * Builds a new Coupon1Adapter on every call, so no instance is shared.
 */
package com.brasaza.app.ui.carwash

import com.brasaza.app.ui.carwash.adapter.Coupon1Adapter

object CarWashCouponAdapterFactory : () -> Coupon1Adapter {
    override fun invoke(): Coupon1Adapter {
        return Coupon1Adapter()
    }
}
