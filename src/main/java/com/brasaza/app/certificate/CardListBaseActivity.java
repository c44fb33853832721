/*
 * Shows a list of certificate cards of one type, with the subclass supplying the type, title, data
 * loading and add/edit actions. onCreate reads the launch mode from the intent, builds the title
 * bar and recycler view, creates the adapter in choose or edit mode, and then lets the subclass
 * load data. In choose mode, picking a card leaves it as the only checked entry in the adapter's
 * list, posts an event carrying the card type, and closes the screen. Results from the edit and
 * add screens either reload the list or close this screen.
 */
package com.brasaza.app.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CertificateBase;
import com.brasaza.app.R;
import com.brasaza.app.certificate.adapter.CardListAdapter;
import com.brasaza.app.certificate.constant.CertificateConstant;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 证件列表的基类,包含共用的一些逻辑
 */

public abstract class CardListBaseActivity extends BaseActivity {

    public static String TAG = CardListBaseActivity.class.getSimpleName();
    /**
     * Intent extra keys; this class itself only reads EXTRA_OPERATION_TYPE and puts
     * EXTRA_CARD_TYPE into the posted event.
     */
    public static final String EXTRA_CARD = "EXTRA_CARD";
    public static final String EXTRA_CARD_TYPE = "EXTRA_CARD_TYPE";
    public static final String EXTRA_CARD_INDEX = "EXTRA_CARD_INDEX";
    public static final String EXTRA_SUP_INFO = "EXTRA_SUP_INFO";
    public static final String EXTRA_CHECKED_INDEX = "EXTRA_CHECKED_INDEX";
    public static final String EXTRA_OPERATION_TYPE = "EXTRA_OPERATION_TYPE";

    /** 从选择证件里面启动 */
    public static final int START_FLAG_TO_CHOOSE = 1;
    /** 通过证件管理里面启动 */
    public static final int START_FLAG_TO_EDIT = 2;

    // 启动类型
    public int operationType;

    /**
     * Created in initData, before refreshData runs, so subclass refreshData implementations can
     * rely on it being set.
     */
    protected CardListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TitleBarOneContainer titleBarOneContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_list_base);
        // getExtra must run before initData because the adapter's mode comes from operationType.
        getExtra();
        // assignViews must run before initData because the adapter is built with mRecyclerView.
        assignViews();
        initData();
        // Data loading comes last, once the adapter is attached to the recycler view.
        refreshData();
    }

    private void getExtra() {
        // A missing extra defaults to choose mode.
        operationType = getIntent().getIntExtra(EXTRA_OPERATION_TYPE, START_FLAG_TO_CHOOSE);
    }

    private void assignViews() {
        initTitleBar();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Does nothing in edit mode; in choose mode it refreshes the adapter's state and posts an
     * Intent through EventBus to its subscribers. The Intent is not sent as an Android broadcast.
     */
    public void chooseMode2Check() {
        if(operationType == START_FLAG_TO_CHOOSE){
            mAdapter.refreshState();
            Intent intent = new Intent("INTENT_ACTION_CERTIFICATE_CARD_CHECKED");
            intent.putExtra(EXTRA_CARD_TYPE, getType());
            EventBus.getDefault().post(intent);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        // The "增加" menu item forwards to the subclass's onCardAddClick.
        titleBarOneContainer.setTitleAndMenu(getTitleText(), "增加", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                onCardAddClick();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // True only for START_FLAG_TO_CHOOSE (1); START_FLAG_TO_EDIT (2) or any other value gives
        // edit mode.
        boolean mode = operationType == START_FLAG_TO_CHOOSE ? true : false;
        mAdapter = new CardListAdapter(this, mRecyclerView, getType(), mode);
        mAdapter.setOnCardClickListener(new CardListAdapter.OnCardClickListener() {

            @Override
            public void onEditClick(CertificateBase base) {
                onCardEditClick(base);
            }

            @Override
            public void onSelectClick(CertificateBase base) {
                // Finds the first card whose id matches the selected one, clears every check flag,
                // and then checks that card, so at most one card ends up checked.
                List<CertificateBase> cardList = mAdapter.getCardList();
                if(!Util.INSTANCE.isNullOrEmpty(cardList)){
                    for (int i = 0 ; i < cardList.size(); i++){
                        CertificateBase csb = cardList.get(i);
                        if(csb.getId() == base.getId()){
                            resetCertificateNotChecked(cardList);
                            csb.setChecked(true);
                            break;
                        }
                    }
                }
                // Runs even when no id matched, leaving the check flags unchanged, so the event is
                // still posted and the screen still closes.
                chooseMode2Check();
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 重置所有的证件的选中状态
     */
    private void resetCertificateNotChecked(List<CertificateBase> mCardList){
        // A null or empty list is left as it is.
        if (!Util.INSTANCE.isNullOrEmpty(mCardList)) {
            for (CertificateBase cb : mCardList) {
                cb.setChecked(false);
            }
        }
    }

    protected abstract void onCardAddClick();

    protected abstract void onCardEditClick(CertificateBase base);

    /**
     * Called at the end of onCreate and again after an OK result from an edit or add screen.
     */
    protected abstract void refreshData();

    /**
     * Passed to the adapter and put into the posted event as EXTRA_CARD_TYPE.
     */
    protected abstract int getType();

    protected abstract String getTitleText();

    protected abstract String getLicenseType();

    protected abstract void onDeleteCardClick(CertificateBase licenseBase);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       switch (requestCode){
           case CertificateConstant.REQUEST_CODE_ID_CARD_EDIT:
           case CertificateConstant.REQUEST_CODE_DRIVING_CARD_EDIT:
           case CertificateConstant.REQUEST_CODE_DRIVER_CARD_EDIT:
           case CertificateConstant.REQUEST_CODE_VEHICLE_CARD_EDIT:
               // After an OK result for these codes, the list refreshes while this type's list
               // has entries; otherwise (the last card was deleted) the screen closes.
               if(resultCode == Activity.RESULT_OK){
                   // Picks the shared list that matches the request code; for example,
                   // REQUEST_CODE_DRIVER_CARD_EDIT selects driverCardList, and
                   // REQUEST_CODE_ID_CARD_EDIT falls through to idCardList.
                   List<?> list = requestCode == CertificateConstant.REQUEST_CODE_DRIVING_CARD_EDIT ? CertificateActivity.drivingCardList : requestCode == CertificateConstant.REQUEST_CODE_DRIVER_CARD_EDIT ? CertificateActivity.driverCardList
                           : requestCode == CertificateConstant.REQUEST_CODE_VEHICLE_CARD_EDIT ? CertificateActivity.vehicleCardList : CertificateActivity.idCardList;
                   if(!Util.INSTANCE.isNullOrEmpty(list)){
                       refreshData();
                   }else {
                       finish();
                   }
               }

               break;

           case CertificateConstant.REQUEST_CODE_ID_CARD_ADD:
           case CertificateConstant.REQUEST_CODE_DRIVING_CARD_ADD:
           case CertificateConstant.REQUEST_CODE_DRIVER_CARD_ADD:
           case CertificateConstant.REQUEST_CODE_VEHICLE_CARD_ADD:
               // A cancelled add screen leaves the list as it was.
               if(resultCode == Activity.RESULT_OK){
                   refreshData();
               }
               break;
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
