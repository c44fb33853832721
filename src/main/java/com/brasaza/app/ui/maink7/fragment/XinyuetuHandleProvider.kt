/*
 * Builds the XinyuetuHandle used by the home fragment, giving it the fragment's child fragment
 * manager, the recycler view's context and a callback for item clicks. The callback maps a clicked
 * type string to an action. "RESCUE" opens a dial dialog for the emergency phone number held by
 * the fragment's xinyuetuHandle, or shows a toast when there is no number. "repair", "insurance",
 * "audit" and "maintenance" open ReservationActivity with that same string, but only for a VIP
 * account.
 */
package com.brasaza.app.ui.maink7.fragment

import android.support.v7.widget.RecyclerView
import com.telmenex.constant.ToastUtil
import com.brasaza.app.R
import com.brasaza.app.reservation.ReservationActivity
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.util.DialogUtil

internal class XinyuetuHandleProvider(private val fragment: HomeFragment) :
        () -> XinyuetuHandle {

    /**
     * requireView throws if the fragment has no view, so this can only run after the view has been
     * created.
     */
    override fun invoke(): XinyuetuHandle {
        return XinyuetuHandle(
                fragment.childFragmentManager,
                fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).context,
                object : XinyuetuHandle.XinyuetuHandleCallBack {
                    override fun clickItem(type: String) {
                        // Matching is exact and case-sensitive, and there is no else branch, so
                        // any other type string, such as "rescue", does nothing.
                        when (type) {
                            "RESCUE" -> {
                                // The number is read at click time from fragment.xinyuetuHandle,
                                // not from the object being built here. A null, empty or blank
                                // number such as "  " leads to the toast, and the !! below depends
                                // on this check.
                                if (fragment.xinyuetuHandle.data != null
                                        && !fragment.xinyuetuHandle.data?.emergency_phone.isNullOrBlank()) {
                                    DialogUtil.toDialDialog(
                                            fragment.activity,
                                            fragment.xinyuetuHandle.data?.emergency_phone!!
                                    )
                                } else {
                                    ToastUtil.showShortToast(
                                            fragment.activity,
                                            "暂无电话"
                                    )
                                }
                            }

                            "repair" -> {
                                // A null account and a non-VIP account are treated alike: both get
                                // the demo-vehicle toast and no activity starts. The three
                                // branches below repeat this same gate.
                                val user = fragment.app.accountUser
                                if (user != null && user.isVip) {
                                    // The clicked type literal is passed on unchanged as the
                                    // reservation type.
                                    ReservationActivity.launch(
                                            fragment.activity,
                                            "repair"
                                    )
                                } else {
                                    ToastUtil.showShortToast(fragment.activity, "当前为演示车辆，暂不可预约哦~")
                                }
                            }

                            "insurance" -> {
                                val user = fragment.app.accountUser
                                if (user != null && user.isVip) {
                                    ReservationActivity.launch(
                                            fragment.activity,
                                            "insurance"
                                    )
                                } else {
                                    ToastUtil.showShortToast(fragment.activity, "当前为演示车辆，暂不可预约哦~")
                                }
                            }

                            "audit" -> {
                                val user = fragment.app.accountUser
                                if (user != null && user.isVip) {
                                    ReservationActivity.launch(
                                            fragment.activity,
                                            "audit"
                                    )
                                } else {
                                    ToastUtil.showShortToast(fragment.activity, "当前为演示车辆，暂不可预约哦~")
                                }
                            }

                            "maintenance" -> {
                                val user = fragment.app.accountUser
                                if (user != null && user.isVip) {
                                    ReservationActivity.launch(
                                            fragment.activity,
                                            "maintenance"
                                    )
                                } else {
                                    ToastUtil.showShortToast(fragment.activity, "当前为演示车辆，暂不可预约哦~")
                                }
                            }
                        }
                    }
                }
        )
    }
}
