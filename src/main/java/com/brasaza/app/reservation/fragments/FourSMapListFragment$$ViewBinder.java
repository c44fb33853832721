/*
 * Binds a FourSMapListFragment's view fields to views found in the given source by resource id,
 * and sends clicks on the phone row and the navigation icon to the fragment's single onClick. bind
 * returns an InnerUnbinder that holds the target and the two clickable views. Its unbind later
 * removes their listeners and nulls every bound field. unbind may run only once for each bind.
 */
package com.brasaza.app.reservation.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class FourSMapListFragment$$ViewBinder<T extends FourSMapListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that failure. castView then converts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    target.reservationVehicleInfoTextPlate = finder.castView(view, R.id.reservation_vehicle_info_text_plate, "field 'reservationVehicleInfoTextPlate'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    target.reservationStoreInfoTextTitle = finder.castView(view, R.id.reservation_store_info_text_title, "field 'reservationStoreInfoTextTitle'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone'");
    target.reservationStoreInfoTextPhone = finder.castView(view, R.id.reservation_store_info_text_phone, "field 'reservationStoreInfoTextPhone'");
    view = finder.findRequiredView(source, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone' and method 'onClick'");
    target.reservationStoreInfoLinearPhone = finder.castView(view, R.id.reservation_store_info_linear_phone, "field 'reservationStoreInfoLinearPhone'");
    // Stored so that unbind can clear this view's listener without reading the target's field.
    unbinder.linearPhoneView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled. It then passes the view to the fragment's shared onClick, which tells the two views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi' and method 'onClick'");
    target.reservationStoreInfoImageNavi = finder.castView(view, R.id.reservation_store_info_image_navi, "field 'reservationStoreInfoImageNavi'");
    unbinder.imageNaviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No cast is needed because the field is a plain View.
    view = finder.findRequiredView(source, R.id.reservation_store_shop_view, "field 'shopView'");
    target.shopView = view;
    return unbinder;
  }

  /**
   * Protected so that a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target until unbind, plus the views whose listeners must be cleared.
   */
  protected static class InnerUnbinder<T extends FourSMapListFragment> implements Unbinder {
    private T target;

    View linearPhoneView;

    View imageNaviView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of touching the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Listeners are cleared through the views stored during bind, so the views stop referring back
     * to the fragment.
     */
    protected void unbind(T target) {
      target.reservationVehicleInfoTextPlate = null;
      target.reservationStoreInfoTextTitle = null;
      target.reservationStoreInfoTextPhone = null;
      linearPhoneView.setOnClickListener(null);
      target.reservationStoreInfoLinearPhone = null;
      imageNaviView.setOnClickListener(null);
      target.reservationStoreInfoImageNavi = null;
      target.shopView = null;
    }
  }
}
