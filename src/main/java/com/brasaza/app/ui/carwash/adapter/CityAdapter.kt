/*
 * Turns a flat list of cities into a list grouped by first letter, with pinned section headers and
 * a fast-scroll index. init calls setCities, which runs wrapCities to build CityWrap rows, each
 * section header followed by its cities. It then keeps the header rows as the section array that
 * the SectionIndexer methods read. getView picks a layout by row type: section header, the
 * location row filled from LocationUtil, the hot-city grid, or a plain city row. Each city tap,
 * whether listed, located or hot, is passed to onCityClickListener as province and city name.
 */
package com.brasaza.app.ui.carwash.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.customwidget.listview.PinnedSectionListView
import com.telmenex.vehicletypechoosermodule.R as VehicleR
import com.brasaza.app.R
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.ui.evaluation.model.CityWrap
import com.brasaza.app.util.LocationUtil
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.TreeMap

/**
 * 城市列表适配器
 *
 * @param cities 可支持城市
 * @param onCityClickListener 修改城市回调
 */
class CityAdapter(
    cities: List<City>,
    private val onCityClickListener: (province: String, city: String) -> Unit
) : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    companion object {
        private const val SYMBOL_LOCATION = "☉"
        private const val SYMBOL_HOT = "☆"

        /**
         * Used both as the firstLetter of the placeholder location entry and as its section title,
         * which getSections swaps for SYMBOL_LOCATION.
         */
        private val CITY_LOCATION = "定位城市"

        /**
         * Holds exactly twelve entries, matching the twelve bind calls in assignHotView, so
         * indices 0 to 11 stay in range.
         */
        private val hotCities by lazy {
            arrayOf(
                City(province = "广东省", city = "深圳"),
                City(province = "北京市", city = "北京"),
                City(province = "上海市", city = "上海"),
                City(province = "广东省", city = "广州"),
                City(province = "四川省", city = "成都"),
                City(province = "浙江省", city = "杭州"),
                City(province = "湖北省", city = "武汉"),
                City(province = "陕西省", city = "西安"),
                City(province = "江苏省", city = "南京"),
                City(province = "重庆市", city = "重庆"),
                City(province = "江苏省", city = "苏州"),
                City(province = "福建省", city = "厦门")
            )
        }
    }

    /**
     * Flattened rows in display order; the row type is 1 for a header, 2 for location, 3 for hot
     * and 0 for a city.
     */
    var cityWraps: List<CityWrap>? = null
    /**
     * Only the header rows of cityWraps, in list order, so array index i equals the
     * sectionPosition of that header.
     */
    private var sections: Array<CityWrap>? = null

    init {
        setCities(cities)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val type = getItemViewType(position)

        // Because getItemViewType reports the type, ListView only hands back a convertView
        // inflated for the same type, so reuse keeps the right layout.
        if (type == 1) {
            val v = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_section_2, parent, false)
            val sectionView = v.findViewById<TextView>(R.id.tv_section)
            val cityWrap = getItem(position)
            sectionView.text = cityWrap?.section
            return v
        }

        if (type == 2) {
            val v = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_location, parent, false)
            assignLocationView(v)
            return v
        }

        if (type == 3) {
            val v = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_hot, parent, false)
            assignHotView(v)
            return v
        }

        val v = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_item, parent, false)

        val cityWrap = getItem(position)
        val city = cityWrap?.city
        val nameView = v.findViewById<TextView>(VehicleR.id.tv_name)
        nameView.text = city?.city
        // The listener is set again on every bind, so a recycled view reports the city it
        // currently shows; missing names fall back to placeholder strings.
        v.setOnClickListener {
            val province = city?.province ?: "省份名异常"
            val cityStr = city?.city ?: "城市名异常"
            onCityClickListener(province, cityStr)
        }
        return v
    }

    override fun getItemViewType(position: Int): Int {
        return cityWraps?.get(position)?.type ?: 0
    }

    /**
     * Must cover type values 0 to 3 used in getView.
     */
    override fun getViewTypeCount(): Int = 4

    override fun isItemViewTypePinned(viewType: Int): Boolean = viewType == 1

    override fun getItem(position: Int): CityWrap? = cityWraps?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = cityWraps?.size ?: 0

    /**
     * Returns the header titles, showing the location section as SYMBOL_LOCATION in the index.
     */
    override fun getSections(): Array<String>? {
        val s = sections ?: return null
        return s.map { if (it.section == CITY_LOCATION) SYMBOL_LOCATION else it.section }.toTypedArray()
    }

    override fun getSectionForPosition(position: Int): Int {
        // The clamp keeps position within range; count is at least 2, since wrapCities always adds
        // the location header and row, so count - 1 is never negative.
        return cityWraps?.get(minOf(position, count - 1))?.sectionPosition ?: 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Clamps to the last section, and getOrNull turns a negative index on an empty array into
        // 0.
        val pos = minOf(sectionIndex, (sections?.size ?: 0) - 1)
        return sections?.getOrNull(pos)?.listPosition ?: 0
    }

    /**
     * 城市列表经过重新组织
     */
    private fun setCities(cities: List<City>) {
        this.cityWraps = wrapCities(cities)
        // Recomputed from cityWraps here only; the section indices depend on this filter keeping
        // list order.
        sections = cityWraps?.filter { it.type == 1 }?.toTypedArray()
        this.notifyDataSetChanged()
    }

    /**
     * 重组城市列表
     */
    private fun wrapCities(cities: List<City>): List<CityWrap> {
        val wraps = arrayListOf<CityWrap>()

        // 定位城市排在最前
        val cityTreeMap = TreeMap<String, ArrayList<City>>(Comparator { a: String, b: String ->
            val cityMapKey = { src: String -> if (CITY_LOCATION == src) "0" else src }
            // Maps the location key to "0", which sorts before letter keys, so the location
            // section comes first.
            cityMapKey(a).compareTo(cityMapKey(b))
        })
        // The placeholder is always added, so the location section exists even when cities is
        // empty.
        val allCities = listOf(City(firstLetter = CITY_LOCATION)) + cities
        allCities.forEach { city ->
            if (!cityTreeMap.containsKey(city.firstLetter)) {
                cityTreeMap[city.firstLetter] = arrayListOf()
            }
            cityTreeMap[city.firstLetter]?.add(city)
        }

        // k counts sections and j counts rows. With cities 北京 and 保定 under B and 成都 under C, the
        // rows are: location header at 0, location row at 1, B header at 2, 北京 at 3, 保定 at 4, C
        // header at 5 and 成都 at 6. The headers get sectionPosition 0, 1 and 2.
        var k = 0
        var j = 0
        cityTreeMap.keys.forEach { tree ->
            val wrap = CityWrap()
            wrap.section = tree
            wrap.type = 1
            wrap.sectionPosition = k
            // A header takes the current row index, and each of its cities gets the following
            // indices.
            wrap.listPosition = j++
            wraps.add(wrap)
            cityTreeMap[tree]?.forEach { city ->
                val cityWrap = CityWrap()
                cityWrap.city = city
                // Only the placeholder falls in the location section, so it becomes the single
                // type 2 row.
                cityWrap.type = if (city.firstLetter == CITY_LOCATION) 2 else 0
                cityWrap.sectionPosition = k
                cityWrap.listPosition = j
                wraps.add(cityWrap)
                j += 1
            }
            k++
        }
        return wraps
    }

    /**
     * 填充定位部分视图
     */
    private fun assignLocationView(v: View) {
        val locationView = v.findViewById<TextView>(R.id.tv_item_0)
        // A new subscription is made on each bind of the location row; the city text and click are
        // set on the main thread, or "定位失败" is shown on error.
        LocationUtil.getLocationPlace(v.context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    locationView?.text = it.city
                    locationView?.setOnClickListener { view ->
                        onCityClickListener(it.province, it.city)
                    }
                },
                onError = { locationView?.text = "定位失败" }
            )
    }

    /**
     * 填充热门城市部分视图
     */
    private fun assignHotView(v: View) {
        // Sets one hot-city TextView's name and click handler from hotCities[i]; a missing view id
        // is skipped through the safe calls.
        fun bind(id: Int, i: Int) {
            val city = hotCities[i]
            val item = v.findViewById<TextView>(id)
            item?.text = city.city
            item?.setOnClickListener { onCityClickListener(city.province, city.city) }
        }
        bind(R.id.tv_item_0, 0)
        bind(R.id.tv_item_1, 1)
        bind(R.id.tv_item_2, 2)
        bind(R.id.tv_item_3, 3)
        bind(R.id.tv_item_4, 4)
        bind(R.id.tv_item_5, 5)
        bind(R.id.tv_item_6, 6)
        bind(R.id.tv_item_7, 7)
        bind(R.id.tv_item_8, 8)
        bind(R.id.tv_item_9, 9)
        bind(R.id.tv_item_10, 10)
        bind(R.id.tv_item_11, 11)
    }

}
