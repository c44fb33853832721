package com.brasaza.app.reservation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.base.util.subscribeBy
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.BaseFragment

/**
 * The floating advisory button over the booking screen: opens the chat with the 4S store. It shows
 * only when the store's chat account can be had.
 */
class ImFabFragment : BaseFragment() {

    companion object {
        val TAG = "ImFabFragment"

        fun newInstance() = ImFabFragment()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.layout_im_fab, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<View>(R.id.img_fab)?.setOnClickListener { ImHelper.advisoryXinyuetu(activity) }
        ImHelper.getShopAccount(activity)
                .subscribeBy(
                        onNext = { view?.visibility = View.VISIBLE },
                        onError = { view?.visibility = View.GONE }
                ).autoDispose()
    }
}
