/*
 * ButterKnife binder for VehicleAddressDetailFragment: it fills six TextViews and the navigation
 * ImageView from the inflated view, and routes taps on that image to the fragment's onClick. The
 * returned unbinder keeps the image view so it can detach the click listener later, then nulls
 * every bound field. Calling it twice throws.
 */
package com.brasaza.app.ui.map.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class VehicleAddressDetailFragment$$ViewBinder<T extends VehicleAddressDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so the click view can be stored on it before bind returns.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each findRequiredView throws when the id is missing from the layout, naming the field in the
    // message.
    target.vehicleLocationTextTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_title, "field 'vehicleLocationTextTitle'"), R.id.vehicle_location_text_title, "field 'vehicleLocationTextTitle'");
    target.vehicleLocationTextAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_address, "field 'vehicleLocationTextAddress'"), R.id.vehicle_location_text_address, "field 'vehicleLocationTextAddress'");
    target.vehicleLocationTextSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_speed, "field 'vehicleLocationTextSpeed'"), R.id.vehicle_location_text_speed, "field 'vehicleLocationTextSpeed'");
    target.vehicleLocationTextReportTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_report_time, "field 'vehicleLocationTextReportTime'"), R.id.vehicle_location_text_report_time, "field 'vehicleLocationTextReportTime'");
    target.vehicleLocationTextLocationTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_location_time, "field 'vehicleLocationTextLocationTime'"), R.id.vehicle_location_text_location_time, "field 'vehicleLocationTextLocationTime'");
    target.vehicleLocationTextDistance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_location_text_distance, "field 'vehicleLocationTextDistance'"), R.id.vehicle_location_text_distance, "field 'vehicleLocationTextDistance'");
    View view;
    // The message names both the field and the click method, since this view serves both.
    view = (View) finder.findRequiredView(source, R.id.vehicle_location_image_navigation, "field 'vehicleLocationImageNavigation' and method 'onClick'");
    target.vehicleLocationImageNavigation = (ImageView) finder.castView(view, R.id.vehicle_location_image_navigation, "field 'vehicleLocationImageNavigation'");
    // Kept on the unbinder because the fragment's field is nulled on unbind, while the listener
    // still has to be removed from the view.
    unbinder.navigationView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the main thread next
    // works through its queue after a handled click, which filters out near-simultaneous taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends VehicleAddressDetailFragment> implements Unbinder {
    private T target;

    View navigationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.vehicleLocationTextTitle = null;
      target.vehicleLocationTextAddress = null;
      target.vehicleLocationTextSpeed = null;
      target.vehicleLocationTextReportTime = null;
      target.vehicleLocationTextLocationTime = null;
      target.vehicleLocationTextDistance = null;
      // Detaching the listener drops the anonymous class's reference to the target, so the view no
      // longer holds the fragment.
      navigationView.setOnClickListener(null);
      target.vehicleLocationImageNavigation = null;
    }
  }
}
