/*
 * Shows a detail screen for a safety index. newInstance stores the server response and the
 * caller's states in fields, and onCreateView reads them directly, so they must be set before the
 * view is created. onCreateView binds the views, colors two progress wheels by a threshold of 60
 * and fills five child containers with fragments built from parts of the response. A
 * ChangePercentThread started in onCreateView feeds ChangePercentHandler, which scales both
 * indices by each message's arg1 percentage so the wheels and numbers count up from zero. onStop
 * interrupts that thread.
 */
package com.brasaza.app.security;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressWheel;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.security.threads.ChangePercentThread;

public class SecurityIndexDetailFragment extends BackFragment {
    public static final String TAG = SecurityIndexDetailFragment.class.getName();

    private ProgressWheel progressWheelSecurityIndex; 
    private ProgressWheel progressWheelAverageIndex;
    /**
     * The handler multiplies these by 3.6 for the wheel, so a value of 100 fills 360 progress
     * units.
     */
    private int securityIndex;
    private int averageIndex;
    private TextView textViewSecurityIndex;
    private TextView textViewAverageIndex;
    private TextView textViewSecurityIndexState;
    private TextView textViewCity;
    private Place place;
    /**
     * These four states and the distance are only stored here and passed unchanged to
     * VehicleSecurityFragment.
     */
    private int securityIndexState;
    private int distanceState;
    private int purchaseState;
    private int installTelmenexState;
    private double distanceBetweenVehicleAndUser;
    private GetSecurityIndexResponse  response;
    private ChangePercentThread changePercentThread;

    public static SecurityIndexDetailFragment newInstance(GetSecurityIndexResponse response,
                                                          Place place,
                                        						  int securityIndexState,
                                                          int distanceState,
                                        	                int purchaseState,
                                        	                int installTelmenexState,
                                                          double distanceBetweenVehicleAndUser) {
    	// Values are kept in fields, not in an arguments Bundle. response must be non-null here
    	// because its getters are called directly. The cast on the average index drops any
    	// fraction, so 72.9 would become 72.
    	SecurityIndexDetailFragment securityIndexDetailFragment = new SecurityIndexDetailFragment();
    	securityIndexDetailFragment.response = response;
    	securityIndexDetailFragment.securityIndex = response.getSafety_index();
      securityIndexDetailFragment.averageIndex = (int)response.getAverage_index();
    	securityIndexDetailFragment.place = place;
    	securityIndexDetailFragment.securityIndexState = securityIndexState;
    	securityIndexDetailFragment.distanceState = distanceState;
    	securityIndexDetailFragment.purchaseState = purchaseState;
    	securityIndexDetailFragment.installTelmenexState = installTelmenexState;
      securityIndexDetailFragment.distanceBetweenVehicleAndUser = distanceBetweenVehicleAndUser;
        return securityIndexDetailFragment;
    }
    
  @Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_security_index_detail, container, false);
		textViewSecurityIndex = (TextView) rootView.findViewById(R.id.textView_progress);
		textViewAverageIndex = (TextView) rootView.findViewById(R.id.textView_average);
		textViewSecurityIndexState = (TextView) rootView.findViewById(R.id.textView_security_index_state);
		textViewCity = (TextView) rootView.findViewById(R.id.textView_city);
		progressWheelSecurityIndex = (ProgressWheel) rootView.findViewById(R.id.progressWheel_security_index);
		progressWheelAverageIndex = (ProgressWheel) rootView.findViewById(R.id.progressWheel_average);
		// Scores of 60 and up get one state label and lower scores the other. The same threshold
		// picks the wheel colors in initProgressView.
		if (this.securityIndex >= 60) {
			this.textViewSecurityIndexState.setText("安全度高");
		} else {
			this.textViewSecurityIndexState.setText("安全度低");
		}
		// The city label is set only when a place with a non-empty city is known; otherwise it is
		// left as inflated.
		if (this.place != null && !Util.isNullOrEmpty(this.place.getCity())) {
			this.textViewCity.setText(this.place.getSimpleCity() + "平均");
		}
		
		// This must run after the wheels are found above. It resets both wheels to zero progress
		// so the count-up starts empty.
		initProgressView();
    // Each of the five containers gets a fresh child fragment through replace, so recreating the
    // view swaps them rather than stacking them. The first three receive the vehicle, area and
    // city risk parts of the response. The whole transaction is skipped when response is null.
    if (response != null) {
      getChildFragmentManager().beginTransaction()
              .replace(R.id.view_vehicle_security_container,
                      VehicleSecurityFragment.newInstance(this.securityIndexState,
                                                                                this.distanceState,
                                                                                this.purchaseState,
                                                                                this.installTelmenexState,
                                                                                this.response.getVehicle_risk(),
                                                                                this.distanceBetweenVehicleAndUser),
                                               VehicleSecurityFragment.TAG)
    									.replace(R.id.view_local_robbery_index_container,
                                               LocalAreaRobberyIndexFragment.newInstance(this.place,
                                                                                         this.response.getArea_risk()),
                                               LocalAreaRobberyIndexFragment.TAG)
                      .replace(R.id.view_nation_robbery_index_container,
                                               NationAreaRobberyIndexFragment.newInstance(this.response.getCity_risk()),
                                               NationAreaRobberyIndexFragment.TAG)
                      .replace(R.id.view_robbery_time_most_container,
                                               RobberyTimeMostFragment.newInstance(),
                                               RobberyTimeMostFragment.TAG)
                      .replace(R.id.view_robbery_location_most_container,
                                               RobberyLocationMostFragment.newInstance(),
                                               RobberyLocationMostFragment.TAG).commit();
    }
		// A new thread is started on each view creation. The handler is built here on the thread
		// calling onCreateView, which is the UI thread, so its messages are handled there.
		this.changePercentThread = new ChangePercentThread(new ChangePercentHandler());
		changePercentThread.start();
		return rootView;
	}
	
	@Override
  public void onStop() {
		super.onStop();
		// The interrupt asks the running thread to stop. The null check covers an onStop that
		// comes before any view was created.
		if(changePercentThread != null) changePercentThread.interrupt();
	}
	
	@Override
	protected void onNavigationBarShow(NavigationBar navigationBar) {
		super.onNavigationBarShow(navigationBar);
		navigationBar.setTitleText("安全指数详情");
	}
	
	private void initProgressView() {
		// The 60 threshold matches the state label: at or above it the wheel uses one bar color,
		// below it another. The average wheel is colored the same way, independently.
		if (this.securityIndex >= 60) {
			this.progressWheelSecurityIndex.setBarColor(0xFF76FF02);
		} else {
			this.progressWheelSecurityIndex.setBarColor(0xFFFE5722);
		}
		if (this.averageIndex >= 60) {
			this.progressWheelAverageIndex.setBarColor(0xFF76FF02);
		} else {
			this.progressWheelAverageIndex.setBarColor(0xFFFE5722);
		}
		
		// Security Index
		this.progressWheelSecurityIndex.setBarWidth(SystemUtil.dip2px(this.getActivity(), 14));
		// Both wheels get identical styling. dip2px is given this fragment's activity to convert
		// dp sizes to pixels.
		this.progressWheelSecurityIndex.setRimColor(0xFF64E1FF);
		this.progressWheelSecurityIndex.setRimWidth(SystemUtil.dip2px(this.getActivity(), 14));
		this.progressWheelSecurityIndex.setProgress(0);
		this.progressWheelSecurityIndex.setCircleColor(Color.TRANSPARENT);
		this.progressWheelSecurityIndex.setContourColor(Color.WHITE);
		this.progressWheelSecurityIndex.setContourSize(SystemUtil.dip2px(this.getActivity(), 2));
		this.progressWheelSecurityIndex.setOuterPadding(SystemUtil.dip2px(this.getActivity(), 4));
		//Average Index
    this.progressWheelAverageIndex.setBarWidth(SystemUtil.dip2px(this.getActivity(), 14));
		this.progressWheelAverageIndex.setRimColor(0xFF64E1FF);
		this.progressWheelAverageIndex.setRimWidth(SystemUtil.dip2px(this.getActivity(), 14));
		this.progressWheelAverageIndex.setProgress(0);
		this.progressWheelAverageIndex.setCircleColor(Color.TRANSPARENT);
		this.progressWheelAverageIndex.setContourColor(Color.WHITE);
		this.progressWheelAverageIndex.setContourSize(SystemUtil.dip2px(this.getActivity(), 2));
		this.progressWheelAverageIndex.setOuterPadding(SystemUtil.dip2px(this.getActivity(), 4));
		
	}
	
	/**
	 * Receives progress ticks whose arg1 is a percentage. As an inner class, it reads the
	 * fragment's indices and views directly.
	 */
	class ChangePercentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, arg1 50 and securityIndex 75 give tmp 0.5, wheel progress (int)(75 ×
            // 0.5 × 3.6) = 135 and label (int)(0.5 × 75) = 37.
            final float tmp =  msg.arg1 / 100.0f;
            final int securityIndexProgress = (int)(securityIndex * tmp * 3.6f);
            final int averageIndexProgress = (int)(averageIndex * tmp * 3.6f);
            // UI updates go through the activity's runOnUiThread, which runs them at once when the
            // caller is already on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressWheelSecurityIndex.setProgress(securityIndexProgress);
                    progressWheelAverageIndex.setProgress(averageIndexProgress);
                    textViewSecurityIndex.setText(Integer.toString((int)(tmp * securityIndex)));
                    textViewAverageIndex.setText(Integer.toString((int)(tmp * averageIndex)));
                    // Once arg1 reaches 100, the labels show the exact stored indices in place of
                    // the scaled values just set. The wheel progress is not pinned this way.
                    if (msg.arg1 >= 100) {
                        textViewSecurityIndex.setText(Integer.toString(securityIndex));
                        textViewAverageIndex.setText(Integer.toString(averageIndex));
                    }
                }
            });
        }
	}

}
