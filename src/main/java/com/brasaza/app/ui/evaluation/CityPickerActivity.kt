/*
 * Lets the user pick a city by typing in an autocomplete search field or by tapping a fast-scroll
 * list, then returns that choice to the caller. onCreate sets up the toolbar and loads the cities
 * from CityUtils on the io scheduler. The result is delivered on the main thread to bindData. Both
 * inputs end in onCitySelected, which finishes with RESULT_OK. Only callers using launchForResult
 * receive that result.
 */
package com.brasaza.app.ui.evaluation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.telmenex.base.util.subscribeByNext
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.adapter.CityAdapter
import com.brasaza.app.ui.evaluation.adapter.SimpleArrayAdapter
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.ui.evaluation.util.CityUtils
import com.brasaza.app.util.ToolbarUtil

import kotlinx.android.synthetic.main.activity_city_picker.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CityPickerActivity : BaseActivity() {
    /**
     * Stays null until the first city list reaches bindData.
     */
    var adapter: CityAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_picker)

        ToolbarUtil.initToolbar(this)
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        list_view.isFastScrollEnabled = true
    }

    private fun initData() {

    }

    /**
     * Each list the observable emits rebuilds both adapters through bindData.
     */
    private fun refreshData() {
        CityUtils.getCities(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {
                    bindData(it)
                }
    }

    private fun bindData(cities: List<City>) {
        // The suggestions show each City's city field and work on a fresh ArrayList copy of the
        // loaded cities.
        val simpleAdapter = SimpleArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList(cities), { it.city }, ::onCitySelected)
        et_search.setAdapter(simpleAdapter)
        et_search.setDropDownAnchor(R.id.guideline)

        // The list callback gives province and city separately, so a new City is built from those
        // two values.
        adapter = CityAdapter(cities) { province, city ->
            onCitySelected(City(city = city, province = province))
        }
        list_view.adapter = adapter
    }

    private fun onCitySelected(city: City) {
        // The Intent that started this screen is reused as the result, so any extras it already
        // held are returned alongside the city.
        val intent = intent

        intent.putExtra(EXTRA_CITY, city)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Key under which the chosen City is put in the result Intent.
         */
        const val EXTRA_CITY = "EXTRA_CITY"

        /**
         * 启动指定的Activity。
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CityPickerActivity::class.java))
        }

        /**
         * 启动指定的Activity。
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CityPickerActivity::class.java), requestCode)
        }

        /**
         * 从 [Fragment] 启动指定的 Activity。
         */
        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, CityPickerActivity::class.java))
        }
    }
}
