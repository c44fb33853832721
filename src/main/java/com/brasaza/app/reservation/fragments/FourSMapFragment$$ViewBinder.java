/*
 * Connects each annotated view field of a FourSMapFragment to the view with its id under the given
 * source, and routes taps on the phone text and on the navigation image to the fragment's single
 * onClick. bind fills the fields in a fixed order and returns an InnerUnbinder that keeps the two
 * clickable views. Calling unbind on that object detaches their listeners and nulls every field
 * again. Each unbinder can be used once; a second unbind call throws.
 */
package com.brasaza.app.reservation.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.TextureMapView;
import com.brasaza.app.R;

/**
 * Handles any FourSMapFragment subtype; each bind call makes its own InnerUnbinder, which owns the
 * cleanup for that one binding.
 */
public class FourSMapFragment$$ViewBinder<T extends FourSMapFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made first so the clickable views can be stored in it as soon as they are
    // wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in ButterKnife's error when no view with this id
    // exists under source.
    view = finder.findRequiredView(source, R.id.reservation_store_map_view, "field 'reservationStoreMapView'");
    // castView converts the found view to the field's declared type; a type mismatch is reported
    // under the same field name.
    target.reservationStoreMapView = finder.castView(view, R.id.reservation_store_map_view, "field 'reservationStoreMapView'");
    view = finder.findRequiredView(source, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    target.reservationVehicleInfoTextPlate = finder.castView(view, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    target.reservationStoreInfoTextTitle = finder.castView(view, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    // The description names both the field and onClick because this view is both bound and a click
    // source.
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone' and method 'onClick'");
    target.reservationStoreInfoTextPhone = finder.castView(view, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone'");
    // Kept here so unbind can remove the listener from this view after the target's field is
    // cleared.
    unbinder.textPhoneView = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before its shared reset
    // has run, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners forward to the same onClick, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone'");
    target.reservationStoreInfoLinearPhone = finder.castView(view, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi' and method 'onClick'");
    target.reservationStoreInfoImageNavi = finder.castView(view, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi'");
    unbinder.naviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_vehicle_info_framelayout, "field 'reservationVehicleInfoFramelayout'");
    target.reservationVehicleInfoFramelayout = finder.castView(view, R.id.reservation_vehicle_info_framelayout, "field 'reservationVehicleInfoFramelayout'");
    return unbinder;
  }

  /**
   * Override point that lets a subclass of this binder return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FourSMapFragment> implements Unbinder {
    /**
     * Null once bindings have been cleared; unbind() uses this to refuse a second call.
     */
    private T target;

    View textPhoneView;

    View naviView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference also releases the fragment from this unbinder.
      target = null;
    }

    /**
     * Listeners are removed through the stored views, then each of the seven target fields is set
     * back to null.
     */
    protected void unbind(T target) {
      target.reservationStoreMapView = null;
      target.reservationVehicleInfoTextPlate = null;
      target.reservationStoreInfoTextTitle = null;
      textPhoneView.setOnClickListener(null);
      target.reservationStoreInfoTextPhone = null;
      target.reservationStoreInfoLinearPhone = null;
      naviView.setOnClickListener(null);
      target.reservationStoreInfoImageNavi = null;
      target.reservationVehicleInfoFramelayout = null;
    }
  }
}
