/*
 * Lists certificates of a single kind, choosing the row layout and holder from the type code given
 * at construction. Items enter through addItems and leave through clear, and each call fires the
 * matching range notification. Holders render the item at their position. In choose mode they also
 * show a radio button whose checked look follows the item's stored checked flag. Edit and select
 * taps on any holder are forwarded with the bound card to the one OnCardClickListener.
 * setCheckedItem moves the stored checked flag from one position to another and refreshes both
 * rows.
 */
package com.brasaza.app.certificate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.picasso.PicassoUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CertificateBase;
import com.telmenex.klicenservice.model.CertificateDriverCard;
import com.telmenex.klicenservice.model.CertificateDrivingCard;
import com.telmenex.klicenservice.model.CertificateIDCard;
import com.telmenex.klicenservice.model.CertificateVehicleCard;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：身份证，驾驶证，行驶证，从业资格证适配器
 */
public class CardListAdapter extends ClickableRecyclerViewAdapter<CardListAdapter.ViewHolder> {

    public static final String TAG = "CardListAdapter";

    /**
     * Backing list that every position refers to; getCardList hands out this same instance, so
     * changes made through it bypass the adapter's notifications.
     */
    private List<CertificateBase> cardList = new ArrayList<>();
    /**
     * Shared by every holder's onClick; while it is null, edit and select taps are dropped.
     */
    private OnCardClickListener onCardClickListener;

    /**
     * Must be one of 101 to 104, the codes onCreateViewHolder maps to the identity, driver,
     * driving and vehicle layouts.
     */
    private int licenseCardType;//证件类型

    //证件选择模式
    private final boolean isChooseType;

    /**
     * The type code and choose flag are set only here, so one adapter shows a single certificate
     * kind in a single mode.
     */
    public CardListAdapter(Context context, RecyclerView recyclerView, int licenseCardTyp, boolean isChooseType) {
        super(context, recyclerView);
        this.licenseCardType = licenseCardTyp;
        this.isChooseType = isChooseType;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // getItemViewType returns the same code for every row, so this switch always sees the
        // constructor's code; for example, 103 builds a DrivingCardViewHolder with the driving
        // layout for every row.
        switch (viewType) {
            case 101:
                return new IDCardViewHolder(inflater.inflate(R.layout.item_certificate_id_card, parent, false));
            case 102:
                return new DriverCardViewHolder(inflater.inflate(R.layout.item_certificate_driver, parent, false));
            case 103:
                return new DrivingCardViewHolder(inflater.inflate(R.layout.item_certificate_driving, parent, false));
            case 104:
                return new VehicleCardViewHolder(inflater.inflate(R.layout.item_certificate_vehicle, parent, false));
        }
        // Any code outside 101 to 104 is logged here and null is returned.
        Log.e(TAG, "未取得ItemView类型");
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The superclass runs first. The holder is then matched by class and given the item at the
        // same position together with the adapter's choose flag. A holder that matches none of the
        // four classes is left untouched.
        super.onBindViewHolder(holder, position);
        if (holder instanceof IDCardViewHolder) {
            CertificateBase certificateBase = cardList.get(position);
            ((IDCardViewHolder) holder).bind(certificateBase, isChooseType);
        } else if (holder instanceof DriverCardViewHolder) {
            CertificateBase certificateBase = cardList.get(position);
            ((DriverCardViewHolder) holder).bind(certificateBase, isChooseType);
        } else if (holder instanceof DrivingCardViewHolder) {
            CertificateBase certificateBase = cardList.get(position);
            ((DrivingCardViewHolder) holder).bind(certificateBase, isChooseType);
        } else if (holder instanceof VehicleCardViewHolder) {
            CertificateBase certificateBase = cardList.get(position);
            ((VehicleCardViewHolder) holder).bind(certificateBase, isChooseType);
        }
    }

    /**
     * Ignores position: every row reports the constructor's type code.
     */
    @Override
    public int getItemViewType(int position) {
        return licenseCardType;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * A null or empty batch returns before any notification. Otherwise the new rows are announced
     * from the old size; with 3 items and a batch of 2, notifyItemRangeInserted(3, 2) covers
     * positions 3 and 4.
     */
    public void addItems(List<CertificateBase> vehicleLicenseCards) {
        if (Util.INSTANCE.isNullOrEmpty(vehicleLicenseCards)) {
            return;
        }
        int beforeSize = cardList.size();
        cardList.addAll(vehicleLicenseCards);
        notifyItemRangeInserted(beforeSize, vehicleLicenseCards.size());
    }

    /**
     * The size is read before clearing because the removal notice needs the old count; clearing 5
     * items sends notifyItemRangeRemoved(0, 5).
     */
    public void clear() {
        int beforeSize = cardList.size();
        cardList.clear();
        notifyItemRangeRemoved(0, beforeSize);
    }

    public List<CertificateBase> getCardList() {
        return cardList;
    }

    /**
     * 调整选中状态
     */
    public void setCheckedItem(int lastSelectItemPosition, int newSelectedItemPosition) {
        //反选上一个
        if (lastSelectItemPosition != -1 && lastSelectItemPosition < cardList.size()) {
            // -1 means no selection, and positions past the end are skipped. The old row is
            // cleared before the new one is set, so 2 and 2 leaves item 2 checked. With 2 and 4,
            // item 2 is unchecked, item 4 is checked, and both rows are rebound.
            cardList.get(lastSelectItemPosition).setChecked(false);
            notifyItemChanged(lastSelectItemPosition);
        }
        //选新的
        if (newSelectedItemPosition != -1 && newSelectedItemPosition < cardList.size()) {
            cardList.get(newSelectedItemPosition).setChecked(true);
            notifyItemChanged(newSelectedItemPosition);
        }
    }

    //刷新
    public void refreshState() {
        // Rebinds every row, so each holder reads its item's checked flag and the choose flag
        // again.
        notifyDataSetChanged();
    }

    //保留前3位和后4位，中间用*代替
    private String hideMiddle(String info) {
        if (info == null) {
            return null;
        }
        if (info.length() <= 7) {
            return info;
        }
        String first = info.substring(0, 3);
        String hideMiddle = "***********";
        String last = info.substring(info.length() - 4, info.length());
        return first + hideMiddle + last;
    }

    //显示选择按钮
    private void showSelectButton(boolean isChooseType, TextView editTextView, RadioButton radioButton) {
        // The edit view's layout params are cast to RelativeLayout.LayoutParams, so its parent in
        // each item layout must be a RelativeLayout. The params object is changed in place, and
        // holders are recycled, so both alignment rules are set on every call. Passing 0 removes a
        // rule, which leaves exactly one of left or right alignment active.
        RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) editTextView.getLayoutParams();
        if (isChooseType) {
            // In choose mode the edit button moves to the left edge and the radio button appears;
            // otherwise the edit button sits at the right and the radio button takes no space.
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            editTextView.setLayoutParams(buttonLayoutParams);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editTextView.setLayoutParams(buttonLayoutParams);
            radioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both the checked state and the text colour, black when checked and gray when not,
     * resolved through the adapter's context.
     */
    private void setCheckedMode(boolean checked, RadioButton radioButton) {
        if (checked) {
            radioButton.setChecked(true);
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            radioButton.setChecked(false);
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    /**
     * Replaces any previous listener; passing null turns click forwarding off.
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * Common base so the adapter can be typed over one holder class while the four certificate
     * holders subclass it.
     */
    public class ViewHolder extends ClickableViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    public class LicenseAddViewHolder extends ViewHolder {
        private final View topDivider;

        public LicenseAddViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.topDivider);
        }

        public void hideTopDivider(boolean hide) {
            topDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    //身份证
    public class IDCardViewHolder extends ViewHolder {

        @BindView(R.id.id_card_text_name)
        TextView idCardTextName;
        @BindView(R.id.id_card_text_card)
        TextView idCardTextCard;
        @BindView(R.id.id_card_text_phone)
        TextView idCardTextPhone;
        @BindView(R.id.id_card_text_edit)
        TextView idCardTextEdit;
        @BindView(R.id.id_card_radio_select)
        RadioButton idCardRadioSelect;

        public CertificateIDCard card;
        private boolean isChooseType;


        /**
         * ButterKnife.bind fills the annotated fields and attaches the click listeners, so a
         * layout missing any of these ids fails here, when the holder is created.
         */
        public IDCardViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        /**
         * Items that are not a CertificateIDCard are ignored, which leaves the previous contents
         * in place. Otherwise the item is kept in card for later clicks. getName,
         * getIdentity_card_id and getPhone fill the text views, and the select button and checked
         * look are reset for this row.
         */
        public void bind(CertificateBase iDCardBase, boolean isChooseType) {
            if (iDCardBase instanceof CertificateIDCard) {
                IDCardViewHolder.this.card = (CertificateIDCard) iDCardBase;
                this.isChooseType = isChooseType;
                idCardTextName.setText(IDCardViewHolder.this.card.getName());
                idCardTextCard.setText(IDCardViewHolder.this.card.getIdentity_card_id());
                idCardTextPhone.setText(IDCardViewHolder.this.card.getPhone());

                showSelectButton(isChooseType, idCardTextEdit, idCardRadioSelect);
                setCheckedMode(card.isChecked(), idCardRadioSelect);

            }
        }

        public void refreshState(boolean checked) {
            setCheckedMode(checked, idCardRadioSelect);
        }

        /**
         * Both the edit text and the radio button land here; the id decides which listener method
         * receives the card last passed to bind.
         */
        @OnClick({R.id.id_card_text_edit, R.id.id_card_radio_select})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_card_text_edit:
                    //编辑
                    if (onCardClickListener != null) {
                        onCardClickListener.onEditClick(card);
                    }
                    break;

                case R.id.id_card_radio_select:
                    //选择
                    if (onCardClickListener != null) {
                        // Only reports the tap; nothing here changes the item's stored checked
                        // flag.
                        onCardClickListener.onSelectClick(card);
                    }
                    break;
            }

        }
    }

    //驾驶证
    public class DriverCardViewHolder extends ViewHolder {

        @BindView(R.id.driver_card_text_no)
        TextView driverCardTextNo;
        @BindView(R.id.driver_card_text_record_no)
        TextView driverCardTextRecordNo;
        @BindView(R.id.driver_card_text_phone)
        TextView driverCardTextPhone;
        @BindView(R.id.driver_card_text_qrcode)
        TextView driverCardTextQrcode;
        @BindView(R.id.driver_card_image_main)
        ImageView driverCardImageMain;
        @BindView(R.id.driver_card_image_second)
        ImageView driverCardImageSecond;
        @BindView(R.id.driver_card_text_edit)
        TextView driverCardTextEdit;
        @BindView(R.id.driver_card_radio_select)
        RadioButton driverCardRadioSelect;

        public CertificateDriverCard card;
        private boolean isChooseType;


        public DriverCardViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        /**
         * Items of another class are ignored. Otherwise the four text fields are filled from
         * getLicence_id, getRecord_id, getPhone and getShape_code_id, and each page image is set.
         * The select button and checked look then follow the choose flag and the card's checked
         * flag.
         */
        public void bind(CertificateBase driverCardBase, boolean isChooseType) {
            if (driverCardBase instanceof CertificateDriverCard) {
                DriverCardViewHolder.this.card = (CertificateDriverCard) driverCardBase;

                this.isChooseType = isChooseType;
                driverCardTextNo.setText(DriverCardViewHolder.this.card.getLicence_id());
                driverCardTextRecordNo.setText(DriverCardViewHolder.this.card.getRecord_id());
                driverCardTextPhone.setText(DriverCardViewHolder.this.card.getPhone());
                driverCardTextQrcode.setText(DriverCardViewHolder.this.card.getShape_code_id());
                // A null or empty page shows icon_certificate_add. Otherwise the page goes to
                // PicassoUtil.loadImageViewHorizontal with certificate_image_error. Setting the
                // icon explicitly matters because a recycled row may still show an earlier card's
                // picture.
                if (Util.INSTANCE.isNullOrEmpty(card.getPage_A())) {
                    driverCardImageMain.setImageResource(R.mipmap.icon_certificate_add);
                } else {
                    PicassoUtil.loadImageViewHorizontal(context, card.getPage_A(), driverCardImageMain, R.mipmap.certificate_image_error);
                }
                if (Util.INSTANCE.isNullOrEmpty(card.getPage_B())) {
                    driverCardImageSecond.setImageResource(R.mipmap.icon_certificate_add);
                } else {
                    PicassoUtil.loadImageViewHorizontal(context, card.getPage_B(), driverCardImageSecond, R.mipmap.certificate_image_error);
                }

                showSelectButton(isChooseType, driverCardTextEdit, driverCardRadioSelect);
                refreshState(card.isChecked());
            }
        }

        public void refreshState(boolean checked) {
            setCheckedMode(checked, driverCardRadioSelect);
        }

        /**
         * Same dispatch as the identity card holder, keyed on the driver card ids.
         */
        @OnClick({R.id.driver_card_text_edit, R.id.driver_card_radio_select})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.driver_card_text_edit:
                    //编辑
                    if (onCardClickListener != null) {
                        onCardClickListener.onEditClick(card);
                    }
                    break;

                case R.id.driver_card_radio_select:
                    //选择
                    if (onCardClickListener != null) {
                        onCardClickListener.onSelectClick(card);
                    }
                    break;
            }

        }
    }

    //行驶证
    public class DrivingCardViewHolder extends ViewHolder {

        @BindView(R.id.driving_card_text_no)
        TextView drivingCardTextNo;
        @BindView(R.id.driving_card_image_main)
        ImageView drivingCardImageMain;
        @BindView(R.id.driving_card_image_second)
        ImageView drivingCardImageSecond;
        @BindView(R.id.driving_card_text_edit)
        TextView drivingCardTextEdit;
        @BindView(R.id.driving_card_radio_select)
        RadioButton drivingCardRadioSelect;

        public CertificateDrivingCard card;
        private boolean isChooseType;


        public DrivingCardViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        /**
         * Fills only drivingCardTextNo, from getXs_licence_id, then applies the same page A and
         * page B image rule as the driver card holder before the select button and checked look.
         */
        public void bind(CertificateBase drivingCardBase, boolean isChooseType) {
            if (drivingCardBase instanceof CertificateDrivingCard) {
                DrivingCardViewHolder.this.card = (CertificateDrivingCard) drivingCardBase;

                this.isChooseType = isChooseType;
                drivingCardTextNo.setText(DrivingCardViewHolder.this.card.getXs_licence_id());
                if (Util.INSTANCE.isNullOrEmpty(card.getPage_A())) {
                    drivingCardImageMain.setImageResource(R.mipmap.icon_certificate_add);
                } else {
                    PicassoUtil.loadImageViewHorizontal(context, card.getPage_A(), drivingCardImageMain, R.mipmap.certificate_image_error);
                }

                if (Util.INSTANCE.isNullOrEmpty(card.getPage_B())) {
                    drivingCardImageSecond.setImageResource(R.mipmap.icon_certificate_add);
                } else {
                    PicassoUtil.loadImageViewHorizontal(context, card.getPage_B(), drivingCardImageSecond, R.mipmap.certificate_image_error);
                }

                showSelectButton(isChooseType, drivingCardTextEdit, drivingCardRadioSelect);
                refreshState(card.isChecked());
            }
        }

        public void refreshState(boolean checked) {
            setCheckedMode(checked, drivingCardRadioSelect);
        }

        @OnClick({R.id.driving_card_text_edit, R.id.driving_card_radio_select})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.driving_card_text_edit:
                    //编辑
                    if (onCardClickListener != null) {
                        onCardClickListener.onEditClick(card);
                    }
                    break;

                case R.id.driving_card_radio_select:
                    //选择
                    if (onCardClickListener != null) {
                        onCardClickListener.onSelectClick(card);
                    }
                    break;
            }

        }
    }

    //从业资格证
    public class VehicleCardViewHolder extends ViewHolder {

        public CertificateVehicleCard card;
        @BindView(R.id.vehicle_card_text_no)
        TextView vehicleCardTextNo;
        @BindView(R.id.driver_card_text_edit)
        TextView driverCardTextEdit;
        @BindView(R.id.driver_card_radio_select)
        RadioButton driverCardRadioSelect;

        private View itemView;
        private boolean isChooseType;


        public VehicleCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }


        /**
         * This holder's layout reuses the driver_card ids for its edit text and radio button, so
         * the field names match the driver holder's; after the class check, getRecord_id fills the
         * only text field.
         */
        public void bind(CertificateBase vehicleCardBase, boolean isChooseType) {
            if (vehicleCardBase instanceof CertificateVehicleCard) {
                VehicleCardViewHolder.this.card = (CertificateVehicleCard) vehicleCardBase;

                this.isChooseType = isChooseType;
                vehicleCardTextNo.setText(VehicleCardViewHolder.this.card.getRecord_id());
            }

            showSelectButton(isChooseType, driverCardTextEdit, driverCardRadioSelect);
            refreshState(card.isChecked());
        }

        public void refreshState(boolean checked) {
            setCheckedMode(checked, driverCardRadioSelect);
        }

        /**
         * Keyed on the driver_card ids, which here resolve to this vehicle layout's own views.
         */
        @OnClick({R.id.driver_card_text_edit, R.id.driver_card_radio_select})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.driver_card_text_edit:
                    //编辑
                    if (onCardClickListener != null) {
                        onCardClickListener.onEditClick(card);
                    }
                    break;

                case R.id.driver_card_radio_select:
                    //选择
                    if (onCardClickListener != null) {
                        onCardClickListener.onSelectClick(card);
                    }
                    break;
            }

        }
    }

    /**
     * Both callbacks receive the bound certificate typed as CertificateBase, so a receiver must
     * check the subclass to read fields specific to one kind.
     */
    public interface OnCardClickListener {
        //编辑
        void onEditClick(CertificateBase certificateBase);

        //选择
        void onSelectClick(CertificateBase certificateBase);
    }
}
