/*
 * Shows the details of one 4S store passed in as a Parcelable intent extra: the store name in the
 * toolbar, its manufacturers in a list, and its phone, features and appointment notice as text.
 * onCreate binds views, reads the extra, sets the toolbar title, attaches the adapter and the
 * phone click handler, and then fills in the views. When the extra is missing, the toolbar shows a
 * fixed fallback title, the list stays empty and the three text views keep their layout contents.
 * Tapping the phone text then shows a toast.
 */
package com.brasaza.app.ui.my4S;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.MyShopDetail;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.my4S.adapter.My4SManufactureAdapter;
import com.brasaza.app.util.ToolbarUtil;

import java.util.List;

public class My4SStoreDetailActivity extends BaseActivity {
    public static final String TAG = "My4SStoreDetailActivity";
    private My4SManufactureAdapter adapter;
    @BindView(R.id.linear_brand)
    LinearLayout brand;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.linear_shop_phone)
    LinearLayout shopPhone;
    @BindView(R.id.text_shop_phone)
    TextView textShopPhone;
    @BindView(R.id.linear_shop_feature)
    LinearLayout shopFeature;
    @BindView(R.id.text_shop_feature)
    TextView textShopFeature;
    @BindView(R.id.linear_book_info)
    LinearLayout bookInfo;
    @BindView(R.id.text_book_info)
    TextView textBookInfo;
    private MyShopDetail myShopDetail;
    private List<MyShopDetail.AutoManufacturesBean> autoManufacturesBeanList;
    public static final String EXTRA_SHOP_DETAIL = "EXTRA_SHOP_DETAIL";

    public My4SStoreDetailActivity() {
    }

    /**
     * Callers start the screen through this method so that the extra key matches the one initData
     * reads.
     */
    public static void launch(Activity activity, MyShopDetail shopDetail) {
        Intent intent = new Intent(activity, My4SStoreDetailActivity.class);
        intent.putExtra(EXTRA_SHOP_DETAIL, shopDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_4s_store_detail);
        // Binding has to come first; every later step uses the annotated fields, which are null
        // until bind assigns them.
        ButterKnife.bind(this);
        // initData runs before initToolBar because the title comes from myShopDetail, and before
        // assignViews because that sets the adapter created here.
        initData();
        initToolBar();
        assignViews();
        refreshViews();
    }

    private void initData() {
        myShopDetail = getIntent().getParcelableExtra(EXTRA_SHOP_DETAIL);
        if (myShopDetail != null) {
            // The list can still be null or empty when the detail exists; refreshViews checks it
            // before use.
            autoManufacturesBeanList = myShopDetail.getAuto_manufactures();
        }
        adapter = new My4SManufactureAdapter(this);
    }

    private void initToolBar() {
        // The toolbar id comes from the base module's resources, not from this app's R.
        Toolbar toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        if (myShopDetail != null) {
            toolbar.setTitle(myShopDetail.getName());
        } else {
            toolbar.setTitle("路行通4S旗舰店");
        }
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow set up by ToolbarUtil closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return true;
    }

    private void assignViews() {
        recycleView.setAdapter(adapter);
        textShopPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail and phone are checked when the click happens, so a missing phone
                // gives a toast instead of an empty dial request.
                if (myShopDetail == null || Util.INSTANCE.isNullOrEmpty(myShopDetail.getStore_phone())) {
                    ToastUtil.INSTANCE.showShortToast(My4SStoreDetailActivity.this, "未获取到门店电话");
                } else {
                    PhoneCallUtil.INSTANCE.toDial(My4SStoreDetailActivity.this, myShopDetail.getStore_phone());
                }

            }
        });
    }

    private void refreshViews() {
        // Items are added only when the list is non-null and non-empty.
        if (!Util.INSTANCE.isNullOrEmpty(autoManufacturesBeanList)) {
            adapter.addItems(autoManufacturesBeanList);
        }
        // Each of the three texts falls back to the same placeholder when its field is empty. For
        // example, a store with no characteristics still shows its phone but shows the placeholder
        // for features.
        if (!Util.INSTANCE.isNull(myShopDetail)) {
            if (!StringUtil.INSTANCE.isEmpty(myShopDetail.getStore_phone())) {
                textShopPhone.setText(myShopDetail.getStore_phone());
            } else {
                textShopPhone.setText("无");
            }
            if (!StringUtil.INSTANCE.isEmpty(myShopDetail.getCharacteristics())) {
                textShopFeature.setText(myShopDetail.getCharacteristics());
            } else {
                textShopFeature.setText("无");
            }
            if (!StringUtil.INSTANCE.isEmpty(myShopDetail.getAppointment_notice())) {
                textBookInfo.setText(myShopDetail.getAppointment_notice());
            } else {
                textBookInfo.setText("无");
            }
        }
    }


}
