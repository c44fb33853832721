/*
 * Shows one vehicle card: brand text, a brand image over a car or motorcycle placeholder, and
 * either a VIP image badge or a text label. Data comes from the "vehicle" Parcelable argument when
 * the view is created, or from setData called afterwards. ButterKnife fills the annotated view
 * fields, so anything that touches them needs onCreateView to have run.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.base.ImageUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;

public class ItemVehicleFragment extends BaseFragment {

    private View view;
    @BindView(R.id.item_gallery_vehicle_txt_isvip)
    TextView itemGalleryVehicleTxtIsvip;
    @BindView(R.id.item_gallery_vehicle_img)
    ImageView itemGalleryVehicleImg;
    @BindView(R.id.item_gallery_vehicle_txt_brand)
    TextView itemGalleryVehicleTxtBrand;
    @BindView(R.id.item_gallery_vehicle_img_vip)
    ImageView itemGalleryVehicleImgVip;
    /**
     * chosenVehicleID and isVipVehicleChosen are only stored by setData; the rendering here does
     * not read them.
     */
    Vehicle vehicle;
    int chosenVehicleID;
    boolean isVipVehicleChosen;

    public static ItemVehicleFragment newInstance() {
        return new ItemVehicleFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_gallery_vehicle_fragment, container, false);
        // Must bind before the arguments are read, since the view fields below are used right
        // away.
        ButterKnife.bind(this, view);
        Bundle extras = getArguments();
        if (extras != null) {
            vehicle = extras.getParcelable("vehicle");
            if (vehicle != null) {

                // VIP vehicles show the image badge and hide the text label; other vehicles show
                // the reverse.
                if (vehicle.isVip()){
                    itemGalleryVehicleImgVip.setVisibility(View.VISIBLE);
                    itemGalleryVehicleTxtIsvip.setVisibility(View.GONE);
                }
                else  {
                    itemGalleryVehicleImgVip.setVisibility(View.GONE);
                    itemGalleryVehicleTxtIsvip.setVisibility(View.VISIBLE);
                }

                // getMotor returns a Boolean, so it is null-checked before unboxing. For a
                // motorcycle only the brand is shown, and a missing brand keeps the layout text.
                if (vehicle.getMotor() != null && vehicle.getMotor()) {// moto, motorcycle
                    if (vehicle.getVehicleType() != null && vehicle.getVehicleType().getBrand() != null)
                        itemGalleryVehicleTxtBrand.setText(vehicle.getVehicleType().getBrand());
                } else { // car
                    // Brand and serial are joined with no separator, for example brand "A" and
                    // serial "B4" give "AB4"; missing parts are skipped, so the label can be
                    // empty.
                    String brand = "";
                    if (vehicle.getVehicleType() != null && vehicle.getVehicleType().getBrand() != null)
                        brand += vehicle.getVehicleType().getBrand();

                    if (vehicle.getVehicleType() != null && vehicle.getVehicleType().getSerial() != null)
                        brand += vehicle.getVehicleType().getSerial();

                    // A VIP vehicle shown to a non-VIP user gets a fixed label instead of its
                    // brand. If getAccountUser() is null, the brand is shown.
                    if(getApp().getAccountUser()!=null && !getApp().getAccountUser().isVip() && vehicle.isVip()) itemGalleryVehicleTxtBrand.setText("演示车");
                    else itemGalleryVehicleTxtBrand.setText(brand);
                }

                // An empty path is passed when the type has no image, and the placeholder is the
                // motorcycle one only when getMotor is true.
                String brand_imagepath = "";
                if (vehicle.getVehicleType() != null && vehicle.getVehicleType().getBrand_imagepath() != null)
                    brand_imagepath = vehicle.getVehicleType().getBrand_imagepath();
                int holderResourceID = R.drawable.ic_vehicle_holder_car;
                if (vehicle.getMotor() != null && vehicle.getMotor())
                    holderResourceID = R.drawable.ic_vehicle_holder_motor;
                ImageUtil.show(itemGalleryVehicleImg, holderResourceID, brand_imagepath);
            }
        }

        // Registering even an empty listener makes the root clickable, so it consumes taps on the
        // card.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Call only after onCreateView has bound the views, and the vehicle must have a non-null
     * brand. It always uses the car placeholder and sets the label text only for VIP vehicles,
     * leaving visibility as it was.
     */
    public void setData(Vehicle vehicle, int chosenVehicleID, boolean isVipVehicleChosen) {
        this.vehicle = vehicle;
        this.chosenVehicleID = chosenVehicleID;
        this.isVipVehicleChosen = isVipVehicleChosen;
        if (vehicle != null) {
            if (vehicle.isVip())
                itemGalleryVehicleTxtIsvip.setText("VIP车辆");
            itemGalleryVehicleTxtBrand.setText(vehicle.getBrand().getName());
            ImageUtil.show(itemGalleryVehicleImg, R.drawable.ic_vehicle_holder_car, vehicle.getBrand().getImagepath());
        }
    }

}
