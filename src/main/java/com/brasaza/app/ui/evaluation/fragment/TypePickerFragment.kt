/*
 * Shows the evaluation types for a brand and series, passed in as arguments, in an expandable list
 * grouped by model year, and reports a tapped type to a Callback. onViewCreated sets the click
 * listener, attaches the adapter and then starts the request. Results arrive on the main thread
 * and refill the groups and children lists that the adapter reads. The request is cancelled in
 * onDestroyView.
 */
package com.brasaza.app.ui.evaluation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.EvaluationBrand
import com.telmenex.klicenservice.model.EvaluationSeries
import com.telmenex.klicenservice.model.EvaluationType
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.evaluation.adapter.EvaluationTypeAdapter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TypePickerFragment : BaseFragment() {
    interface Callback {
        fun onTypeClicked(type: EvaluationType)
    }

    /**
     * Set only by newInstance and not stored in the arguments, so a fragment recreated from saved
     * state has a null callback and child clicks do nothing.
     */
    private var callback: Callback? = null
    private var subscription: Subscription? = null
    private val brand: EvaluationBrand by lazy {
        arguments.getParcelable<EvaluationBrand>(ARG_BRAND)
    }
    private val series: EvaluationSeries by lazy {
        arguments.getParcelable<EvaluationSeries>(ARG_SERIES)
    }

    /**
     * Group labels in the order first seen; children[i] holds the types whose batch matches
     * groups[i].
     */
    private val groups: ArrayList<String> by lazy {
        ArrayList<String>()
    }
    private val children: ArrayList<ArrayList<EvaluationType>> by lazy {
        ArrayList<ArrayList<EvaluationType>>()
    }
    /**
     * The adapter keeps these same list objects, so bindData must change them in place rather than
     * assign new lists.
     */
    private val adapter: EvaluationTypeAdapter by lazy {
        EvaluationTypeAdapter(activity, groups, children)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_type_picker, container, false)
    }

    override fun onViewCreated(view: android.view.View?, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignViews()
        initData()
        refreshData()
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroyView()
    }

    private fun assignViews() {
        // Returning true marks the click as handled; the cast works because every child in
        // children is an EvaluationType.
        view.findViewById<ExpandableListView>(R.id.list_view).setOnChildClickListener { parent, _, groupPosition, childPosition, _ ->
            callback?.onTypeClicked(parent.expandableListAdapter.getChild(groupPosition, childPosition) as EvaluationType)
            true
        }
    }

    private fun initData() {
        view.findViewById<ExpandableListView>(R.id.list_view).setAdapter(adapter)
    }

    private fun refreshData() {
        // Cancels any earlier request so an older response cannot overwrite newer data.
        subscription?.unsubscribe()
        // Null names are sent as empty strings; only BaseResponseFailException errors show a
        // toast, and other errors are ignored.
        subscription = app.client.getEvaluationService().getType(brand.brandName ?: "", series.seriesName ?: "")
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = this::bindData, onError = {
                    if (it is BaseResponseFailException) {
                        ToastUtil.showLongToast(activity, it.message)
                    }
                })
    }

    private fun bindData(types: List<EvaluationType>) {
        groups.clear()
        children.clear()
        for (type in types) {
            // For example, makeyear "2015" gives the batch "2015型", and a null makeyear gives the
            // fixed label; repeated labels add no new group.
            type.batch = if (type.makeyear == null) "未知" else type.makeyear + "型"
            if (!groups.contains(type.batch!!)) {
                groups.add(type.batch!!)
            }
        }
        for (group in groups) {
            // Matching ignores case, so each group's child list holds the types whose batch equals
            // that label regardless of case.
            children.add(types.filter {
                it.batch.equals(group, true)
            } as ArrayList<EvaluationType>)
        }
        adapter.notifyDataSetChanged()
        // Opens the first group by default, skipped when no types came back.
        if (groups.size > 0) {
            view.findViewById<ExpandableListView>(R.id.list_view).expandGroup(0)
        }
    }

    companion object {
        private val ARG_BRAND = "ARG_BRAND"
        private val ARG_SERIES = "ARG_SERIES"
        val TAG = "TypePickerFragment"
        /**
         * Passes brand and series through the arguments bundle, but attaches the callback directly
         * to the instance.
         */
        fun newInstance(brand: EvaluationBrand, series: EvaluationSeries, callback: Callback): TypePickerFragment {
            val fragment = TypePickerFragment()
            val args = Bundle()
            args.putParcelable(ARG_BRAND, brand)
            args.putParcelable(ARG_SERIES, series)
            fragment.arguments = args
            fragment.callback = callback
            return fragment
        }
    }
}
