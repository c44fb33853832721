/*
 * Connects AlarmTimeDialogFragment to its inflated view. bind assigns the wheel and both buttons
 * to their fields. It wires cancel to picker_btn_cancel and confirm to alarm_week_btn_sure through
 * debouncing click listeners. The returned InnerUnbinder keeps both buttons so its single allowed
 * unbind can remove their listeners and clear the fields.
 */
package com.brasaza.app.setting.setting_detail;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telmenex.customwidget.SampleWheelView;
import com.brasaza.app.R;

public class AlarmTimeDialogFragment$$ViewBinder<T extends com.brasaza.app.setting.setting_detail.AlarmTimeDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.alarmPickerDay = finder.castView((View) finder.findRequiredView(source, R.id.alarm_picker_day, "field 'alarmPickerDay'"), R.id.alarm_picker_day, "field 'alarmPickerDay'");
    View view;
    // The cancel button is bound both to a field and to a no-argument handler, and the confirm
    // button below works the same way. Neither handler receives the clicked view.
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'alarmWeekBtnCancel' and method 'picker_btn_cancel'");
    target.alarmWeekBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'alarmWeekBtnCancel'");
    // Stored so that unbind can detach the listener whether or not the fragment's field is still
    // set.
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.picker_btn_cancel();
      }
    });
    View view2;
    view2 = (View) finder.findRequiredView(source, R.id.btn_confirm, "field 'alarmWeekBtnSure' and method 'alarm_week_btn_sure'");
    target.alarmWeekBtnSure = finder.castView(view2, R.id.btn_confirm, "field 'alarmWeekBtnSure'");
    unbinder.sureView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.alarm_week_btn_sure();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.setting.setting_detail.AlarmTimeDialogFragment> implements Unbinder {
    private T target;

    View cancelView;

    View sureView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws here, because the first call nulled the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.alarmPickerDay = null;
      // The listener is removed before the field is nulled, so a late click cannot reach a
      // fragment whose views are cleared.
      cancelView.setOnClickListener(null);
      target.alarmWeekBtnCancel = null;
      sureView.setOnClickListener(null);
      target.alarmWeekBtnSure = null;
    }
  }
}
