/*
 * Connects the views in AlarmSettingNoLimitActivity's layout to its fields, and sends clicks on
 * its three clickable rows to the activity's onClick. bind looks up each id in source and stores
 * the cast view in the target's field. It records the three clickable rows on an InnerUnbinder,
 * which later removes their listeners and nulls every field. bind must run before the activity
 * reads any of these fields.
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

public class AlarmSettingNoLimitActivity$$ViewBinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingNoLimitActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as it is
    // wired. createUnbinder is a protected hook that a subclass can override.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws, naming the field, when the id is missing from source. castView
    // throws when the view is not of the field's type. So a mismatched layout fails here at bind
    // time rather than later.
    target.noLimitTextDefault = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_text_default, "field 'noLimitTextDefault'"), R.id.no_limit_text_default, "field 'noLimitTextDefault'");
    View view;
    // Each clickable row is looked up once into a local variable. That same view is then assigned
    // to the field, saved on the unbinder and given the listener.
    view = finder.findRequiredView(source, R.id.no_limit_linear_default, "field 'noLimitLinearDefault' and method 'onClick'");
    target.noLimitLinearDefault = finder.castView(view, R.id.no_limit_linear_default, "field 'noLimitLinearDefault'");
    unbinder.defaultLinearView = view;
    // A debouncing listener filters rapid repeated taps. All three rows call the activity's single
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noLimitTextCustomer = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_text_customer, "field 'noLimitTextCustomer'"), R.id.no_limit_text_customer, "field 'noLimitTextCustomer'");
    target.noLimitTextCustomerTime = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_text_customer_time, "field 'noLimitTextCustomerTime'"), R.id.no_limit_text_customer_time, "field 'noLimitTextCustomerTime'");
    View view2;
    view2 = finder.findRequiredView(source, R.id.no_limit_linear_customer, "field 'noLimitLinearCustomer' and method 'onClick'");
    target.noLimitLinearCustomer = finder.castView(view2, R.id.no_limit_linear_customer, "field 'noLimitLinearCustomer'");
    unbinder.customerLinearView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noLimitTextAlarmTime = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_text_alarm_time, "field 'noLimitTextAlarmTime'"), R.id.no_limit_text_alarm_time, "field 'noLimitTextAlarmTime'");
    View view3;
    view3 = finder.findRequiredView(source, R.id.no_limit_linear_alarm_time, "field 'noLimitLinearAlarmTime' and method 'onClick'");
    target.noLimitLinearAlarmTime = finder.castView(view3, R.id.no_limit_linear_alarm_time, "field 'noLimitLinearAlarmTime'");
    unbinder.alarmTimeLinearView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noLimitImageDefault = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_image_default, "field 'noLimitImageDefault'"), R.id.no_limit_image_default, "field 'noLimitImageDefault'");
    target.noLimitImageCustomer = finder.castView((View) finder.findRequiredView(source, R.id.no_limit_image_customer, "field 'noLimitImageCustomer'"), R.id.no_limit_image_customer, "field 'noLimitImageCustomer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target until unbind runs, plus the three clickable views whose listeners must be
   * removed.
   */
  protected static class InnerUnbinder<T extends com.brasaza.app.setting.setting_detail.AlarmSettingNoLimitActivity> implements Unbinder {
    private T target;

    View defaultLinearView;

    View customerLinearView;

    View alarmTimeLinearView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag. It is nulled after the first unbind, so a second call
      // throws instead of touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the saved views rather than the target fields, because those
     * fields are nulled in the same pass. Each view's listener is cleared before its field is
     * nulled.
     */
    protected void unbind(T target) {
      target.noLimitTextDefault = null;
      defaultLinearView.setOnClickListener(null);
      target.noLimitLinearDefault = null;
      target.noLimitTextCustomer = null;
      target.noLimitTextCustomerTime = null;
      customerLinearView.setOnClickListener(null);
      target.noLimitLinearCustomer = null;
      target.noLimitTextAlarmTime = null;
      alarmTimeLinearView.setOnClickListener(null);
      target.noLimitLinearAlarmTime = null;
      target.noLimitImageDefault = null;
      target.noLimitImageCustomer = null;
    }
  }
}
