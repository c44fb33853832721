/*
 * Shows a campaign web page in a WebView under a toolbar, and connects that page to native
 * screens, payment, sharing and analytics. Launch extras are read lazily into properties. onCreate
 * sets up the WebView, its two clients and two JavaScript bridges before the URL is loaded. The
 * page calls back through JSInterface, which can start other activities; their results come back
 * through onActivityResult, which answers the page by loading javascript: URLs or by completing a
 * pending file-chooser callback. pageHost follows each page start and is checked by isTrustedHost
 * before the bridge hands out the ticket or opens activities by name, while shareTitle and
 * shareMenuItem carry page-driven share state into the share action.
 */
package com.brasaza.app.ui.my4S

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.FragmentActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.Preferences
import com.telmenex.constant.DateUtil
import com.telmenex.constant.PhoneCallUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.telmenex.mapservice.models.RouteModel
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.reservation.ReservationActivity
import com.brasaza.app.reservation.helper.ImFabHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.goodstart.GoodStartShareActivity
import com.brasaza.app.ui.main.widget.BottomShareDialogFragment
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.ui.tourism.TourismActivity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.ui.web.helper.WebInterface
import com.brasaza.app.util.LogUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.stabeClick
import com.pingplusplus.android.Pingpp

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_xinyuetu_ad.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 4S店广告界面
 * WebView
 *
 */
class XinyuetuAdActivity : BaseActivity() {
    /**
     * Intent extra keys and request codes used by launch, the lazy properties and
     * onActivityResult.
     */
    companion object {
        private val TAG = "XinyuetuAdActivity"
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_WEB_BACK_PRESS_ENABLE = "EXTRA_WEB_BACK_PRESS_ENABLE"

        /**
         * 来源页面
         */
        const val EXTRA_FROM_PAGE = "EXTRA_FROM_PAGE"
        /**
         * Values of EXTRA_FROM_PAGE; share() matches fromPage against them to pick which analytics
         * event to send, and any other value sends none.
         */
        const val FROM_PAGE_4S_POPUP = "FROM_PAGE_4S_POPUP"
        const val FROM_PAGE_HOT_ACTIVITY = "FROM_PAGE_HOT_ACTIVITY"
        const val FROM_PAGE_ONLINE_RESERVATION = "FROM_PAGE_ONLINE_RESERVATION"
        const val EXTRA_AD_ID = "EXTRA_AD_ID"

        /**
         * Read by vehicleId but not set by launch, so only callers that build their own Intent
         * supply it.
         */
        const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"

        /**
         * FILE_CHOOSER_RESULT_CODE tags the image picker started by openImageChooserActivity, and
         * REQUEST_CODE_GOOD_START_WECHAT tags the screen opened by openWXViewController;
         * onActivityResult dispatches on both.
         */
        const val FILE_CHOOSER_RESULT_CODE = 10000
        const val REQUEST_CODE_GOOD_START_WECHAT = 12341

        /**
         * EXTRA_WEB_BACK_PRESS_ENABLE and EXTRA_VEHICLE_ID are not passed here, so screens opened
         * this way use their defaults of true and 0.
         */
        fun launch(context: Context, url: String?, title: String? = null, fromPage: String? = null, id: Int? = null) {
            context.startActivity<XinyuetuAdActivity>(EXTRA_URL to url,
                    EXTRA_TITLE to title, EXTRA_FROM_PAGE to fromPage, EXTRA_AD_ID to id)
        }
    }

    /**
     * Lazy, so the extra is read on first use; initData, share, isTrustedHost and webViewShare all
     * read this launch URL, not the page currently shown.
     */
    private val url: String? by lazy {
        intent.getStringExtra(EXTRA_URL)
    }

    private val pageTitle: String? by lazy {
        intent.getStringExtra(EXTRA_TITLE)
    }

    //webBack true:正常返回 false：返回不到之前的页面界面
    private val webBackPressEnable: Boolean by lazy {
        // Defaults to true, so back walks the page history unless the launcher passes false.
        intent.getBooleanExtra(EXTRA_WEB_BACK_PRESS_ENABLE, true)
    }

    private val fromPage: String? by lazy {
        intent.getStringExtra(EXTRA_FROM_PAGE)
    }

    private val adId: Int? by lazy {
        // 0 is the missing-extra default, so any value of 0 or below becomes null; for example 0
        // gives null and 42 gives 42, and share() then sends null to analytics instead of "0".
        intent.getIntExtra(EXTRA_AD_ID, 0).run {
            if (this > 0) {
                this
            } else {
                null
            }
        }
    }

    private val vehicleId: Int by lazy {
        // 0 means not given; postUserInfo then falls back to the app's current vehicle id.
        intent.getIntExtra(EXTRA_VEHICLE_ID, 0)
    }

    private val imFabHelper: ImFabHelper by lazy {
        ImFabHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xinyuetu_ad)
        // Order matters: the layout must be set before the synthetic views are touched, and
        // assignViews installs the clients, bridges and cookie before initData loads the URL, so
        // the first load already uses them.
        imFabHelper.bind(this)
        assignViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Undoes onPause; pauseTimers acts on all WebViews in the process, so timers must be
        // resumed here or every page stays frozen.
        web_view.onResume()
        web_view.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        web_view.onPause()
        web_view.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }

    /**
     * With webBackPressEnable, back first steps through page history; once there is none, or when
     * it is disabled, the screen is left. If this activity is the task root, the main screen is
     * opened instead of finishing into an empty task.
     */
    override fun onBackPressed() {
        if (webBackPressEnable) {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                if (isTaskRoot) {
                    NaviUtil.naviToMainCheckLogin(this@XinyuetuAdActivity)
                } else {
                    super.onBackPressed()
                }
            }
        } else {
            if (isTaskRoot) {
                NaviUtil.naviToMainCheckLogin(this@XinyuetuAdActivity)
            } else {
                super.onBackPressed()
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_view, menu)
        // Kept so changeShare from the page can show or hide the item; it stays null until the
        // menu exists, hence the safe calls there.
        shareMenuItem = menu?.findItem(R.id.action_share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar close button acts like back with webBackPressEnable off: it never walks
            // the page history.
            android.R.id.home -> {
                //返回
                if (isTaskRoot) {
                    NaviUtil.naviToMainCheckLogin(this@XinyuetuAdActivity)
                } else {
                    super.onBackPressed()
                }
            }
        //分享
            R.id.action_share -> {
                AnalyzeApi.analyze("xyt", "activitydetailShare", true)
                share()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If neither file callback is pending, nothing is delivered. The multi-URI callback takes
        // precedence; otherwise the single-URI callback gets the picked URI, or null on cancel,
        // and is cleared so the next request starts fresh.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return
            val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled. The pay_result extra becomes a callHTMLFunction call with
            // 1 for "success" and 0 for "fail", "invalid", "cancel" or anything else, including a
            // missing extra; success also posts "OIL_PAY_SUCCESS" on the EventBus.
            if (resultCode == Activity.RESULT_OK) {
                /**
                 * 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                web_view.post(Runnable {
                    // Runs inside web_view.post so loadUrl happens on the view's thread.
                    val result = data?.extras?.getString("pay_result")
                    if ("success" == result) {
                        EventBus.getDefault().post("OIL_PAY_SUCCESS")
                        web_view.loadUrl("javascript:callHTMLFunction(1,'支付成功')")
                    } else if ("fail" == result || "invalid" == result) {
                        web_view.loadUrl("javascript:callHTMLFunction(0,'支付失败')")
                    } else if ("cancel" == result) {
                        web_view.loadUrl("javascript:callHTMLFunction(0,'取消支付')")
                    } else {
                        web_view.loadUrl("javascript:callHTMLFunction(0,'支付失败')")
                    }
                })
            }
        } else if (requestCode == REQUEST_CODE_GOOD_START_WECHAT && resultCode == Activity.RESULT_OK) {
            // Only status 0 or 1 is passed to window.appAPI.goOpenWeChatResult; any other value
            // sends nothing to the page.
            val wxStatus = app.getwXBind()
            if (wxStatus == 0 || wxStatus == 1) {
                callJavascriptMethod("javascript:window.appAPI.goOpenWeChatResult($wxStatus);")
            }


        }
    }

    private fun assignViews() {
        // 设置Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        assignWebView()
        // The reload button re-requests the current page and swaps visibility back, reversing what
        // onReceivedError did.
        i_error.apply {
            findViewById<TextView>(R.id.tv_error_message).apply {
                text = "哎呀~ 页面走丢了"
            }
            findViewById<TextView>(R.id.tv_reload_web).apply {
                setOnClickListener {
                    web_view.reload()
                    web_view.visibility = View.VISIBLE
                    i_error.visibility = View.GONE
                }
            }
        }

        // Records the analytics event, then opens the reservation screen.
        btn_reservation.stabeClick {
            AnalyzeApi.analyze("xyt", "activitydetailAppointment", true)
            ReservationActivity.launch(this)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initData() {
        supportActionBar?.title = pageTitle
        // Seeded from the launch URL so the bridge host checks work before the first
        // onPageStarted; each page start then overwrites it.
        pageHost = url?.let { Uri.parse(it).host }
        web_view.loadUrl(url)
    }

    private fun assignWebView() {
        val webSettings = web_view.settings
        // The app cache is kept in a "webview" folder under the external storage directory.
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(Environment.getExternalStorageDirectory().path + "/webview")
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        //缓存
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        //javascript支持
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the WebView load some http content inside https pages, as a
            // modern browser would.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //插件
        webSettings.setPluginState(WebSettings.PluginState.ON)

        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.mediaPlaybackRequiresUserGesture = false//这样视频将不需要手势，而自动播放。
        }

        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every page start updates pageHost, so bridge checks follow navigation rather
                // than the launch URL.
                pageHost = url?.let { Uri.parse(it).host }
            }

            // Hides the WebView and shows the error layout; the reload button in assignViews
            // reverses this.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(this@XinyuetuAdActivity, "页面加载失败，请检查网络", Toast.LENGTH_SHORT).show()
                web_view.visibility = View.GONE
                i_error.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancels the load on any SSL error, so a page with a certificate problem is not
                // shown.
                handler.cancel()
            }

            // Routes navigations: "tel:" numbers go to the dialer helper with the first four
            // characters stripped, so "tel:123" dials "123"; the listed app schemes go to the
            // system via ACTION_VIEW; null lets the WebView load it; any other URL is reloaded
            // here with a Referer header. Returning true stops the WebView's own load.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                //重设Referer
                val extraHeaders = hashMapOf<String, String>()
                extraHeaders.put("Referer", "web.example")
                try {
                    when {
                        url?.startsWith("tel:") == true -> {
                            Log.d(TAG, "url.startsWith(\"tel:\")")
                            val substring = url.substring(4)
                            PhoneCallUtil.toDial(this@XinyuetuAdActivity, substring)
                            return true
                        }
                        url?.startsWith("weixin://") == true -> {
                            val intent = Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url))
                            this@XinyuetuAdActivity.startActivity(intent)
                            return true
                        }
                        url?.startsWith("alipays://") == true -> {
                            val intent = Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url))
                            this@XinyuetuAdActivity.startActivity(intent)
                            return true
                        }
                        url?.startsWith("mailto://") == true -> {
                            val intent = Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url))
                            this@XinyuetuAdActivity.startActivity(intent)
                            return true
                        }
                        url?.startsWith("tel://") == true || url?.startsWith("dianping://") == true -> {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            this@XinyuetuAdActivity.startActivity(intent)
                            return true
                        }
                        url == null -> return false
                        else -> {
                            view.loadUrl(url, extraHeaders)
                        }
                    }
                } catch (e: Exception) {
                    // If starting the target app throws, for example when no app handles the
                    // scheme, the error is dropped and true still keeps the WebView from loading
                    // the URL.
                    return true
                }
                return true
            }
        }
        //设置WebChromeClient
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A page title replaces the toolbar title only when no EXTRA_TITLE was passed.
                if (pageTitle.isNullOrBlank()) {
                    if (title != null) {
                        supportActionBar?.title = title
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onPermissionRequest(request: PermissionRequest) {
                Log.d(TAG, "onPermissionRequest")
                // Grants every requested resource only to the web.example host or the launch URL's
                // host; any other origin is denied.
                if (isTrustedHost(request.origin?.host)) {
                    request.grant(request.resources) // 只对本页面来源开启权限
                } else {
                    request.deny()
                }
            }

            // 旧版本WebView调用相册选择文件
            fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
                // Stores the single-URI callback for older WebViews; onActivityResult delivers the
                // picked image to it later.
                uploadMessage = valueCallback
                openImageChooserActivity()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            //android 5.0以上处理file类型的上传
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Returning true promises the callback will be called; onActivityResultAboveL
                // always calls it, with null on cancel.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }
        }
        // Two bridges are exposed, "WebInterface" and "native"; JSInterface methods run off the UI
        // thread, which is why several of them post work to it.
        web_view.addJavascriptInterface(WebInterface(this@XinyuetuAdActivity), "WebInterface")
        web_view.addJavascriptInterface(JSInterface(this@XinyuetuAdActivity, web_view), "native")
        // Sets the ticket cookie before initData loads the first page.
        syncCookies()
    }

    var shareMenuItem: MenuItem? = null
    /**
     * Empty until the page calls shareTileChange or changeShare; while empty, share() falls back
     * to pageTitle.
     */
    private var shareTitle = ""
    private fun share() {
        if (shareTitle != "") {
            // Annual report URLs get a subtitle and a callback that logs share_type 0, 1 or 2 for
            // the three share targets.
            if (url?.contains("annual-sharing-report") == true) {
                BottomShareDialogFragment.popup(supportFragmentManager, url, shareTitle, "我们用大数据帮你分析了一下", object : BottomShareDialogFragment.Callback {
                    override fun onShareWechat() {
                        val map: HashMap<String, String> = hashMapOf()
                        map.put("share_type", "0")
                        AnalyzeApi.analyze2019("carReport", "share", map)
                    }

                    override fun onShareMoments() {
                        val map: HashMap<String, String> = hashMapOf()
                        map.put("share_type", "1")
                        AnalyzeApi.analyze2019("carReport", "share", map)
                    }

                    override fun onShareSystem() {
                        val map: HashMap<String, String> = hashMapOf()
                        map.put("share_type", "2")
                        AnalyzeApi.analyze2019("carReport", "share", map)
                    }

                })
            } else {
                BottomShareDialogFragment.popup(supportFragmentManager, url, shareTitle)
            }
        } else {
            BottomShareDialogFragment.popup(supportFragmentManager, url, pageTitle)
        }
        // Runs after the dialog is shown, whichever branch was taken.
        when (fromPage) {
            FROM_PAGE_HOT_ACTIVITY -> {
                AnalyzeApi.analyze("index", "bannerActivitydetailXytShare", true, adId?.toString())
            }
            FROM_PAGE_4S_POPUP -> {
                AnalyzeApi.analyze("index", "4SAdShare", true, adId?.toString())
            }
            FROM_PAGE_ONLINE_RESERVATION -> {
                AnalyzeApi.analyze("xyt", "appointmentActivitydetailShare", true, adId?.toString())
            }
        }
    }

    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it on
     * another thread.
     */
    @Volatile
    private var pageHost: String? = null

    private fun isTrustedHost(host: String?): Boolean {
        if (host == null) return false
        return host == "web.example" || host == Uri.parse(url ?: "").host
    }

    /**
     * At most one callback of each kind is pending; each is cleared after delivery so it is never
     * answered twice.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null


    private fun openImageChooserActivity() {
        // Both the old and new WebView file paths use this picker, which offers openable images
        // through a system chooser.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    private fun syncCookies() {
        try {
            // Copies the stored ticket into the WebView cookie store for web.example; nothing is
            // set when the ticket is null or empty, and any exception is printed so the page still
            // loads.
            val ticket = Preferences.ticket.get()
            if (!Util.isNullOrEmpty(ticket)) {
                // The sync manager is created and started before CookieManager is used, as older
                // Android releases require.
                val cookieSyncMngr = CookieSyncManager.createInstance(this)
                cookieSyncMngr.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie("http://web.example", "ticket=" + ticket + ";")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Guard that also makes repeat calls harmless once the callback has been cleared.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // Several picks arrive as clipData, but a data string, when present, replaces them
                // with a one-item array.
                if (clipData != null) {
                    results = Array(clipData.itemCount, { i ->
                        clipData.getItemAt(i).uri
                    })
                }
                if (dataString != null)
                    results = arrayOf(Uri.parse(dataString))
            }
        }
        // A null array tells the page the pick was cancelled.
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    private fun callJavascriptMethod(js: String) {
        // Posting keeps loadUrl on the UI thread, since callers may run on other threads.
        web_view.post(Runnable {
            web_view.loadUrl(js)
        })
    }

    /**
     * 提供给H5调用的接口
     */
    inner class JSInterface(val activity: FragmentActivity, private val webView: WebView) {
        private val context: Context = activity

        @JavascriptInterface
        fun toNaviMap(latiStr: String, longiStr: String) {
            Log.i(TAG, "toNaviMap: ")
            try {
                // Bad numbers throw and are only printed, so nothing opens.
                val latitude = java.lang.Double.parseDouble(latiStr)
                val longitude = java.lang.Double.parseDouble(longiStr)
                WebViewHelper.navi2VehicleNavi(activity, latitude, longitude)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JavascriptInterface
        fun transerPayCharge(payType: Int, charge: String) {
            Log.i(TAG, "transerPayCharge: ")
            // Stores the pay type per user id so postPayType can return it; the Pingpp result
            // comes back in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
            SpUtil.getInt("pay_type" + app.accountUser.user_id).set(payType)
            Pingpp.createPayment(this@XinyuetuAdActivity, charge)
        }

        @JavascriptInterface
        fun shareTileChange(isUser: Int, shareTitle: String) {
            this@XinyuetuAdActivity.shareTitle = shareTitle
        }

        @JavascriptInterface
        fun postToken(): String {
            Log.i(TAG, "changeTitle: ")
            // Returns an empty string while the current host is not trusted; otherwise the ticket,
            // or an empty string when none is stored.
            if (!isTrustedHost(pageHost)) return ""
            return (Preferences.ticket.get() ?: "") + ""
        }


        @JavascriptInterface
        fun postPayType(): Int {
            // The !! makes this call throw if the preference yields null.
            return SpUtil.getInt("pay_type" + app.accountUser.user_id).get()!!
        }

        @JavascriptInterface
        fun postAppVersion(): String {
            return SystemUtil.versionNameForH5(this@XinyuetuAdActivity)
        }

        @JavascriptInterface
        fun H5Analyze(mainModule: String, childModule: String, id: String) {
            val attributes = HashMap<String, String>()
            // Null or empty ids become an empty string.
            attributes["id"] = if (Util.isNullOrEmpty(id)) {
                ""
            } else {
                id
            }
            // Each account field has its own try, so one failing lookup does not drop the others.
            try {
                attributes.put("user_id", app.getAccountUser().user_id.toString())
            } catch (e: Exception) {
            }

            try {
                attributes.put("user_phone", app.getAccountUser().phone.toString())
            } catch (e: Exception) {
            }

            try {
                attributes.put("user_name", app.getAccountUser().name.toString())
            } catch (e: Exception) {
            }

            attributes.put("click_time", DateUtil.date2cn(System.currentTimeMillis()))
            AnalyzeApi.analyze(mainModule, childModule, true)
        }

        @JavascriptInterface
        fun postUserInfo(): String {
            // Returns "userId,vehicleId"; for user 7 launched without a vehicle extra and current
            // vehicle 3, it returns "7,3".
            return StringBuilder().append(app.getAccountUser().user_id.toString()).append(",").append(if (vehicleId == 0) app.getVehicle().id else vehicleId).toString()
        }

        @SuppressLint("CheckResult")
        @JavascriptInterface
        /*
        JumpToTopic : 跳转话题
        JumpToGener : 跳转代审
        JumpToCarValue : 跳转评估估价
        JumpToTravel : 跳转自驾游
        JumpToRefuel : 跳转车油站
        JumpToActive : 跳转活动
         */
        fun jumpToControllerOtherParam(type: String, param: String) {
            // Unknown types do nothing; for JumpToTravel, "-1" opens the tour list, and any other
            // param is put into the detail page URL as its id.
            when (type) {
                "JumpToActive" -> {
                    NaviUtil.naviToLottery(this.activity)
                }
                "JumpToRefuel" -> {
                    NaviUtil.naviToCarOil(this@XinyuetuAdActivity)
                }
                "JumpToTravel" -> {
                    if (param == "-1") {
                        TourismActivity.launch(this@XinyuetuAdActivity)
                    } else {
                        TBSWebViewActivity.start(this@XinyuetuAdActivity, "http://web.example/web_items/selfDriving/dist/index.html?from=singlemessage&isappinstalled=0#/sd-detail?id=${param}", "行程详情")
                    }

                }
                "JumpToCarValue" -> {
                    NaviUtil.naviToVehicleEvaluation(this.activity)
                }
                "JumpToGener" -> {
                    NaviUtil.naviToPending(this@XinyuetuAdActivity)
                }
                "JumpToTopic" -> {
                    TopicDetailK7Activity.launch(this@XinyuetuAdActivity, param)
                }
                else -> {
                }
            }
        }

        @JavascriptInterface
        fun changeShare(showShare: Int, url: String, shareTitle: String) {
            this@XinyuetuAdActivity.shareTitle = shareTitle
            // The share title is stored at once, but menu visibility must change on the UI thread;
            // 0 hides the item, any other value shows it.
            runOnUiThread {
                Log.i(TAG, "changeShare: ")
                if (showShare == 0) {
                    shareMenuItem?.isVisible = false
                } else {
                    shareMenuItem?.isVisible = true

                }
            }

        }

        @JavascriptInterface
        fun openPendingMyOrder() {
            Log.d(TAG, "getInfoFromHtml 代审页面打开过了（我的订单）")
            // Clears the red dot for the verification orders page.
            app.redDotManager.updateRedDotStatus("PAGE_VERIFICATION_ORDERS", false)
        }

        @JavascriptInterface
        fun openWXViewController() {
            android.util.Log.d(TAG, "openWXViewController: ")
            // The result is handled in onActivityResult under REQUEST_CODE_GOOD_START_WECHAT.
            NaviUtil.naviToAttentionWechatForResult(activity, REQUEST_CODE_GOOD_START_WECHAT)
        }

        @JavascriptInterface
        /**
         * APP分享红包
         */
        fun shareRedActive(obj: String) {
            android.util.Log.d(TAG, "shareRedActive: obj:$obj")
            // Passes the raw string from the page unchanged to the share screen.
            GoodStartShareActivity.launchForResult(activity, 12340, obj)
        }

        /**
         * H5分享
         */
        @JavascriptInterface
        fun webViewShare(shareJson: String) {
            this@XinyuetuAdActivity.runOnUiThread(Runnable {
                try {
                    // {'title': title, 'url': url};
                    val jsonObject = JSONObject(shareJson)
                    val title = jsonObject.getString("title")
                    val url = jsonObject.getString("url")
                    if (this@XinyuetuAdActivity.url?.contains("annual-sharing-report") == true) {
                        BottomShareDialogFragment.popup(supportFragmentManager, "http://web.example$url", title, "我们用大数据帮你分析了一下", object : BottomShareDialogFragment.Callback {
                            override fun onShareWechat() {
                                val map: HashMap<String, String> = hashMapOf()
                                map.put("share_type", "0")
                                AnalyzeApi.analyze2019("carReport", "share", map)
                            }

                            override fun onShareMoments() {
                                val map: HashMap<String, String> = hashMapOf()
                                map.put("share_type", "1")
                                AnalyzeApi.analyze2019("carReport", "share", map)
                            }

                            override fun onShareSystem() {
                                val map: HashMap<String, String> = hashMapOf()
                                map.put("share_type", "2")
                                AnalyzeApi.analyze2019("carReport", "share", map)
                            }

                        })
                    } else {
                        BottomShareDialogFragment.popup(supportFragmentManager, "http://web.example$url", title)
                    }
                } catch (e: Exception) {
                    LogUtil.logE(TAG, "H5分享失败")
                }
                Log.i(TAG, "changeShare: ")
            })
        }

        /**
         * 打开原生页面
         */
        @JavascriptInterface
        fun openActivity(actName: String) {
            // Only a trusted current host may open screens. The literal "ReservationActivity"
            // opens reservation with "insurance"; any other name goes to Class.forName, so it must
            // be a fully qualified class name, and failures are logged.
            if (!isTrustedHost(pageHost)) return
            this@XinyuetuAdActivity.runOnUiThread(Runnable {
                try {
                    if (actName == "ReservationActivity") {
                        ReservationActivity.launch(activity, "insurance")
                    } else {
                        val intent = Intent(activity, Class.forName(actName))
                        startActivity(intent)
                    }

                } catch (e: Exception) {
                    LogUtil.logE(TAG, "页面跳转失败")
                }
            })

        }
    }

    object WebViewHelper {

        fun navi2VehicleNavi(activity: FragmentActivity, latitude: Double, longitude: Double) {
            // The app's current location is the route start; without it nothing opens, and 0.0 in
            // either coordinate counts as a missing shop location.
            if (getApp(activity).myLocation == null) {
                ToastUtil.showShortToast(activity, "未获取到人的位置")
                return
            }
            if (latitude != 0.0 && longitude != 0.0) {
                val place = Place()
                place.latitude = latitude
                place.longitude = longitude
                val routeModel = RouteModel()
                routeModel.startPlace = getApp(activity).myLocation
                routeModel.endPlace = place
                NaviUtil.toThirdPartyNavigation(activity, routeModel, false)
            } else {
                ToastUtil.showShortToast(activity, "未获取到店铺的位置")
            }
        }

        private fun getApp(activity: FragmentActivity): App {
            // The cast requires the application object to be an App.
            return activity.application as App
        }
    }
}
