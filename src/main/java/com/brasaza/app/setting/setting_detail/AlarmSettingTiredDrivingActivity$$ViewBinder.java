/*
 * Connects the views in AlarmSettingTiredDrivingActivity's layout to its fields, and sends clicks
 * on its two clickable rows to the activity's onClick. bind fails at once if an id is missing or a
 * view has the wrong type. It records both rows on an InnerUnbinder so that unbind can later
 * remove their listeners and null every field.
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

public class AlarmSettingTiredDrivingActivity$$ViewBinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingTiredDrivingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before wiring so each clickable row can be saved on it.
    // createUnbinder can be overridden to supply a different unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.tiredDrivingTextDefault = finder.castView((View) finder.findRequiredView(source, R.id.tired_driving_text_default, "field 'tiredDrivingTextDefault'"), R.id.tired_driving_text_default, "field 'tiredDrivingTextDefault'");
    View view;
    // The row is looked up once so the same view becomes the field, is saved for unbinding and
    // gets the listener. findRequiredView throws, naming the field, when the id is absent.
    view = finder.findRequiredView(source, R.id.tired_driving_linear_default, "field 'tiredDrivingLinearDefault' and method 'onClick'");
    target.tiredDrivingLinearDefault = finder.castView(view, R.id.tired_driving_linear_default, "field 'tiredDrivingLinearDefault'");
    unbinder.defaultView = view;
    // A debouncing listener filters rapid repeated taps. Both rows share the activity's onClick,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tiredDrivingTextCustomer = finder.castView((View) finder.findRequiredView(source, R.id.tired_driving_text_customer, "field 'tiredDrivingTextCustomer'"), R.id.tired_driving_text_customer, "field 'tiredDrivingTextCustomer'");
    target.tiredDrivingTextCustomerTime = finder.castView((View) finder.findRequiredView(source, R.id.tired_driving_text_customer_time, "field 'tiredDrivingTextCustomerTime'"), R.id.tired_driving_text_customer_time, "field 'tiredDrivingTextCustomerTime'");
    View view2;
    view2 = finder.findRequiredView(source, R.id.tired_driving_linear_customer, "field 'tiredDrivingLinearCustomer' and method 'onClick'");
    target.tiredDrivingLinearCustomer = finder.castView(view2, R.id.tired_driving_linear_customer, "field 'tiredDrivingLinearCustomer'");
    unbinder.customerView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tiredDrivingImageDefault = finder.castView((View) finder.findRequiredView(source, R.id.tired_driving_image_default, "field 'tiredDrivingImageDefault'"), R.id.tired_driving_image_default, "field 'tiredDrivingImageDefault'");
    target.tiredDrivingImageCustomer = finder.castView((View) finder.findRequiredView(source, R.id.tired_driving_image_customer, "field 'tiredDrivingImageCustomer'"), R.id.tired_driving_image_customer, "field 'tiredDrivingImageCustomer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target until unbind, plus the two clickable views whose listeners must be cleared.
   */
  protected static class InnerUnbinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingTiredDrivingActivity> implements Unbinder {
    private T target;

    View defaultView;

    View customerView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws rather than clearing
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the saved views, since the matching target fields are nulled
     * in this same pass.
     */
    protected void unbind(T target) {
      target.tiredDrivingTextDefault = null;
      defaultView.setOnClickListener(null);
      target.tiredDrivingLinearDefault = null;
      target.tiredDrivingTextCustomer = null;
      target.tiredDrivingTextCustomerTime = null;
      customerView.setOnClickListener(null);
      target.tiredDrivingLinearCustomer = null;
      target.tiredDrivingImageDefault = null;
      target.tiredDrivingImageCustomer = null;
    }
  }
}
