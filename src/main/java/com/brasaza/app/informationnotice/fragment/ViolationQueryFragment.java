/*
 * Shows one vehicle's violations in a list, with a count line and a points line whose number is
 * coloured. One factory passes only the vehicle; the other also passes a preloaded list. initView
 * binds the adapter to the fragment's own list and, when a preloaded list is present, feeds it
 * through refresh. refresh replaces that list's contents in place and notifies the adapter, so the
 * fragment and the adapter share one list object. onResume and onPause open and close an analytics
 * page with the same name.
 */
package com.brasaza.app.informationnotice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.informationnotice.adapter.ViolationQueryAdapter;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.model.Violation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ViolationQueryFragment extends BaseFragment {

    private static final String BUNDLE_KEY_VEHICLE = "vehicle";
    private static final String BUNDLE_KEY_VIOLATIONS = "violations";

    private Vehicle vehicle;
    /**
     * Created once and never reassigned, because the adapter keeps this exact reference.
     */
    private ArrayList<Violation> violations = new ArrayList<Violation>();

    private ListView lvViolationInfos;
    private TextView tvTotalViolations, tvTotalPoints;

    private ViolationQueryAdapter adapter;

    public ViolationQueryFragment() {
    }

    public static ViolationQueryFragment getInstance(Vehicle vehicle) {
        ViolationQueryFragment fragment = new ViolationQueryFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Returns the base Fragment type, so it plugs straight into a transaction's replace call.
     */
    public static Fragment getInstance(Vehicle vehicle, ArrayList<Violation> violations) {
        ViolationQueryFragment fragment = new ViolationQueryFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
        arg.putParcelableArrayList(BUNDLE_KEY_VIOLATIONS, violations);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View findView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_violation_violationquery, container, false);

        lvViolationInfos = (ListView) view.findViewById(R.id.fragment_violation_violationquery_lv_violationinfo);
        tvTotalViolations = (TextView) view.findViewById(R.id.fragment_violation_violationquery_tv_totalviolations);
        tvTotalPoints = (TextView) view.findViewById(R.id.fragment_violation_violationquery_tv_totalpoints);

        return view;
    }

    @Override
    protected void initView(Bundle bundle, Bundle savedInstanceState) {
        adapter = new ViolationQueryAdapter(getActivity(), violations);
        lvViolationInfos.setAdapter(adapter);

        // Only the two-argument factory stores this key, so the vehicle-only path stays empty
        // until refresh is called from outside.
        if (getArguments().getParcelableArrayList(BUNDLE_KEY_VIOLATIONS) != null) {
            ArrayList<Violation> tmp = getArguments().getParcelableArrayList(BUNDLE_KEY_VIOLATIONS);
            refresh(tmp);
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("punishmentDetailPage");
    }

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("punishmentDetailPage");
    }

    public void refresh(ArrayList<Violation> data) {
        // An empty list leaves the previous texts and rows untouched, and null throws
        // NullPointerException on isEmpty.
        if (!data.isEmpty()) {
            tvTotalViolations.setText("共" + data.size() + "条违章");

            // Summed as an int; for example, violations worth 3 and 6 points give a total of 9.
            int totalPoints = 0;
            for (Violation violation : data) {
                totalPoints += violation.getPoints();
            }

            String points = "扣分 " + totalPoints + "分";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(points);
            // highlight the point count
            ssb.setSpan(new ForegroundColorSpan(0xffe56148), points.indexOf(" "), points.lastIndexOf("分"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalPoints.setText(ssb);

            // Cleared and refilled in place so the adapter's reference stays valid; assigning a
            // new list would leave the adapter on the old rows.
            violations.clear();
            violations.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }
}
