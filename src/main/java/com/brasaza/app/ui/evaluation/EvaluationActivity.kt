/*
 * Runs a used-car valuation screen: the user picks a vehicle or a brand, series and model, a city,
 * a registration date and a mileage, then submits. The picks are mirrored into an
 * `EvaluationForm`, which the valuation request and `checkForm` read. The same picks are cached in
 * preferences keyed per user and restored on the next launch. `onCreate` must call `assignViews`,
 * then `initData` (which creates `form`), then `refreshData`, because the setters and the network
 * callbacks all write to `form`. Past valuation records load page by page into a list inside a
 * scroll view, and scrolling to the bottom fetches the next page.
 */
package com.brasaza.app.ui.evaluation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.app.DatePickerDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.f2prateek.rx.preferences.Preference
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.subscribeBy
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.DateUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.Request.EvaluationRequest
import com.telmenex.klicenservice.Request.PrecisePriceRequest
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.EvaluationSeries
import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.adapter.EvaluationRecordAdapter
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.ui.evaluation.model.EvaluationForm
import com.brasaza.app.ui.evaluation.util.CityUtils
import com.brasaza.app.ui.evaluation.util.EvaluationUtils
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.LocationUtil
import com.brasaza.app.util.ToolbarUtil

import java.util.Calendar

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EvaluationActivity : BaseActivity() {

    companion object {

        internal val TAG = javaClass.simpleName

        /**
         * Prefix for every preference key this screen reads and writes; each key is this prefix
         * plus a field name plus `userId()`, so caches stay apart per account.
         */
        private val EVALUATION_FORM = "EvaluationForm"

        val REQUEST_CODE_VEHICLE_PICKER = 10001
        const val REQUEST_CODE_CITY_PICKER = 10002

        fun launch(context: Context) {
            context.startActivity(Intent(context, EvaluationActivity::class.java))
        }

        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, EvaluationActivity::class.java))
        }
    }

    /**
     * Set only when a full vehicle is chosen; `setEvaluationVehicle` clears it, so at most one of
     * `vehicle` and the brand/series/type trio is filled at a time.
     */
    internal var vehicle: Vehicle? = null

    private var brand: EvaluationBrand? = null
    private var series: EvaluationSeries? = null
    private var type: EvaluationType? = null

    private lateinit var form: EvaluationForm
    private var city: City? = null
    private var regDate: String? = null
    private var miles: String? = null

    /**
     * Created lazily on first use, which happens after `setContentView` because `initData` is the
     * first caller.
     */
    private val vehicleViewHolder by lazy { VehicleViewHolder(findViewById(R.id.container_vehicle)) }
    /**
     * True while a page of records is being fetched; `loadRecordsData` checks it so bottom-scroll
     * loads do not overlap a request in flight.
     */
    private var isRefreshing: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation)
        ToolbarUtil.initToolbar(this)

        assignViews()

        initData()

        refreshData()
    }

    /**
     * Switching to a whole vehicle clears any brand/series/type choice and refills the vehicle
     * part of `form` from the vehicle, so a previous model's fields and `vehicleKey` do not carry
     * over; a null value blanks all of them and shows the placeholder.
     */
    private fun setVehicle(value: Vehicle?) {
        vehicle = value
        brand = null
        series = null
        type = null

        form.vehicleId = value?.id
        form.vip = value?.isVip
        form.brand = value?.vehicleType?.brand
        form.brandImagePath = value?.vehicleType?.brand_imagepath
        form.series = value?.vehicleType?.serial
        form.type = value?.vehicleType?.model
        form.vehicleKey = null
        // A shop id above 0 gives true, 0 gives false, and a null vehicle or shop id leaves null.
        form.bindShop = value?.vehicle_shop_id?.let { it > 0 }
        form.shopId = value?.vehicle_shop_id

        vehicleViewHolder.bindData(form)

        //车辆更改时，重置上牌时间和里程数
        setRegDate(value?.firstRegDate)
        // Stored mileage is divided by 10000 for display: 123456 becomes "12.3456". A missing
        // vehicle or mileage gives an empty string, and any conversion error is also turned into
        // an empty string rather than thrown.
        val miles = try {
            value?.mileage?.let { (it.toFloat() / 10000).toString() } ?: ""
        } catch (e: Exception) {
            ""
        }
        setMiles(miles)

        refreshEvaluationStatus(vehicle)
    }

    private fun setCity(value: City?) {
        city = value
        form.province = value?.province
        form.city = value?.city
        findViewById<View>(R.id.ll_city).findViewById<TextView>(R.id.tv_content).text = form.city
    }

    private fun setRegDate(value: String?) {
        regDate = value
        form.regDate = value
        findViewById<View>(R.id.ll_date).findViewById<TextView>(R.id.tv_content).text = form.regDate
    }

    private fun setMiles(value: String?) {
        miles = value
        // Text that does not parse as a float, including an empty string, leaves `form.miles`
        // null, which `checkForm` then rejects.
        form.miles = try {
            value?.toFloat()
        } catch (ex: Exception) {
            null
        }
        val milesTextView = findViewById<View>(R.id.ll_mileage).findViewById<TextView>(R.id.tv_content)
        val milesStr = milesTextView
                .text
                .toString()
        // Setting the text fires the mileage `TextWatcher`, which calls back into this method; the
        // comparison makes that second call a no-op, so the two do not loop.
        if (milesStr != value) {
            findViewById<View>(R.id.ll_mileage).findViewById<TextView>(R.id.tv_content).text = value
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picker returns either a whole vehicle or a brand/series/type trio; a vehicle
            // takes priority when both extras are present.
            REQUEST_CODE_VEHICLE_PICKER -> {
                if (Activity.RESULT_OK == resultCode) {
                    val vehicle = data?.getParcelableExtra<Vehicle?>(VehicleOverviewActivity.EXTRA_VEHICLE)
                    val brand = data?.getParcelableExtra<EvaluationBrand?>("EXTRA_BRAND")
                    val series = data?.getParcelableExtra<EvaluationSeries?>("EXTRA_SERIES")
                    val type = data?.getParcelableExtra<EvaluationType?>("EXTRA_TYPE")

                    if (vehicle != null) {
                        setVehicle(vehicle)
                    } else {
                        setEvaluationVehicle(brand, series, type)
                    }
                }
            }
            REQUEST_CODE_CITY_PICKER -> {
                if (Activity.RESULT_OK == resultCode) {
                    val city = data?.getParcelableExtra<City?>("EXTRA_CITY")
                    setCity(city)
                }
            }
        }
    }

    /**
     * Wraps the vehicle row: it shows the chosen brand logo and names, or a placeholder when no
     * brand is set.
     */
    inner class VehicleViewHolder(val view: View) {
        val activity get() = this@EvaluationActivity

        fun bindData(form: EvaluationForm) {
            // The listener is set again on every bind so the picker opens with the brand and
            // series held by the activity at click time.
            view.setOnClickListener {
                VehiclePickerActivity.launchForResult(this@EvaluationActivity, REQUEST_CODE_VEHICLE_PICKER, brand, series)
            }

            if (form.brand == null) {
                showPlaceHolder(true)
            } else {
                showPlaceHolder(false)

                Glide.with(view.findViewById<ImageView>(R.id.img_brand))
                        .load(form.brandImagePath)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.ic_telmenex_logo)
                                .error(R.drawable.ic_telmenex_logo))
                        .into(view.findViewById(R.id.img_brand))
                view.findViewById<TextView>(R.id.tv_brand).text = form.brand
                // Missing parts become empty strings, so series "X" with no type shows as "X ".
                val series = "${form.series ?: ""} ${form.type ?: ""}"
                view.findViewById<TextView>(R.id.tv_series).text = series
            }
        }

        private fun showPlaceHolder(isShow: Boolean) {
            view.findViewById<ImageView>(R.id.img_brand).visibility = if (isShow) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.tv_brand).visibility = if (isShow) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.tv_series).visibility = if (isShow) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.tv_place_holder).visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    private fun assignViews() {
        // Bottom is reached when `scrollY` equals the content height minus the viewport height,
        // e.g. 2400 − 1600 = 800. When the scroll view or its child is missing, both terms fall
        // back to 0.
        findViewById<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { scrollView, _, scrollY, _, _ ->
            // 滚动到底部时加载更多记录
            if (scrollY == (scrollView?.getChildAt(0)?.measuredHeight ?: 0) - (scrollView?.measuredHeight ?: 0)) {
                Log.i(TAG, "BOTTOM SCROLL")
                loadRecordsData(true)
            }
        })
        findViewById<View>(R.id.ll_date).findViewById<TextView>(R.id.tv_title).text = "上牌时间"
        findViewById<View>(R.id.ll_date).findViewById<TextView>(R.id.tv_content).setHint(R.string.hint_choose_reg_date)

        findViewById<View>(R.id.ll_city).setOnClickListener {
            CityPickerActivity.launchForResult(this, REQUEST_CODE_CITY_PICKER)
        }
        findViewById<View>(R.id.ll_date).setOnClickListener {
            pickDate()
        }
        findViewById<View>(R.id.ll_mileage).findViewById<TextView>(R.id.tv_content).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {

                if (s == null) return

                var input: String = s.toString()

                //小数点后最多保留4位
                if (input.contains(".")) {
                    // Counts the digits after the point and cuts the text to four of them:
                    // "12.345678" has its point at index 2 and length 9, giving 6 digits, so it is
                    // cut to `subSequence(0, 7)`, "12.3456". The `setText` call re-enters this
                    // watcher with the shorter text, which then passes unchanged.
                    if (input.length - 1 - input.indexOf(".") > 4) {
                        input = input.subSequence(0,
                                input.indexOf(".") + 4 + 1).toString()
                        findViewById<View>(R.id.ll_mileage).findViewById<EditText>(R.id.tv_content).setText(input)
                        findViewById<View>(R.id.ll_mileage).findViewById<EditText>(R.id.tv_content).setSelection(input.length)

                    }
                } else {
                    // Keeps the cursor at the end of the text when there is no decimal point.
                    findViewById<View>(R.id.ll_mileage).findViewById<EditText>(R.id.tv_content).setSelection(input.length)
                }

                // Every edit, trimmed or not, goes to `setMiles`, so `form.miles` follows the
                // field as the user types.
                setMiles(input)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<Button>(R.id.btn_valuation).setOnClickListener {
            AnalyzeApi.analyze("assessment", "assessment", true)
            // The current picks are cached before any request, so they are restored next time even
            // if the request fails.
            saveFormCache()

            //用button的文本区分估值和咨询
            if (findViewById<Button>(R.id.btn_valuation).text.toString().equals(getString(R.string.btn_evaluation))) {
                evaluation()
            } else {
                advisory()
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false

    }

    private fun initData() {
        // The first access to `adapter` creates it here, before any record page can arrive.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        form = EvaluationForm()

        // Each preference falls back to a freshly built empty object when nothing is stored for
        // that key.
        val vehiclePref: Preference<Vehicle> = SpUtil.getObject(EVALUATION_FORM + "VEHICLE" + userId(), object : TypeToken<Vehicle>() {}.type, Vehicle())
        val brandPref: Preference<EvaluationBrand> = SpUtil.getObject(EVALUATION_FORM + "EvaluationBrand" + userId(), object : TypeToken<EvaluationBrand>() {}.type, EvaluationBrand())
        val seriesPref: Preference<EvaluationSeries> = SpUtil.getObject(EVALUATION_FORM + "EvaluationSeries" + userId(), object : TypeToken<EvaluationSeries>() {}.type, EvaluationSeries())
        val typePref: Preference<EvaluationType> = SpUtil.getObject(EVALUATION_FORM + "EvaluationType" + userId(), object : TypeToken<EvaluationType>() {}.type, EvaluationType())
        val cityPref: Preference<City> = SpUtil.getObject(EVALUATION_FORM + "City" + userId(), object : TypeToken<City>() {}.type, City())
        val regDatePref = SpUtil.getString(EVALUATION_FORM + "regDate" + userId())
        val milesPref = SpUtil.getString(EVALUATION_FORM + "miles" + userId())

        val cachedVehicle = vehiclePref.get()
        // Restore order: a cached vehicle with a positive id wins; otherwise a cached brand,
        // series and model are used only if all three names are non-blank; otherwise the form
        // starts empty. A null id counts as 0 and so does not qualify.
        if ((cachedVehicle?.id ?: 0) > 0) {
            setVehicle(cachedVehicle)
            // Runs after `setVehicle`, because `setVehicle` fills the registration date and
            // mileage from the vehicle itself; the cached values written here then replace them.
            setCity(cityPref.get())
            setRegDate(regDatePref.get())
            setMiles(milesPref.get())
        } else {
            val cachedBrand = brandPref.get()
            val cachedSeries = seriesPref.get()
            val cachedType = typePref.get()
            if (cachedBrand?.brandName.isNullOrBlank().not()
                    && cachedSeries?.seriesName.isNullOrBlank().not()
                    && cachedType?.salesdesc.isNullOrBlank().not()) {
                setEvaluationVehicle(cachedBrand, cachedSeries, cachedType)

                setCity(cityPref.get())
                setRegDate(regDatePref.get())
                setMiles(milesPref.get())

            } else {
                setVehicle(null)
            }
        }

        // Recomputed from the logged-in account's vehicle after the cache restore, so it replaces
        // the values `setVehicle` or `setEvaluationVehicle` set. Both fields are filled only when
        // `checkVIPVehicle` passes and that vehicle's shop id is above 0.
        form.bindShop = AccountUtil.checkVIPVehicle(this) && (app.account.vehicle?.vehicle_shop_id ?: 0) > 0
        form.shopId = if (AccountUtil.checkVIPVehicle(this) && (app.account.vehicle?.vehicle_shop_id
                        ?: 0) > 0) {
            app.account.vehicle?.vehicle_shop_id
        } else {
            null
        }
    }

    /**
     * Next page of records to request; starts at 1 and is reset to 1 by `refreshRecordsData`.
     */
    private var page: Int = 1
    private var isLoadMoreable: Boolean = true
    private fun refreshData() {
        Log.d(TAG, "refreshData ")

        matchVehicle()
        refreshCurrentVehicle()

        // Location is looked up only when no city was restored from the cache. The first stream
        // only fills the city text, while the second also sets province and city on `form`; errors
        // from the second are dropped.
        if (city == null) {
            LocationUtil.getLocationCity(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeByNext {
                        findViewById<View>(R.id.ll_city).findViewById<TextView>(R.id.tv_content).text = it
                    }

            LocationUtil.getLocationPlace(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { place ->
                        setCity(City(province = place.province, city = place.city))
                    }, onError = { })
        }
        refreshRecordsData()

    }

    /**
     * Asks the service for a matching vehicle. Only when the reply carries a `vehiclekey` and the
     * app has a current vehicle does it switch to that vehicle.
     */
    private fun matchVehicle() {
        app.client.evaluationService
                .matchVehicle()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it != null && it.vehiclekey != null
                            && app.vehicle != null) {
                        setVehicle(app.vehicle)
                        // These run after `setVehicle`, because `setVehicle` clears
                        // `form.vehicleKey`; the row is bound again so it shows the updated form.
                        vehicle?.mileage = it.miles ?: 0L
                        form.vehicleKey = it.vehiclekey
                        vehicleViewHolder.bindData(form)
                    }
                }, onError = {
                    when (it) {
                        is BaseResponseFailException -> {
                            // Only service-reported failures show a message; other errors are
                            // ignored.
                            it.baseResponse.showErrorMsg(this)
                        }
                    }
                })
    }

    private fun refreshCurrentVehicle() {
        app.client.evaluationService.getBrand()
    }

    /**
     * Starts over from page 1. It sets `isRefreshing` before loading, so bottom-scroll loads are
     * turned away until this request ends.
     */
    private fun refreshRecordsData() {
        isRefreshing = true
        page = 1
        isLoadMoreable = true
        loadRecordsData()
    }

    private fun loadRecordsData(isLoadMore: Boolean = false) {
        // Returns early once the last page has been seen, or when a load-more call arrives while a
        // request is still running. A plain refresh (`isLoadMore` false) is not blocked by
        // `isRefreshing`.
        if (!isLoadMoreable) return
        if (isLoadMore && isRefreshing) return
        isRefreshing = true
        app.client.evaluationService
                .getSecondHandCar(page)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // This runs after `observeOn`, so it touches views on the main thread. An
                    // empty first page hides the history section.
                    if (page == 1 && it.results.isEmpty()) {
                        findViewById<LinearLayoutCompat>(R.id.ll_evaluation_history).visibility = View.GONE
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.ll_evaluation_history).visibility = View.VISIBLE
                    }
                    it
                }
                .filter {
                    // A blank `next` marks the last page. Otherwise `page` is advanced here, e.g.
                    // page 1 with a `next` value makes the following bottom scroll fetch page 2.
                    if (it.next.isNullOrBlank()) {
                        isLoadMoreable = false
                    } else {
                        isLoadMoreable = true
                        page++
                    }
                    // Pages with no results are filtered out, so the adapter is left unchanged for
                    // them.
                    it.results?.isNotEmpty()
                }
                .map { it.results }
                .subscribeBy(onNext = {
                    when (isLoadMore) {
                        true -> {
                            adapter.addItems(it)
                        }
                        else -> {
                            adapter.replaceItems(it)
                        }
                    }
                }, onError = {
                    isRefreshing = false
                }, onCompleted = {
                    isRefreshing = false
                })

    }

    /**
     * A picked model clears vehicleId and vip and takes vehicleKey from the type. The vehicle
     * field is cleared.
     */
    private fun setEvaluationVehicle(brand: EvaluationBrand?, series: EvaluationSeries?, type: EvaluationType?) {
        vehicle = null
        this.brand = brand
        this.series = series
        this.type = type

        form.vehicleId = null
        form.vip = null
        form.brand = this.brand?.brandName
        form.brandImagePath = this.brand?.imagePath
        form.series = this.series?.seriesName
        form.type = this.type?.salesdesc
        form.vehicleKey = this.type?.vehiclekey
        // A picked model has no shop binding of its own.
        form.bindShop = null

        vehicleViewHolder.bindData(form)
    }

    private fun getDefaultVehicle(): Vehicle? {
        return app.account.vehicle?.let {
            //当前绑定的车不是电单车的情况下才设置
            if (!it.motor && !isDemoVehicle(it)) {
                it
            } else {
                if (AccountUtil.isVip(this)) LoginDataManager.getVIPVehicles(this)
                        ?.firstOrNull { it.motor != true } ?: LoginDataManager.getCommonVehicles(this)
                        ?.firstOrNull { it.motor != true }
                else {
                    LoginDataManager.getCommonVehicles(this)
                            ?.firstOrNull { it.motor != true }
                }
            }
        }
    }

    private fun isDemoVehicle(vehicle: Vehicle): Boolean {
        return !AccountUtil.isVip(this) && vehicle.isVip
    }

    private fun pickDate() {
        val calendar = Calendar.getInstance()

        // Both the dialog's starting date and the upper limit are computed from the same
        // `Calendar`, created at the current time.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            setRegDate(DateUtil.date2short(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        datePickerDialog.datePicker.apply {
            // The latest selectable date is one day before the value `DateUtil.getFirstDayInMonth`
            // returns for the current date.
            maxDate = DateUtil.addDay(
                    DateUtil.getFirstDayInMonth(calendar.time)!!,
                    -1).time

        }

        datePickerDialog.show()
    }

    /**
     * Turns the submit button back on and sets its label to the valuation text, so the next click
     * goes to `evaluation`.
     */
    private fun refreshEvaluationStatus(currentVehicle: Vehicle?) {
        findViewById<Button>(R.id.btn_valuation).isEnabled = true
        findViewById<Button>(R.id.btn_valuation).setText(R.string.btn_evaluation)
    }

    /**
     * Writes every field, including nulls. In vehicle mode the brand, series and type are null,
     * and in model mode the vehicle is null, so `initData` can tell which mode was cached.
     */
    private fun saveFormCache() {
        val vehiclePref: Preference<Vehicle> = SpUtil.getObject(EVALUATION_FORM + "VEHICLE" + userId(), object : TypeToken<Vehicle>() {}.type, Vehicle())
        val brandPref: Preference<EvaluationBrand> = SpUtil.getObject(EVALUATION_FORM + "EvaluationBrand" + userId(), object : TypeToken<EvaluationBrand>() {}.type, EvaluationBrand())
        val seriesPref: Preference<EvaluationSeries> = SpUtil.getObject(EVALUATION_FORM + "EvaluationSeries" + userId(), object : TypeToken<EvaluationSeries>() {}.type, EvaluationSeries())
        val typePref: Preference<EvaluationType> = SpUtil.getObject(EVALUATION_FORM + "EvaluationType" + userId(), object : TypeToken<EvaluationType>() {}.type, EvaluationType())
        val cityPref: Preference<City> = SpUtil.getObject(EVALUATION_FORM + "City" + userId(), object : TypeToken<City>() {}.type, City())
        val regDatePref = SpUtil.getString(EVALUATION_FORM + "regDate" + userId())
        val milesPref = SpUtil.getString(EVALUATION_FORM + "miles" + userId())

        vehiclePref.set(vehicle)
        brandPref.set(brand)
        seriesPref.set(series)
        typePref.set(type)
        cityPref.set(city)

        regDatePref.set(regDate)
        milesPref.set(miles)
    }

    /**
     * With no logged-in user the id is 0, so the preference keys end in 0.
     */
    private fun userId(): Int {
        return app.account?.user?.user_id ?: 0
    }

    private fun evaluation() {
        // Nothing is sent unless every required field passes `checkForm`.
        if (!checkForm()) return
        val type = form.type
        app.client.evaluationService
                .postSecondHandCar(EvaluationRequest(
                        form.vehicleKey,
                        form.brand,
                        form.series,
                        type,
                        CityUtils.trimCityAndProvince(form.province),
                        CityUtils.trimCity(form.city),
                        form.miles,
                        form.regDate,
                        form.vip,
                        form.bindShop))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({ findViewById<Button>(R.id.btn_valuation).isEnabled = false }, {
                    // A successful valuation turns the button back on, opens the result screen
                    // with the response, and reloads records from page 1 so the new entry appears.
                    Log.d(TAG, "evaluation $it")
                    findViewById<Button>(R.id.btn_valuation).isEnabled = true
                    EvaluationResultActivity.launch(this, it)
                    refreshRecordsData()
                }, {
                    findViewById<Button>(R.id.btn_valuation).isEnabled = true
                    when (it) {
                        is BaseResponseFailException -> {
                            // For this failure code the result screen still opens, but it is given
                            // the local form instead of a response.
                            if (it.baseResponse.code == BaseResponse.CODE_EVALUATION_THIRD_FAIL) {
                                EvaluationResultActivity.launch(
                                        this,
                                        form)

                            } else {
                                ToastUtil.showShortToast(this, it.message)
                            }
                        }
                        else -> {
                            ToastUtil.showShortToast(this, "估值失败")
                        }
                    }
                })
    }

    private fun advisory() {
        // Builds the request from the chosen vehicle, not from `form`, except for the city.
        // Mileage is divided by 10000, so 123456 is sent as 12.3456, and a missing vehicle sends
        // 0.0 with null fields.
        app.client.evaluationService
                .postPrecisePrice(PrecisePriceRequest(
                        vehicle?.vehicle_shop_id,
                        vehicle?.vin,
                        (vehicle?.mileage ?: 0L).toDouble() / 10000,
                        vehicle?.plateNumber,
                        null,
                        form.city,
                        vehicle?.firstRegDate,
                        vehicle?.vehicleType?.model))
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({ findViewById<Button>(R.id.btn_valuation).isEnabled = false }, {
                    // The button is not turned back on after a successful submission.
                    EvaluationUtils.popupSubmitSuccess(this)
                }, {
                    findViewById<Button>(R.id.btn_valuation).isEnabled = true
                    when (it) {
                        is BaseResponseFailException -> {
                            ToastUtil.showShortToast(this, it.message)
                        }
                        else -> {
                            ToastUtil.showShortToast(this, "提交失败")
                        }
                    }
                })
    }

    private val adapter: EvaluationRecordAdapter by lazy {
        EvaluationRecordAdapterFactory(this)()
    }

    /**
     * Checks run in a fixed order and stop at the first missing item, showing one toast for it:
     * vehicle names first, then province and city, then registration date, then mileage.
     */
    private fun checkForm(): Boolean {
        if (form.brand.isNullOrBlank() || form.series.isNullOrBlank() || form.type.isNullOrBlank()) {
            ToastUtil.showLongToast(this, "请先完善车辆相关信息")
            return false
        }

        if (form.province.isNullOrBlank() || form.city.isNullOrBlank()) {
            ToastUtil.showLongToast(this, getString(R.string.hint_choose_vehicle_city))
            return false
        }

        if (form.regDate.isNullOrBlank()) {
            ToastUtil.showLongToast(this, getString(R.string.hint_choose_reg_date))
            return false
        }

        if (form.miles == null) {
            ToastUtil.showLongToast(this, getString(R.string.hint_vehicle_miles))
            return false
        }

        return true
    }
}
