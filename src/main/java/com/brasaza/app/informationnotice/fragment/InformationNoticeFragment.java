/*
 * Hosts a header radio group that swaps one child container between a violation list and an
 * alarm-notice list for a single vehicle. getInstance packs the vehicle and the nested alarm lists
 * into the arguments. findView unpacks them, binds the views and installs a ViolationQueryFragment
 * that has only the vehicle. initView attaches the tab listener and shows the size of the first
 * alarm list as a badge. Violations arrive later through refresh, which caches them and forwards
 * them to whichever child is currently in the container.
 */
package com.brasaza.app.informationnotice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.model.Violation;
import com.brasaza.app.widget.NestRadioGroup;

import java.util.ArrayList;

public class InformationNoticeFragment extends BaseFragment implements NestRadioGroup.OnCheckedChangeListener {

	private static final String BUNDLE_KEY_VEHICLE = "vehicle";
    private static final String BUNDLE_KEY_PUSHALARMS = "pushAlarms";
	private Vehicle vehicle;
    /**
     * Set only by refresh and null until then; it is handed to the violations tab whenever that
     * tab is rebuilt.
     */
    private ArrayList<Violation> violations;
    /**
     * Only the inner list at index 0 is read here, to size the badge; AlarmNoticeFragment receives
     * the whole structure.
     */
    private ArrayList<ArrayList<PushAlarm>> pushAlarms;

	private NestRadioGroup nrgHeader;
    private TextView tvPushAlarmNumber;

    public InformationNoticeFragment() {}

    public static InformationNoticeFragment getInstance(Vehicle vehicle, ArrayList<ArrayList<PushAlarm>> pushAlarms) {
    	InformationNoticeFragment fragment = new InformationNoticeFragment();
    	Bundle arg = new Bundle();
    	arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
        arg.putSerializable(BUNDLE_KEY_PUSHALARMS, pushAlarms);
    	fragment.setArguments(arg);
    	return fragment;
    }

    @Override
    protected View findView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_informationnotice_inforamtionnotice, container, false);

        vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
        // Unchecked cast back to the same nested ArrayList type that getInstance stored as a
        // Serializable.
        pushAlarms = (ArrayList<ArrayList<PushAlarm>>)getArguments().getSerializable(BUNDLE_KEY_PUSHALARMS);

        nrgHeader = (NestRadioGroup) view.findViewById(R.id.fragment_information_information_rg_header);
        tvPushAlarmNumber = (TextView) view.findViewById(R.id.fragment_informationnotice_informationnotice_tv_noticenumber);

        // The first child gets no violation list, so it starts empty until refresh pushes data
        // into it.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_informationnotice_informationnotice_fl_container, ViolationQueryFragment.getInstance(vehicle)).commit();

        return view;
    }

    @Override
    protected void initView(Bundle bundle, Bundle savedInstanceState) {
    	nrgHeader.setOnCheckedChangeListener(this);

        // When pushAlarms is non-null it must hold at least one inner list, since get(0) is read;
        // for example, a first list of 3 alarms shows "3", and an empty first list hides the
        // badge.
        if (pushAlarms != null && !pushAlarms.get(0).isEmpty()) {
            tvPushAlarmNumber.setText(pushAlarms.get(0).size() + "");
            tvPushAlarmNumber.setVisibility(View.VISIBLE);
        } else {
            tvPushAlarmNumber.setVisibility(View.GONE);
        }
    }

	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		switch (checkedId) {
		    case R.id.fragment_informationnotice_informationnotice_rb_violations:
                // Rebuilds the child from the cached violations; if refresh has not run yet,
                // violations is null and the child's null check leaves it showing an empty list.
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_informationnotice_informationnotice_fl_container, ViolationQueryFragment.getInstance(vehicle, violations)).commit();
				break;
            case R.id.fragment_informationnotice_informationnotice_rb_notices:
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_informationnotice_informationnotice_fl_container, AlarmNoticeFragment.getInstance(vehicle, pushAlarms)).commit();
                break;
			default:
				break;
		}
	}

    public void refresh(ArrayList<Violation> data) {
        try {
            // Cached before the lookup, so the data survives even when the forward below fails and
            // reappears on the next switch to the violations tab.
            this.violations = data;
            // If the notices tab is showing, the cast throws ClassCastException; with no child the
            // call on null throws. Either way the catch below absorbs it.
            ViolationQueryFragment vqf = (ViolationQueryFragment)getChildFragmentManager().findFragmentById(R.id.fragment_informationnotice_informationnotice_fl_container);
            vqf.refresh(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
