/*
 * Loads the series of one brand and lists them, passing the tapped series to Callback. newInstance
 * stores the brand as a parcelable argument, which is read lazily when the request is built. The
 * fragment keeps a single series list that the adapter was created with and refills it in place
 * once the response arrives on the main thread. Taps reach the fragment's callback through a
 * forwarding object, so whichever callback is set at click time is the one notified.
 */
package com.brasaza.app.ui.evaluation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.base.util.subscribeByNext
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.EvaluationSeries
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.evaluation.adapter.EvaluationSeriesAdapter
import kotlinx.android.synthetic.main.fragment_series_picker.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SeriesPickerFragment : BaseFragment() {

    private val brand: EvaluationBrand by lazy {
        // Throws if the fragment was created without arguments; newInstance always sets them.
        arguments!!.getParcelable<EvaluationBrand>(ARG_BRAND)
    }

    var callback: Callback? = null

    internal val series: ArrayList<EvaluationSeries> by lazy { ArrayList<EvaluationSeries>() }

    val adapter: EvaluationSeriesAdapter by lazy {
        // The forwarding object reads callback on each click, so a callback assigned after the
        // adapter exists still takes effect.
        EvaluationSeriesAdapter(activity, series, object : Callback {
            override fun onSeriesClicked(series: EvaluationSeries) {
                callback?.onSeriesClicked(series)
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater?.inflate(R.layout.fragment_series_picker, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the request starts, so results have a list to show in.
        initData()
        refreshData()
    }

    private fun initData() {
        list_view.adapter = adapter
    }

    private fun refreshData() {
        // A brand with no name is queried with an empty string.
        app.client.evaluationService.getSeries(brand.brandName ?: "")
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext { series ->
                    this@SeriesPickerFragment.series.clear()
                    // Clearing and refilling keeps the same list instance; a response of 3 series
                    // replaces what was shown instead of appending to it.
                    this@SeriesPickerFragment.series.addAll(series)
                    adapter.updateSeriesData(this@SeriesPickerFragment.series)
                    adapter.notifyDataSetChanged()
                }
    }

    interface Callback {
        fun onSeriesClicked(series: EvaluationSeries)
    }

    companion object {
        val TAG = "SeriesPickerFragment"

        private const val ARG_BRAND = "ARG_BRAND"

        fun newInstance(brand: EvaluationBrand, callback: Callback): SeriesPickerFragment {
            return SeriesPickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BRAND, brand)
                }
                this.callback = callback
            }
        }
    }
}
