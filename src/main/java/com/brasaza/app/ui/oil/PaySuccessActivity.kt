/*
 * Shows the payment-result screen with a styled notice line. On back press it posts an Intent
 * whose action is REFRESH_CONFIG to the default EventBus, so any subscriber can react as the
 * screen closes.
 */
package com.brasaza.app.ui.oil

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {
    companion object {
        //返回时通过EventBus发送的刷新事件
        const val REFRESH_CONFIG = "REFRESH_CONFIG"

        /**
         * Uses a bare Intent with no extras, so the screen needs no input data.
         */
        fun launch(context: Context) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay_success)

        assignView()
    }


    // The event is posted after super.onBackPressed() has started finishing the activity, so
    // listeners hear it as the screen goes away.
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(REFRESH_CONFIG)
        EventBus.getDefault().post(intent)
    }

    private fun assignView() {
        // 初始化标题栏
        ToolbarUtil.initToolbar(this, "支付结果")

        // Builds the notice from three appended segments, each colored by the setForegroundColor
        // call after it; the middle time-frame phrase gets a different color from the text around
        // it.
        tv_content.text = SpanUtils().append("工作人员正快马加鞭为您充值中，充值金额将于")
                .setForegroundColor(Color.parseColor("#FFAAAAAA"))
                .append("1个工作日内")
                .setForegroundColor(Color.parseColor("#FF353535"))
                .append("到账，请关注服务通知哦～")
                .setForegroundColor(Color.parseColor("#FFAAAAAA"))
                .create()
    }
}
