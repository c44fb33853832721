/*
 * Lets the user pick one time slot for the current order from the slots of the store held in
 * GlobalManager. After the views are bound, initView puts an adapter over the timeBuckets list and
 * asks TimeBucketManager for the store's slots. The callback refills that same list, copies the
 * slots into the store and preselects the slot the order already has. The confirm menu writes the
 * adapter's selection into GlobalManager.order, so it relies on initView having created the
 * adapter first.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.widget.ListView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.TimeBucketManager;
import com.brasaza.app.maintenance.adapter.TimeBucketAdatper;
import com.brasaza.app.maintenance.model.Store;
import com.brasaza.app.maintenance.model.TimeBucket;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.maintenance_fragment_time_bucket)
public class TimeBucketFragment extends BackFragment implements NavigationBar.OnMenuClickListener {
	public static final String TAG = TimeBucketFragment.class.getName();
	
	@ViewById(R.id.maintenance_fragment_time_bucket_lv)
	ListView lvTimeBuckets;
	
	private Store store;
	private TimeBucketAdatper adatper;
	private ArrayList<TimeBucket> timeBuckets = new ArrayList<>();
	
	public static TimeBucketFragment newInstance() {
		return new TimeBucketFragment_();
	}
	@Override
	protected String getTitle() {
		return "选择时间段";
	}
	@Override
	protected String getMenu() {
		return "确定";
	}
	
	@Override
	public void onMenuClick() {
		// With nothing selected, the order is left unchanged and the user stays on this screen
		// with a hint; otherwise the choice is saved before leaving through onHomeClick.
		if (adatper.getSelectedItem() == null) {
			ToastUtil.showShortToast(getActivity(), "请选择时间段");
		} else {
			GlobalManager.order.setBucketChosen(adatper.getSelectedItem());
			onHomeClick();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers this fragment as the menu handler, so tapping the confirm menu from getMenu
		// runs onMenuClick.
		getNavigationBar().setOnMenuClickListener(this);
	}

	@AfterViews
	void initView() {
		store = GlobalManager.store;
		// The adapter keeps a reference to timeBuckets, so the callback below changes that same
		// list and then notifies, instead of building a new adapter.
		adatper = new TimeBucketAdatper(getActivity(), timeBuckets);
		lvTimeBuckets.setAdapter(adatper);
		TimeBucketManager.getStoreTimeBucket(getActivity(), store.getId(),
				new TimeBucketManager.OnTimeBucketLoadCompleted() {
					public void loadCompleted(int code, String error, ArrayList<TimeBucket> data) {
						dismissProgressDialog();
						if (code == 0) {
							store.setTimeBuckets(data);
							timeBuckets.clear();
							timeBuckets.addAll(data);
							// Preselects the first slot whose id equals the order's chosen slot;
							// for example, chosen id 7 and slot ids 3, 5, 7 give index 2, while no
							// chosen slot or no match sets no index.
							for (int i=0; i<timeBuckets.size(); i++) {
								if (GlobalManager.order.getBucketChosen() != null
										&& timeBuckets.get(i).getId() == GlobalManager.order.getBucketChosen().getId()) {
									adatper.setCurrentIndex(i);
									break;
								}
							}
							adatper.notifyDataSetChanged();
						} else {
							ToastUtil.showShortToast(getActivity(), error);
						}
					}
				});
	}
	@ItemSelect(R.id.maintenance_fragment_time_bucket_lv)
	void onTimeBucketClicked(final boolean selected, TimeBucket tb) {
		// Selection is only logged here; the selected slot is read from the adapter when the menu
		// is confirmed.
		Log.d(TAG, "selected = " + selected + ", " + tb.toString());
	}
	@Override
	public void onPause() {
		super.onPause();
		// Puts the store read in initView, now carrying its loaded time slots, back into the
		// global slot.
		GlobalManager.store = store;
	}
}
