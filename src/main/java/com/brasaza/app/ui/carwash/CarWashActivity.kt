/*
 * Drives a car-wash coupon screen with three tab pages: an introduction, a rainfall query and a
 * Q&A list. On creation it gets a LiveDataViewModel, fills its cached bought flag, wires views and
 * observers, and then starts network loads whose results land in the view model or go straight
 * into views on the main thread. FlPager switches the pages, and QueryViewHolder runs the city and
 * date form, the rain query and its result states. The city picker hands its result back through
 * onActivityResult into the view model, and the form's observers show it.
 */
package com.brasaza.app.ui.carwash

import android.app.DatePickerDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.f2prateek.rx.preferences.Preference
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.DateUtil
import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.Response.carwash.RainResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.carwash.adapter.Coupon1Adapter
import com.brasaza.app.ui.carwash.fragment.CityStandardDialog
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.util.observe
import com.brasaza.app.util.ToolbarUtil

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Only one screen's views are used, so every find call searches this activity's content view, and
 * the nested finds pick a child inside a named include.
 */
class CarWashActivity : BaseActivity() {
    /**
     * One City object is reused, and assignCityAndData overwrites its city field from the current
     * location each time it runs.
     */
    private val city by lazy { City() }
    /**
     * Inflated once with no parent, so the same view can be handed to the coupon adapter as its
     * empty view on each refresh.
     */
    private val view by lazy { LayoutInflater.from(this).inflate(R.layout.item_carwash_coupon_empty_view, null) }
    private val myCouponAdapter by lazy { Coupon1Adapter() }
    private val flPager by lazy { FlPager(find(R.id.fl_pager)) }
    /**
     * Replaced with a new dialog on each successful city-standard lookup.
     */
    var cityStandardDialog: CityStandardDialog? = null

    private lateinit var viewModel: CarWashActivity.LiveDataViewModel
    private lateinit var queryViewHolder: CarWashActivity.QueryViewHolder

    companion object {
        const val REQUEST_CODE_CITY_PICKER = 10002
        /**
         * The three launch overloads build the same explicit intent, and the flags variant
         * replaces every flag on it with the value passed in.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CarWashActivity::class.java))
        }

        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, CarWashActivity::class.java))
        }

        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, CarWashActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }

    /**
     * The order matters: prepareData sets the lateinit viewModel, assignViews creates
     * queryViewHolder, initData reads both, and refreshData's callbacks write into the view model
     * those observers watch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_wash)

        ToolbarUtil.initToolbar(this)

        prepareData()
        assignViews()
        initData()
        refreshData()
    }

    /**
     * A city picked with REQUEST_CODE_CITY_PICKER goes into the view model, and the form's
     * observer then shows it. If data is null the city becomes null, which blanks the city text
     * and so disables the query button. A RESULT_OK for request code 10003 reloads the bought
     * state and coupons.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CITY_PICKER -> {
                if (resultCode == RESULT_OK) {
                    viewModel.city.value = data?.getParcelableExtra<City>("EXTRA_CITY")
                }
            }
            10003 -> {
                if (resultCode == RESULT_OK) {
                    refreshCarWash()
                }
            }
        }
    }


    private fun prepareData() {
        // The view model is scoped to this activity, so its LiveData values outlive a
        // configuration change and the next onCreate reuses them.
        viewModel = ViewModelProviders.of(this).get(LiveDataViewModel::class.java)
        // The bought flag is first set from the preference that refreshCarWash writes, so the buy
        // button or the bought section can show before the network answers.
        viewModel.loadFormCache(this)
    }

    private fun assignViews() {
        // Each tab logs an analytics event and then shows page 0, 1 or 2 through FlPager. Until a
        // tab is checked, the pages keep the visibility set in the layout.
        find<RadioGroup>(R.id.rg_tabs).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_introduction -> {
                    AnalyzeApi.analyze("carwash", "introduce", true)
                    flPager.currentItem = 0
                }
                R.id.rb_query -> {
                    AnalyzeApi.analyze("carwash", "rainfall", true)
                    flPager.currentItem = 1
                }
                R.id.rb_qa -> {
                    AnalyzeApi.analyze("carwash", "issue", true)
                    flPager.currentItem = 2
                }
            }
        }
        queryViewHolder = QueryViewHolder(find(R.id.query))
        find<Button>(R.id.btn_buy).setOnClickListener {
            AnalyzeApi.analyze("carwash", "buy", true)
            BuyActivity.launch(this)
        }

        // setCompoundDrawables draws nothing for a drawable with empty bounds, so each of the
        // three section titles sets bounds to the drawable's minimum size first.
        find<View>(R.id.introduction).find<View>(R.id.feature).find<TextView>(R.id.tv_title1).apply {
            this.setText("功能特色")
            val drawable = ContextCompat.getDrawable(this@CarWashActivity, R.drawable.ic_carwash_feature)!!
            drawable.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(drawable, null, null, null)
        }

        find<View>(R.id.introduction).find<View>(R.id.rule).find<TextView>(R.id.tv_title1).apply {
            this.setText("购买规则")
            val drawable = ContextCompat.getDrawable(this@CarWashActivity, R.drawable.ic_carwash_rule)!!
            drawable.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(drawable, null, null, null)
        }

        find<View>(R.id.introduction).find<View>(R.id.standard).find<TextView>(R.id.tv_title1).apply {
            this.setText("兑现标准")
            val drawable = ContextCompat.getDrawable(this@CarWashActivity, R.drawable.ic_carwash_standard)!!
            drawable.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
            setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun initData() {
        assignCityAndData()
        // A null cash value shows the fallback text instead of a number. For example, 30 is shown
        // as "30".
        viewModel.cash.observe(this) {
            find<View>(R.id.ll_bought).find<ConstraintLayout>(R.id.cl_card).find<TextView>(R.id.tv_amount)
                    .text = "" + (it ?: "未取得")
        }
        // Only true shows the bought section and hides the buy button, so false and null both
        // leave the buy button visible.
        viewModel.hasBought.observe(this) {
            find<View>(R.id.ll_bought).visibility = if (it == true) View.VISIBLE else View.GONE
            find<Button>(R.id.btn_buy).visibility = if (it == true) View.GONE else View.VISIBLE
        }
        find<View>(R.id.ll_bought).find<RecyclerView>(R.id.recycler_view)
                .adapter = myCouponAdapter
        // The details link's click handling is passed to a listener built around a banner toggle
        // for this activity.
        find<View>(R.id.ll_bought).find<TextView>(R.id.tv_details).setOnClickListener(CarWashCouponsClickListener(CarWashBannerToggle(this)))
        // Must run after assignCityAndData so the city and date observers receive the values set
        // there.
        queryViewHolder.initData()
    }

    fun assignCityAndData() {
        // The city is an empty string when no location is known. A city or date already held by
        // the view model is kept.
        city.city = app.myLocation?.city ?: ""
        if (viewModel.city.value == null) viewModel.city.value = city
        // the rain query defaults to yesterday
        if (viewModel.date.value == null) viewModel.date.value = Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)
    }

    /**
     * Starts four independent requests that are not chained, so they can finish in any order. Each
     * request writes only its own views or view model fields.
     */
    private fun refreshData() {
        refreshCarWash()

        // The exchange cash amount goes into the view model, and the cash observer in initData
        // shows it.
        app.client.carWashService.exchangeCash.subscribeOn(Schedulers.io()).unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext { viewModel.cash.value = it.cash }

        app.client.carWashService.introduce.subscribeOn(Schedulers.io()).unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {
                    // Each features entry is a [title, content] pair filling one of up to three
                    // rows, and rows beyond the count are hidden. With a count of 0, or more than
                    // 3, no branch changes the rows, so they keep their layout visibility.
                    when(it.features!!.size) {
                        0 -> {}
                        1 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.feature_one).visibility = View.VISIBLE
                                find<View>(R.id.feature_two).visibility = View.GONE
                                find<View>(R.id.feature_three).visibility = View.GONE

                                find<View>(R.id.feature_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![0][1])
                                }
                            }
                        }
                        2 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.feature_one).visibility = View.VISIBLE
                                find<View>(R.id.feature_two).visibility = View.VISIBLE
                                find<View>(R.id.feature_three).visibility = View.GONE

                                find<View>(R.id.feature_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![0][1])
                                }

                                find<View>(R.id.feature_two).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![1][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![1][1])
                                }
                            }
                        }
                        3 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.feature_one).visibility = View.VISIBLE
                                find<View>(R.id.feature_two).visibility = View.VISIBLE
                                find<View>(R.id.feature_three).visibility = View.VISIBLE

                                find<View>(R.id.feature_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![0][1])
                                }

                                find<View>(R.id.feature_two).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![1][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![1][1])
                                }

                                find<View>(R.id.feature_three).apply {
                                    find<TextView>(R.id.tv_title).setText(it.features!![2][0])
                                    find<TextView>(R.id.tv_content).setText(it.features!![2][1])
                                }
                            }
                        }
                    }

                    // Same scheme as features, applied to the three buy-rule rows.
                    when(it.buyRule!!.size) {
                        0 -> {}
                        1 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.rule_one).visibility = View.VISIBLE
                                find<View>(R.id.rule_two).visibility = View.GONE
                                find<View>(R.id.rule_three).visibility = View.GONE

                                find<View>(R.id.rule_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![0][1])
                                }
                            }

                        }
                        2 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.rule_one).visibility = View.VISIBLE
                                find<View>(R.id.rule_two).visibility = View.VISIBLE
                                find<View>(R.id.rule_three).visibility = View.GONE

                                find<View>(R.id.rule_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![0][1])
                                }

                                find<View>(R.id.rule_two).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![1][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![1][1])
                                }
                            }

                        }
                        3 -> {
                            find<View>(R.id.introduction).apply {
                                find<View>(R.id.rule_one).visibility = View.VISIBLE
                                find<View>(R.id.rule_two).visibility = View.VISIBLE
                                find<View>(R.id.rule_three).visibility = View.VISIBLE

                                find<View>(R.id.rule_one).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![0][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![0][1])
                                }

                                find<View>(R.id.rule_two).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![1][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![1][1])
                                }

                                find<View>(R.id.rule_three).apply {
                                    find<TextView>(R.id.tv_title).setText(it.buyRule!![2][0])
                                    find<TextView>(R.id.tv_content).setText(it.buyRule!![2][1])
                                }
                            }
                        }
                    }

                    // Fills a 4-column by 5-row table whose cell ids are x<column>y<row>. Row 1
                    // holds the three x headers, column 1 holds the four y headers, and
                    // content[r][c] goes to cell x(c+2)y(r+2). For example, content[1][2] goes to
                    // x4y3.
                    it.buyStandard!!.let {
                        find<View>(R.id.introduction).find<View>(R.id.standard_table).apply {
                            find<TextView>(R.id.x2y1).setText(it.x!![0])
                            find<TextView>(R.id.x3y1).setText(it.x!![1])
                            find<TextView>(R.id.x4y1).setText(it.x!![2])

                            find<TextView>(R.id.x1y2).setText(it.y!![0])
                            find<TextView>(R.id.x1y3).setText(it.y!![1])
                            find<TextView>(R.id.x1y4).setText(it.y!![2])
                            find<TextView>(R.id.x1y5).setText(it.y!![3])

                            find<TextView>(R.id.x2y2).setText(it.content!![0][0])
                            find<TextView>(R.id.x3y2).setText(it.content!![0][1])
                            find<TextView>(R.id.x4y2).setText(it.content!![0][2])

                            find<TextView>(R.id.x2y3).setText(it.content!![1][0])
                            find<TextView>(R.id.x3y3).setText(it.content!![1][1])
                            find<TextView>(R.id.x4y3).setText(it.content!![1][2])

                            find<TextView>(R.id.x2y4).setText(it.content!![2][0])
                            find<TextView>(R.id.x3y4).setText(it.content!![2][1])
                            find<TextView>(R.id.x4y4).setText(it.content!![2][2])

                            find<TextView>(R.id.x2y5).setText(it.content!![3][0])
                            find<TextView>(R.id.x3y5).setText(it.content!![3][1])
                            find<TextView>(R.id.x4y5).setText(it.content!![3][2])
                        }
                    }
                }

        // The response is read as six [question, answer] pairs, one per fixed pair of text views.
        // An error leaves the Q&A texts as they are.
        app.client.carWashService.faq.subscribeOn(Schedulers.io()).unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<List<String>>> {
                    override fun onNext(response: List<List<String>>) {
                        find<View>(R.id.qa).apply {
                            find<TextView>(R.id.carwash_qa_q1).setText(response[0][0])
                            find<TextView>(R.id.carwash_qa_a1).setText(response[0][1])
                            find<TextView>(R.id.carwash_qa_q2).setText(response[1][0])
                            find<TextView>(R.id.carwash_qa_a2).setText(response[1][1])
                            find<TextView>(R.id.carwash_qa_q3).setText(response[2][0])
                            find<TextView>(R.id.carwash_qa_a3).setText(response[2][1])
                            find<TextView>(R.id.carwash_qa_q4).setText(response[3][0])
                            find<TextView>(R.id.carwash_qa_a4).setText(response[3][1])
                            find<TextView>(R.id.carwash_qa_q5).setText(response[4][0])
                            find<TextView>(R.id.carwash_qa_a5).setText(response[4][1])
                            find<TextView>(R.id.carwash_qa_q6).setText(response[5][0])
                            find<TextView>(R.id.carwash_qa_a6).setText(response[5][1])
                        }
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onCompleted() {
                    }

                })

    }

    /**
     * Also run again from onActivityResult, so it reloads only the purchase-dependent parts of the
     * screen.
     */
    private fun refreshCarWash() {
        app.client.carWashService.canBuy.subscribeOn(Schedulers.io()).unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {
                    viewModel.hasBought.value = it.isBuy
                    // The preference key matches the one LiveDataViewModel reads. When there is no
                    // user, Kotlin string concatenation turns the id into "null", so both sides
                    // use "carWash-null".
                    SpUtil.getBoolean("carWash-"+app.account.user?.user_id).set(it.isBuy)
                }

        // Asks for at most two "effective" coupons and maps the response to a list, with null
        // becoming empty. An empty list or an error shows the shared empty view in place of
        // coupons.
        app.client.carWashService.getInsurance("effective", pageSize = 2).subscribeOn(Schedulers.io()).unwrap()
                .map(CarWashCouponListMapper)
                .map { it.orEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        next = {
                            myCouponAdapter.setNewData(it)
                            if (it.size == 0) {
                                myCouponAdapter.emptyView = view
                            }
                        },
                        error = { myCouponAdapter.emptyView = view },
                        complete = {}
                )
    }

    /**
     * Holds the screen state that must survive recreation: the bought flag, the cash amount, and
     * the query city and date, which start null until assignCityAndData or a cache load sets them.
     */
    class LiveDataViewModel: ViewModel() {
        val hasBought = MutableLiveData<Boolean>()
        val cash = MutableLiveData<Int>()
        val city = MutableLiveData<City>()
        val date = MutableLiveData<Date>()

        /**
         * Runs on each onCreate, so the cached flag replaces any bought value the view model kept.
         * The network answer in refreshCarWash then overwrites it again.
         */
        fun loadFormCache(context: Context) {
            hasBought.value = getCacheDataPreference(context).get()
        }

        private fun getCacheDataPreference(context: Context): Preference<Boolean> {
            return SpUtil.getBoolean("carWash-" + (context.applicationContext as App).account.user?.user_id)
        }
    }

    /**
     * Inner, so it reaches the activity's view model, app client and getString. Its init block
     * wires the form when assignViews creates it, and initData must be called afterwards to bind
     * the observers.
     */
    inner class QueryViewHolder(private val query: View) {
        init {
            val spannable = SpannableString("查看该城市的“无忧洗车券”兑现标准")
            spannable.setSpan(UnderlineSpan(), 0, "查看该城市的“无忧洗车券”兑现标准".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            query.find<TextView>(R.id.tv_look_details).text = spannable
            // throttleFirst passes only the first click in each one-second window, so a double tap
            // sends one city-standard request.
            RxView.clicks(query.find(R.id.tv_look_details)).throttleFirst(1, TimeUnit.SECONDS).subscribe { refreshCityStandard() }
            query.find<View>(R.id.form).find<TextView>(R.id.tv_city).setOnClickListener { pickCity() }
            query.find<View>(R.id.form).find<TextView>(R.id.tv_date).setOnClickListener { pickDate() }
            // the query button is enabled only when both city and date are filled in
            Observable.combineLatest(RxTextView.textChanges(query.find<View>(R.id.form).find(R.id.tv_city))
                    , RxTextView.textChanges(query.find<View>(R.id.form).find(R.id.tv_date)),
                    { city: CharSequence, date: CharSequence -> city to date })
                    .map { it.first.isNotEmpty() && it.second.isNotEmpty() }
                    .subscribe { query.find<Button>(R.id.btn_query).isEnabled = it }
            // Passes the button itself so query can disable it while a request runs and enable it
            // again.
            query.find<Button>(R.id.btn_query).setOnClickListener { query(query.find(R.id.btn_query)) }
        }

        fun initData() {
            viewModel.city.observe(this@CarWashActivity) {
                query.find<View>(R.id.form).find<TextView>(R.id.tv_city).text = it?.city
            }
            viewModel.date.observe(this@CarWashActivity) {
                // Both the form and the rain query format the date with DateUtil.date2short, so
                // the shown date is the one sent.
                query.find<View>(R.id.form).find<TextView>(R.id.tv_date).text = DateUtil.date2short(it)
            }
        }

        /**
         * Status 0 shows the form, 1 the result and 2 the placeholder. Any status other than 0
         * labels the button for querying again.
         */
        fun switchUiStatus(status: Int) {
            query.find<View>(R.id.form).visibility = if (status == 0) View.VISIBLE else View.GONE
            query.find<View>(R.id.result).visibility = if (status == 1) View.VISIBLE else View.GONE
            query.find<View>(R.id.place_holder).visibility = if (status == 2) View.VISIBLE else View.GONE
            query.find<Button>(R.id.btn_query).text = getString(if (status == 0) R.string.query else R.string.query_again)
        }

        fun pickCity() {
            CityPickerActivity.launchForResult(this@CarWashActivity, REQUEST_CODE_CITY_PICKER)
        }

        /**
         * c is one day before now and opens the picker. c2 keeps the current time of day, and the
         * listener changes only its year, month and day. Picking today makes c2 later than c, so
         * it is ignored. Picking yesterday gives a c2 a little earlier than c, since c was read
         * after c2, so it is accepted.
         */
        fun pickDate() {
            val c2 = Calendar.getInstance()
            val c = Calendar.getInstance()
            c.time = Date(Calendar.getInstance().time.time - 24 * 60 * 60 * 1000)
            DatePickerDialog(query.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                c2.set(year, month, dayOfMonth)
                // dates after yesterday are ignored
                if (!c2.after(c)) {
                    viewModel.date.value = c2.time
                }
            }
                    , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }

        /**
         * A missing city or date is sent as an empty string. The button is disabled on subscribe
         * and enabled again on completion or error, and an error also shows the placeholder state.
         */
        fun query(button: Button) {
            app.client.carWashService.getRain(viewModel.city.value?.city ?: "", DateUtil.date2short(viewModel.date.value) ?: "")
                    .subscribeOn(Schedulers.io()).unwrap()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            next = { showResult(it) },
                            error = { switchUiStatus(2)
                                button.isEnabled = true},
                            complete = { button.isEnabled = true },
                            start = { button.isEnabled = false }
                    )
        }

        /**
         * Only a response with city, date and rain all non-null shows the result panel, and
         * anything else, including a null response, shows the placeholder.
         */
        fun showResult(response: RainResponse?) {
            if (response?.city != null && response.date != null && response.rain != null) {
                switchUiStatus(1)
                query.find<View>(R.id.result).apply {
                    find<TextView>(R.id.tv_city).text = response?.city
                    find<TextView>(R.id.tv_date).text = response?.date
                    find<TextView>(R.id.tv_rain).text = response?.rain
                }
            } else {
                switchUiStatus(2)
            }
        }
    }

    /**
     * Wraps the page container. Setting currentItem makes exactly one of the three pages visible
     * when the value is 0, 1 or 2. Any other value hides all three.
     */
    class FlPager(private val fl_pager: FrameLayout) {
        var currentItem = 0
            set(value) {
                fl_pager.find<View>(R.id.introduction).visibility = if (value == 0) View.VISIBLE else View.GONE
                fl_pager.find<View>(R.id.query).visibility = if (value == 1) View.VISIBLE else View.GONE
                fl_pager.find<View>(R.id.qa).visibility = if (value == 2) View.VISIBLE else View.GONE
                field = value
            }
    }

    /**
     * Requests nothing when no city is set. This runs from the throttled click handler.
     */
    internal fun refreshCityStandard() {
        val city = viewModel.city.value?.city ?: return
        // The city name is captured here, so the dialog title shows the city requested even if the
        // view model's city changes before the response arrives.
        app.client.carWashService.getCityStandard(city)
                .subscribeOn(Schedulers.io()).unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<String>> {
                    // A failed request and a null list both end with the same short failure toast.
                    override fun onError(e: Throwable?) {
                        val toast = Toast.makeText(this@CarWashActivity, "查询失败", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    override fun onNext(t: ArrayList<String>?) {
                        if (t!= null) {
                            // commitNow adds the dialog fragment synchronously, so it is attached
                            // as soon as this callback returns.
                            cityStandardDialog = CityStandardDialog.newInstance(t)
                            cityStandardDialog!!.title = city
                            supportFragmentManager.beginTransaction().apply {
                                add(cityStandardDialog, "cityStandardDialog")
                                commitNow()
                            }
                        } else {
                            val toast = Toast.makeText(this@CarWashActivity, "查询失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                    override fun onCompleted() {}
                })
    }
}
