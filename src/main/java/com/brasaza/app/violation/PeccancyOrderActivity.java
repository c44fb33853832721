/*
 * Shows the details of a single violation order handed over as a Parcelable intent extra. onCreate
 * binds the text views and reads the order, then wires the layout's own back button and title. It
 * then copies amount, reason, document code, pay type, creation date and status into the views.
 */
package com.brasaza.app.violation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.UIDataUtil;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

import java.util.List;

/**
 * 单个订单信息详情界面。
 */
public class PeccancyOrderActivity extends BaseActivity {
    public static final String EXTRA_INPUT_DATA = "EXTRA_INPUT_DATA";
    public static final String TAG = PeccancyOrderActivity.class.getSimpleName();

    private ViolationOrder inputData;


    private TextView description;
    private TextView pay;
    private TextView documentcode;
    private TextView paytype;
    private TextView processstatus;
    private TextView createdate;
    /**
     * The order is put in as a Parcelable extra and read back in onCreate under EXTRA_INPUT_DATA.
     */
    public static void launch(Context context, ViolationOrder inputData) {
        Intent intent = new Intent(context, PeccancyOrderActivity.class);
        intent.putExtra(EXTRA_INPUT_DATA, inputData);
        context.startActivity(intent);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // The shared navigation bar is hidden because the layout carries its own back button and
        // title.
        navigationBar.hide();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_order);

        documentcode = (TextView) findViewById(R.id.document_code);
        processstatus = (TextView) findViewById(R.id.process_status);
        createdate = (TextView) findViewById(R.id.create_date);


        paytype = (TextView) findViewById(R.id.pay_type);

        description = (TextView) findViewById(R.id.description);
        pay = (TextView) findViewById(R.id.pay);

        // Read after the views are bound and before initData, which dereferences it; a missing
        // extra yields null.
        inputData = getIntent().getParcelableExtra(EXTRA_INPUT_DATA);
        assignViews();
        initData();
        refreshData();
    }

    private void assignViews() {
        initTitleBar();
    }

    private void initTitleBar() {
        findViewById(R.id.frameLayout_image_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout's back button behaves like the hardware back key.
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.textView_title)).setText("订单详情");
    }

    private void initData() {
        // The actual amount is formatted by MoneyUtil.n2m before display.
        pay.setText(UIDataUtil.MoneyUtil.n2m(inputData.getActual_amount()));
        List<ViolationOrder.PeccancyDetailBean> details = inputData.getPeccancy_detail();
        // Only the first detail entry supplies reason and document code. With a null or empty
        // list, or a null first entry, those two views keep their layout text.
        if (details!=null && !details.isEmpty() && details.get(0)!=null){
            ViolationOrder.PeccancyDetailBean info = details.get(0);
            description.setText(info.getReason());
            documentcode.setText(info.getDocumentcode());
        }

        paytype.setText(inputData.getPayType());
        createdate.setText(inputData.getYMDWOfCreateTime());
        processstatus.setText(inputData.getStatusCn());
    }

    private void refreshData() {

    }

}
