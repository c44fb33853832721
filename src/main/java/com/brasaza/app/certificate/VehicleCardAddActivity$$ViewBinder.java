/*
 * Connects VehicleCardAddActivity to its layout. bind looks up the record number field and the
 * delete text view by id and assigns them to the activity's fields. It also sends taps on the
 * delete view through a debouncing listener to the activity's onClick. The returned InnerUnbinder
 * keeps a reference to the delete view, so unbind can detach that listener and null both fields.
 */
package com.brasaza.app.certificate;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class VehicleCardAddActivity$$ViewBinder<T extends VehicleCardAddActivity>
        implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the delete view can be stored on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.vehicleRegisterEditNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.vehicle_register_edit_no, "field 'vehicleRegisterEditNo'"), R.id.vehicle_register_edit_no, "field 'vehicleRegisterEditNo'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.vehicle_card_add_text_delete, "field 'vehicleCardAddTextDelete' and method 'onClick'");
    target.vehicleCardAddTextDelete = (TextView) finder.castView(view, R.id.vehicle_card_add_text_delete, "field 'vehicleCardAddTextDelete'");
    // The view is kept here because unbind clears the target's field. The listener must still be
    // removed from this same view.
    unbinder.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.certificate.VehicleCardAddActivity> implements Unbinder {
    private T target;

    View deleteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so any second call throws instead of running
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.vehicleRegisterEditNo = null;
      deleteView.setOnClickListener(null);
      target.vehicleCardAddTextDelete = null;
    }
  }
}
