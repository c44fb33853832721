/*
 * Runs the login screen: the static launch helpers open it, onCreate builds the window, views and
 * pager, and the two tab rows switch the pager between the phone and account login fragments. The
 * isOriginal flag records which page is showing and is read and written only by the tab handlers.
 * EventBus registration in onCreate and unregistration in onDestroy bracket onEventMainThread,
 * which leaves for the main screen when auto-login finishes. Results from the QQ login SDK come
 * back through onActivityResult to the same lazily created listener that handles the QQ button.
 */
package com.brasaza.app.ui.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AlertDialog
import android.text.Html
import android.transition.Slide
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telmenex.base.util.KeyBoardChangeListener
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.helpers.ActivityHelper
import com.brasaza.app.ui.account.fragment.AccountLoginFragment
import com.brasaza.app.ui.account.fragment.PhoneLoginFragment
import com.brasaza.app.ui.account.listeners.QQLoginClickListener
import com.brasaza.app.ui.account.listeners.WXLoginClickListener
import com.brasaza.app.ui.account.widget.NotSlidingViewPager
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.main.helper.HomePopupAdHelper
import com.brasaza.app.ui.maink7.MainK7Activity
import com.brasaza.app.util.SpanUtils
import com.tencent.tauth.Tencent
import com.zenmenia.wl.versionupdate.CheckVersionService
import de.greenrobot.event.EventBus

class LoginActivity : BaseActivity() {

    companion object {
        private val TAG = "LoginActivity"
        fun launch(context: Context) {
            // While the app reports LoginState.Logging, a toast is shown and no new screen is
            // opened, so a second login screen cannot start during a login attempt.
            if ((context.applicationContext as App).getLoginState() == LoginState.Logging) {
                ToastUtil.showLongToast(context, "登录中，请稍等...")
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        /**
         * Same Logging check as launch, but with FLAG_ACTIVITY_NEW_TASK, which Android needs when
         * the context is not an Activity, such as an application or service context.
         */
        fun launchWithNewTask(context: Context) {
            if ((context.applicationContext as App).getLoginState() == LoginState.Logging) {
                ToastUtil.showLongToast(context, "登录中，请稍等...")
            } else {
                val intent = Intent(context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }

        /**
         * Skips the Logging check; the caller gets the outcome in its own onActivityResult under
         * requestCode.
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java), requestCode)

        }
    }

    /**
     * Milliseconds of the last back press that showed the toast; starting at 0 makes the first
     * press always take the toast branch.
     */
    private var lastBackPressedTime: Long = 0
    private val keyBoardChangeListener: KeyBoardChangeListener by lazy { KeyBoardChangeListener(this) }

    /**
     * Lazy and shared, so the instance bound to the QQ button is also the one whose
     * qqResultListener gets the SDK result in onActivityResult.
     */
    private val qqLoginClickListener: QQLoginClickListener by lazy { QQLoginClickListener(this) }
    /**
     * True while page 0 (PhoneLoginFragment) is shown with the default labels, false while page 1
     * is shown with the labels swapped.
     */
    private var isOriginal: Boolean = true
    /**
     * Refreshed in initData and released in onDestroy.
     */
    private val homePopupAdHelper: HomePopupAdHelper by lazy { HomePopupAdHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate LoginActivity")
        // Window transitions exist only from Lollipop (API 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.enterTransition = Slide().setDuration(1000)
            window.exitTransition = Slide().setDuration(1000)
        }

        setContentView(R.layout.activity_new_login)
        getApp().setEnableRefresh(true)
        getApp().setEnableReSet(true)
        assignView()
        // Registered after the views exist, because onEventMainThread changes the UI and starts an
        // activity.
        EventBus.getDefault().register(this)
        initData()
        // The flag lives on the App object, so the version check runs at most once per process,
        // even if the login screen is created again.
        if (!getApp().isShowUpDate) {
            CheckVersionService.launch(this)
            getApp().isShowUpDate = true
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            KeyboardUtil.hideKeybord(this)
        } catch (e: Exception) {
        }
    }


    override fun onDestroy() {
        // The helper is released before the base class tears the activity down.
        homePopupAdHelper.release()

        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Log.i(TAG, "onDestroy LoginActivity")
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()

        // Example: after a press at 10000 ms that set lastBackPressedTime, a press at 11500 (gap
        // 1500) exits, while a press at 12500 (gap 2500) only shows the toast again and resets the
        // time.
        if (currentTime - lastBackPressedTime >= 2000) {
            lastBackPressedTime = currentTime
            ToastUtil.showShortToast(this, "再按一次退出程序")
        } else {
            // Every activity the helper tracks is finished, and then the process is ended.
            ActivityHelper.getInstance().finishAllActivity()
            System.exit(0)
        }
    }

    private fun assignView() {

        // The help text is built as an underlined span.
        findViewById<TextView>(R.id.login_tv_help)
                .text = SpanUtils().append("联系客服").setUnderline().create()

        findViewById<TextView>(R.id.login_tv_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AlertDialog.Builder(this@LoginActivity)
                        .setTitle("账号不可用？")
                        .setMessage("如有疑问请拨打客服 950000")
                        .setNegativeButton("", null)
                        .setPositiveButton(Html.fromHtml("<font color=\"#3195ED\">拨打电话")) { di, i ->
                            val phoneUri = Uri.parse("tel: 950000")
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            val it = Intent(Intent.ACTION_DIAL, phoneUri)
                            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(it)
                        }
                        .setNegativeButton("取消", null)
                        .show()
            }
        })

        findViewById<ImageView>(R.id.img_qq_login).setOnClickListener(qqLoginClickListener)
        // A new WX listener is created on each assignView call, unlike the shared QQ one.
        findViewById<ImageView>(R.id.img_wx_login).setOnClickListener(WXLoginClickListener(this, null))
        findViewById<LinearLayout>(R.id.liner_login_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                run {
                    if (isOriginal) {
                        findViewById<TextView>(R.id.tv_login_phone_content).text = "手机号登录"
                        findViewById<TextView>(R.id.tv_login_telmenex_content).text = "凯励程号登录"
                        findViewById<NotSlidingViewPager>(R.id.login_viewpager).currentItem = 0
                        isOriginal = true
                    } else {
                        findViewById<TextView>(R.id.tv_login_phone_content).text = "凯励程号登录"
                        findViewById<TextView>(R.id.tv_login_telmenex_content).text = "手机号登录"
                        findViewById<NotSlidingViewPager>(R.id.login_viewpager).currentItem = 1
                        isOriginal = false
                    }
                }
            }
        })
        // Toggles the page: from page 0 it swaps the labels, shows page 1 and clears isOriginal;
        // from page 1 it restores the labels and page 0.
        findViewById<LinearLayout>(R.id.liner_login_telmenex).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                run {
                    if (isOriginal) {
                        findViewById<TextView>(R.id.tv_login_phone_content).text = "凯励程号登录"
                        findViewById<TextView>(R.id.tv_login_telmenex_content).text = "手机号登录"
                        findViewById<NotSlidingViewPager>(R.id.login_viewpager).currentItem = 1
                        isOriginal = false
                    } else {
                        findViewById<TextView>(R.id.tv_login_phone_content).text = "手机号登录"
                        findViewById<TextView>(R.id.tv_login_telmenex_content).text = "凯励程号登录"
                        findViewById<NotSlidingViewPager>(R.id.login_viewpager).currentItem = 0
                        isOriginal = true
                    }
                }
            }
        })
    }

    fun initData() {

        homePopupAdHelper.refreshEmergencyData()
        // Position 0 gives the phone fragment and 1 the account fragment; getCount returns 2, so
        // the pager never asks for the null branch.
        findViewById<NotSlidingViewPager>(R.id.login_viewpager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment? {
                return when (position) {
                    0 -> PhoneLoginFragment.newInstance()
                    1 -> AccountLoginFragment.newInstance()
                    else -> null
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }
        keyBoardChangeListener.setKeyBoardListener(object : KeyBoardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {

            }
        })
    }

    /**
     * The arguments are colour ints passed straight to setTextColor, not resource IDs.
     */
    private fun changeStatus(telmenex: Int, phone: Int) {
        findViewById<TextView>(R.id.tv_login_telmenex_content).setTextColor(telmenex)
        findViewById<TextView>(R.id.tv_login_phone_content).setTextColor(phone)
    }

    // Called by EventBus on the main thread when a String event is posted
    fun onEventMainThread(intentAction: String) {
        // Only this action string does anything; any other posted String is ignored.
        when (intentAction) {
            "INTENT_ACTION_AUTO_LOGIN_COMPLETED" -> {
                ToastUtil.showShortToast(this, "自动登录成功,跳转中...")
                MainK7Activity.launch(this)
                // The fade animation replaces the default transition for the launch above and for
                // finish, so it is called after the launch and before finishing.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                // Finishing removes the login screen from the back stack, so back from the main
                // screen does not return here.
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is handed to the Tencent SDK together with the QQ listener's result
        // callback, whatever the requestCode.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginClickListener.qqResultListener)
    }

}
