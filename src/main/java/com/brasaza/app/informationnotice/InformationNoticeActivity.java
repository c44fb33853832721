/*
 * Shows the notices for one vehicle: the body starts with an InformationNoticeFragment built from
 * the intent's vehicle and grouped push alarms, while a background thread runs a violation query
 * whose result comes back through the Handler. A map click relayed from the alarm list swaps the
 * body for an AlarmMapFragment on the back stack. onBackStackChanged restores the plate title and
 * reapplies the cached violation result once that stack is empty again. The header's progress bar
 * stays up from onCreate until the first handler message arrives.
 */
package com.brasaza.app.informationnotice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.brasaza.app.R;
import com.telmenex.base.TicketUtil;
import com.brasaza.app.base.BaseActivity;
import com.brasaza.app.informationnotice.fragment.AlarmMapFragment;
import com.brasaza.app.informationnotice.fragment.AlarmNoticeFragment;
import com.brasaza.app.informationnotice.fragment.InformationNoticeFragment;
import com.brasaza.app.informationnotice.runnable.ViolationQueryRunnable;
import com.brasaza.app.login.fragment.HeaderFragment;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 通知中心
 * 
 */
public class InformationNoticeActivity extends BaseActivity implements
		HeaderFragment.Callback, AlarmNoticeFragment.Callback, Handler.Callback,
		FragmentManager.OnBackStackChangedListener {
	private static final String TAG = InformationNoticeActivity.class.getName();

	// HANDER处理返回的WHAT值
	public static final int WHAT_VIOLATION_QUERY_SUCCESS = 1;

	private HeaderFragment headerFragment;// 头部
	private Vehicle vehicle;// 当前选中的车辆信息(推送的车辆和车牌应一致)
	private Handler handler;
	/** 推送内容 */
	private ArrayList<ArrayList<PushAlarm>> pushAlarms;
	/** 违章查询结果 */
	private ArrayList violations;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header_body);
		// The intent must carry a vehicle extra: its plate number is read a few lines below, and
		// the query thread needs its VIN and engine number.
		vehicle = getIntent().getParcelableExtra("vehicle");
		pushAlarms = (ArrayList<ArrayList<PushAlarm>>) getIntent()
				.getSerializableExtra("pushAlarms");
		headerFragment = (HeaderFragment) fragmentManager
				.findFragmentById(R.id.layout_header_body_header_container);
		headerFragment.setLeftIcon(R.drawable.icon_back);
		headerFragment.setCenterTextView(vehicle.getPlateNumber());
		headerFragment.showProgressBar();

		// Added without a back stack entry, so this is the base content that a back stack count of
		// zero returns to.
		fragmentManager
				.beginTransaction()
				.add(R.id.layout_header_body_body_container,
						InformationNoticeFragment.getInstance(vehicle,
								pushAlarms)).commit();
		fragmentManager.addOnBackStackChangedListener(this);

		// Built here on the main thread with this activity as its callback, and before the thread
		// starts, so the runnable's result messages land in handleMessage on the UI thread.
		handler = new Handler(this);
		new Thread(new ViolationQueryRunnable(handler, vehicle
				.getPlateNumber(), vehicle.getVin(), vehicle
				.getEngineNumber(), TicketUtil.getTicketToken(this))).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLeftClick() {
		// Goes through onBackPressed, so a shown map page is popped first; with an empty back
		// stack the activity closes.
		this.onBackPressed();
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Runs on the main thread. The result is kept and shown in the InformationNoticeFragment; if the
	 * map fragment has replaced it, the result is shown when the notice list returns.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Cleared for any message, not only success, so the spinner ends whatever the query
		// replies.
		headerFragment.dismissProgressBar();
		switch (msg.what) {
		case WHAT_VIOLATION_QUERY_SUCCESS:/* 成功 */
			// Cached so that onBackStackChanged can apply the same result again after the map page
			// is popped.
			violations = (ArrayList) msg.obj;
			try {
				/* 更新数据 */
				if (fragmentManager
						.findFragmentById(R.id.layout_header_body_body_container) instanceof InformationNoticeFragment)
					((InformationNoticeFragment) fragmentManager
							.findFragmentById(R.id.layout_header_body_body_container))
							.refresh(violations);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Returning true tells the Handler the message was handled here.
		return true;
	}

	@Override
	public void onBackStackChanged() {
		// A count of zero means the map page was popped and the notice list is showing again.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			headerFragment.setCenterTextView(vehicle.getPlateNumber());
			if (violations != null
					&& fragmentManager
							.findFragmentById(R.id.layout_header_body_body_container) instanceof InformationNoticeFragment)
				((InformationNoticeFragment) fragmentManager
						.findFragmentById(R.id.layout_header_body_body_container))
						.refresh(violations);
		}
	}

	@Override
	public void onMapClicked(Vehicle vehicle, PushAlarm alarm, int position) {

		// replace plus addToBackStack lets back, or the header's left icon, pop back to the notice
		// list, which fires onBackStackChanged. The whole nested alarm list is passed rather than
		// the clicked alarm, because position indexes the flattened list the map fragment builds.
		fragmentManager
				.beginTransaction()
				.replace(R.id.layout_header_body_body_container,
						AlarmMapFragment.getInstance(vehicle, pushAlarms,
								position)).addToBackStack(null).commit();
		headerFragment.setCenterTextView(R.string.informationnotice_notice);
	}
}
