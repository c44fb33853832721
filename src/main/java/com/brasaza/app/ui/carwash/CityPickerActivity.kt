/*
 * Lets the user pick a city and returns it to the caller as an activity result. refreshData loads
 * the city list through CityUtils.getCities, and bindData feeds that list to two inputs: a search
 * field with drop-down suggestions and a fast-scroll list built by CityAdapter. Both inputs end in
 * onCitySelected, which puts the chosen City into the intent, sets RESULT_OK and finishes. Only a
 * caller that used launchForResult receives that result.
 */
package com.brasaza.app.ui.carwash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.telmenex.base.util.subscribeBy
import com.brasaza.app.R
import com.brasaza.app.ui.carwash.adapter.CityAdapter
import com.brasaza.app.ui.carwash.util.CityUtils
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.evaluation.adapter.SimpleArrayAdapter
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.util.ToolbarUtil
import kotlinx.android.synthetic.main.activity_city_picker.*

class CityPickerActivity : BaseActivity() {
    companion object {
        /**
         * This is the key under which the selected City is returned in the result intent.
         */
        const val EXTRA_CITY = "EXTRA_CITY"
        fun launch(context: Context) {
            context.startActivity(Intent(context, CityPickerActivity::class.java))
        }

        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, CityPickerActivity::class.java))
        }

        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CityPickerActivity::class.java), requestCode)
        }
    }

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

    private fun refreshData() {
        // On failure only a toast is shown, and the list stays unbound.
        CityUtils.getCities(this).subscribeBy(onNext = {
            bindData(it)
        }, onError = {
            Toast.makeText(this, "查询城市列表失败", Toast.LENGTH_SHORT).show()
        })
    }

    private fun bindData(cities: List<City>) {
        et_search.setAdapter(SimpleArrayAdapter(this,
                android.R.layout.simple_list_item_1,
                ArrayList(cities),
                { it -> it.city },
                { it -> onCitySelected(it) }))
        // The suggestions drop-down is anchored to the toolbar view rather than to the search
        // field itself.
        et_search.setDropDownAnchor(R.id.toolbar)
        // The adapter's callback passes province and city separately, and they are rebuilt into a
        // City here so both inputs hand the same type to onCitySelected.
        adapter = CityAdapter(cities) { province, city ->
            onCitySelected(City(province = province, city = city))
        }
        list_view.adapter = adapter
    }

    private fun onCitySelected(city: City) {
        // The incoming intent is reused as the result, so any extras the caller sent go back along
        // with EXTRA_CITY.
        val result = intent
        result.putExtra(EXTRA_CITY, city)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
