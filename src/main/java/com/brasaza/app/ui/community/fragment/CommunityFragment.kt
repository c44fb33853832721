/*
 * Hosts a two-page tabbed pager whose first page carries a floating action button for posting a
 * question, and a message icon with a red dot. onViewCreated binds the fragment through
 * EventBusLifecycle, wires the click and page listeners, and only then attaches the lazily built
 * adapter. Both the message icon and the floating button pass through AccountUtil.checkLogged
 * before launching their activity. The red dot is changed only when a MessageEvent reaches
 * onEventMainThread.
 */
package com.brasaza.app.ui.community.fragment

import android.os.Bundle
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.community.PostQuestionActivity
import com.brasaza.app.ui.message.MessageActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.AnimateUtil
import com.brasaza.app.util.EventBusLifecycle

import kotlinx.android.synthetic.main.fragment_community.*

@Deprecated("6.0不用这个了")
class CommunityFragment : BaseFragment() {

    companion object {
        fun newInstance(): CommunityFragment {
            return CommunityFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusLifecycle.bind(this)
        assignViews()
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            return
        }
    }

    private fun assignViews() {
        img_message.setOnClickListener {
            if (AccountUtil.checkLogged(activity)) {
                MessageActivity.launch(activity)
            }
        }
        // Tab titles come from the adapter's getPageTitle once initData attaches the adapter
        // below.
        tabs.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // ViewPager does not call onPageSelected for the page shown at start, so the button's
            // first state comes from the layout. For example, swiping to position 1 hides the
            // button and returning to 0 shows it again.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    AnimateUtil.showFab(fab)
                } else {
                    AnimateUtil.hideFab(fab)
                }
            }
        })
        fab.setOnClickListener {
            if (AccountUtil.checkLogged(activity)) {
                PostQuestionActivity.launch(this)
            }
        }
    }

    private fun initData() {
        view_pager.adapter = adapter
    }

    // The adapter is built on first read, which is in initData. It uses this fragment's
    // fragmentManager, and as a state adapter it may destroy off-screen pages and keep only their
    // saved state.
    val adapter: FragmentStatePagerAdapter by lazy {
        object : FragmentStatePagerAdapter(fragmentManager) {
            /**
             * Positions 0 and 1 match getCount; any other position throws.
             */
            override fun getItem(position: Int): BaseFragment {
                return when (position) {
                    0 -> QuestionsFragment.newInstance()
                    1 -> TopicsFragment.newInstance()
                    else -> throw IndexOutOfBoundsException("超出边界了")
                }
            }

            override fun getPageTitle(position: Int): String {
                return when (position) {
                    0 -> "问答"
                    1 -> "话题"
                    else -> throw IndexOutOfBoundsException("超出边界了")
                }
            }

            /**
             * This count must stay in step with the when branches in getItem and getPageTitle.
             */
            override fun getCount(): Int {
                return 2
            }
        }
    }

    @Deprecated(message = "这里不走小红点逻辑，而是统一走首页的以前的小红点逻辑")
    private fun bindRedDot() {
        val displayRedDot = app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")
        message_red_dot.visibility = if (displayRedDot) View.VISIBLE else View.GONE
    }

    // Only the red-dot event name below is acted on; any other event is ignored.
    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "EVENT_HOME_MSG_RED_DOT_CHANGED" -> {
                // The cast throws if data is null or not a Boolean.
                val isDisplay = event.data as Boolean
                // The dot shows if either source asks for it. For example, the event carries false
                // but the manager reports PAGE_MESSAGE, so the dot stays visible.
                message_red_dot.visibility = if (isDisplay || app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

}
