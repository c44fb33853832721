/*
 * Shows the result of a vehicle valuation and lets the user ask for a precise price. The screen is
 * filled from one of two intent extras. With an EvaluationRecord it shows dealer and retail price
 * ranges. Without one it falls back to an EvaluationForm, showing that form's vehicle details with
 * no-quote text in place of prices. Tapping the advisory button builds a PrecisePriceRequest from
 * whichever extra is present and posts it, and destroySignal ends that request when the activity
 * is destroyed.
 */
package com.brasaza.app.ui.evaluation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.Request.PrecisePriceRequest
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.EvaluationRecord
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.model.EvaluationForm
import com.brasaza.app.ui.evaluation.util.CityUtils
import com.brasaza.app.ui.evaluation.util.EvaluationUtils
import com.brasaza.app.util.AccountUtil
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_evaluation_result.*
import kotlinx.android.synthetic.main.activity_evaluation_result.view.*
import qiu.niorgai.StatusBarCompat
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class EvaluationResultActivity : BaseActivity() {

    /**
     * Read lazily from the "EXTRA_DEFAULT" extra on first access. It is null when the activity was
     * launched with a form or with no extras, which sends both initData and getPrecisePriceRequest
     * into their form branch.
     */
    private val data by lazy {
        intent.getParcelableExtra<EvaluationRecord>("EXTRA_DEFAULT")
    }
    /**
     * Fallback source, read only where data is null.
     */
    private val failForm by lazy {
        intent.getParcelableExtra<EvaluationForm>(EXTRA_FORM)
    }
    /**
     * Emits once in onDestroy, and the takeUntil in advisory ends the pending request on it, so no
     * callback touches views of a destroyed activity.
     */
    private val destroySignal = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.translucentStatusBar(this, true)
        setContentView(R.layout.activity_evaluation_result)
        AnalyzeApi.analyze("assessment","assessmentreport",true)
        // Must follow setContentView, since the synthetic view lookups need the inflated layout.
        assignViews()
        initData()
    }

    override fun onDestroy() {
        // Emitted before super.onDestroy so a pending request stops while the views still exist.
        destroySignal.onNext(Unit)
        super.onDestroy()
    }

    private fun assignViews() {
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        // Only the personal card gets its label and image here; ll_business keeps what the layout
        // gives it.
        ll_personal.tv_target.text = "卖给个人"
        ll_personal.img_target.setImageResource(R.drawable.cover_evaluation_personal)

        btn_advisory.setOnClickListener {
            AnalyzeApi.analyze("assessment","sell",true)
            advisory()
        }
    }

    private fun initData() {

        if (data != null) {
            data?.icon?.let {
                // Relative icon paths are resolved against the image host
                val icon = if (it.startsWith("http")) it else "http://c.media.example/$it"
                Glide.with(img_brand)
                        .load(icon)
                        .apply(RequestOptions().placeholder(R.drawable.ic_telmenex_logo).error(R.drawable.ic_telmenex_logo))
                        .into(img_brand)
            }
            tv_brand.text = data?.brand
            tv_series_type.text = (data?.serial ?: "") + " " + (data?.vehicleType ?: "")
            tv_reg_date.text = data?.regDate
            // "#.#" keeps at most one decimal, so miles 3.456 gives "3.5" and 12.0 gives "12".
            tv_mileage.text = DecimalFormat("#.#").format(data?.miles ?: 0.00) + "万公里"
            tv_city.text = data?.city

            ll_business.run {
                // ll_business shows purchase prices and ll_personal retail prices, each as a range
                // from the bad price to the good price.
                tv_price_bad.text = priceFormat(data?.priceDetail?.badPurchasePrice)
                tv_price_good.text = priceFormat(data?.priceDetail?.goodPurchasePrice)
            }
            ll_personal.run {
                tv_price_bad.text = priceFormat(data?.priceDetail?.badRetailPrice)
                tv_price_good.text = priceFormat(data?.priceDetail?.goodRetailPrice)
            }
        } else {
            tv_brand.text = failForm?.brand
            tv_series_type.text = (failForm?.series ?: "") + " " + (failForm?.type ?: "")
            tv_reg_date.text = failForm?.regDate
            tv_mileage.text = DecimalFormat("#.#").format(failForm?.miles ?: 0.00) + "万公里"
            tv_city.text = failForm?.city
            // Without a record there are no prices, so the range bar, the upper price and the unit
            // label are hidden.
            ll_business.run {
                tv_price_bad.text = "暂无报价"
                v_price_bar.visibility = View.GONE
                tv_price_good.visibility = View.GONE
                tv_wan.visibility = View.GONE
            }
            ll_personal.run {
                tv_price_bad.text = "暂无报价"
                v_price_bar.visibility = View.GONE
                tv_price_good.visibility = View.GONE
                tv_wan.visibility = View.GONE
            }
        }

        // INVISIBLE, unlike GONE, keeps the button's space in the layout. The button appears only
        // for VIP accounts that have an earliest shop id, the same id the request sends.
        btn_advisory.visibility = if (AccountUtil.isVip(this) && AccountUtil.earliestShopId(this) != null) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns null for null input and the one-decimal form of a numeric string ("12.34" gives
     * "12.3"). Input that does not parse as a Double, such as "abc", comes back unchanged.
     */
    private fun priceFormat(price: String?): String? {
        if (price == null) return null
        return try {
            DecimalFormat("#.#").format(price.toDouble())
        } catch (e: Exception) {
            price
        }
    }

    private fun advisory() {
        val request = getPrecisePriceRequest()
        // The button is disabled on subscribe so repeat taps cannot post twice. Success keeps it
        // disabled and changes its label, while any error enables it again for a retry.
        app.client.evaluationService.postPrecisePrice(request)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroySignal)
                .subscribeBy(
                        onSubscribe = {
                            btn_advisory.isEnabled = false
                        },
                        onNext = {
                            btn_advisory.isEnabled = false
                            btn_advisory.setText(R.string.btn_evaluation_4s_received)
                            EvaluationUtils.popupSubmitSuccess(this)
                        },
                        onError = {
                            btn_advisory.isEnabled = true
                            if (it is BaseResponseFailException) {
                                // A response failure shows its own message; any other error gets a
                                // fixed text.
                                ToastUtil.showShortToast(this, it.message)
                            } else {
                                ToastUtil.showShortToast(this, "提交失败")
                            }
                        }
                )
    }

    private fun getPrecisePriceRequest(): PrecisePriceRequest {
        if (data != null) {
            // Sends the normal purchase price times 10000 as an Int, so "12.5" gives 125000. A
            // missing price gives 0, and an unparsable one throws inside the try and also gives 0.
            val price = try {
                (data!!.priceDetail?.normalPurchasePrice?.toFloat() ?: 0f)
                        .times(10000).toInt()
            } catch (e: Exception) {
                0
            }
            // The description joins brand, serial and type with spaces and uses empty strings for
            // nulls, so missing parts leave extra spaces.
            return PrecisePriceRequest(
                    AccountUtil.earliestShopId(this),
                    data!!.vin,
                    data!!.miles,
                    data!!.plateNumber,
                    price,
                    data!!.city,
                    data!!.regDate,
                    "${data!!.brand ?: ""} ${data!!.serial ?: ""} ${data!!.vehicleType ?: ""}"
            )
        } else {
            // The form branch sends no vin, plate number or price, and passes the city through
            // CityUtils.trimCity.
            return PrecisePriceRequest(
                    AccountUtil.earliestShopId(this),
                    null,
                    failForm?.miles?.toDouble(),
                    null,
                    null,
                    CityUtils.trimCity(failForm?.city),
                    failForm?.regDate,
                    "${failForm?.brand ?: ""} ${failForm?.series ?: ""} ${failForm?.type ?: ""}"
            )
        }
    }

    companion object {
        /**
         * Key shared by launch(form) and failForm. The record key is written inline in both data
         * and launch(record), so those two strings must match.
         */
        private const val EXTRA_FORM = "EXTRA_FORM"

        fun launch(context: Context, evaluationRecord: EvaluationRecord) {
            val intent = Intent(context, EvaluationResultActivity::class.java)
            intent.putExtra("EXTRA_DEFAULT", evaluationRecord)
            context.startActivity(intent)
        }

        fun launch(context: Context, form: EvaluationForm) {
            val intent = Intent(context, EvaluationResultActivity::class.java)
            intent.putExtra(EXTRA_FORM, form)
            context.startActivity(intent)
        }

        /**
         * Adds no extra, so both data and failForm are null and the screen takes the form branch
         * with empty details.
         */
        fun launch(fragment: Fragment) {
            val intent = Intent(fragment.activity, EvaluationResultActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
