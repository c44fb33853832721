/*
 * Shows the user's 4S coupons on three pager tabs: available, used and expired. initView builds
 * the pager adapter, links the tab strip to it and wires the store button. updateTitle maps a type
 * code to one of those tabs and appends a count to its label.
 */
package com.brasaza.app.ui.my4S

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.my4S.fragment.CouponGotFragment
import com.brasaza.app.ui.my4S.fragment.CouponInvalidFragment

import kotlinx.android.synthetic.main.activity_card_mine.*

/**
 *
 * 4S 优惠券
 *
 */
class CouponMineActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen from any Context and passes no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CouponMineActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_mine)
        this.initView()
    }

    private fun initView() {
        initCommonToolBar()
        setMoreEnable(false)
        // With three pages and a limit of 3, every fragment stays alive once created, so switching
        // tabs does not recreate them.
        vp_card.offscreenPageLimit = 3
        vp_card.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Positions outside 0..2 fall back to the available page, although getCount keeps
                // positions within 0..2.
                return when (position) {
                    0 -> CouponGotFragment.newInstance  //可用
                    1 -> CouponInvalidFragment.newInstance(4)  //已使用
                    2 -> CouponInvalidFragment.newInstance(3)   //已过期
                    else -> CouponGotFragment.newInstance
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> getString(R.string.text_card_own)
                    1 -> getString(R.string.text_card_used)
                    2 -> getString(R.string.text_card_outdate)
                    else -> {
                        getString(R.string.text_card_own)
                    }
                }
            }

            override fun getCount(): Int {
                return 3
            }
        }
        // Must run after the adapter is set, because the tabs are built from the adapter's count
        // and page titles.
        tabLayout_service.setupWithViewPager(vp_card)
        btn_4s_store.setOnClickListener {
            My4SStoreActivity.launch(this@CouponMineActivity)
        }
    }

    // For example, type 4 with num 5 sets tab 1 to "已使用(5)", while num 0 or less restores the
    // plain string resource. Types 4 and 3 match the arguments passed to CouponInvalidFragment for
    // tabs 1 and 2, and any type other than 2, 3 or 4 changes nothing.
    fun updateTitle(type: Int, num: Int) {
        when (type) {
            4 ->
                tabLayout_service.getTabAt(1)
                    ?.setText(if (num > 0) "已使用($num)" else getString(R.string.text_card_used))
            2 ->
                tabLayout_service.getTabAt(0)
                    ?.setText(if (num > 0) "已领取($num)" else getString(R.string.text_card_own))
            3 ->
                tabLayout_service.getTabAt(2)
                    ?.setText(if (num > 0) "已过期($num)" else getString(R.string.text_card_outdate))
        }

    }


    fun setMoreEnable(enable: Boolean) {
        btn_4s_store.visibility = View.VISIBLE
    }
}
