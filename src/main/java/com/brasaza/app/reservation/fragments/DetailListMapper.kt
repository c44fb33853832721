/*
 * Rx mapping step that turns a privilege response into a mutable copy of its detail list; a null
 * detail list throws NullPointerException.
 */
package com.brasaza.app.reservation.fragments

import com.telmenex.klicenservice.Response.OrderPrivilegeResponse
import rx.functions.Func1

internal object DetailListMapper : Func1<OrderPrivilegeResponse, MutableList<OrderPrivilegeResponse.DetailBean>> {
    override fun call(response: OrderPrivilegeResponse): MutableList<OrderPrivilegeResponse.DetailBean> {
        return response.detail!!.toMutableList()
    }
}
