/*
 * Runs the purchase screen for car-wash coupons: the user fills in plate number, owner name, phone
 * and city, picks a buy type (day, month or quarter), picks dates on a month calendar and chooses
 * a pay channel, then the collected fields go to the buy request and the returned payment data
 * goes to Pingpp. The shared DataManger singleton holds the buy type and the selected and
 * selecting dates that the calendar, price text and buy request all read. LiveDataViewModel holds
 * the picked city, the purchase-history lists and the pay-type code, and observers registered in
 * assignViews and initData push those values into views and into DataManger. onCreate must get the
 * view model before refreshData writes into it, and must set the layout before the view lookups
 * run; the payment outcome returns through onActivityResult.
 */
package com.brasaza.app.ui.carwash

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.util.subscribeBy
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.DateUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.ValidateUtil
import com.telmenex.klicenservice.Request.carwash.BuyBody
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.carwash.fragment.CityStandardDialog
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.ui.main.widget.MonthViewPager
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.observe
import com.brasaza.app.util.ToolbarUtil
import com.pingplusplus.android.Pingpp
import com.yinjin.calendar.BuyType
import com.yinjin.calendar.DataManger
import com.yinjin.calendar.DayBean
import com.yinjin.calendar.MonthView

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BuyActivity : BaseActivity() {
    /**
     * Built lazily by MonthViewFactory; as set up here, views starts with this single month view,
     * and every views[lastPosition] and views[position] lookup in this class indexes into that
     * list.
     */
    private val monthView by lazy { MonthViewFactory(this)() }
    internal val views: ArrayList<MonthView> by lazy { ArrayList<MonthView>().apply { add(monthView) } }
    private lateinit var viewModel: LiveDataViewModel
    /**
     * One request body is reused across taps; every branch of tapBuy rewrites plateNumber,
     * username, phone, city, buyType, days, startDate and endDate, and payChannel is written after
     * the branch, so a new tap does not send values left over from an earlier tap in those fields.
     */
    private val buyBody: BuyBody by lazy {
        BuyBodyProvider()
    }
    private val pageAdapter by lazy { PagerAdapterFactory(this)() }
    /**
     * Index of the pager page now shown; switchMonth reads it as the page being left, and a value
     * of -1 makes switchMonth do nothing.
     */
    internal var lastPosition = 0

    /**
     * Replaced by a new dialog on each successful standard query in refreshCityStandard.
     */
    var cityStandardDialog: CityStandardDialog? = null

    /**
     * The history request in refreshData completes asynchronously on the main thread, and LiveData
     * hands its latest value to an observer when that observer becomes active, so the history
     * lists reach the observers set in assignViews whichever of the two happens first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(LiveDataViewModel::class.java)
        refreshData()
        setContentView(R.layout.activity_buy)
        ToolbarUtil.initToolbar(this)
        assignViews()
        initData()
    }

    /**
     * Two request codes arrive here: the city picker started by pickCity and the Pingpp payment
     * started by tapBuy.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CITY_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra or null data stores null, and the city observer in initData then
                // clears the city text, so the buy check treats the city as unselected.
                viewModel.city.value = data?.getParcelableExtra<City>("EXTRA_CITY")
                judgeBuyEnable()
                if (viewModel.city.value != null) {
                    // The standard link is revealed only once a city is set. refreshCityStandard
                    // does nothing while no city is set.
                    findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                }
            }
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // With RESULT_OK, "success" is the only pay_result that sets this activity's result
            // and closes it; fail, cancel, invalid and unknown only show a toast and leave the
            // form open for another try. Any other resultCode shows nothing.
            val toast: Toast
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.extras?.getString("pay_result")
                if (result != null) {
                    when (result) {
                        "success" -> {
                            toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                            toast.show()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        "fail" -> {
                            toast = Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "cancel" -> {
                            toast = Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "invalid" -> {
                            toast = Toast.makeText(this, "请安装支付插件", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        "unknown" -> {
                            toast = Toast.makeText(this, "支付结果异常", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }

                val errorMsg = data?.extras?.getString("error_msg") // 错误信息
            }
        }
    }

    /**
     * Clears the global DataManger state first, so dates and buy type left by an earlier screen do
     * not carry into this one, and then asks for the purchase history. Only onNext is handled
     * here.
     */
    private fun refreshData() {
        DataManger.useBuyType = BuyType.DAY
        DataManger.selectedDayByMonthOrSeason.clear()
        DataManger.selectingDayByMonthOrSeason.clear()
        DataManger.selectedDateByDay.clear()
        DataManger.selectingDateByDay.clear()
        app.client.carWashService.buyHistory()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext { resp ->
                    if (resp.day!!.isNotEmpty()) {
                        // Day and month lists are posted only when non-empty. The quarter list is
                        // always posted, even when empty, and its observer is the one of the three
                        // that refreshes the current month view.
                        viewModel.day.value = resp.day
                    }
                    if (resp.month!!.isNotEmpty()) {
                        viewModel.month.value = resp.month
                    }
                    viewModel.quarter.value = resp.quarter
                }
    }

    /**
     * Each form row is an included layout found by its own id, and its inner tv_title, et_value or
     * tv_value is then looked up within it; the same row ids are read again in the buy check and
     * in tapBuy.
     */
    private fun assignViews() {
        findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).filters = arrayOf(InputFilter.LengthFilter(20))
        // Calendar.MONTH counts from zero, so one is added to show January as 1.
        findViewById<View>(R.id.date_picker).findViewById<TextView>(R.id.tv_selected_time).text = Calendar.getInstance().get(Calendar.YEAR).toString() + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
        viewModel.payType.value = -1
        // The saved choice is kept per user under "pay_type" plus the user id, using 0 when no
        // user is signed in, and falls back to 0 when nothing is stored. In this class 1 means the
        // WeChat row, 2 the Alipay row and 0 no choice, which tapBuy refuses.
        viewModel.payType.value = SpUtil.getInt("pay_type" + (app?.accountUser?.user_id ?: 0)).get() ?: 0
        // Each history entry is split on "-" into year, month and day integers and appended as a
        // DAY DayBean to the list cleared in refreshData. Unlike the month and quarter observers,
        // a malformed entry here is not caught.
        viewModel.day.observe(this, {
            if (it != null && it.isNotEmpty()) {
                DataManger.selectedDateByDay += it.map {
                    val split = it!!.split("-")
                    DayBean(split[0].toInt(), split[1].toInt(), split[2].toInt(), BuyType.DAY)
                }
            }
        })
        // Month entries go into selectedDayByMonthOrSeason tagged MONTH; a malformed entry stops
        // the loop, keeps the entries already added and is only logged.
        viewModel.month.observe(this, {
            if (it != null && it.isNotEmpty()) {
                try {
                    it.forEach {
                        val split = it?.split("-")
                        DataManger.selectedDayByMonthOrSeason += DayBean(split!![0].toInt(), split[1].toInt(), split[2].toInt(), BuyType.MONTH)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "时间格式有问题", e)
                }
            }
        })
        // Quarter entries share selectedDayByMonthOrSeason with month entries but are tagged
        // SEASON; the current month view is refreshed afterwards inside the same try, so a failure
        // there is logged as well.
        viewModel.quarter.observe(this, {
            try {
                it?.forEach {
                    val split = it?.split("-")
                    DataManger.selectedDayByMonthOrSeason += DayBean(split!![0].toInt(), split[1].toInt(), split[2].toInt(), BuyType.SEASON)
                }
                views[lastPosition].refreshView()
            } catch (e: Exception) {
                Log.e(TAG, "时间格式有问题", e)
            }
        })
        // Only one check icon is lit at a time: 2 lights Alipay, 1 lights WeChat, and any other
        // value, null included, clears both.
        viewModel.payType.observe(this, {
            if (it != null && it == 2) {
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_selected)
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_unselected)
            } else if (it != null && it == 1) {
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_selected)
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_unselected)
            } else {
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_wx_check).setImageResource(R.drawable.ic_pay_unselected)
                findViewById<View>(R.id.data_pay_type).findViewById<ImageView>(R.id.img_alipay_check).setImageResource(R.drawable.ic_pay_unselected)
            }
        })

        findViewById<View>(R.id.plate_number).findViewById<TextView>(R.id.tv_title).setText("车牌号码")
        findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).hint = "请输入要购买无忧洗车券的车辆车牌号码"

        // The plate is prefilled only for a signed-in VIP user who has a vehicle; the phone below
        // is prefilled for any signed-in user who has a phone.
        if (app.accountUser != null && app.vehicle != null && app.accountUser.isVip) {
            findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).setText(app.vehicle.plateNumber)
        }

        findViewById<View>(R.id.name).findViewById<TextView>(R.id.tv_title).setText("车主姓名")
        findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).hint = "请输入车主姓名"
        findViewById<View>(R.id.phone).findViewById<TextView>(R.id.tv_title).setText("车主电话")
        findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).hint = "请输入车主电话"
        if (app.accountUser != null && !app.accountUser.phone.isNullOrBlank()) {
            findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).setText(app.accountUser.phone)
        }

        findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_title).setText("所在城市")
        findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).hint = "请选择用车城市"
        // The picked city comes back in onActivityResult with REQUEST_CODE_CITY_PICKER.
        findViewById<View>(R.id.city).setOnClickListener { pickCity() }
        val spannableString = SpannableString("查看该城市的“无忧洗车券”兑现标准")
        spannableString.setSpan(UnderlineSpan(),0,"查看该城市的“无忧洗车券”兑现标准".length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_details).setText(spannableString)
        // throttleFirst drops taps within one second of an accepted tap, so quick repeats do not
        // start several standard queries or stack dialogs.
        RxView.clicks(findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_details)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            AnalyzeApi.analyze("carwash", "buy-standard", true)
            refreshCityStandard()
        }
        // The checks run in this order and the first failure shows its toast and stops: blank
        // plate, plate rejected by ValidateUtil.isNumLegal, blank name, blank phone, phone not 11
        // characters, blank city text, unchecked agreement box. Only then is the event logged and
        // tapBuy called, which adds its own date and pay-type checks.
        RxView.clicks(findViewById<View>(R.id.ll_bottom_bar).findViewById<Button>(R.id.btn_buy)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).text.toString().isBlank()) {
                val toast = Toast.makeText(this, "请填写车牌号", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (!ValidateUtil.isNumLegal(findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).text.toString())) {
                val toast = Toast.makeText(this, "请输入正确的车牌号码", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).text.toString().isBlank()) {
                val toast = Toast.makeText(this, "请输入车主姓名", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).text.toString().isBlank()) {
                val toast = Toast.makeText(this, "请输入车主电话", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).text.toString().length != 11) {
                val toast = Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text.toString().isBlank()) {
                val toast = Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            } else if (!findViewById<View>(R.id.protocol).findViewById<CheckBox>(R.id.cb_title).isChecked) {
                Toast.makeText(this, "请阅读并确认页面下方的条款", Toast.LENGTH_SHORT).show()
                return@subscribe
            } else {
                AnalyzeApi.analyze("carwash", "carwashbuy", true)
                tapBuy()
            }
        }
        // Each buy-type button sets the global type that tapBuy and the price text read,
        // recomputes the price and refreshes the month view on the current page.
        findViewById<View>(R.id.buy_type).findViewById<RadioButton>(R.id.rb_type_day).onClick {
            DataManger.useBuyType = BuyType.DAY
            changePrice()
            views[lastPosition].refreshView()
        }
        findViewById<View>(R.id.buy_type).findViewById<RadioButton>(R.id.rb_type_month).onClick {
            DataManger.useBuyType = BuyType.MONTH
            changePrice()
            views[lastPosition].refreshView()
        }
        findViewById<View>(R.id.buy_type).findViewById<RadioButton>(R.id.rb_type_quarter).onClick {
            DataManger.useBuyType = BuyType.SEASON
            changePrice()
            views[lastPosition].refreshView()
        }

        val datePicker = findViewById<View>(R.id.date_picker)
        // Step the shown month back by one
        datePicker.findViewById<ImageView>(R.id.img_month_pre).onClick {
            val currentView = views[lastPosition]
            // January steps back to December of the year before, for example year Y month 1
            // becomes year Y-1 month 12.
            if (currentView.month == 1) {
                currentView.year = currentView.year - 1
                currentView.month = 12
            } else {
                currentView.month = currentView.month - 1
            }
            datePicker.findViewById<TextView>(R.id.tv_selected_time).text = currentView.year.toString() + "年" + currentView.month.toString() + "月"
            currentView.refreshView()
        }
        // Step the shown month forward by one
        datePicker.findViewById<ImageView>(R.id.img_month_next).onClick {
            val currentView = views[lastPosition]
            // December steps forward to January of the next year.
            if (currentView.month == 12) {
                currentView.year = currentView.year + 1
                currentView.month = 1
            } else {
                currentView.month = currentView.month + 1
            }
            datePicker.findViewById<TextView>(R.id.tv_selected_time).text = currentView.year.toString() + "年" + currentView.month.toString() + "月"
            currentView.refreshView()
        }
        findViewById<View>(R.id.date_picker).findViewById<MonthViewPager>(R.id.view_pager).setAdapter(pageAdapter)
        // Reset to match the pager's first page after the adapter is attached.
        lastPosition = 0
        findViewById<View>(R.id.date_picker).findViewById<MonthViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // switchMonth must receive the old lastPosition before it is overwritten, because the
            // new page's month is derived from the page being left.
            override fun onPageSelected(position: Int) {
                switchMonth(lastPosition, position)
                lastPosition = position
            }
        })
        findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).onClick(PlateNumberClickNoop)
        findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).onClick(NameClickNoop)
        findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).onClick(PhoneClickNoop)
        // The choice is shown at once through the payType observer and saved under the same
        // per-user key that the pay-type setup in this method reads, so the next visit preselects
        // it.
        findViewById<View>(R.id.data_pay_type).findViewById<RelativeLayout>(R.id.liner_wx).onClick {
            viewModel.payType.value = 1
            SpUtil.getInt("pay_type" + (app?.accountUser?.user_id ?: 0)).set(1)
        }
        findViewById<View>(R.id.data_pay_type).findViewById<RelativeLayout>(R.id.liner_alipay).onClick {
            viewModel.payType.value = 2
            SpUtil.getInt("pay_type" + (app?.accountUser?.user_id ?: 0)).set(2)
        }
        // Plate input is capped at 8 characters.
        findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).filters = arrayOf(InputFilter.LengthFilter(8))
        // Each edit of plate, name or phone calls judgeBuyEnable; the field checks themselves run
        // in the buy button handler.
        findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                judgeBuyEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                judgeBuyEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).filters = arrayOf(InputFilter.LengthFilter(11))
        findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                judgeBuyEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The prefix before the first title is 6 characters, the first bracketed title spans 6 to
        // 19 and the second spans 19 to 25, the end of the text. Each clickable span opens its own
        // agreement page, and the color span runs from 6 to the end.
        val spanStr = SpannableString("我已认真阅读《天气费用损失险保险条款》《投保须知》")
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#1C7FFD")), 6, "我已认真阅读《天气费用损失险保险条款》《投保须知》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickAgreementOne()
            }

            // Draws the link with setSpannableStyle after the default ClickableSpan styling, so
            // its color, underline and shadow settings take effect.
            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                setSpannableStyle(ds)
            }
        }, 6, 19, 1)
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#1C7FFD")), 6, "我已认真阅读《天气费用损失险保险条款》《投保须知》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickAgreementTwo()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                setSpannableStyle(ds)
            }
        }, 19, 25, 1)
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        findViewById<View>(R.id.protocol).findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<View>(R.id.protocol).findViewById<TextView>(R.id.tv_agreement).text = spanStr
        findViewById<View>(R.id.protocol).findViewById<CheckBox>(R.id.cb_title).setOnCheckedChangeListener { buttonView, isChecked ->
            judgeBuyEnable()
        }
    }

    /**
     * Opens the second agreement page in the in-app web view with its title.
     */
    private fun clickAgreementTwo() {
        TBSWebViewActivity.start(this, "http://c.carservice.example/web_items/htmlPage/washCar.html", "投保须知")
    }

    /**
     * The city name written here is the text both the buy check and tapBuy read back, and a null
     * city clears it.
     */
    private fun initData() {
        viewModel.city.observe(this, {
            findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text = it?.city
        })
    }

    /**
     * Opens the first agreement page in the in-app web view with its title.
     */
    private fun clickAgreementOne() {
        TBSWebViewActivity.start(this, "http://c.carservice.example/web_items/htmlPage/gas.html", "天气费用损失险保险条款")
    }

    /**
     * For DAY the price is 1.5 per selecting date and the top payout is 20 per date. For example,
     * 4 dates give "价格:6.0元" and 80, because the Double product is turned into text as is. MONTH
     * and QUARTER show fixed amounts, 30 with 120 and 88 with 300. The color span starts at index
     * 3, just after the three-character "价格:", so only the amount is colored.
     */
    fun changePrice() {
        when (DataManger.useBuyType) {
            BuyType.DAY -> {
                val str = "价格:" + DataManger.selectingDateByDay.size * 1.5 + "元"
                val spannableStr = SpannableString(str)
                spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#D0021B")), 3, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_price).text = spannableStr
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_max_price).text = "最高可获得" + DataManger.selectingDateByDay.size * 20 + "元兑现"
            }
            BuyType.MONTH -> {
                val str = "价格:30元"
                val spannableStr = SpannableString(str)
                spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#D0021B")), 3, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_price).text = spannableStr
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_max_price).text = "最高可获得120元兑现"
            }
            BuyType.SEASON -> {
                val str = "价格:88元"
                val spannableStr = SpannableString(str)
                spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#D0021B")), 3, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_price).text = spannableStr
                findViewById<View>(R.id.ll_bottom_bar).findViewById<TextView>(R.id.tv_max_price).text = "最高可获得300元兑现"
            }
        }
    }

    /**
     * Enables the buy button on every call; the field checks run when the button is clicked.
     */
    fun judgeBuyEnable() {
        findViewById<View>(R.id.ll_bottom_bar).findViewById<Button>(R.id.btn_buy).isEnabled = true
    }


    private fun refreshCityStandard() {
        // Nothing is requested when no city is set. It is reached only through tv_details, which
        // is made visible after a city is picked.
        val city = viewModel.city.value?.city ?: return
        // A non-null list opens a CityStandardDialog titled with the city and adds it
        // synchronously with commitNow; a null list or an error shows the same "query failed"
        // toast.
        app.client.carWashService.getCityStandard(city)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<String>> {
                    override fun onError(e: Throwable?) {
                        val toast = Toast.makeText(this@BuyActivity, "查询失败", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    override fun onNext(t: ArrayList<String>?) {
                        if (t != null) {
                            cityStandardDialog = CityStandardDialog.newInstance(t)
                            cityStandardDialog!!.title = city
                            val fragmentTransaction = supportFragmentManager.beginTransaction()
                            fragmentTransaction.add(cityStandardDialog, "cityStandardDialog")
                            fragmentTransaction.commitNow()
                        } else {
                            val toast = Toast.makeText(this@BuyActivity, "查询失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                    override fun onCompleted() {
                    }
                })
    }

    /**
     * Derives the new page's year and month from the page being left: moving to a higher index
     * steps one month forward and moving to a lower one steps one month back, wrapping at the year
     * ends, while equal positions keep the new page's own month. For example, leaving year Y month
     * 12 for a higher index gives year Y+1 month 1. The header text and the new view are then
     * refreshed.
     */
    private fun switchMonth(lastPosition: Int, position: Int) {
        if (-1 == lastPosition) {
            return
        }
        val lastView = views[lastPosition]
        val currentView = views[position]
        if (lastPosition < position) {
            if (lastView.month == 12) {
                currentView.year = lastView.year + 1
                currentView.month = 1
            } else {
                currentView.year = lastView.year
                currentView.month = lastView.month + 1
            }
        } else if (lastPosition > position) {
            if (lastView.month == 1) {
                currentView.year = lastView.year - 1
                currentView.month = 12
            } else {
                currentView.year = lastView.year
                currentView.month = lastView.month - 1
            }
        }
        findViewById<View>(R.id.date_picker).findViewById<TextView>(R.id.tv_selected_time).text = currentView.year.toString() + "年" + currentView.month.toString() + "月"
        currentView.refreshView()
    }

    /**
     * Applies the link color and turns off the underline and shadow that ClickableSpan would
     * otherwise draw.
     */
    private fun setSpannableStyle(ds: TextPaint?) {
        ds!!.color = Color.parseColor("#1C7FFD")
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    private fun pickCity() {
        CityPickerActivity.launchForResult(this, REQUEST_CODE_CITY_PICKER)
    }

    /**
     * Fills buyBody according to the global buy type, then checks the pay type, then sends the
     * request. Every branch first refuses an empty selection with a toast.
     */
    private fun tapBuy() {
        when (DataManger.useBuyType) {
            BuyType.DAY -> {
                if (DataManger.selectingDateByDay.isEmpty()) {
                    val toast = Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                buyBody.plateNumber = findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.username = findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.phone = findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.city = findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text.toString()
                buyBody.buyType = "day"
                // Day dates are sent as plain integer templates with no zero padding, for example
                // year, 3 and 7 become "year-3-7", and the start and end dates are left empty.
                buyBody.days = DataManger.selectingDateByDay.map { "${it.year}-${it.month}-${it.day}" } as ArrayList<String>
                buyBody.startDate = ""
                buyBody.endDate = ""
            }
            BuyType.MONTH -> {
                if (DataManger.selectingDayByMonthOrSeason.isEmpty()) {
                    val toast = Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                buyBody.plateNumber = findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.username = findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.phone = findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.city = findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text.toString()
                buyBody.buyType = "month"
                // The anonymous object only scopes the temporary values; apply copies its start
                // and end text into buyBody.
                object {
                    val startTime = "${DataManger.selectingDayByMonthOrSeason[0].year}-${DataManger.selectingDayByMonthOrSeason[0].month}-${DataManger.selectingDayByMonthOrSeason[0].day}"
                    val startDateTime = DateUtil.str2date(startTime, "yyyy-MM-dd")!!
                    /**
                     * The end is the first selecting date plus 29 days of milliseconds (29 ×
                     * 86,400,000 = 2,505,600,000), a 30-day span counting both ends, and the day
                     * list is sent empty.
                     */
                    val endDateTime = Date(startDateTime.time + 29 * 24 * 60 * 60 * 1000L)
                    val endTime = DateUtil.date2str(endDateTime, "yyyy-MM-dd")
                }.apply {
                    buyBody.startDate = startTime
                    buyBody.endDate = endTime
                }
                buyBody.days = ArrayList<String>()
            }
            BuyType.SEASON -> {
                if (DataManger.selectingDayByMonthOrSeason.isEmpty()) {
                    val toast = Toast.makeText(this, "请选择购买日期", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                buyBody.plateNumber = findViewById<View>(R.id.plate_number).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.username = findViewById<View>(R.id.name).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.phone = findViewById<View>(R.id.phone).findViewById<EditText>(R.id.et_value).text.toString()
                buyBody.city = findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text.toString()
                buyBody.buyType = "quarter"
                object {
                    val startTime = "${DataManger.selectingDayByMonthOrSeason[0].year}-${DataManger.selectingDayByMonthOrSeason[0].month}-${DataManger.selectingDayByMonthOrSeason[0].day}"
                    val startData = DateUtil.str2date(startTime, "yyyy-MM-dd")!!
                    /**
                     * The end is the first date plus 89 days, a 90-day span counting both ends,
                     * and the day list is sent empty.
                     */
                    val endData = Date(startData.time + 89 * 24 * 60 * 60 * 1000L)
                    val endTime = DateUtil.date2str(endData, "yyyy-MM-dd")
                }.apply {
                    buyBody.startDate = startTime
                    buyBody.endDate = endTime
                }
                buyBody.days = ArrayList<String>()
            }
        }
        // This check runs after buyBody is filled, so a refused tap still leaves the new form
        // values in buyBody.
        if (viewModel.payType.value == 0) {
            val toast = Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // 2 maps to "ali_pay" and any other value that passed the check maps to "wx_pay".
        buyBody.payChannel = if (viewModel.payType.value == 2) "ali_pay" else "wx_pay"
        app.client.carWashService.buy(buyBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            val req = it.string()
                            val reqData = JSONObject(req)
                            if (reqData.optInt("code") <= 100) {
                                // A response code of 100 or less counts as accepted and its "data"
                                // object is passed to Pingpp.createPayment, whose outcome comes
                                // back in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT;
                                // otherwise the server's msg is shown.
                                val payData = JSONObject(req).optJSONObject("data")
                                Pingpp.createPayment(this, payData.toString())
                            } else {
                                Toast.makeText(this, reqData.optString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        },
                        onError = {
                            val toast = Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT)
                            toast.show()
                        })
    }

    /**
     * launch(context) starts the screen for a result with REQUEST_CODE, so the caller sees
     * RESULT_OK only after a successful payment; launch(fragment) uses startActivity, so no result
     * comes back to the fragment.
     */
    companion object {
        val TAG = "BuyActivity"
        const val REQUEST_CODE_CITY_PICKER = 10002
        const val REQUEST_CODE = 10003
        fun launch(context: BaseActivity) {
            val starter = Intent(context, BuyActivity::class.java)
            context.startActivityForResult(starter, REQUEST_CODE)
        }

        fun launch(fragment: Fragment) {
            val starter = Intent(fragment.activity, BuyActivity::class.java)
            fragment.startActivity(starter)
        }
    }

    /**
     * Obtained through ViewModelProviders, so its values outlive configuration changes. The
     * history lists hold dash-separated year, month and day strings, and payType holds the
     * pay-channel code used by this activity.
     */
    class LiveDataViewModel : ViewModel() {
        val city = MutableLiveData<City>()
        val day = MutableLiveData<List<String>>()
        val month = MutableLiveData<List<String>>()
        val quarter = MutableLiveData<List<String>>()
        val payType = MutableLiveData<Int>()
    }
}
