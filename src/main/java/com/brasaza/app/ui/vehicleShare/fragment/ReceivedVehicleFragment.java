/*
 * Renders one received share as a ViewPager page: brand image, upper-cased plate number, owner
 * phone and a bottom area for address and last report time. The share and its index come in
 * through the arguments from newInstance and are written to the saved state again, while the
 * Callback lives only in memory. The parent fragment drives the bottom area through setLoading,
 * setNotAcquired, setLastReportTime and bindAddress, and notifySharingDataChanged hands the share
 * back through the callback. When the position switch is off or no location is known, a hint
 * replaces the address and time rows.
 */
package com.brasaza.app.ui.vehicleShare.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.DateUtil;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;

public class ReceivedVehicleFragment extends Fragment {

    /**
     * These keys are used both for the arguments bundle and for the saved instance state.
     */
    public static final String BUNDLE_SHARING_RESPONSE = "BUNDLE_SHARING_RESPONSE";
    public static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    private static final String TAG = "ReceivedVehicleFragment";
    private SharingResponse sharingResponse;
    private BottomViewHolder bottomViewHolder;
    private Button viewBtn;
    private ImageView brandImg;
    private TextView platNumTv;
    private TextView userShareTv;
    /**
     * Page index passed to newInstance and written back in onSaveInstanceState.
     */
    private int positionInAdapter;
    private Callback callback;

    public ReceivedVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sharingResponse 共享信息返回实体类
     * @param position        在Adapter中的位置(当前共享到自己的车的数量)
     * @param callback
     * @return A new instance of fragment ReceivedVehicleFragment.
     */
    public static ReceivedVehicleFragment newInstance(SharingResponse sharingResponse, int position,
                                                      Callback callback) {
        Bundle args = new Bundle();
        // The share travels as a Parcelable; onCreate throws if it reads back null.
        args.putParcelable(BUNDLE_SHARING_RESPONSE, sharingResponse);
        args.putInt(BUNDLE_POSITION, position);
        ReceivedVehicleFragment fragment = new ReceivedVehicleFragment();
        fragment.setArguments(args);
        // The callback bypasses the bundle, so an instance created without newInstance has a null
        // callback; the click handler and notifySharingDataChanged both check for null.
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the fields keep their defaults and nothing is thrown; with arguments
        // but no share the fragment fails fast.
        if (arguments !=null) {
            sharingResponse = arguments.getParcelable(BUNDLE_SHARING_RESPONSE);
            positionInAdapter = arguments.getInt(BUNDLE_POSITION);
            if (sharingResponse == null) {
                throw new RuntimeException("未能获取到共享信息");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_user_share, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, after onCreateView has bound the views it writes to.
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_SHARING_RESPONSE, sharingResponse);
        outState.putInt(BUNDLE_POSITION, positionInAdapter);
    }

    private void assignViews(View view) {
        brandImg = (ImageView) view.findViewById(R.id.img_brand);
        platNumTv = (TextView) view.findViewById(R.id.tv_plat_num);
        userShareTv = (TextView) view.findViewById(R.id.tv_user_share);
        viewBtn = (Button) view.findViewById(R.id.btn_view);
        bottomViewHolder = new BottomViewHolder(view.findViewById(R.id.bottom));
        // Records an analytics event, then asks the callback to open the vehicle notices.
        viewBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //数据分析
                AnalyzeApi.INSTANCE.analyze("carshare","received-carnotification",true);
                if(callback!=null){
                    callback.gotoVehicleNotice();
                }
            }
        });
    }

    private void initData() {
        if (sharingResponse != null && sharingResponse.getVehicle() != null) {
            // 品牌图片
            Picasso.with(brandImg.getContext())
                    .load(sharingResponse.getVehicle().getBrand_img())
                    .placeholder(R.drawable.ic_vehicle_holder_car)
                    .into(brandImg);
            // 车牌号，为空时显示空字符串
            String plateNumer = sharingResponse.getVehicle().getPlate_number();
            // Upper-cased plate or an empty string when absent; for example "ab123" is shown as
            // "AB123".
            platNumTv.setText(plateNumer!=null?plateNumer.toUpperCase():"");
        }

        if(sharingResponse !=null && sharingResponse.getUser() != null){
            userShareTv.setText("车主"+ sharingResponse.getUser().getPhone() +"的共享信息");
        }

        // Sets the hint state from the share's position switch when the page is first built.
        bottomViewHolder.initData();
    }

    /**
     * 当被选中车辆的数据发生变化后
     */
    public void notifySharingDataChanged() {
        // Hands this page's share to the parent; nothing happens without a callback.
        if (callback != null) {
            callback.setSharingData(sharingResponse);
        }
    }

    /**
     * 当车辆定位为空时
     * @param receivedSharing
     * @param position
     */
    public void setNotAcquired(SharingResponse receivedSharing, int position) {
        bottomViewHolder.setNotAcquired();
    }

    /**
     * 设置最后一次位置报告的时间点
     * @param locationReport
     */
    public void setLastReportTime(LocationReport locationReport) {
        bottomViewHolder.setLastReportTime(locationReport);
    }

    /**
     * 绑定车辆地址
     * @param place
     */
    public void bindAddress(Place place) {
        // Exceptions while binding are logged, not thrown, so a broadcast that arrives before
        // onCreateView has created bottomViewHolder does not crash the receiver.
        try {
            bottomViewHolder.bindAddress(place);
        } catch (Exception e) {
            Log.e(TAG, "空指针异常", e);
        }
    }

    /**
     * 设置加载提示
     */
    public void setLoading() {
        // The parent calls this when the selected vehicle changes, before new data arrives.
        bottomViewHolder.setLoading();
    }

    /**
     * 底部视图
     */
    private class BottomViewHolder {

        private final View view;
        private final ImageView locationImg;
        private final ImageView reportTimeImg;
        private final TextView locationTv;
        private final TextView reportTimeTv;
        private final TextView recordOffHintTv;

        public BottomViewHolder(View view) {
            this.view = view;
            locationImg = (ImageView) view.findViewById(R.id.img_location);
            reportTimeImg = (ImageView) view.findViewById(R.id.img_report_time);
            locationTv = (TextView) view.findViewById(R.id.tv_location);
            reportTimeTv = (TextView) view.findViewById(R.id.tv_report_time);
            recordOffHintTv = (TextView) view.findViewById(R.id.tv_record_off_hint);
        }

        public void initData() {
            // The hint shows exactly when the position switch is off.
            boolean recordOff = !sharingResponse.isPosition_switch();
            showRecordOffHint(recordOff);
        }

        /**
         * 设置加载提示
         */
        public void setLoading() {
            // Only the texts change; visibility is left as it is, so rows hidden by the hint stay
            // hidden.
            locationTv.setText("地址：正在请求中");
            reportTimeTv.setText("最后报告时间：正在请求中");
        }

        /**
         * 当车辆定位为空时
         */
        private void setNotAcquired() {
            showRecordOffHint(true);
        }

        /**
         * 绑定车辆地址
         *
         * @param place
         */
        public void bindAddress(Place place) {
            if (place == null) {
                setNotAcquired();
            } else {
                // A non-null place clears the hint before its title is shown.
                showRecordOffHint(false);
                locationTv.setText(place.getTitle());
            }
        }

        /**
         * 显示底部区域视图
         *
         * @param visible
         */
        @Deprecated
        public void setVisibility(boolean visible) {
            // INVISIBLE rather than GONE, so the area keeps its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * 设置最后一次位置报告的时间点
         * @param locationReport
         */
        public void setLastReportTime(LocationReport locationReport) {
            // The datetime is multiplied by 1000L, which makes the product a long, before
            // second2date, and is then formatted with the yMdHm pattern.
            reportTimeTv.setText("最后报告时间："+
                            DateUtil.INSTANCE.date2str(DateUtil.INSTANCE.second2date(locationReport.getDatetime() * 1000L),
                                    DateUtil.INSTANCE.getFORMAT_yMdHm()));
        }

        /**
         * 当记录功能未开启时
         * @param recordOff
         */
        public void showRecordOffHint(boolean recordOff) {
            // Icons and texts always take the opposite visibility of the hint; INVISIBLE keeps
            // their layout positions fixed.
            locationImg.setVisibility(recordOff ? View.INVISIBLE : View.VISIBLE);
            reportTimeImg.setVisibility(recordOff ? View.INVISIBLE : View.VISIBLE);
            locationTv.setVisibility(recordOff ? View.INVISIBLE : View.VISIBLE);
            reportTimeTv.setVisibility(recordOff ? View.INVISIBLE : View.VISIBLE);
            recordOffHintTv.setVisibility(recordOff ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 接口回调
     */
    public interface Callback{
        // 调用上级Fragment接口，设置每辆车的共享信息
        void setSharingData(SharingResponse sharingResponse);

        // 跳转整车通知
        void gotoVehicleNotice();
    }
}
