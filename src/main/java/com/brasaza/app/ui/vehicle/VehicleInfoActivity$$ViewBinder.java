/*
 * Wires the activity's mileage field to its controlMaxValue handler. bind looks up the required
 * view by id, attaches a TextWatcher whose onTextChanged forwards the new text to the activity,
 * and returns an unbinder that holds both the view and the watcher so the listener can later be
 * detached. Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.brasaza.app.ui.vehicle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class VehicleInfoActivity$$ViewBinder<T extends com.brasaza.app.ui.vehicle.VehicleInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails instead of returning null when the id is missing from the layout; the
    // string describes this binding in that failure.
    unbinder.etMileageView = finder.findRequiredView(source, R.id.vehicle_fragment_vehicle_et_mileage, "method 'controlMaxValue'");
    ((TextView) unbinder.etMileageView).addTextChangedListener(unbinder.etMileageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence to Editable to match controlMaxValue's parameter type.
        target.controlMaxValue(
          (android.text.Editable) finder.castParam(p0, "onTextChanged", 0, "controlMaxValue", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.vehicle.VehicleInfoActivity> implements Unbinder {
    private T target;

    View etMileageView;

    TextWatcher etMileageTextWatcher;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      ((TextView) etMileageView).removeTextChangedListener(etMileageTextWatcher);
    }
  }
}
