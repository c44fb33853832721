/*
 * Hosts a WebView screen whose URL, title and back-key policy come from intent extras, and
 * connects page and app both ways. initData wires the clients and the WebInterface bridge before
 * loading the URL. The web client records the current page's host in pageHost, which isTrustedPage
 * compares with the start URL's host. Results from the file chooser, the Pingpp payment screen and
 * WeChat binding come back through onActivityResult, which answers the page with JavaScript URLs
 * or a stored file callback.
 */
package com.brasaza.app.ui.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.telmenex.constant.PhoneCallUtil
import com.brasaza.app.R
import com.brasaza.app.ui.main.widget.BottomShareDialogFragment
import com.brasaza.app.ui.web.helper.WebInterface
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.NaviUtil
import com.pingplusplus.android.Pingpp
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_xinyuetu_ad.*

abstract class BaseWebActivity : BaseActivity() {

    // Pending file-chooser callbacks; onActivityResult answers whichever is set and then clears
    // it, so each fires once.
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    // Read from the starting intent on first use; url and title are null when the extras are
    // absent.
    private val url by lazy { intent.getStringExtra(EXTRA_URL) }
    private val pageTitle by lazy { intent.getStringExtra(EXTRA_TITLE) }
    private val webBackPressEnable by lazy { intent.getBooleanExtra(EXTRA_WEB_BACK_PRESS_ENABLE, true) }
    // Host of the page now loading, written on page start and read by isTrustedPage, which the
    // JavaScript bridge can call off the main thread.
    @Volatile
    private var pageHost: String? = null

    companion object {
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        //web 是否自己处理返回，默认全部由web 处理，如果页面不适合web 处理可以设置成 false
        const val EXTRA_WEB_BACK_PRESS_ENABLE = "EXTRA_WEB_BACK_PRESS_ENABLE"

        const val FILE_CHOOSER_RESULT_CODE = 10000
        const val REQUEST_CODE_GOOD_START_WECHAT = 12341
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xinyuetu_ad)
        EventBusLifecycle.bind(this)
        assignViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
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

    override fun onBackPressed() {
        // The back key steps back through web history when allowed and possible. Otherwise, if
        // this is the task's only activity, it goes through NaviUtil.naviToMainCheckLogin instead
        // of finishing.
        if (webBackPressEnable && web_view.canGoBack()) {
            web_view.goBack()
        } else if (isTaskRoot) {
            NaviUtil.naviToMainCheckLogin(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_view, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // The up arrow skips web history and leaves directly, under the same task-root
                // rule as the back key.
                if (isTaskRoot) NaviUtil.naviToMainCheckLogin(this) else super.onBackPressed()
                true
            }
            R.id.action_share -> {
                share()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return
            }
            // A cancelled or empty result becomes null, which tells the page that no file was
            // picked.
            val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
            // When both callbacks are set, the array one wins and is parsed in
            // onActivityResultAboveL.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK is handled, and the outcome string is in the pay_result extra.
                // Posting runs the JavaScript from the view's queue after this callback returns.
                web_view.post {
                    val map = mapOf(
                            "success" to {
                                EventBus.getDefault().post("OIL_PAY_SUCCESS")
                                web_view.loadUrl("javascript:callHTMLFunction(1,'支付成功')")
                            },
                            "fail" to {
                                web_view.loadUrl("javascript:callHTMLFunction(0,'支付失败')")
                            },
                            "cancel" to {
                                web_view.loadUrl("javascript:callHTMLFunction(0,'取消支付')")
                            },
                            "invalid" to {
                                web_view.loadUrl("javascript:callHTMLFunction(0,'支付失败')")
                            }
                    ).toMutableMap()

                    val result = data?.extras?.getString("pay_result")
                    // A known key runs its handler, and its Unit result stops the elvis. An
                    // unknown or missing key falls back to fail. For example, "cancel" reports 0
                    // with its own text, while "xyz" or no extra reports 0 as failure. Only
                    // "success" reports 1 and posts OIL_PAY_SUCCESS on the EventBus.
                    result?.let { map[result]?.invoke() } ?: map["fail"]?.invoke()
                }
            }
        } else if (requestCode == REQUEST_CODE_GOOD_START_WECHAT) {
            //此处是绑定微信后的返回
            if (resultCode == Activity.RESULT_OK) {
                //绑定成功
                val result = app.getwXBind()

                // Any getwXBind value other than 0 or 1 leaves the page without a callback.
                if (result == 0 || result == 1) {
                    //0和1都算绑定成功
                    callJavascriptMethod("javascript:window.appAPI.goOpenWeChatResult($result);")
                }
            }
        }
    }

    private fun assignViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)

        i_error.findViewById<TextView>(R.id.tv_error_message).text = "哎呀~ 页面走丢了"
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initData() {
        supportActionBar?.title = pageTitle
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Updated on each page start, so once a link leads elsewhere, isTrustedPage sees
                // the new host.
                pageHost = url?.let { Uri.parse(it).host }
            }

            // Hides the WebView and shows the error panel; the reload button set up later in
            // initData reverses both.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                web_view.visibility = View.GONE
                i_error.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // "tel:" links open the dialer; every other link loads in this page.
                if (url?.startsWith("tel:") == true) {
                    // substring(4) drops the tel: prefix, so tel:123 dials 123. Returning true
                    // keeps the WebView from loading the link.
                    PhoneCallUtil.toDial(this@BaseWebActivity, url.substring(4))
                    return true
                }
                return false
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The page's own title shows only when the caller gave none.
                if (pageTitle.isNullOrBlank() && title != null) {
                    supportActionBar?.title = title
                }
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                // The callback is kept for onActivityResult, and returning true tells the WebView
                // it will be answered there. Only images are offered, whatever fileChooserParams
                // asks for.
                uploadMessageAboveL = filePathCallback
                val chooser = Intent(Intent.ACTION_GET_CONTENT)
                chooser.addCategory(Intent.CATEGORY_OPENABLE)
                chooser.type = "image/*"
                startActivityForResult(Intent.createChooser(chooser, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
                return true
            }
        }
        // Exposed to page scripts as WebInterface, with its trust check handed to the host
        // comparison in isTrustedPage.
        web_view.addJavascriptInterface(object : WebInterface(this) {
            override fun isTrustedPage() = this@BaseWebActivity.isTrustedPage()
        }, "WebInterface")
        i_error.findViewById<TextView>(R.id.tv_reload_web).setOnClickListener {
            web_view.reload()
            web_view.visibility = View.VISIBLE
            i_error.visibility = View.GONE
        }
        // Set before loadUrl so that isTrustedPage already matches the start host before
        // onPageStarted first runs.
        pageHost = url?.let { Uri.parse(it).host }
        web_view.loadUrl(url)
    }

    /** Only the page the screen was started with, not an outside site a link leads to, may call the app. */
    protected fun isTrustedPage(): Boolean {
        val host = pageHost ?: return false
        // Compares hosts ignoring case. A missing start URL parses to no host, so the result is
        // then false.
        return host.equals(Uri.parse(url ?: "").host, true)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return
        // Stays null on cancel or when the intent has no data, which tells the page nothing was
        // chosen.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // Several picks arrive as clip data, one URI per item. A data string, checked
                // next, replaces that list with its single URI.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    /**
     * 也是一个公用的给webview 调起js 代码的方法。
     */
    fun callJavascriptMethod(url: String) {
        // post moves the load onto the view's UI thread, so callers such as the JavaScript bridge
        // can use this from any thread.
        web_view.post {
            web_view.loadUrl(url)
        }
    }

    private fun share() {
        BottomShareDialogFragment.popup(supportFragmentManager, url, pageTitle)
    }
}
