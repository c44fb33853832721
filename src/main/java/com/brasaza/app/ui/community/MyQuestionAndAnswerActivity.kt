/*
 * Three-tab screen (question, answer, praise fragments) over a ViewPager, keeping the header row
 * and the pager page in sync in both directions. Tapping a header calls a select method that
 * recolours the three labels, shows one underline and sets the pager's current item; a swipe fires
 * onPageSelected, which calls the same select method. The options menu offers one action that
 * opens HistoryScanActivity. Views come from the synthetic layout binding, so assignView must run
 * after setContentView.
 */
package com.brasaza.app.ui.community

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
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.fragment.AnswerFragment
import com.brasaza.app.ui.community.fragment.PraiseFragment
import com.brasaza.app.ui.community.fragment.QuestionFragment
import com.brasaza.app.util.ToolbarUtil
import kotlinx.android.synthetic.main.activity_my_question_and_answer.*

class MyQuestionAndAnswerActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyQuestionAndAnswerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question_and_answer)

        assignView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the history_scan menu resource; returning true makes the menu show.
        menuInflater.inflate(R.menu.history_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item falls back to the superclass handler instead of matching an id.
        val integer: Int = item?.itemId ?: return super.onOptionsItemSelected(item)
        return when (integer) {
            R.id.action_history -> {
                HistoryScanActivity.launch(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun assignView(){
        ToolbarUtil.initToolbar(this, "我的问答")
        liner_question.setOnClickListener { selectLeft()}
        liner_answer.setOnClickListener { selectCenter() }
        liner_praise.setOnClickListener { selectRight() }

        // getItem is called whenever the pager needs a page fragment, including again after this
        // state adapter has dropped an off-screen page; positions outside 0..2 fall back to the
        // question page.
        val pagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> QuestionFragment.newInstance
                    1 -> AnswerFragment.newInstance
                    2 -> PraiseFragment()
                    else -> QuestionFragment.newInstance
                }
            }
            // Must stay equal to the number of header tabs and getItem branches.
            override fun getCount(): Int = 3
        }
        viewpager_question_answer.adapter = pagerAdapter
        viewpager_question_answer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the headers in step after a swipe, reusing the same select methods as the
            // header taps.
            override fun onPageSelected(position: Int) {
                when(position){
                    0-> selectLeft()
                    1-> selectCenter()
                    2-> selectRight()
                    else -> selectLeft()
                }
            }
        })
    }
    // Highlights the first header with blue text and a visible underline, dims the other two with
    // INVISIBLE underlines so the row keeps its layout, then shows page 0.
    private fun selectLeft(){
        tv_question.setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        tv_question_underline.visibility = View.VISIBLE
        tv_answer.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_answer_underline.visibility = View.INVISIBLE
        tv_praise.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_praise_underline.visibility = View.INVISIBLE

        viewpager_question_answer.currentItem = 0
    }
    // Same pattern as selectLeft for the middle header, then shows page 1.
    private fun selectCenter(){
        tv_question.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_question_underline.visibility = View.INVISIBLE
        tv_answer.setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        tv_answer_underline.visibility = View.VISIBLE
        tv_praise.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_praise_underline.visibility = View.INVISIBLE

        viewpager_question_answer.currentItem = 1
    }
    // Same pattern for the right header, then shows page 2.
    private fun selectRight(){
        tv_question.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_question_underline.visibility = View.INVISIBLE
        tv_answer.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_answer_underline.visibility = View.INVISIBLE
        tv_praise.setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        tv_praise_underline.visibility = View.VISIBLE

        viewpager_question_answer.currentItem = 2
    }
}
