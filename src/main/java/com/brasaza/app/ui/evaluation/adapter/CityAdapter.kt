/*
 * Backs a city picker list that has pinned section headers and an alphabetical index. The
 * constructor turns the given cities, together with a location placeholder and a hot-cities
 * placeholder, into one flat list of CityWrap rows ordered by section. It also keeps the header
 * rows in a separate array, which the SectionIndexer methods read. getView picks a layout from
 * each row's type (0 city, 1 header, 2 location, 3 hot grid). Every tap, whether on a city, the
 * located place or a hot city, goes to onCityClickListener with a province and a city name.
 */
package com.brasaza.app.ui.evaluation.adapter

import android.support.annotation.IdRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.customwidget.listview.PinnedSectionListView
import com.brasaza.app.R
import com.brasaza.app.ui.evaluation.model.City
import com.brasaza.app.ui.evaluation.model.CityWrap
import com.brasaza.app.util.LocationUtil
import java.util.TreeMap
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CityAdapter(cities: List<City>, private val onCityClickListener: (province: String, city: String) -> Unit) : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    companion object {
        /**
         * CITY_LOCATION and CITY_HOT are section keys as well as header text; getSections shows
         * them as the two symbols below, and normalize sorts them first.
         */
        private const val CITY_LOCATION = "定位城市"
        private const val CITY_HOT = "热门城市"
        private const val SYMBOL_LOCATION = "☉"
        private const val SYMBOL_HOT = "☆"
        /**
         * assignHotView reads indices 0 to 11, so this array must keep at least 12 entries.
         */
        val hotCities by lazy {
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
     * Each row's type, sectionPosition and listPosition are filled by wrapCities; getView,
     * getItemViewType and the indexer all read them from here.
     */
    var cityWraps: List<CityWrap>? = null
    /**
     * Holds only the type-1 header rows, in list order, so a section index maps straight to a
     * header's listPosition.
     */
    private var sections: Array<CityWrap>? = null

    init {
        setCities(cities)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return when (getItemViewType(position)) {
            // Header row: shows its section key, and isItemViewTypePinned lets the list pin it.
            1 -> {
                val itemView = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_section_2, parent, false)
                val tvSection = itemView.findViewById<TextView>(R.id.tv_section)
                tvSection.text = getItem(position)?.section

                itemView

            }

            // Location row: its text is filled asynchronously from the device location.
            2 -> {
                val itemView = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_location, parent, false)
                assignLocationView(itemView)
                itemView
            }

            // Hot row: one view holds all the hot-city buttons.
            3 -> {
                val itemView = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_hot, parent, false)
                assignHotView(itemView)
                itemView
            }



            else -> {
                // A convertView is only reused for the same type, because getItemViewType and
                // getViewTypeCount tell the list the types apart.
                val itemView = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_city_item, parent, false)

                val city = getItem(position)?.city
                with(itemView) {
                    val tvName = findViewById<TextView>(com.telmenex.vehicletypechoosermodule.R.id.tv_name)
                    tvName.text = city?.city

                    setOnClickListener {
                        // If the row has no city, fallback names are passed so the callback never
                        // gets null.
                        onCityClickListener(city?.province ?: "省份名异常", city?.city ?: "城市名异常")
                    }
                }

                itemView
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // A missing wrap falls back to type 0, the plain city layout.
        return cityWraps?.get(position)?.type ?: 0
    }

    override fun getViewTypeCount(): Int {
        return 4
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): CityWrap? {
        return cityWraps?.get(position)
    }

    override fun getCount(): Int {
        return cityWraps?.size ?: 0
    }

    /**
     * Only section headers stick to the top while scrolling.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean = viewType == 1

    /**
     * Labels for the index bar: the location and hot keys become single symbols and letter keys
     * stay as they are.
     */
    override fun getSections(): Array<String>? =
            sections?.map {
                when (it.section) {
                    CITY_LOCATION -> SYMBOL_LOCATION
                    CITY_HOT -> SYMBOL_HOT
                    else -> it.section
                }
            }?.toTypedArray()


    override fun getSectionForPosition(position: Int): Int {
        // Positions past the end are clamped to the last row, which then gives that row's section.
        val itemPos = Math.min(position, count - 1)
        val item = getItem(itemPos)
        return item?.sectionPosition ?: 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Clamps to the last section, then returns that header's position in the list.
        val sectionPos = Math.min(sectionIndex, (sections?.size ?: 0) - 1)
        return sections?.get(sectionPos)?.listPosition ?: 0
    }


    private fun setCities(cities: List<City>) {
        cityWraps = wrapCities(cities)
        // Must run after cityWraps is built, since sections is just its header rows.
        sections = cityWraps?.filter { it.type == 1 }?.toTypedArray()
        notifyDataSetChanged()
    }

    private fun wrapCities(cities: List<City>): List<CityWrap> {
        val list = mutableListOf<CityWrap>()


        // Sorts the location and hot sections before the letter sections
        fun normalize(src: String) = when (src) {
            CITY_LOCATION -> 0
            CITY_HOT -> 1
            else -> src
        }.toString()

        // The TreeMap groups cities under their firstLetter key, with keys ordered by normalize.
        // For example, the keys CITY_HOT, "B", CITY_LOCATION and "A" sort as "1", "B", "0", "A",
        // giving location, hot, A, B, because digits come before letters.
        val map = TreeMap<String, ArrayList<City>>(Comparator<String> { lhs, rhs -> normalize(lhs).compareTo(normalize(rhs)) })
        // The two placeholder cities are grouped by firstLetter like any other city, so each
        // section holds one row rendered as the location or hot view.
        val all = mutableListOf(City(CITY_LOCATION), City(CITY_HOT))
        all.addAll(cities)
        for (city in all) {
            if (!map.containsKey(city.firstLetter)) {
                map.put(city.firstLetter, arrayListOf())
            }
            map[city.firstLetter]?.add(city)
        }

        var section = 0
        var position = 0
        for (key in map.keys) {
            CityWrap().let {
                it.section = key
                it.type = 1
                // Each header takes the next section number. Rows read section - 1, which is the
                // header just added.
                it.sectionPosition = section++
                it.listPosition = position++

                list.add(it)
            }

            map[key]?.forEach { city ->
                CityWrap().let {

                    it.city = city
                    // The row type is chosen by the section key: a plain letter section gives 0.
                    it.type = when (city.firstLetter) {
                        CITY_LOCATION -> 2
                        CITY_HOT -> 3
                        else -> 0
                    }
                    it.sectionPosition = section - 1
                    it.listPosition = position++

                    list.add(it)
                }


            }
        }
        return list
    }

    private fun assignLocationView(view: View?) {
        val tvLocation = view?.findViewById<TextView>(R.id.tv_item_0)

        // Runs the location lookup on the io scheduler and updates the TextView on the main
        // thread. It subscribes again every time the row is bound.
        LocationUtil.getLocationPlace(view?.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { place ->
                    tvLocation?.text = place.city
                    tvLocation?.setOnClickListener {
                        // Tapping the located place reports the place's own province and city.
                        onCityClickListener(place.province, place.city)
                    }
                }, onError = {
                    tvLocation?.text = "定位失败"
                })

    }

    private fun assignHotView(view: View?) {
        // Binds one TextView to hotCities[index]. If the view has no such id, that slot is
        // skipped.
        fun bind(view: View?, @IdRes id: Int, index: Int) {
            val tv = view?.findViewById<TextView>(id)
            val city = hotCities[index]
            tv?.text = city.city
            tv?.setOnClickListener {
                onCityClickListener(city.province, city.city)
            }

        }


        bind(view, R.id.tv_item_0, 0)
        bind(view, R.id.tv_item_1, 1)
        bind(view, R.id.tv_item_2, 2)
        bind(view, R.id.tv_item_3, 3)
        bind(view, R.id.tv_item_4, 4)
        bind(view, R.id.tv_item_5, 5)
        bind(view, R.id.tv_item_6, 6)
        bind(view, R.id.tv_item_7, 7)
        bind(view, R.id.tv_item_8, 8)
        bind(view, R.id.tv_item_9, 9)
        bind(view, R.id.tv_item_10, 10)
        bind(view, R.id.tv_item_11, 11)

    }
}
