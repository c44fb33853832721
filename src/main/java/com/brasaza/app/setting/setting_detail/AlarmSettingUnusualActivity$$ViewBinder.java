/*
 * Connects AlarmSettingUnusualActivity to its layout. bind looks up each view by id in source,
 * casts it to the type of the matching field and assigns it. It also gives the four row layouts
 * click listeners that forward to the activity's onClick. The returned InnerUnbinder keeps the
 * target and those four clickable views. Its unbind removes the listeners, nulls every bound field
 * and may run once per bind.
 */
package com.brasaza.app.setting.setting_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class AlarmSettingUnusualActivity$$ViewBinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingUnusualActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be recorded in it as soon as that view is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if source has no view with this id, and castView throws if the view
    // does not match the field's type. The quoted field names only feed those error messages.
    target.unusualImageDefault = finder.castView((View) finder.findRequiredView(source, R.id.unusual_image_default, "field 'unusualImageDefault'"), R.id.unusual_image_default, "field 'unusualImageDefault'");
    target.unusualTextDefault = finder.castView((View) finder.findRequiredView(source, R.id.unusual_text_default, "field 'unusualTextDefault'"), R.id.unusual_text_default, "field 'unusualTextDefault'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.unusual_linear_default, "field 'unusualLinearDefault' and method 'onClick'");
    target.unusualLinearDefault = finder.castView(view, R.id.unusual_linear_default, "field 'unusualLinearDefault'");
    // Kept in the unbinder so unbind can remove the listener through this reference instead of
    // through the activity field, which unbind also clears.
    unbinder.linearDefaultView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before an earlier click has
    // been handled, so a fast repeat tap on the row does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four rows call the same method with the clicked view, so the activity tells them
        // apart by view id.
        target.onClick(clickedView);
      }
    });
    target.unusualImageCustomer = finder.castView((View) finder.findRequiredView(source, R.id.unusual_image_customer, "field 'unusualImageCustomer'"), R.id.unusual_image_customer, "field 'unusualImageCustomer'");
    target.unusualTextCustomer = finder.castView((View) finder.findRequiredView(source, R.id.unusual_text_customer, "field 'unusualTextCustomer'"), R.id.unusual_text_customer, "field 'unusualTextCustomer'");
    View view8;
    view8 = (View) finder.findRequiredView(source, R.id.unusual_linear_customer, "field 'unusualLinearCustomer' and method 'onClick'");
    target.unusualLinearCustomer = finder.castView(view8, R.id.unusual_linear_customer, "field 'unusualLinearCustomer'");
    unbinder.linearCustomerView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.unusualTextCustomerStart = finder.castView((View) finder.findRequiredView(source, R.id.unusual_text_customer_start, "field 'unusualTextCustomerStart'"), R.id.unusual_text_customer_start, "field 'unusualTextCustomerStart'");
    View view9;
    view9 = (View) finder.findRequiredView(source, R.id.unusual_linear_customer_start, "field 'unusualLinearCustomerStart' and method 'onClick'");
    target.unusualLinearCustomerStart = finder.castView(view9, R.id.unusual_linear_customer_start, "field 'unusualLinearCustomerStart'");
    unbinder.linearCustomerStartView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.unusualTextCustomerEnd = finder.castView((View) finder.findRequiredView(source, R.id.unusual_text_customer_end, "field 'unusualTextCustomerEnd'"), R.id.unusual_text_customer_end, "field 'unusualTextCustomerEnd'");
    View view10;
    view10 = (View) finder.findRequiredView(source, R.id.unusual_linear_customer_end, "field 'unusualLinearCustomerEnd' and method 'onClick'");
    target.unusualLinearCustomerEnd = finder.castView(view10, R.id.unusual_linear_customer_end, "field 'unusualLinearCustomerEnd'");
    unbinder.linearCustomerEndView = view10;
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds what unbinding needs: the target until the first unbind, and every view that was given a
   * listener.
   */
  protected static class InnerUnbinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingUnusualActivity> implements Unbinder {
    private T target;

    View linearDefaultView;

    View linearCustomerView;

    View linearCustomerStartView;

    View linearCustomerEndView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so a second call fails here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target is what lets the check above catch a repeat call.
      target = null;
    }

    protected void unbind(T target) {
      target.unusualImageDefault = null;
      target.unusualTextDefault = null;
      // The listener is removed before the field is cleared so the row can no longer call into the
      // activity.
      linearDefaultView.setOnClickListener(null);
      target.unusualLinearDefault = null;
      target.unusualImageCustomer = null;
      target.unusualTextCustomer = null;
      linearCustomerView.setOnClickListener(null);
      target.unusualLinearCustomer = null;
      target.unusualTextCustomerStart = null;
      linearCustomerStartView.setOnClickListener(null);
      target.unusualLinearCustomerStart = null;
      target.unusualTextCustomerEnd = null;
      linearCustomerEndView.setOnClickListener(null);
      target.unusualLinearCustomerEnd = null;
    }
  }
}
