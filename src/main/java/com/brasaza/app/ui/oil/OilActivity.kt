/*
 * Runs a discounted fuel-card top-up screen. It loads the user's card and the discount settings
 * from the oil service, lets the user pick an amount and a payment channel, and passes a
 * server-created charge to Pingpp for payment. Screen state is kept in LiveDataModel, and its
 * observers redraw the card, price and channel views whenever a value is set, so most methods only
 * write LiveData and plain fields. The card number, card id and chosen channel are saved in SpUtil
 * under keys that end with the user id, so a failed card-list request can fall back to the last
 * known card. A charge is refused until refuelConfig has filled discountQuota, and enableCharge
 * blocks a second charge until the server reply or the payment result comes back.
 */
package com.brasaza.app.ui.oil

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dravonex.rxcache.rcCache
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.Request.ChargeRequest
import com.telmenex.klicenservice.Response.CardListResponse
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.oil.widget.MagicTextView
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.ToolbarUtil
import com.pingplusplus.android.Pingpp
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_oil.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class OilActivity : BaseActivity() {

    companion object {

        /**
         * Posted on the default EventBus when Pingpp reports a successful payment, so other
         * subscribers can react to a completed top-up.
         */
        const val OIL_PAY_SUCCESS = "OIL_PAY_SUCCESS"

        fun launch(context: Context) = context.startActivity(
                Intent(context, OilActivity::class.java)
        )

        /**
         * Same as the plain launch, but replaces the intent flags with the given value before
         * starting.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, OilActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }

    /**
     * Server id of the bound card; -1 when no card is bound. It is sent with charge and deleteCard
     * requests.
     */
    internal var carId: Int = -1
    /**
     * Multiplier applied to the discounted part of an amount. It stays at 0.95 until the config
     * request returns a value.
     */
    private var discount = 0.95
    /**
     * Monthly amount that can be charged at the discount; -1 until the config loads. charge
     * refuses to run while it is -1.
     */
    private var discountQuota = -1
    private var usedAmount = -1
    /**
     * Cleared before a charge starts and set again on every failure path and in onActivityResult.
     * Repeated taps on the recharge button are blocked by this flag, not by the click throttle.
     */
    private var enableCharge = true

    class LiveDataModel : ViewModel() {
        var carStatus: MutableLiveData<Boolean> = MutableLiveData()
        //充值金额
        var money: MutableLiveData<Int> = MutableLiveData()
        //支付方式
        val payType = MutableLiveData<Int>()
        val carNumber = MutableLiveData<String>()
    }

    internal lateinit var viewModel: LiveDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil)
        // Registered before any request starts so that events posted by the add-card and config
        // screens are not missed. It is released in onDestroy.
        EventBus.getDefault().register(this)
        assignView()
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_oil, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_oil_detail -> {
                ChargeDetailActivity.launch(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun assignView() {
        viewModel = ViewModelProviders.of(this).get(LiveDataModel::class.java)
        ToolbarUtil.initToolbar(this, "折扣加油")

        viewModel.carStatus.observe(this, Observer { hasCard ->
            if (hasCard == true) {
                findViewById<MagicTextView>(R.id.tv_var_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                img_car.setImageResource(R.drawable.icon_oil_car)
            } else {
                findViewById<MagicTextView>(R.id.tv_var_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                img_car.setImageResource(R.drawable.icon_oil_no_car)
            }
        })

        // Shows the price actually paid for the selected amount. Only the part still inside the
        // monthly quota is discounted. With quota 1000, used 800, money 500 and discount 0.95, the
        // 200 left in the quota costs 190, plus 300 at full price, so 490 is shown. With used at
        // 1000 or more, 500 is shown. With used at 0, 500 becomes 475 after truncation to Int.
        viewModel.money.observe(this, Observer { money ->
            when {
                usedAmount >= discountQuota -> findViewById<TextView>(R.id.tv_money_num).text = (money
                        ?: 0).toString()
                (money ?: 0) > discountQuota - usedAmount -> findViewById<TextView>(R.id.tv_money_num).text =
                        (((discountQuota - usedAmount) * discount).toInt() + ((money
                                ?: 0) - (discountQuota - usedAmount))).toString()
                else -> findViewById<TextView>(R.id.tv_money_num).text = (((money
                        ?: 0) * discount).toInt()).toString()
            }
        })

        viewModel.carNumber.observe(this, Observer { number ->
            if (number.isNullOrBlank()) return@Observer
            // The number is saved for this user so refreshData can show it again if the card-list
            // request fails.
            SpUtil.getString("OIL_CAR_NUM${app?.accountUser?.user_id}").set(number)
            // group the card number with a space every four characters
            val sb = StringBuilder(number!![0].toString())
            for (i in 1 until number.length) {
                if (i % 4 == 0) sb.append(" ")
                sb.append(number[i].toString())
            }
            // Setting a number also marks the card as present, so callers only need to set
            // carNumber.
            viewModel.carStatus.value = true
            findViewById<MagicTextView>(R.id.tv_var_num).text = sb
        })

        viewModel.payType.observe(this, Observer {
            when {
                it == 2 -> {
                    include_data_pay_type.findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_selected)
                    include_data_pay_type.findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_unselected)
                }
                it == 1 -> {
                    include_data_pay_type.findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_selected)
                    include_data_pay_type.findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_unselected)
                }
                else -> {
                    include_data_pay_type.findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_unselected)
                    include_data_pay_type.findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_unselected)
                }
            }
        })
        // The default is 0 when nothing is stored, which leaves both channel icons unchecked and
        // makes charge ask for a channel.
        viewModel.payType.value = SpUtil.getInt("pay_type${app?.accountUser?.user_id ?: 0}").get()?:0

        include_data_pay_type.findViewById<RelativeLayout>(R.id.liner_wx).onClick {
            viewModel.payType.value = 1
            SpUtil.getInt("pay_type${app?.accountUser?.user_id ?: 0}").set(1)
        }

        include_data_pay_type.findViewById<RelativeLayout>(R.id.liner_alipay).onClick {
            viewModel.payType.value = 2
            SpUtil.getInt("pay_type${app?.accountUser?.user_id ?: 0}").set(2)
        }

        img_car.onClick {
            // The car image only opens the add-card screen while no card is bound. Once a card
            // exists, tapping it does nothing.
            if (viewModel.carStatus.value != true)
                AddOilCardActivity.launch(this@OilActivity)
        }

        RxView.clicks(tv_delete)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(DeleteCardClick())

        // Each amount button reloads the discount config and sets money only after that request
        // succeeds, so the price is always computed against fresh quota figures. The radio buttons
        // are checked and unchecked by hand, one by one.
        findViewById<RadioButton>(R.id.rb_1).onClick {
            refuelConfig(100)
            findViewById<RadioButton>(R.id.rb_1).isChecked = true
            findViewById<RadioButton>(R.id.rb_2).isChecked = false
            findViewById<RadioButton>(R.id.rb_3).isChecked = false
            findViewById<RadioButton>(R.id.rb_4).isChecked = false
            findViewById<RadioButton>(R.id.rb_5).isChecked = false
        }

        findViewById<RadioButton>(R.id.rb_2).onClick {
            refuelConfig(200)
            findViewById<RadioButton>(R.id.rb_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_2).isChecked = true
            findViewById<RadioButton>(R.id.rb_3).isChecked = false
            findViewById<RadioButton>(R.id.rb_4).isChecked = false
            findViewById<RadioButton>(R.id.rb_5).isChecked = false
        }

        findViewById<RadioButton>(R.id.rb_3).onClick {
            refuelConfig(500)
            findViewById<RadioButton>(R.id.rb_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_2).isChecked = false
            findViewById<RadioButton>(R.id.rb_3).isChecked = true
            findViewById<RadioButton>(R.id.rb_4).isChecked = false
            findViewById<RadioButton>(R.id.rb_5).isChecked = false
        }

        findViewById<RadioButton>(R.id.rb_4).onClick {
            refuelConfig(800)
            findViewById<RadioButton>(R.id.rb_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_2).isChecked = false
            findViewById<RadioButton>(R.id.rb_3).isChecked = false
            findViewById<RadioButton>(R.id.rb_4).isChecked = true
            findViewById<RadioButton>(R.id.rb_5).isChecked = false
        }

        findViewById<RadioButton>(R.id.rb_5).onClick {
            refuelConfig(1000)
            findViewById<RadioButton>(R.id.rb_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_2).isChecked = false
            findViewById<RadioButton>(R.id.rb_3).isChecked = false
            findViewById<RadioButton>(R.id.rb_4).isChecked = false
            findViewById<RadioButton>(R.id.rb_5).isChecked = true
        }

        RxView.clicks(include_partial.findViewById<TextView>(R.id.tv_instructions))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { TBSWebViewActivity.start(this, "http://c.oilcard.example/web_items/htmlPage/oilCardRules.html", "油卡须知") }

        RxView.clicks(img_banner)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { TBSWebViewActivity.start(this, "http://c.oilcard.example/web_items/htmlPage/oilCardDetail.html", "示例加油卡") }

        // A zero-second window lets every click through. Double submission is prevented by
        // enableCharge instead.
        RxView.clicks(tv_oil_recharge)
                .throttleFirst(0, TimeUnit.SECONDS)
                .subscribe {
                    if (viewModel.carStatus.value == true) {
                        if (enableCharge) {
                            enableCharge = false
                            charge()
                        }
                    } else Toast.makeText(this, "添加油卡后才能进行充值", Toast.LENGTH_SHORT).show()
                }
    }

    /**
     * Every early return sets enableCharge back to true; otherwise the recharge button would stay
     * dead until the activity is recreated.
     */
    private fun charge() {
        if (discountQuota == -1) {
            Toast.makeText(this, "折扣信息获取失败，请稍后重试", Toast.LENGTH_SHORT).show()
            enableCharge = true; return
        }
        val channel = when (viewModel.payType.value) {
            1 -> "wx"
            2 -> "alipay"
            else -> {
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                enableCharge = true; return
            }
        }
        // money.value is whatever amount was last set after a successful config load. Before any
        // load completes it can still be null.
        app.client.oilService.charge(ChargeRequest(carId, viewModel.money.value, channel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({}, {
                    val body = it.string()
                    JSONObject(body).let { json ->
                        if (json.optInt("code") <= 100) {
                            // enableCharge stays false here. It is released when Pingpp returns
                            // through onActivityResult.
                            Pingpp.createPayment(this, JSONObject(body).optJSONObject("data").toString())
                        } else {
                            enableCharge = true; Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    }
                }, {
                    // Network or parse failures also release enableCharge so the user can try
                    // again.
                    enableCharge = true; Toast.makeText(this, "充值失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }, {})
    }

    /**
     * The delete button asks for confirmation first, and deleteCard runs only from the positive
     * button.
     */
    inner class DeleteCardClick : Action1<Any> {
        override fun call(t: Any?) {
            AlertDialog.Builder(this@OilActivity).setMessage("确定要移除已添加的油卡？")
                    .setCancelable(false)
                    .setPositiveButton("确认") { dialog, _ ->
                        dialog?.dismiss()
                        deleteCard()
                    }.setNegativeButton("取消") { dialog, _ ->
                dialog?.dismiss()
            }.create().show()
        }
    }

    fun deleteCard() {
        // On success, the stored number and id are cleared and carStatus is set to false, which
        // hides the number and delete views. carId itself is left unchanged.
        app.client.oilService.deleteCard(carId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({}, {
                    if (it.isSuccess) {
                        SpUtil.getString("OIL_CAR_NUM${app?.accountUser?.user_id}").set("")
                        SpUtil.getInt("OIL_CAR_ID${app?.accountUser?.user_id}").delete();
                        viewModel.carStatus.value = false
                        Toast.makeText(this, "移除油卡成功", Toast.LENGTH_SHORT).show()
                    } else Toast.makeText(this, "移除油卡失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }, { Toast.makeText(this, "移除油卡失败，请稍后重试", Toast.LENGTH_SHORT).show() }, {})
    }

    private fun refreshData() {
        showProgressDialog("数据加载中...")
        // The card list goes through rcCache under the "detail_oil" key, scoped by user id (0 when
        // there is no user).
        app.client.oilService.cardList().unwrap()
                .rcCache("detail_oil", object : TypeToken<List<CardListResponse>>() {}.type, app.accountUser?.user_id ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({}, RefreshDataSuccess(), {
                    // On error, the card saved in SpUtil is restored, if there is one, so the
                    // screen can still be used offline. In that case carId defaults to 0 when no
                    // id is stored.
                    val number = SpUtil.getString("OIL_CAR_NUM${app?.accountUser?.user_id}").get()
                    if (!number.isNullOrBlank()) {
                        viewModel.carStatus.value = true
                        viewModel.carNumber.value = number
                        carId = SpUtil.getInt("OIL_CAR_ID${app?.accountUser?.user_id}").get() ?: 0
                    }
                    dismissProgressDialog()
                    Toast.makeText(this, "油卡信息获取失败，请稍后刷新重试", Toast.LENGTH_SHORT).show()
                }, {
                    dismissProgressDialog()
                })
        // This runs at the same time as the card request, not after it. It preselects 500 as the
        // amount once the config arrives, but it does not check the rb_3 button.
        refuelConfig(500)
    }

    /**
     * Only the first card in the list is used. An empty or null list means no card.
     */
    inner class RefreshDataSuccess : (List<CardListResponse>?) -> Unit {
        override fun invoke(list: List<CardListResponse>?) {
            val card = list?.firstOrNull()
            if (card == null) {
                viewModel.carStatus.value = false
                carId = -1; return
            }
            // Status 2 is treated as a card that is no longer bound, so the saved number and id
            // are cleared as well.
            if (card.status == 2) {
                viewModel.carStatus.value = false
                carId = -1;
                SpUtil.getString("OIL_CAR_NUM${app?.accountUser?.user_id}").set("")
                SpUtil.getInt("OIL_CAR_ID${app?.accountUser?.user_id}").delete();
            } else {
                viewModel.carStatus.value = true
                viewModel.carNumber.value = card.oilCardNumber
                carId = card.id
                SpUtil.getInt("OIL_CAR_ID${app?.accountUser?.user_id}").set(card.id);
            }
        }
    }

    /**
     * A money value of -1 refreshes the quota, banner and discount without changing the selected
     * amount. Updating discountQuota and usedAmount before setting money matters, because the
     * money observer reads them. When money is -1, the price is not redrawn with the new figures.
     */
    private fun refuelConfig(money: Int) {
        app.client.oilService.refuelConfig()
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    findViewById<TextView>(R.id.tv_money_num).text = "--"
                    findViewById<TextView>(R.id.tv_money_unit).visibility = View.GONE
                }, onNext = {
                    findViewById<TextView>(R.id.tv_money_unit).visibility = View.VISIBLE
                    discountQuota = it.discountQuota ?: -1
                    usedAmount = it.usedAmount ?: -1
                    val url = it.imageUrl ?: ""
                    GlideUtil.loadPicture(img_banner, url, R.drawable.icon_oil_banner)
                    discount = it.refuelDiscount ?: 0.95
                    if (money != -1) viewModel.money.value = money
                    changeNoticeStatus()
                })
    }

    /**
     * The notice is shown only when the figures are known and the selected amount would push the
     * month's total past the quota. Example: quota 1000, used 800, money 500 gives 1300, which is
     * above 1000, so the notice appears with 200 left. rest is clamped at 0 once the quota is used
     * up.
     */
    private fun changeNoticeStatus() {
        if (discountQuota == -1 || usedAmount == -1 || usedAmount + (viewModel.money.value ?: 0) <= discountQuota) {
            findViewById<TextView>(R.id.tv_oil_description).visibility = View.GONE; return
        }
        val rest = if (discountQuota - usedAmount > 0) (discountQuota - usedAmount) else 0
        findViewById<TextView>(R.id.tv_oil_description).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_oil_description).text = SpanUtils()
                .appendImage(R.drawable.icon_oil_line, 2)
                .append(" 每月优惠充值限额${discountQuota}元，您已累计充值${usedAmount}元，还有${rest}元可享受折扣。")
                .create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Any result from the payment screen releases enableCharge, whether or not resultCode
            // is RESULT_OK.
            enableCharge = true
            if (resultCode == RESULT_OK) {
                val result = data?.extras?.getString("pay_result")
                // Pingpp reports one of these five result strings. Any other value produces no
                // message.
                when (result) {
                    "success" -> {
                        EventBus.getDefault().post(OIL_PAY_SUCCESS)
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                        PaySuccessActivity.launch(this)
                    }
                    "cancel" -> Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show()
                    "unknown" -> Toast.makeText(this, "支付结果异常", Toast.LENGTH_SHORT).show()
                    "fail" -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
                    "invalid" -> Toast.makeText(this, "请安装支付插件", Toast.LENGTH_SHORT).show()
                }
                data?.extras?.getString("error_msg")
            }
        }
    }

    /**
     * greenrobot EventBus finds this method by its name and delivers events on the main thread,
     * which is why the unused warning is suppressed.
     */
    @Suppress("unused")
    fun onEventMainThread(intent: Intent) {
        when (intent.action) {
            "REFRESH_CONFIG" -> refuelConfig(viewModel.money.value ?: -1)
            "OIL_ACTIVE_SUCCESS" -> {
                // When the event carries no card number, the full card list is fetched instead.
                // When it does, the number and id are applied directly, and the carNumber observer
                // then saves the number and marks the card present.
                if (intent.getStringExtra("OIL_ACTIVE_CAR_NUM").isNullOrBlank())
                    refreshData()
                else {
                    viewModel.carNumber.value = intent.getStringExtra("OIL_ACTIVE_CAR_NUM")
                    carId = intent.getIntExtra("OIL_ACTIVE_CAR_ID", -1)
                    SpUtil.getInt("OIL_CAR_ID${app?.accountUser?.user_id}").set(carId);
                }
            }
        }
    }
}
