/*
 * Hosts the maintenance screens in a single container and picks the first fragment from a numeric
 * start flag. startActivity packs the flag and a vehicle into the intent. On a fresh start,
 * onCreate copies the logged-in user into GlobalManager, loads the vehicle from the application
 * and adds the matching fragment. The order, store, package, promotion and user kept in
 * GlobalManager's static fields are written to the saved state and read back on re-creation, so
 * the fragments that read them find them again after a restore.
 */
package com.brasaza.app.maintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;

/**
 * 保养模块
 */
public class MaintenanceActivity extends BaseActivity {

    public static final String TAG = MaintenanceActivity.class.getName();

    /** 进入保养模块的几个常用页面标志 */
    public static final int START_FLAG_TO_ORDER_HOME = 1;
    /**
     * These values are passed as the flag extra, and onCreate maps each one to its first fragment.
     * Flags 1 and 2 both open the store list and differ only in the title passed to it.
     */
    public static final int START_FLAG_TO_ORDER_STORE = 2;
    public static final int START_FLAG_TO_ORDER_MINE= 6;//我的保养
    public static final int START_FLAG_TO_ORDER_DETAIL= 7;//订单详情
    public static final int START_FLAG_TO_VOUCHER= 8;//优惠劵列表
    public static final int START_FLAG_TO_VOUCHER_DETAIL = 9;//优惠劵详情
    public static final int START_FLAG_TO_COMMENT = 10;//评价详情
    public static final int START_FLAG_TO_ORDER_INFO = 11;//填写保养信息提交订单
    public static final int START_FLAG_TO_ORDER_PAY = 13;//保养订单支付
    public static final int START_FLAG_TO_ORDER_EDIT = 16;//保养订单编辑
    /**
     * Opens FillOrderInfoFragment directly.
     */
    public static final int START_FLAG_TO_FILL_ORDER_INFO = 21;
    public static final int START_FLAG_TO_SERVICE_ITEMS = 20;//上门保养服务项目列表
    public static final int START_FLAG_TO_VS_ORDER_INFO = 22;//上门保养填写订单信息

    /**
     * 启动保养模块
     * @param context
     * @param flag 启动标志
     * @param vehicle 车辆信息
     */
    public static void startActivity(Context context, int flag, Vehicle vehicle) {
        // The vehicle extra travels in the intent, but onCreate takes the vehicle from the
        // application object instead.
        Intent intent = new Intent(context, MaintenanceActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("vehicle", vehicle);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Static fields are lost when the process is killed, so they are stored here as
        // parcelables under keys that onCreate reads back exactly. Renaming a key on one side
        // alone would lose that value on restore.
        outState.putParcelable("GlobalManager.store", GlobalManager.store);
        outState.putParcelable("GlobalManager.order", GlobalManager.order);
        outState.putParcelable("GlobalManager.currentPackage", GlobalManager.currentPackage);
        outState.putParcelable("GlobalManager.currentPromotion", GlobalManager.currentPromotion);
        outState.putParcelable("GlobalManager.user", GlobalManager.user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // On re-creation the fragment manager restores the fragments itself, so only the shared
        // state is reloaded and no fragment is added; adding one here would stack a duplicate.
        if (savedInstanceState != null){

            GlobalManager.store = savedInstanceState.getParcelable("GlobalManager.store");
            GlobalManager.order = savedInstanceState.getParcelable("GlobalManager.order");
            GlobalManager.currentPackage = savedInstanceState.getParcelable("GlobalManager.currentPackage");
            GlobalManager.currentPromotion = savedInstanceState.getParcelable("GlobalManager.currentPromotion");
            GlobalManager.user = savedInstanceState.getParcelable("GlobalManager.user");

        }else{


            Intent intent = getIntent();
            // -1 marks a missing flag. It matches no case, so the container stays empty.
            int flag = intent.getIntExtra("flag", -1);
            // This is set before any fragment is added, because fragments such as
            // FillOrderInfoFragment read GlobalManager.user when their views are created.
            GlobalManager.user = TheApplication.user;
            TheApplication.vehicle = ((App) getApplication()).getVehicle();

            switch (flag) {
                case START_FLAG_TO_ORDER_HOME:
                case START_FLAG_TO_ORDER_STORE:
                    // Flag 2 titles the store list 4S店保养, and flag 1 titles it 上门保养.
                    String siteName = START_FLAG_TO_ORDER_STORE == flag ? "4S店保养" : "上门保养";
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, StoreListFragment.newInstance(siteName), StoreListFragment.TAG).commit();
                    break;
                case START_FLAG_TO_ORDER_MINE:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, OrderMineFragment.newInstance(), OrderMineFragment.TAG).commit();
                    break;
                case START_FLAG_TO_ORDER_DETAIL:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, OrderDetailFragment.newInstance(), OrderDetailFragment.TAG).commit();
                    break;
                case START_FLAG_TO_VOUCHER:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, VoucherListFragment.newInstance(), VoucherListFragment.TAG).commit();
                    break;
                case START_FLAG_TO_VOUCHER_DETAIL:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, VoucherDetailFragment.getInstance(), VoucherDetailFragment.TAG).commit();
                    break;
                case START_FLAG_TO_COMMENT:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, CommentDetailFragment.newInstance(), CommentDetailFragment.TAG).commit();
                    break;
                case START_FLAG_TO_ORDER_INFO:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, MaintenanceOrderInfoFragment.newInstance(), MaintenanceOrderInfoFragment.TAG).commit();
                    break;
                case START_FLAG_TO_FILL_ORDER_INFO:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, FillOrderInfoFragment.newInstance(), FillOrderInfoFragment.TAG).commit();
                    break;
                case START_FLAG_TO_ORDER_PAY:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, OrderPayFragment.getInstance(), OrderPayFragment.TAG).commit();
                    break;
                case START_FLAG_TO_SERVICE_ITEMS:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, ServiceItemsSelectorFragment.newInstance(), ServiceItemsSelectorFragment.TAG).commit();
                    break;
                case START_FLAG_TO_VS_ORDER_INFO:
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, MaintenanceVSOrderInfoFragment.newInstance(), MaintenanceVSOrderInfoFragment.TAG).commit();
                    break;
            }
        }
    }

    /**
     * Only delegates to the base class; the shared state is saved in onSaveInstanceState instead.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }



}
