/*
 * Connects the store map activity's fields to the views in its layout, wires the navigation
 * button's click, and returns an unbinder that undoes both. bind looks up each view by id, casts
 * it to the field's type and stores it on the target. The button view is also kept on the unbinder
 * so its listener can be cleared later. unbind may run only once: it nulls the five view fields
 * and detaches the listener, and a second call throws.
 */
package com.brasaza.app.ui.my4S;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.TextureMapView;
import com.brasaza.app.R;

public class My4SStoreMapActivity$$ViewBinder<T extends My4SStoreMapActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws with the description text when the id is missing from the layout,
    // and castView checks the view's type, so a layout mismatch shows up here rather than as a
    // null field later.
    target.mapView = finder.castView(finder.findRequiredView(source, R.id.map_view, "field 'mapView'"), R.id.map_view, "field 'mapView'");
    target.pointLocationTextDistance = finder.castView(finder.findRequiredView(source, R.id.point_location_text_distance, "field 'pointLocationTextDistance'"), R.id.point_location_text_distance, "field 'pointLocationTextDistance'");
    target.pointLocationTextName = finder.castView(finder.findRequiredView(source, R.id.point_location_text_name, "field 'pointLocationTextName'"), R.id.point_location_text_name, "field 'pointLocationTextName'");
    target.pointLocationTextAddress = finder.castView(finder.findRequiredView(source, R.id.point_location_text_address, "field 'pointLocationTextAddress'"), R.id.point_location_text_address, "field 'pointLocationTextAddress'");
    View view;
    view = finder.findRequiredView(source, R.id.point_location_image_go, "field 'pointLocationImageGo' and method 'onViewClicked'");
    target.pointLocationImageGo = finder.castView(view, R.id.point_location_image_go, "field 'pointLocationImageGo'");
    // The raw view is kept on the unbinder so unbind can detach the listener without going through
    // the target's field.
    unbinder.pointLocationImageGoView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so rapid taps
    // call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends My4SStoreMapActivity> implements Unbinder {
    private T target;

    View pointLocationImageGoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target doubles as the bound flag: clearing it after unbinding makes a repeated unbind
      // throw instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mapView = null;
      target.pointLocationTextDistance = null;
      target.pointLocationTextName = null;
      target.pointLocationTextAddress = null;
      pointLocationImageGoView.setOnClickListener(null);
      target.pointLocationImageGo = null;
    }
  }
}
