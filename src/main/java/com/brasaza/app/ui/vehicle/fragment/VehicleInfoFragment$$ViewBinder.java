/*
 * Connects the mileage field of a VehicleInfoFragment to its controlMaxValue method. bind looks up
 * the required view and attaches a TextWatcher that forwards each onTextChanged text to the
 * target. It returns an unbinder that holds the view and the watcher, so unbind can later detach
 * that same listener.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

// Generated code from Butter Knife. Do not modify!
public class VehicleInfoFragment$$ViewBinder<T extends com.brasaza.app.ui.vehicle.fragment.VehicleInfoFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_fragment_vehicle_et_mileage, "method 'controlMaxValue'");
    unbinder.etMileageView = view;
    ((TextView) view).addTextChangedListener(unbinder.etMileageTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam converts the CharSequence argument to the Editable type that controlMaxValue
        // declares; only onTextChanged forwards, and the other two callbacks stay empty.
        target.controlMaxValue(
            finder.<android.text.Editable>castParam(p0, "onTextChanged", 0, "controlMaxValue", 0)
        );
      }

      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.vehicle.fragment.VehicleInfoFragment> implements Unbinder {
    private T target;

    View etMileageView;

    TextWatcher etMileageTextWatcher;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first call makes a second unbind fail with IllegalStateException
      // instead of removing the listener twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      ((TextView) etMileageView).removeTextChangedListener(etMileageTextWatcher);
    }
  }
}
