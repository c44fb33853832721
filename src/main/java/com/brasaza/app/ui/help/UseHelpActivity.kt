/*
 * Hosts the usage-help screen: a two-page ViewPager holding a tips page and a common-questions
 * page, two tab headers above it, a search bar, and online-chat and phone contact buttons.
 * assignView wires all of this once, after setContentView. Tab clicks and page swipes both end in
 * selectLeft or selectRight, which restyle the headers and move the pager, so the headers follow
 * the visible page either way. The tips fragment can replace the number the phone button dials
 * through its callback. Each contact and tab button logs an analytics event before it acts.
 */
package com.brasaza.app.ui.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.help.fragment.UseOrdinaryFragment
import com.brasaza.app.ui.help.fragment.UseTipsFragment
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.ToolbarUtil

import kotlinx.android.synthetic.main.activity_use_help.*

/**
 * 使用帮助
 */
class UseHelpActivity : BaseActivity() {

    // Number passed to the dial dialog; it starts from this default and is replaced by any
    // non-blank value the tips fragment reports.
    private var userHelpPhoneNum: String = "952149"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_help)
        // Must run after setContentView, since it reads the synthetic view references from that
        // layout.
        assignView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_use_help, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the feedback action is handled here; other items go to the superclass.
        return when (item!!.itemId) {
            R.id.action_feedback -> {
                NaviUtil.naviToFeedback(this@UseHelpActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this)
        v_search_bar.setOnClickListener {
            SearchActivity.launch(this)
        }
        liner_use_tips.setOnClickListener {
            // Logs the tab click before switching; the questions tab below does the same with its
            // own module name.
            AnalyzeApi.analyze(main_module = "usinghelp",
                    module = "tipstab",
                    isToUM = true)
            selectLeft()
        }
        liner_normal_question.setOnClickListener {
            AnalyzeApi.analyze(main_module = "usinghelp",
                    module = "issuetab",
                    isToUM = true)
            selectRight()
        }

        // Kept in a local so the fragment given the callback is the same instance the pager shows
        // at position 0 and at any out-of-range position.
        val tipsFragment = UseTipsFragment.newInstance
        // Blank values are ignored, so the previous number stays dialable.
        tipsFragment.useHelpCallback = {
            if (!it.isBlank()) {
                userHelpPhoneNum = it
            }
        }
        ll_online.setOnClickListener {
            AnalyzeApi.analyze(main_module = "usinghelp",
                    module = "customer")
            ImHelper.onlineConsultation(this)
        }
        ll_phone.setOnClickListener {
            AnalyzeApi.analyze(main_module = "usinghelp",
                    module = "call",
                    isToUM = true)
            // Reads the field at click time, so a number delivered after setup is still the one
            // dialed.
            DialogUtil.toDialDialog(this, userHelpPhoneNum)
        }

        // Page 0 is the held tips fragment; page 1 comes from UseOrdinaryFragment.newInstance.
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        tipsFragment
                    }
                    1 -> {
                        UseOrdinaryFragment.newInstance
                    }
                    else -> {
                        tipsFragment
                    }
                }
            }

            // Must match the two tab headers and the positions handled in getItem.
            override fun getCount(): Int {
                return 2
            }
        }

        viewpager_use_help.adapter = adapter

        viewpager_use_help.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the headers in step with swipes; selectLeft and selectRight also set
            // currentItem, which at this point is already the selected page.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        selectLeft()
                    }
                    1 -> {
                        selectRight()
                    }
                    else -> {
                        selectLeft()
                    }
                }
            }

        })
    }

    // Highlights the questions header, hides the tips underline and shows page 1; selectLeft
    // mirrors this for page 0.
    private fun selectRight() {
        tv_use_tips.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_use_tips_underline.visibility = View.INVISIBLE
        tv_normal_question.setTextColor(ContextCompat.getColor(this, R.color.help_btn_blue))
        tv_normal_question_underline.visibility = View.VISIBLE
        viewpager_use_help.currentItem = 1
    }

    private fun selectLeft() {
        tv_use_tips.setTextColor(ContextCompat.getColor(this, R.color.help_btn_blue))
        tv_use_tips_underline.visibility = View.VISIBLE
        tv_normal_question.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_normal_question_underline.visibility = View.INVISIBLE
        viewpager_use_help.currentItem = 0
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UseHelpActivity::class.java))
        }
    }
}
