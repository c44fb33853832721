/*
 * Shows the vehicle brands fetched from the evaluation service and reports the brand the user
 * picks through Callback. newInstance puts the searchable flag in the arguments and sets the
 * callback. onViewCreated configures the views before it starts the request, so the search box's
 * visibility is already set when results arrive. The request runs on the io scheduler and delivers
 * to bindData on the main thread, which fills the list and, when shown, an autocomplete box from
 * the same results. The held subscription lets onDestroyView cancel a pending request.
 */
package com.brasaza.app.ui.evaluation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.base.util.subscribeByNext
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.evaluation.adapter.EvaluationBrandAdapter
import com.brasaza.app.ui.evaluation.adapter.SimpleArrayAdapter
import com.brasaza.app.ui.evaluation.util.VehicleTypeUtils
import kotlinx.android.synthetic.main.fragment_brand_picker.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BrandPickerFragment : BaseFragment() {

    /**
     * Read lazily from the arguments on first use; false when no arguments were supplied.
     */
    private val searchable: Boolean by lazy {
        arguments?.getBoolean(ARG_SEARCHABLE) ?: false
    }

    var callback: Callback? = null

    /**
     * Same order as the list adapter's rows, so a click position indexes straight into it; stays
     * null until the first result is bound.
     */
    private var brandWraps: ArrayList<EvaluationBrandAdapter.BrandWrap>? = null

    private var brandSubscription: Subscription? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater?.inflate(R.layout.fragment_brand_picker, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews()
        refreshData()
    }

    override fun onDestroyView() {
        // Cancels a response still in flight, so bindData never runs against views that have
        // already been torn down.
        brandSubscription?.unsubscribe()
        brandSubscription = null
        super.onDestroyView()
    }

    private fun assignViews() {
        et_search.visibility = if (searchable) View.VISIBLE else View.GONE

        list_view.isFastScrollEnabled = true
        list_view.setOnItemClickListener { parent, view, position, id ->
            if (brandWraps?.get(position)?.type == 0) {
                brandWraps?.get(position)?.brand?.let { callback?.onBrandClicked(it) }
            }
        }
    }

    private fun refreshData() {
        brandSubscription = app.client.evaluationService.getBrand()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext { brands -> bindData(brands) }
    }

    private fun bindData(brands: List<EvaluationBrand>) {
        // Visibility was set from searchable in assignViews, which is why that call must come
        // before refreshData.
        if (et_search.visibility == View.VISIBLE) {
            // The search adapter gets its own copy of the results and labels each brand by its
            // name, using an empty string when the name is null.
            et_search.setAdapter(SimpleArrayAdapter<EvaluationBrand>(
                    activity,
                    android.R.layout.simple_list_item_1,
                    ArrayList<EvaluationBrand>(brands),
                    { it.brandName ?: "" },
                    {
                        callback?.onBrandClicked(it)
                    }))
            et_search.setDropDownAnchor(R.id.guider)
        }
        // The wraps list becomes both the click lookup and the list adapter's data, keeping
        // positions aligned.
        brandWraps = VehicleTypeUtils.parseBrands(brands)
        list_view.adapter = EvaluationBrandAdapter(activity, brandWraps)
    }

    interface Callback {
        fun onBrandClicked(brand: EvaluationBrand)
    }

    companion object {
        val TAG = "BrandPickerFragment"

        private const val ARG_SEARCHABLE = "ARG_SEARCHABLE"

        fun newInstance(searchable: Boolean = false, callback: Callback): BrandPickerFragment {
            return BrandPickerFragment().apply {
                this.arguments = Bundle().apply {
                    putBoolean(ARG_SEARCHABLE, searchable)
                }
                this.callback = callback
            }
        }
    }
}
