/*
 * Shows medal pages in a swipeable pager tied to a tab bar, and can open on a tab index passed in
 * the launching intent. onCreate reads that index and binds the views, attaches the pager adapter,
 * starts a background refresh of the medal list, then selects the requested tab. The refresh runs
 * on the io scheduler and delivers to the main thread, where a successful response tells the
 * adapter to reload.
 */
package com.brasaza.app.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.telmenex.constant.Util
import com.telmenex.klicenservice.model.MedalList
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.account.adapter.MedalPagerAdapter
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.ToolbarUtil

import java.util.ArrayList

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MedalActivity : BaseActivity() {

    private var viewPager: ViewPager? = null
    private var adapter: MedalPagerAdapter? = null
    /**
     * Tab index to open. -1 means none was requested, and it is also the default when the intent
     * has no extra.
     */
    private var currentItem = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medal)
        // The order matters: assignViews creates viewPager, initData needs it to be non-null, and
        // showCurrentItem needs the adapter attached before it can check the count.
        assignViews()
        initData()
        refreshData()
        // This runs right after the refresh starts, so the check uses the adapter's count at that
        // moment, not the count after the network result arrives.
        showCurrentItem()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        when (id) {
            // The settings item is consumed without doing anything.
            R.id.action_settings -> return true
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showCurrentItem() {
        // The tab is selected only when an index was requested and the index is below the
        // adapter's count. For example, with a count of 3, index 2 is applied and index 3 is
        // ignored.
        if (currentItem != -1 && !Util.isNull(viewPager))
            if (!Util.isNull(viewPager!!.adapter))
                if (viewPager!!.adapter!!.count > currentItem) {
                    viewPager!!.currentItem = currentItem
                }
    }

    private fun assignViews() {
        // Reads the optional tab index before anything else uses it.
        currentItem = intent.getIntExtra(EXTRA_POSITION, -1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)


        //tab
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        viewPager = findViewById(R.id.container) as ViewPager
        tabLayout.setupWithViewPager(viewPager)
        // Keeps two pages on each side of the current one alive while swiping.
        viewPager!!.offscreenPageLimit = 2
    }


    private fun initData() {
        adapter = MedalPagerAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter
    }


    private fun refreshData() {
        // Subscribing on io and observing on mainThread means the callbacks below touch the
        // adapter on the UI thread.
        app.client.medalService.refreshMedalList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<ArrayList<MedalList>>>() {
                    override fun onCompleted() {
                        Log.d(TAG, "refreshDataOnCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "refreshData onError ", e)
                    }

                    override fun onNext(listBaseResponse: BaseResponse<ArrayList<MedalList>>) {
                        Log.d(TAG, "refreshDataOnNext baseResponse:" + listBaseResponse.data.size + "|" + listBaseResponse.data)
                        // On failure the response shows its own error message and the adapter is
                        // left unchanged.
                        if (!listBaseResponse.isSuccess) {
                            listBaseResponse.showErrorMsg(this@MedalActivity)
                            return
                        }
                        // The adapter was set in initData during onCreate, so it is non-null here.
                        adapter!!.refreshData()
                    }
                })
    }

    companion object {
        val TAG = "MedalActivity"

        val EXTRA_POSITION = "EXTRA_POSITION"

        /**
         * Adds no extra, so currentItem stays -1 and the pager shows its default page.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MedalActivity::class.java))
        }

        fun launch(context: Context, currentItemParams: Int) {
            val intent = Intent(context, MedalActivity::class.java)
            intent.putExtra(EXTRA_POSITION, currentItemParams)
            context.startActivity(intent)
        }

        /**
         * Assigning flags replaces any flags already on the intent rather than adding to them.
         */
        fun launch(context: Context, currentItemParams: Int, flags: Int) {
            val intent = Intent(context, MedalActivity::class.java)
            intent.putExtra(EXTRA_POSITION, currentItemParams)
            intent.flags = flags
            context.startActivity(intent)
        }
    }

}
