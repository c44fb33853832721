/*
 * Activates a card from a number typed into the input field. Taps on the activate button are
 * throttled, and the text must pass MatchUtils.isBankNumber before oilService.activeOil is called.
 * The request runs on an IO thread and its result is handled on the main thread. On success, an
 * Intent carrying the card number and id is posted on the default EventBus and the screen closes.
 * A rejected response opens a dialog with two choices, dialing a phone number or re-entering; a
 * request error or invalid input only shows a toast.
 */
package com.brasaza.app.ui.oil

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import android.content.DialogInterface
import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.PhoneCallUtil
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.oil.util.MatchUtils
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_add_oil_card.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AddOilCardActivity : BaseActivity() {

    /**
     * These strings are the action and extra keys that EventBus subscribers read from the posted
     * Intent.
     */
    companion object {
        const val OIL_ACTIVE_SUCCESS = "OIL_ACTIVE_SUCCESS"
        const val OIL_ACTIVE_CAR_NUM = "OIL_ACTIVE_CAR_NUM"
        const val OIL_ACTIVE_CAR_ID = "OIL_ACTIVE_CAR_ID"

        /**
         * Starts the screen with no extras, since the activity reads none.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AddOilCardActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_oil_card)

        assignView()
    }

    private fun assignView() {

        // Focuses the input and opens the keyboard after a delay.
        KeyboardUtil.showKeyBoardDelay(this, et_car_num)
        check_clear.onClick {
            et_car_num.setText("")
        }

        // Swallow the Enter key so it does not add a line break
        et_car_num.setOnEditorActionListener { textView, i, keyEvent ->
            keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER
        }

        ToolbarUtil.initToolbar(this@AddOilCardActivity, "激活加油卡")

        // throttleFirst passes the first tap and drops any others within one second, so a quick
        // double tap sends only one activation request.
        RxView.clicks(tv_active)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The check sees the trimmed text, but the request strips every space. For
                    // example, " 12 34 " is checked as "12 34" and sent as "1234".
                    if (MatchUtils.isBankNumber(et_car_num.text.toString().trim())) {
                        // Callbacks show toasts and dialogs, so results must be observed on the
                        // main thread while the network call runs on IO.
                        app.client.oilService.activeOil(et_car_num.text.toString().replace(" ", "")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                                onError = {
                                    Toast.makeText(this@AddOilCardActivity, "激活油卡失败，请稍后重试", Toast.LENGTH_SHORT).show()
                                },
                                onNext = {
                                    if (it.isSuccess) {
                                        Toast.makeText(this@AddOilCardActivity, "油卡激活成功", Toast.LENGTH_SHORT).show()
                                        val intent = Intent()
                                        intent.action = OIL_ACTIVE_SUCCESS
                                        // When data is null the card number falls back to an empty
                                        // string, and the id extra is left out entirely, so
                                        // receivers must handle a missing id.
                                        intent.putExtra(OIL_ACTIVE_CAR_NUM, it.data?.cardNo ?: "")
                                        it.data?.let { data -> intent.putExtra(OIL_ACTIVE_CAR_ID, data.id) }
                                        // The Intent is delivered as an EventBus event object, not
                                        // as a system broadcast.
                                        EventBus.getDefault().post(intent)
                                        // The screen closes only after the success event has been
                                        // posted.
                                        this@AddOilCardActivity.onBackPressed()
                                    } else {
                                        // Reached when a response arrives but isSuccess is false.
                                        // The message embeds the raw, untrimmed input.
                                        DialogUtil.showDialog(this@AddOilCardActivity, "请确认卡号信息",
                                                "输入的卡号后4位与后台录入的不一致，请确认是否输入正确${et_car_num.text}\n确认无误？请联系客服处理",
                                                "联系客服", DialogInterface.OnClickListener { dialogInterface: DialogInterface?, id: Int ->
                                            PhoneCallUtil.toDial(this@AddOilCardActivity, "5550100")
                                            // The dialog is dismissed after the dialer is
                                            // launched.
                                            dialogInterface?.dismiss()
                                        }, "重新输入", DialogInterface.OnClickListener {
                                            dialogInterface: DialogInterface?, which: Int ->
                                            dialogInterface?.dismiss()
                                        }

                                        )
                                    }
                                }
                        )
                    } else {
                        // Input that fails the check never reaches the service.
                        Toast.makeText(this@AddOilCardActivity, "请输入卡号后4位进行激活", Toast.LENGTH_SHORT).show()
                    }
                }
    }
}
