/*
 * Attaches the fragment's layout views to its fields and routes taps on the phone text and the
 * navigation image to the fragment's onClick. bind looks up each required view by id, casts it to
 * the field's type and stores it on the target. For the two clickable views it also keeps the view
 * in the returned unbinder and attaches a click listener. unbind reverses this: it clears both
 * listeners, nulls every bound field and forgets the target, so it may run only once.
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

public class FourSMap2Fragment$$ViewBinder<T extends FourSMap2Fragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.reservation_store_map_view, "field 'reservationStoreMapView'");
    target.reservationStoreMapView = finder.castView(view, R.id.reservation_store_map_view, "field 'reservationStoreMapView'");
    view = finder.findRequiredView(source, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    target.reservationVehicleInfoTextPlate = finder.castView(view, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    target.reservationStoreInfoTextTitle = finder.castView(view, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone' and method 'onClick'");
    target.reservationStoreInfoTextPhone = finder.castView(view, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone'");
    // The unbinder keeps its own reference to the view, so it can still detach the listener after
    // the fragment's field is cleared.
    unbinder.textPhoneView = view;
    // The debouncing listener suppresses rapid repeated taps before forwarding the view to the
    // fragment's single onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone'");
    target.reservationStoreInfoLinearPhone = finder.castView(view, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi' and method 'onClick'");
    target.reservationStoreInfoImageNavi = finder.castView(view, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi'");
    unbinder.imageNaviView = view;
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
   * This is a protected hook, so a subclass can return its own unbinder that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FourSMap2Fragment> implements Unbinder {
    private T target;

    View textPhoneView;

    View imageNaviView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call target is null, so a second call fails fast instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.reservationStoreMapView = null;

      target.reservationVehicleInfoTextPlate = null;

      target.reservationStoreInfoTextTitle = null;

      // The listener is removed before the field is nulled, so the view no longer holds a callback
      // that reaches the fragment.
      textPhoneView.setOnClickListener(null);
      target.reservationStoreInfoTextPhone = null;

      target.reservationStoreInfoLinearPhone = null;

      imageNaviView.setOnClickListener(null);
      target.reservationStoreInfoImageNavi = null;

      target.reservationVehicleInfoFramelayout = null;
    }
  }
}
