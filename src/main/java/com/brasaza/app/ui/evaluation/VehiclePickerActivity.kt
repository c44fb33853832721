/*
 * Runs a three-step picker (brand, then series, then type), showing each step as a fragment
 * swapped into one container. The current step and the picks so far live in mutable fields.
 * launchForResult chooses the starting step from the arguments it is given, and prepareData reads
 * them back. Each fragment callback stores its pick, advances step and calls updateViews. A type
 * pick writes all three picks into the result and finishes.
 */
package com.brasaza.app.ui.evaluation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction

import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.EvaluationSeries
import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.model.Type
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.fragment.BrandPickerFragment
import com.brasaza.app.ui.evaluation.fragment.SeriesPickerFragment
import com.brasaza.app.ui.evaluation.fragment.TypePickerFragment
import com.brasaza.app.util.ToolbarUtil

class VehiclePickerActivity : BaseActivity() {

    companion object {

        /**
         * Private key, read only by prepareData.
         */
        private const val EXTRA_STEP = "EXTRA_STEP"

        const val EXTRA_BRAND = "EXTRA_BRAND"
        const val EXTRA_SERIES = "EXTRA_SERIES"
        const val EXTRA_TYPE = "EXTRA_TYPE"

        const val STEP_BRAND = 0
        const val STEP_SERIES = 1
        const val STEP_TYPE = 2

        /**
         * The step comes from brand and series only. A null brand means the brand step even if
         * series is given, e.g. brand=b with series=null gives STEP_SERIES. The type argument is
         * only forwarded as an extra.
         */
        fun launchForResult(activity: Activity, requestCode: Int,
                            brand: EvaluationBrand? = null,
                            series: EvaluationSeries? = null,
                            type: Type? = null) {
            activity.startActivityForResult(Intent(activity, VehiclePickerActivity::class.java).apply {
                if (brand == null) {
                    putExtra(EXTRA_STEP, STEP_BRAND)
                } else if (series == null) {
                    putExtra(EXTRA_STEP, STEP_SERIES)
                } else {
                    putExtra(EXTRA_STEP, STEP_TYPE)
                }
                brand?.let { putExtra(EXTRA_BRAND, it) }
                series?.let { putExtra(EXTRA_SERIES, it) }
                type?.let { putExtra(EXTRA_TYPE, it) }
            }, requestCode)
        }

        /**
         * Started without a result, so the result set on a type pick is not delivered.
         */
        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, VehiclePickerActivity::class.java))
        }
    }

    var step = STEP_BRAND

    var brand: EvaluationBrand? = null
    var series: EvaluationSeries? = null
    var type: Type? = null

    /**
     * Lazy, so every return to the brand step reuses the same fragment instance. Its callback
     * records the brand and moves to the series step.
     */
    private val brandPickerFragment: BrandPickerFragment by lazy {
        BrandPickerFragment.newInstance(true, object : BrandPickerFragment.Callback {
            override fun onBrandClicked(brand: EvaluationBrand) {
                this@VehiclePickerActivity.brand = brand
                step = STEP_SERIES
                updateViews()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_picker)
        ToolbarUtil.initToolbar(this)
        prepareData()
        assignViews()
    }

    private fun prepareData() {
        // With no extras, the picker starts at STEP_BRAND and all picks stay null.
        step = intent.getIntExtra(EXTRA_STEP, STEP_BRAND)
        brand = intent.getParcelableExtra(EXTRA_BRAND)
        series = intent.getParcelableExtra(EXTRA_SERIES)
        type = intent.getParcelableExtra(EXTRA_TYPE)
    }

    private fun assignViews() {
        updateViews()
    }

    /**
     * Any step value other than STEP_BRAND or STEP_SERIES is treated as the type step.
     */
    fun updateViews() {
        when (step) {
            STEP_BRAND -> showBrandPicker()
            STEP_SERIES -> showSeriesPicker(brand)
            else -> showTypePicker(brand, series)
        }
    }

    private fun showBrandPicker() {
        supportActionBar?.setTitle("选择品牌")
        replaceTypePicker(brandPickerFragment, BrandPickerFragment.TAG)
    }

    private fun showSeriesPicker(brand: EvaluationBrand?) {
        // A missing brand only shows a toast. The container and the step are left unchanged.
        if (brand == null) {
            ToastUtil.showLongToast(this, "未取得品牌")
        } else {
            supportActionBar?.setTitle("选择车系")
            // A new series fragment is created each time, bound to the current brand.
            replaceTypePicker(SeriesPickerFragment.newInstance(brand, object : SeriesPickerFragment.Callback {
                override fun onSeriesClicked(series: EvaluationSeries) {
                    this@VehiclePickerActivity.series = series
                    step = STEP_TYPE
                    this@VehiclePickerActivity.updateViews()
                }
            }), SeriesPickerFragment.TAG);
        }
    }

    private fun showTypePicker(brand: EvaluationBrand?, series: EvaluationSeries?) {
        // The brand is checked first, so when both are missing only the brand toast appears.
        if (brand == null) {
            ToastUtil.showLongToast(this, "未取得品牌.")
        } else if (series == null) {
            ToastUtil.showLongToast(this, "未取得车系")
        } else {
            supportActionBar
            supportActionBar?.setTitle("选择车型")
            replaceTypePicker(
                    TypePickerFragment.newInstance(brand, series, object : TypePickerFragment.Callback{
                        override fun onTypeClicked(type: EvaluationType) {
                            // Reuses the launching intent, so EXTRA_STEP and any caller extras
                            // remain, while the three pick extras are overwritten. The type
                            // returned is the fragment's EvaluationType, not the type field.
                            setResult(Activity.RESULT_OK, intent.apply {
                                putExtra(EXTRA_BRAND, brand)
                                putExtra(EXTRA_SERIES, series)
                                putExtra(EXTRA_TYPE, type)
                            })
                            finish()
                        }

                    }), TypePickerFragment.TAG)
        }
    }

    /**
     * No back-stack entry is added, so Back leaves the activity instead of returning to the
     * previous step.
     */
    private fun replaceTypePicker(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fl_type_picker, fragment, tag).commit()
    }
}
