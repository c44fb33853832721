/*
 * Binds the three views of a reservation vehicle row to the matching fields of a
 * ReservationVehicleViewHolder and clears them again. bind looks up each required view by resource
 * id in source, casts it to the field's type and stores it on the target, then returns an unbinder
 * that holds that target. Calling unbind nulls the same three fields, and it can run only once per
 * bind.
 */
package com.brasaza.app.reservation.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class ReservationVehicleAdapter$ReservationVehicleViewHolder$$ViewBinder<T extends ReservationVehicleAdapter.ReservationVehicleViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder keeps a reference to the target so that unbind can later clear exactly the
    // fields set below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is used in the error Butter Knife raises when the id is missing
    // from the row layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.item_reservation_vehicle_image_brand, "field 'itemReservationVehicleImageBrand'");
    target.itemReservationVehicleImageBrand = (ImageView) finder.castView(view, R.id.item_reservation_vehicle_image_brand, "field 'itemReservationVehicleImageBrand'");
    view = finder.findRequiredView(source, R.id.item_reservation_vehicle_text_vehicle, "field 'itemReservationVehicleTextVehicle'");
    target.itemReservationVehicleTextVehicle = (TextView) finder.castView(view, R.id.item_reservation_vehicle_text_vehicle, "field 'itemReservationVehicleTextVehicle'");
    view = finder.findRequiredView(source, R.id.item_reservation_vehicle_image_vip, "field 'itemReservationVehicleImageVip'");
    target.itemReservationVehicleImageVip = (ImageView) finder.castView(view, R.id.item_reservation_vehicle_image_vip, "field 'itemReservationVehicleImageVip'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ReservationVehicleAdapter.ReservationVehicleViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is set to null after the first unbind, so a second call fails here instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The three fields cleared here must match the three fields set in bind.
     */
    protected void unbind(T target) {
      target.itemReservationVehicleImageBrand = null;
      target.itemReservationVehicleTextVehicle = null;
      target.itemReservationVehicleImageVip = null;
    }
  }
}
