package com.brasaza.app.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface

import com.telmenex.constant.PhoneCallUtil
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseWebActivity

import kotlinx.android.synthetic.main.activity_xinyuetu_ad.*

/**
 * Shows a web page with the page title (or the caller's title) in the toolbar. The share action
 * shows only for pages started as sharable; a page started with a service phone gets an action
 * that dials it.
 */
class TBSWebViewActivity : BaseWebActivity() {

    companion object {
        const val EXTRA_SHARABLE = "EXTRA_SHARABLE"
        const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        const val EXTRA_SERVICE_PHONE = "EXTRA_SERVICE_PHONE"

        @JvmStatic
        fun start(context: Context?, url: String?) {
            start(context, url, null)
        }

        @JvmStatic
        fun start(context: Context?, url: String?, title: String?) {
            start(context, url, title, 0)
        }

        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, sharable: Boolean) {
            launch(context, url, title, 0, sharable, 0, null)
        }

        /**
         * @param flags Intent flags added to the start intent
         */
        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, flags: Int) {
            launch(context, url, title, flags, false, 0, null)
        }

        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, flags: Int, sharable: Boolean) {
            launch(context, url, title, flags, sharable, 0, null)
        }

        /**
         * @param sharable 1 for sharable
         */
        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, flags: Int, sharable: Int) {
            launch(context, url, title, flags, sharable == 1, 0, null)
        }

        @JvmStatic
        fun start(context: Context?, url: String?, title: String?, flags: Int, servicePhone: String?) {
            launch(context, url, title, flags, false, 0, servicePhone)
        }

        /**
         * @param vehicleId the vehicle the page is about, given to the page through postUserInfo
         */
        @JvmStatic
        fun start(context: Context?, vehicleId: Int, url: String?, title: String?, flags: Int) {
            launch(context, url, title, flags, false, vehicleId, null)
        }

        @JvmStatic
        fun launchWithSharable(context: Context?, url: String?, title: String?) {
            start(context, url, title, true)
        }

        private fun launch(context: Context?, url: String?, title: String?, flags: Int, sharable: Boolean,
                           vehicleId: Int, servicePhone: String?) {
            val intent = Intent(context, TBSWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_SHARABLE, sharable)
            intent.putExtra(EXTRA_VEHICLE_ID, vehicleId)
            intent.putExtra(EXTRA_SERVICE_PHONE, servicePhone)
            intent.addFlags(flags)
            context?.startActivity(intent)
        }
    }

    private val sharable by lazy { intent.getBooleanExtra(EXTRA_SHARABLE, false) }
    private val vehicleId by lazy { intent.getIntExtra(EXTRA_VEHICLE_ID, 0) }
    private val servicePhone: String? by lazy { intent.getStringExtra(EXTRA_SERVICE_PHONE) }

    @SuppressLint("AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The reservation button belongs to the 4S store pages that share this layout.
        btn_reservation.visibility = View.GONE
        // The page load started in super.onCreate has not begun yet, so the page sees this object.
        web_view.addJavascriptInterface(JSInterface(), "native")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menu?.findItem(R.id.action_share)?.isVisible = sharable
        servicePhone?.let { phone ->
            menu?.add("客服电话")?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    PhoneCallUtil.toDial(this@TBSWebViewActivity, phone)
                    true
                }
            }
        }
        return true
    }

    /**
     * Registered through EventBusLifecycle.bind in BaseWebActivity: after log-out the page, which
     * may show the user's data, closes.
     */
    fun onEventMainThread(action: String) {
        if (action == "NOTIFY_LOGOUT") {
            finish()
        }
    }

    /**
     * 提供给H5调用的接口
     */
    inner class JSInterface {
        /**
         * "userId,vehicleId": the vehicle the page was started for, else the selected vehicle; empty
         * for an outside site a link led to.
         */
        @JavascriptInterface
        fun postUserInfo(): String {
            if (!isTrustedPage()) return ""
            return StringBuilder().append(app.accountUser.user_id.toString()).append(",")
                    .append(if (vehicleId == 0) app.vehicle.id else vehicleId).toString()
        }
    }
}
