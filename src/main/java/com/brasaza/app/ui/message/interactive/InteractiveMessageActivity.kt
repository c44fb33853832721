package com.brasaza.app.ui.message.interactive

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
import android.widget.LinearLayout
import android.widget.TextView

import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.message.interactive.fragment.InteractiveAnswerFragment
import com.brasaza.app.ui.message.interactive.fragment.InteractivePraiseFragment
import com.brasaza.app.ui.message.interactive.fragment.InteractiveReplyFragment
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus

/**
 * 互动消息Activity
 */
class InteractiveMessageActivity : BaseActivity() {

    /**
     * Page index requested by the launcher, or -1 when the activity was started without an intent
     * or without the SELECTED_POSITION extra, as the one-argument launch does; assignView reads it
     * once to choose the first tab.
     */
    private val position: Int by lazy { intent?.getIntExtra(SELECTED_POSITION, -1) ?: -1 }

    companion object {

        const val SELECTED_POSITION = "SELECTED_POSITION"

        /**
         * Puts no SELECTED_POSITION extra, so the opening tab is chosen from the red dots instead.
         */
        fun launch(context: Context) {
            val intent = Intent(context, InteractiveMessageActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The given flags replace any flags already on the intent; position is the page to open (0
         * answer, 1 reply, 2 praise).
         */
        fun launch(context: Context, flags: Int, position: Int) {
            val intent = Intent(context, InteractiveMessageActivity::class.java)
            intent.flags = flags
            intent.putExtra(SELECTED_POSITION, position)
            context.startActivity(intent)
        }

        /**
         * Event payloads posted on the default EventBus when the clear action runs; each names the
         * list the receiving fragment should empty.
         */
        const val DELETE_REPLY = "DELETE_REPLY"

        const val DELETE_ANSWER = "DELETE_ANSWER"

        const val DELETE_PRAISE = "DELETE_PRAISE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interactive_message)
        assignView()

    }

    /**
     * Red dots are refreshed on every resume, so marks read elsewhere while this screen was in the
     * background are reflected here.
     */
    override fun onResume() {
        super.onResume()
        bindRedDot()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_clear, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.action_clear -> {
                // The analytics event is sent before the clear is dispatched, whichever page is
                // shown.
                AnalyzeApi.analyze("message", "interaction-clear all", true)
                //通知Fragment删除当前列表元素
                when ((findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem) {
                    // Page 0 holds the answer fragment, so it gets DELETE_ANSWER even though
                    // DELETE_REPLY is declared first; the mapping must follow the adapter order in
                    // assignView.
                    0 -> {
                        EventBus.getDefault().post(DELETE_ANSWER)
                    }
                    1 -> {
                        EventBus.getDefault().post(DELETE_REPLY)
                    }
                    2 -> {
                        EventBus.getDefault().post(DELETE_PRAISE)
                    }
                }
                // The item is consumed here even if the page index matched none of the three
                // branches.
                return true
            }
        }

        return super.onOptionsItemSelected(item);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this, "互动消息")
        (findViewById(R.id.liner_interactive_answer) as LinearLayout).setOnClickListener { selectLeft() }
        (findViewById(R.id.liner_interactive_reply) as LinearLayout).setOnClickListener { selectCenter() }
        (findViewById(R.id.liner_interactive_praise) as LinearLayout).setOnClickListener { selectRight()}
        // Builds the three-page adapter; page order is answer, reply, praise and must match the
        // tab click handlers, onPageSelected and the clear-menu mapping.
        val mFragmentPagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                when (position) {
                    0 -> return InteractiveAnswerFragment.newInstance
                    1 -> return InteractiveReplyFragment.newInstance
                    2 -> return InteractivePraiseFragment.newInstance
                }
                // Out-of-range positions fall back to a new answer fragment; with getCount of 3
                // the pager only asks for 0 to 2.
                return InteractiveAnswerFragment.newInstance
            }

            override fun getCount(): Int {
                return 3
            }

        }
        (findViewById(R.id.viewpager_interactive_message) as ViewPager).adapter = mFragmentPagerAdapter
        (findViewById(R.id.viewpager_interactive_message) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes and programmatic page changes both end here, so tab styling, analytics and
            // red-dot clearing run through the select methods for either path.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> selectLeft()
                    1 -> selectCenter()
                    2 -> selectRight()
                    else -> selectLeft()
                }
            }
        })
        (findViewById(R.id.viewpager_interactive_message) as ViewPager).offscreenPageLimit = 2


        // Position 0 calls selectLeft directly because the pager already starts on page 0, so
        // setting currentItem to 0 would not fire onPageSelected and the tab would stay unstyled.
        // Any other requested page is set on the pager, and onPageSelected then runs the matching
        // select method.
        if (position == 0) {
            selectLeft()
        } else if (position != -1) {
            (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = position
        } else {
            //红点
            if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_ANSWER"))
                // With no explicit page, the first tab that still has a red dot is opened, checked
                // in the order answer, reply, praise; if none has a dot, the pager stays on page 0
                // and no select method runs here.
                selectLeft()
            else if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_REPLY"))
                (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 1
            else if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_LIKE"))
                (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 2
        }

    }

    /**
     * Each red-dot view is shown only while its key is still marked by redDotManager, and removed
     * from layout (GONE) otherwise.
     */
    private fun bindRedDot() {
        findViewById<View>(R.id.view_interactive_answer_red_point).visibility = if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_ANSWER")) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_interactive_reply_red_point).visibility = if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_REPLY")) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_interactive_praise_red_point).visibility = if (app.redDotManager.isDisplayRedDot("PAGE_COMMUNITY_RECEIVED_LIKE")) View.VISIBLE else View.GONE
    }

    /**
     * Works in two passes: if the pager is on another page, it only moves the pager and returns,
     * and the resulting onPageSelected calls this method again. That second call passes the check,
     * so the analytics event and the styling run once per selection, not twice.
     */
    private fun selectLeft() {
        if ((findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem != 0) {
            (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 0
            return
        }
        // Reached only when page 0 is already current, so the analytics event fires only when the
        // tab is actually shown.
        AnalyzeApi.analyze("message", "interaction-answer", true)

        (findViewById(R.id.tv_interactive_answer) as TextView).setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        findViewById<View>(R.id.tv_interactive_answer_underline).visibility = View.VISIBLE
        (findViewById(R.id.tv_interactive_reply) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_reply_underline).visibility = View.INVISIBLE
        (findViewById(R.id.tv_interactive_praise) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_praise_underline).visibility = View.INVISIBLE

        (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 0

        //修改红点状态
        app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER")
        // The answer key is marked read just before the refresh, so its dot disappears at once
        // while the other two dots keep their state.
        bindRedDot()
    }

    /**
     * Same two-pass pattern as selectLeft, for page 1; a click on the reply tab from page 0 first
     * moves the pager, then styles the tab on the callback.
     */
    private fun selectCenter() {
        if ((findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem != 1) {
            (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 1
            return
        }
        AnalyzeApi.analyze("message", "interaction-reply", true)

        (findViewById(R.id.tv_interactive_answer) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_answer_underline).visibility = View.INVISIBLE
        (findViewById(R.id.tv_interactive_reply) as TextView).setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        findViewById<View>(R.id.tv_interactive_reply_underline).visibility = View.VISIBLE
        (findViewById(R.id.tv_interactive_praise) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_praise_underline).visibility = View.INVISIBLE

        (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 1

        //修改红点状态
        app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_REPLY")
        // The reply key is marked read before the refresh, so only the reply dot is cleared.
        bindRedDot()
    }

    /**
     * Same two-pass pattern as selectLeft, for page 2; the praise tab is tracked as
     * "interaction-support" and clears the LIKE red-dot key.
     */
    private fun selectRight() {
        if ((findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem != 2) {
            (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 2
            return
        }
        AnalyzeApi.analyze("message", "interaction-support", true)

        (findViewById(R.id.tv_interactive_answer) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_answer_underline).visibility = View.INVISIBLE
        (findViewById(R.id.tv_interactive_reply) as TextView).setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        findViewById<View>(R.id.tv_interactive_reply_underline).visibility = View.INVISIBLE
        (findViewById(R.id.tv_interactive_praise) as TextView).setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        findViewById<View>(R.id.tv_interactive_praise_underline).visibility = View.VISIBLE

        (findViewById(R.id.viewpager_interactive_message) as ViewPager).currentItem = 2

        //修改红点状态
        app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_LIKE")
        // The LIKE key is marked read before the refresh, so the praise dot hides while the answer
        // and reply dots keep their state.
        bindRedDot()
    }
}
