/*
 * Wires the three clickable views of MyReservationFragment's layout. bind looks up each view by id
 * in the source, keeps it in an InnerUnbinder, and sends its clicks through a debouncing listener
 * to the fragment's onClick. unbind removes those listeners, and it works only once.
 */
package com.brasaza.app.reservation.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class MyReservationFragment$$ViewBinder<T extends MyReservationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the source, and the description names the
    // method that needs the view; the same lookup, store and listen pattern repeats for each id.
    view = finder.findRequiredView(source, R.id.reservation_main_tv_call_phone, "method 'onClick'");
    unbinder.tvCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_main_tv_cancel, "method 'onClick'");
    unbinder.tvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reservation_main_ll_call_phone, "method 'onClick'");
    unbinder.llCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Kept protected and separate so a subclass binder can return its own InnerUnbinder with extra
   * views to release.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyReservationFragment> implements Unbinder {
    private T target;

    View tvCallPhone;

    View tvCancel;

    View llCallPhone;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Detaches only the click listeners; the view fields still reference the views afterwards.
     */
    protected void unbind(T target) {
      tvCallPhone.setOnClickListener(null);
      tvCancel.setOnClickListener(null);
      llCallPhone.setOnClickListener(null);
    }
  }
}
