/*
 * Hosts the app's main screen: a four-page ViewPager (home, data, community, mine) driven by a
 * bottom bar whose four containers call onClick. changeBottomView is the one place that recolors
 * labels, sets selection flags and moves the pager, and the pager's page listener calls back into
 * it, so swipes and taps end in the same state. The home tab doubles as a scroll-to-top button:
 * setNaviHomeShowTop and changeBottomView animate its icon and swap its label between 首页 and 顶部,
 * sharing isShowTop, isBackFromOtherTab, viewPagerPositionCurrent and isAnimateRun. EventBus
 * events about login and vehicles refresh home ads, join a pending service group and reload
 * privacy settings.
 */
package com.brasaza.app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.klicenservice.group.GroupApi;
import com.telmenex.klicenservice.group.modle.JoinGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.LauncherAd;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.interfaces.IAutoLogin;
import com.brasaza.app.ui.account.presenter.AutoLoginPresenter;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.community.fragment.CommunityFragment;
import com.brasaza.app.ui.group.GroupServiceDetailActivity;
import com.brasaza.app.ui.guide.helper.LauncherAdHelper;
import com.brasaza.app.ui.main.helper.HomeAdHelper;
import com.brasaza.app.ui.main.widget.IsShowDataViewPager;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.DialogUtil;
import com.brasaza.app.util.PermissionUtil;
import com.zenmenia.wl.versionupdate.CheckVersionService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements IAutoLogin
{
	/**
	 * Intent extra keys read in onCreate and onResume; EXTRA_POSITION picks a page index from 0 to
	 * 3, and EXTRA_FROM must equal JPUSH for the jump to happen.
	 */
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	public static final String EXTRA_FROM = "EXTRA_FROM";
	public static final String UPDATE_EXIT = "UPDATE_EXIT";
	public static final String UPDATE_SURE = "UPDATE_SURE";
	private static final String TAG = "MainActivity";

	/**
	 * Value of EXTRA_FROM for launches from a push; onResume applies EXTRA_POSITION only when from
	 * equals it.
	 */
	public static final String JPUSH = "JPUSH";
	/**
	 * Page index taken from the latest intent; it stays 0 (home) when the extra is absent.
	 */
	private int position = 0;
	private String from;

	private AutoLoginPresenter autoLoginPresenter;
	private HomeFragment homeFragment;
	/**
	 * Created in initData during onCreate, so it already exists when onStart and onStop forward to
	 * it.
	 */
	private JPluginPlatformInterface pHuaweiPushInterface;
	private IsShowDataViewPager viewPager;
	private TextView communityTv;
	private ImageView communityImg;
	/**
	 * Last page recorded by setViewPagerPositionCurrent; setNaviHomeShowTop animates the home icon
	 * only while this is 0.
	 */
	private int viewPagerPositionCurrent = 0;
	/**
	 * True while a home-icon animation runs; onClick ignores every tab tap during that time.
	 */
	private boolean isAnimateRun = false;

	@Deprecated
	public static void launch(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}

	/**
	 * Starts the screen with the fade-in/fade-out transition; the boolean overload makes that
	 * transition optional.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
	}

	public static void launch(Activity activity, boolean isNeedAnim) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		if(isNeedAnim) {
			activity.overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
		}
	}


	/**
	 * Opens a given page, but onResume applies the position only when from equals JPUSH.
	 */
	public static void launch(Context context, int positon, String from) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_POSITION, positon);
		intent.putExtra(EXTRA_FROM, from);
		context.startActivity(intent);
	}

	/**
	 * Same as the overload above, except setFlags replaces any flags already on the intent with
	 * flag.
	 */
	public static void launch(Context context, int positon, String from, int flag) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_POSITION, positon);
		intent.putExtra(EXTRA_FROM, from);
		intent.setFlags(flag);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume, which reads getIntent(), see the new extras.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main3);
		// Binding comes first so the annotated tab views that changeBottomView uses are filled.
		ButterKnife.bind(this);
		// 注册EventBus以接收登录及车辆变更等事件
		EventBus.getDefault().register(this);
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		from = getIntent().getStringExtra(EXTRA_FROM);



		//判断自动登录是否完成
		boolean isAutologinFinished = getApp().getLoginState() == LoginState.Logged;
		// When login has already finished, the completed event is posted at once. Being on the
		// main thread, it reaches the handler before assignViews and initData run, so homeAdHelper
		// is still null then; that is why the handler checks it.
		if (isAutologinFinished) {
			Intent autoLoginCompletedIntent = new Intent("INTENT_ACTION_AUTO_LOGIN_COMPLETED");
			EventBus.getDefault().post(autoLoginCompletedIntent);
		}

		initGuide();

		// assignViews builds the pager and bottom bar; initData then creates the push interface
		// and ad helper that onStart and onResume use.
		assignViews();
		initData();
		//启动版本更新服务
		CheckVersionService.Companion.launch(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Extras are read again on every resume because onNewIntent may have replaced the intent.
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		from = getIntent().getStringExtra(EXTRA_FROM);

		// Auto login starts only in the NotLogin state; its result comes back through toMain or
		// toLogin.
		if(getApp().getLoginState() == LoginState.NotLogin){
			// 自动登录
			autoLoginPresenter = new AutoLoginPresenter(this);
			autoLoginPresenter.bindView(this);
			autoLoginPresenter.autoLogin();
		}
		// homeAdHelper was set in initData during onCreate, so it is non-null here.
		homeAdHelper.refreshData();
		//由推送打开时跳到指定页面，并清除来源，避免再次跳转
		if (viewPager != null && position != 0 && !Util.INSTANCE.isNullOrEmpty(from) && from.equals(JPUSH)) {
			// Setting the page fires onPageSelected, which redraws the bar. Example: from = JPUSH
			// and position = 3 opens the mine page; from is then set to "" so a later resume with
			// the same intent does not jump again.
			viewPager.setCurrentItem(position);

			Intent intent = getIntent();
			intent.putExtra(MainActivity.EXTRA_FROM, "");
			setIntent(intent);

		}
		// mcIntoGroupDetail does nothing unless a service code is pending, the user is logged in
		// and no join is running.
		mcIntoGroupDetail();
		bindRedDot();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		pHuaweiPushInterface.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		pHuaweiPushInterface.onStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus drops its reference to this
		// activity.
		EventBus.getDefault().unregister(this);
		//释放服务
		stopService(new Intent(this, KlcMapService.class));
	}

	@Override
	public void toMain() {
		// IAutoLogin callback; posts the same event as onCreate, so the shared handler refreshes
		// ads, joins a pending group and may show the normal-user dialog.
		Intent autoLoginCompletedIntent = new Intent("INTENT_ACTION_AUTO_LOGIN_COMPLETED");
		EventBus.getDefault().post(autoLoginCompletedIntent);
	}

	@Override
	public void toLogin() {
	}

	/**
	 * Dispatches Intent events by action. Only the auto-login case also checks for the normal-user
	 * dialog; manual login and vehicle change only refresh ads and retry the pending group.
	 */
	public void onEventMainThread(Intent intent) {
		switch (intent.getAction()) {
			case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
				if (homeAdHelper != null) {
					homeAdHelper.refreshData();
				}
				Log.e(TAG, "登录后再刷新");
				mcIntoGroupDetail();
				showNormalUserDialog();
				break;
			case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
			case "NOTIFY_VEHICLE_SELECT_CHANGED":
				if (homeAdHelper != null) {
					homeAdHelper.refreshData();
				}
				mcIntoGroupDetail();
				break;
			case "INTENT_ACTION_NOTIFY_VEHICLE_ADD":
				break;
			case "INTENT_ACTION_NOTIFY_VEHICLE_REDUCE":
				break;
			// This only makes the pager fully opaque; it does not change the page.
			case "JumpToDataPage":
				if (viewPager != null) {
					viewPager.setAlpha(1);
				}


				break;
		}
	}

	/**
	 * String events. A selected-vehicle change and the vehicle list arriving both refresh ads,
	 * retry a pending group join and reload the current vehicle's privacy settings.
	 */
	public void onEventMainThread(String event) {
		switch (event) {
			case "NOTIFY_VEHICLE_SELECT_CHANGED":
				if (homeAdHelper != null) {
					homeAdHelper.refreshData(); //重新获取广告数据
				}
				mcIntoGroupDetail();
				getCurrentVehicleConcealSetting(this);
				break;
			case "ACTION_VEHICLES_GOT":

				if (homeAdHelper != null) {
					homeAdHelper.refreshData(); //重新获取广告数据
				}
				mcIntoGroupDetail();
				getCurrentVehicleConcealSetting(this);
				break;
		}
	}

	/**
	 * At most one join runs at a time: isJoiningGroup is set before enterGroup and cleared in its
	 * callback. The callback also clears the service code, so each code is tried once.
	 */
	private void mcIntoGroupDetail() {
		if (!isJoiningGroup && getApp().getMochuangServiceCode() != null && getApp().getLoginState() == LoginState.Logged) {
			isJoiningGroup = true;
			enterGroup();
		}
	}

	private boolean isJoiningGroup = false;

	/**
	 * Returns early unless there is a current VIP vehicle with a non-zero id. Results arrive on an
	 * io thread and are only written to storage; errors and codes above 100 are ignored.
	 */
	public void getCurrentVehicleConcealSetting(final Context context) {
		if (getApp().getVehicle() == null) {
			return;
		}
		if (!getApp().getVehicle().isVip()) {
			return;
		}
		final int vehicleId = getApp().getVehicle().getId();
		if (vehicleId == 0) {
			return;
		}
		RetrofitApplication app = (RetrofitApplication) context.getApplicationContext();
		app.getClient()
				.getSettingService()
				.getConcealSetting(vehicleId)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new Subscriber<BaseResponse>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(BaseResponse baseResponse) {
						if (baseResponse.getCode() <= 100) {
							try {
								// The data is turned back into text and parsed, and a missing key
								// defaults to true. Example: {"show_trip":false} saves false for
								// the first setting and true for record_data. A parse error is
								// only logged.
								JSONObject json = new JSONObject(baseResponse.getData().toString());
								boolean showTrip = json.optBoolean("show_trip", true);
								boolean recordData = json.optBoolean("record_data", true);
								LoginDataManager.saveConcealSettingOcus(context, showTrip);
								LoginDataManager.saveConcealSettingVehicleNotes(context, recordData);
							} catch (Exception e) {
								Log.e(TAG, "获取隐私设置", e);
							}
						}
					}
				});
	}

	/**
	 * 按服务码加入群组，成功后保存群组信息并进入群组详情
	 */
	private void enterGroup() {
		// The callback dismisses the progress dialog on both success and failure.
		showProgressDialog("正在进入房间....");

		GroupApi.joinGroup(this, new JoinGroupRequest(getApp().getMochuangServiceCode()),
				new OnRequestCompletedListener<JoinedGroupResponse>() {
					@Override
					public void onCompleted(JoinedGroupResponse response, String error) {
						dismissProgressDialog();
						isJoiningGroup = false;
						getApp().setMochuangServiceCode(null);
						// On success the group id and service code go both to the app object and
						// to shared preferences, which assignViews reads back on the next
						// creation. The detail screen opens only if this activity is not
						// finishing; on failure the error text is shown.
						if (response != null) {
							if (!isFinishing()) {
								getApp().setGroupServiceId(response.getId());
								getApp().setServiceCode(response.getService_code());

								SharePreferenceUtil.put(MainActivity.this, "group_service_id", response.getId());
								SharePreferenceUtil.put(MainActivity.this, "service_code", response.getService_code());

								GroupServiceDetailActivity.Companion.launch(MainActivity.this);
							}
						} else {
							ToastUtil.INSTANCE.showShortToast(MainActivity.this, error);
						}
					}
				});
	}

	@BindView(R.id.img_data)
	ImageView imgData;
	@BindView(R.id.tv_data)
	TextView tvData;
	@BindView(R.id.img_home)
	ImageView imgHome;
	@BindView(R.id.tv_home)
	TextView tvHome;
	@BindView(R.id.img_mine)
	ImageView imgMine;
	@BindView(R.id.tv_mine)
	TextView tvMine;
	private View communityRedDot;
	private HomeAdHelper homeAdHelper;

	/**
	 * Looks up the community tab views by hand because they have no bindings, and restores the
	 * saved group id (-1 if none) and service code. It then builds the four-page pager and draws
	 * home as selected.
	 */
	private void assignViews() {
		RelativeLayout linearCommunity = findViewById(R.id.linear_community);
		communityImg = findViewById(R.id.img_community);
		communityTv = findViewById(R.id.tv_community);
		communityRedDot = findViewById(R.id.tv_community_red_dot);
		getApp().setGroupServiceId(SharePreferenceUtil.getInt(this, "group_service_id", -1));
		getApp().setServiceCode(SharePreferenceUtil.get(this, "service_code"));
		//Fragment
		viewPager = findViewById(R.id.viewPager);
		// getItem keeps the home page in homeFragment so page changes and the top button can reach
		// it. getCount limits positions to 0 to 3, so the null return is not reached.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						homeFragment = HomeFragment.newInstance();
						return homeFragment;
					case 1:
						return DataFragment.newInstance();
					case 2:
						return CommunityFragment.Companion.newInstance();
					case 3:
						return MineFragment.newInstance();
				}
				return null;
			}

			@Override
			public int getCount() {
				return 4;
			}
		});

		/**
		 * 缓存全部4个页面
		 */
		viewPager.setOffscreenPageLimit(3);

		// Runs for swipes and for setCurrentItem calls that change the page. It records whether
		// home was left, sends a logged-out user on the data page to login, updates the tracked
		// page and redraws the bar with isClick false. changeBottomView's own setCurrentItem then
		// targets the page already shown, so the listener does not fire again.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				isBackFromOtherTab = (position != 0);
				checkDataFragmentShowing();
				setViewPagerPositionCurrent(position);
				changeBottomView(position, false);
				// homeFragment stays null until the pager creates page 0, so the calls are wrapped
				// and any exception is only printed.
				try {
					if (position != 0) {
						homeFragment.onCustomerPause(true);
					} else {
						homeFragment.onCustomerResume(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Initial draw for home: isClick is false, so the scroll-to-top branch cannot run.
		changeBottomView(0, false);
	}

	private void initData() {
		// Created here, during onCreate, because onStart calls into it.
		pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
		getApp().setNeedChangePhone(true);
		getApp().setNeedChangePhone(true);
		homeAdHelper = new HomeAdHelper(this);
		enablePushAgent();

		CheckVersionService.Companion.launch(getApplicationContext());
		checkAppPermission();
		downloadLauncherAd();
	}


	private void initGuide() {
	}

	private void checkAppPermission() {
		PermissionUtil.requestPermissions(this);
	}

	private void downloadLauncherAd() {
		// Both callbacks ignore their result; only the download started by downloadAd is used
		// here.
		new LauncherAdHelper(this, getApp(), new LauncherAdHelper.Callback() {
			@Override
			public void onFileNotFoundOrDoNotNeedShow() {

			}

			@Override
			public void onFileFound(LauncherAd ad, File file) {
			}
		}).downloadAd();
	}

	/**
	 * Static, so every instance shares the press-again window.
	 */
	private static boolean isExit = false;

	@Override
	public void onBackPressed() {
		// The first press shows the hint and sets the flag, and the timer clears it after 2000 ms
		// on its own thread. A second press inside that window finishes all tracked activities and
		// ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			//退出
			ActivityHelper.getInstance().finishAllActivity();
			System.exit(0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills the app's vehicle and user only when they are absent, so restored copies never
		// overwrite values already set.
		if (savedInstanceState != null) {
			Vehicle vehicle = savedInstanceState.getParcelable("vehicle");
			User user = savedInstanceState.getParcelable("user");

			//把用户信息存到app中
			if (vehicle != null && getApp().getVehicle() == null) {
				getApp().setVehicle(vehicle);
			}

			if (user != null && getApp().getAccountUser() == null) {
				getApp().setUser(user);
			}
		}
	}

	private void bindRedDot() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 10001 go to the push interface. Results with code 999 and data
		// carry a brand, series and type that become a new vehicle.
		if (requestCode == 10001) {
			pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
		}
		if (requestCode == 999 && data != null) {
			Brand brand = data.getParcelableExtra("brand");
			Series series = data.getParcelableExtra("series");
			Type type = data.getParcelableExtra("type");

			Vehicle vehicle = new Vehicle();
			vehicle.setBrand(brand);
			vehicle.setSeries(series);
			vehicle.setType(type);
			addVehicle(vehicle);
		}
	}

	private void addVehicle(Vehicle vehicle) {
		if (vehicle == null) {
			return;
		}
		// Only the brand id and the type's server id are sent. A missing brand or type throws
		// inside this try and shows the failure toast. Results come back on the main thread, so
		// the dialog and toasts run there.
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("brand", vehicle.getBrand().getId());
			map.put("vehicle_type", vehicle.getType().getServerId());
			final Activity activity = this;
			((RetrofitApplication) getApplicationContext()).getClient()
					.getVehicleService()
					.addVehicle(map)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<BaseResponse<Vehicle>>() {
						@Override
						public void onStart() {
							showProgressDialog("正在添加车辆...");
						}

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							Log.d(TAG, e.toString());
							dismissProgressDialog();
							ToastUtil.INSTANCE
									.showLongToast(activity, ExceptionUtil.getErrorString(e, TAG, ""));
						}

						@Override
						public void onNext(BaseResponse<Vehicle> vehicleBaseResponse) {
							vehicleBaseResponse.showErrorMsg(activity);

							dismissProgressDialog();
							if (vehicleBaseResponse.isSuccess()) {
								// This is posted as a String, so the String handler rather than
								// the Intent handler refreshes ads, retries a pending join and
								// reloads privacy settings.
								EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED");//重刷广告
								LoginDataManager.saveIsVipVehicleSelected(activity, false);
								// The new vehicle is appended to the stored list; when none is
								// stored, a one-element list is started.
								ArrayList<Vehicle> vehicles = LoginDataManager.getCommonVehicles(activity);
								if (vehicles == null) {
									vehicles = new ArrayList<>(1);
								}
								vehicles.add(vehicleBaseResponse.getData());
								LoginDataManager.saveCommonVehicles(activity, vehicles);
								int vehicleCount = 0;
								if (getApp().getVehicle() == null) {
									vehicleCount = vehicles.size();
								}
								EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_VEHICLE_ADD"));
								EventBus.getDefault().post(new Intent("INTENT_ACTION_VIOLATION_VEHICLE_CHANGED"));
							}
						}
					});
		} catch (Exception e) {
			ToastUtil.INSTANCE.showShortToast(this, "添加失败");
		}
	}

	private void enablePushAgent()
	{
	}


	/**
	 * Taps are ignored while the home icon animates. Only the home tap passes isClick true, the
	 * one case in which changeBottomView may scroll home to the top.
	 */
	@OnClick({R.id.linear_home, R.id.linear_data, R.id.linear_mine, R.id.linear_community})
	public void onClick(View view) {
		if (isAnimateRun) {
			return;
		}
		switch (view.getId()) {
			case R.id.linear_home:
				changeBottomView(0, true);
				break;
			case R.id.linear_data:
				changeBottomView(1, false);
				break;
			case R.id.linear_community:
				changeBottomView(2, false);
				break;
			case R.id.linear_mine:
				changeBottomView(3, false);
				break;
		}
	}

	/**
	 * 是否从其它页切回首页
	 */
	private boolean isBackFromOtherTab = false;

	/**
	 * Applies one tab's colors and selection flags, then moves the pager without smooth scrolling.
	 * For home, the icon shows 顶部 (disabled) or 首页 depending on isShowTop, unless the
	 * scroll-to-top case applies. The other tabs set isBackFromOtherTab, so the next return to
	 * home does not count as a scroll-to-top tap.
	 */
	private void changeBottomView(int position, boolean isClick) {
		switch (position) {
			case 0: //首页
				tvHome.setTextColor(Color.parseColor("#1c7ffd"));
				tvData.setTextColor(Color.parseColor("#979797"));
				tvMine.setTextColor(Color.parseColor("#979797"));
				communityTv.setTextColor(Color.parseColor("#979797"));


				// Example: already on home with the label 顶部, a home tap has isBackFromOtherTab
				// false and isClick true, so this branch runs. Coming from the data tab,
				// isBackFromOtherTab is still true and the plain branch runs instead.
				if (!isBackFromOtherTab && isClick && "顶部".equalsIgnoreCase(tvHome.getText().toString())) {
					//在首页点击"顶部"：滚回顶部
					if (!Util.INSTANCE.isNull(homeFragment)) {
						homeFragment.scrollTop();
					}

					//top --> home
					final int h = imgHome.getHeight();
					imgHome.post(new Runnable() {
						@Override
						public void run() {
							imgHome.clearAnimation();
							TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -h - 20);
							animation.setDuration(400);
							animation.setInterpolator(new DecelerateInterpolator());
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									isAnimateRun = true;
									Log.d(TAG, "");
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimateRun = false;
									imgHome.setSelected(true);
									imgHome.setEnabled(true);
									tvHome.setText("首页");

									imgData.setSelected(false);
									imgMine.setSelected(false);
									communityImg.setSelected(false);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							imgHome.startAnimation(animation);
						}
					});
				} else {
					// The 顶部 state is selected but disabled; setNaviHomeShowTop tests exactly that
					// pair to see that it is already showing.
					if (isShowTop) {
						imgHome.setEnabled(false);
						imgHome.setSelected(true);
						tvHome.setText("顶部");
					} else {
						imgHome.setSelected(true);
						imgHome.setEnabled(true);
						tvHome.setText("首页");
					}

					imgData.setSelected(false);
					imgMine.setSelected(false);
					communityImg.setSelected(false);
				}
				isBackFromOtherTab = false;
				break;
			case 1://数据
				tvHome.setTextColor(Color.parseColor("#979797"));
				tvData.setTextColor(Color.parseColor("#1c7ffd"));
				tvMine.setTextColor(Color.parseColor("#979797"));
				communityTv.setTextColor(Color.parseColor("#979797"));

				isBackFromOtherTab = true;
				imgHome.setEnabled(true);
				imgHome.setSelected(false);
				tvHome.setText("首页");

				imgData.setSelected(true);
				imgMine.setSelected(false);
				communityImg.setSelected(false);
				break;
			case 2://社区
				tvHome.setTextColor(Color.parseColor("#979797"));
				tvData.setTextColor(Color.parseColor("#979797"));
				communityTv.setTextColor(Color.parseColor("#1c7ffd"));
				tvMine.setTextColor(Color.parseColor("#979797"));

				isBackFromOtherTab = true;
				imgHome.setEnabled(true);
				imgHome.setSelected(false);
				tvHome.setText("首页");

				imgData.setSelected(false);
				imgMine.setSelected(false);
				communityImg.setSelected(true);
				break;
			case 3: //个人中心
				tvHome.setTextColor(Color.parseColor("#979797"));
				tvData.setTextColor(Color.parseColor("#979797"));
				communityTv.setTextColor(Color.parseColor("#979797"));
				tvMine.setTextColor(Color.parseColor("#1c7ffd"));

				isBackFromOtherTab = true;
				imgHome.setEnabled(true);
				imgHome.setSelected(false);
				tvHome.setText("首页");


				imgData.setSelected(false);
				communityImg.setSelected(false);
				imgMine.setSelected(true);
				break;
		}
		// Called last, so the bar is already drawn by the time onPageSelected runs for a page
		// change.
		viewPager.setCurrentItem(position, false);
	}

	/**
	 * Latest scroll-to-top request; it is kept while another page is shown so it can be reapplied
	 * on return to home.
	 */
	private boolean isShowTop;

	/**
	 * Stores the request and animates only while home is current. Showing top is skipped when the
	 * icon is already selected and disabled. Hiding top runs only when no animation is running and
	 * the icon is not already both selected and enabled.
	 */
	public void setNaviHomeShowTop(final boolean isShowTop) {
		this.isShowTop = isShowTop;
		if (viewPagerPositionCurrent == 0) {
			if (isShowTop) {
				if (imgHome.isSelected() && !imgHome.isEnabled()) {
					//已处于顶部状态
				} else {
					//home --> top
					imgHome.post(new Runnable() {
						@Override
						public void run() {
							final int h = imgHome.getHeight();
							imgHome.clearAnimation();
							TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -h - 20);
							animation.setDuration(400);
							animation.setInterpolator(new DecelerateInterpolator());
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									isAnimateRun = true;
									Log.d(TAG, "");
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimateRun = false;
									imgHome.setEnabled(false);
									imgHome.setSelected(true);
									tvHome.setText("顶部");
									//取消其它导航的选中状态
									imgData.setSelected(false);
									imgMine.setSelected(false);
									communityImg.setSelected(false);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							imgHome.startAnimation(animation);
						}
					});
				}
			} else {
				// In this direction the 首页 state is applied when the animation starts, not when it
				// ends.
				if (!isAnimateRun && (!imgHome.isSelected() || !imgHome.isEnabled())) {
					//top --> home
					imgHome.post(new Runnable() {
						@Override
						public void run() {
							final int h = imgHome.getHeight();
							imgHome.clearAnimation();
							TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -h - 20);
							animation.setDuration(400);
							animation.setInterpolator(new DecelerateInterpolator());
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									isAnimateRun = true;
									Log.d(TAG, "");
									imgHome.setSelected(true);
									imgHome.setEnabled(true);
									tvHome.setText("首页");
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									isAnimateRun = false;
									//取消其它导航的选中状态
									imgData.setSelected(false);
									imgMine.setSelected(false);
									communityImg.setSelected(false);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							imgHome.startAnimation(animation);
						}
					});

				}
			}
		}


	}

	/**
	 * Reads the pager's current item, which is the page just selected; only the data page requires
	 * login.
	 */
	private void checkDataFragmentShowing() {
		if (viewPager.getCurrentItem() == 1) {
			if (getApp().getLoginState() != LoginState.Logged) {
				LoginActivity.Companion.launch(this);
			}
		}
	}


	/**
	 * Repeated values are ignored. Any move into or out of home reapplies isShowTop. Example:
	 * going from 0 to 2 stores 2, and setNaviHomeShowTop then does nothing off home; going from 2
	 * to 0 reapplies the stored state to the icon.
	 */
	public void setViewPagerPositionCurrent(int viewPagerPositionCurrent) {
		if (this.viewPagerPositionCurrent == viewPagerPositionCurrent) {
			return;
		}
		boolean isNeedRefresh = false;
		if (this.viewPagerPositionCurrent == 0 || viewPagerPositionCurrent == 0) {
			isNeedRefresh = true;
		}
		this.viewPagerPositionCurrent = viewPagerPositionCurrent;
		if (isNeedRefresh)
			setNaviHomeShowTop(isShowTop);
	}


	private void showNormalUserDialog() {


		// Shown once per non-VIP user: the preference keyed by the user id holds that id after the
		// first showing, so later logins find a match. getAccountUser() must be non-null, since
		// this runs after login completes.
		if (!AccountUtil.INSTANCE.isVip(this)) {  //非VIP
			int userId = SharePreferenceUtil.getInt(MainActivity.this, String.valueOf(getApp().getAccountUser().getUser_id()), 0);
			if (userId != getApp().getAccountUser().getUser_id()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SharePreferenceUtil.put(MainActivity.this, String.valueOf(getApp().getAccountUser().getUser_id()), getApp().getAccountUser().getUser_id());
						showDialog(MainActivity.this);
					}
				});

			}
		}
	}

	private void showDialog(Context context) {
		DialogUtil.showDialog(context,
				"提示",
				"您为普通用户，当前车辆为演示车，您可以体验VIP车辆的全部功能，但所有的操作均不会产生真实的通知和提醒。",
				R.mipmap.ic_launcher,
				"好的，我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}, false);
	}
}
