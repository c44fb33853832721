/*
 * Binds each view of the alarm settings screen to its field on the activity and routes taps on
 * three rows to the activity's onClick. It returns an unbinder that later undoes both. bind looks
 * up every view by resource id through the Finder: findRequiredView throws when the id is absent,
 * and castView checks the type before the field is assigned. For the three tappable rows, the view
 * is also kept on the unbinder so its click listener can be removed. The unbinder keeps the target
 * until unbind is called; after that it drops the reference, and a second call throws.
 */
package com.brasaza.app.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

/**
 * Bounded by the activity type so that binding also works for a subclass of it; the target's
 * fields are assigned directly, so they cannot be private.
 */
public class AlarmSettingActivity$$ViewBinder<T extends com.brasaza.app.setting.AlarmSettingActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any view is looked up so that each tappable row can be
    // recorded on it as soon as it is bound.
    com.brasaza.app.setting.AlarmSettingActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    target.alarmSettingSwitchShake = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_shake, "field 'alarmSettingSwitchShake'"), R.id.alarm_setting_switch_shake, "field 'alarmSettingSwitchShake'");
    target.alarmSettingLinearShake = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_linear_shake, "field 'alarmSettingLinearShake'"), R.id.alarm_setting_linear_shake, "field 'alarmSettingLinearShake'");
    target.alarmSettingSeekBarShake = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_seek_bar_shake, "field 'alarmSettingSeekBarShake'"), R.id.alarm_setting_seek_bar_shake, "field 'alarmSettingSeekBarShake'");
    target.alarmSettingSwitchDriveUnusual = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_drive_unusual, "field 'alarmSettingSwitchDriveUnusual'"), R.id.alarm_setting_switch_drive_unusual, "field 'alarmSettingSwitchDriveUnusual'");
    target.alarmSettingImageDriveUnusual = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_image_drive_unusual, "field 'alarmSettingImageDriveUnusual'"), R.id.alarm_setting_image_drive_unusual, "field 'alarmSettingImageDriveUnusual'");
    View view;
    // The description names both the field and the method, so the error for a missing view
    // mentions both of its uses.
    view = (View) finder.findRequiredView(source, R.id.alarm_setting_linear_drive_unusual, "field 'alarmSettingLinearDriveUnusual' and method 'onClick'");
    target.alarmSettingLinearDriveUnusual = (LinearLayout) finder.castView(view, R.id.alarm_setting_linear_drive_unusual, "field 'alarmSettingLinearDriveUnusual'");
    // The row is held here as well as on the target, so unbind can still reach it to clear its
    // listener after the target's field is nulled.
    unbinder.viewLinearDriveUnusual = view;
    // DebouncingOnClickListener drops repeat taps that arrive while a click is being handled, then
    // passes the tapped view to the activity's single onClick, which chooses the action by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmSettingTextDriveUnusual = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_text_drive_unusual, "field 'alarmSettingTextDriveUnusual'"), R.id.alarm_setting_text_drive_unusual, "field 'alarmSettingTextDriveUnusual'");
    target.alarmSettingSwitchLocationProtect = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_location_protect, "field 'alarmSettingSwitchLocationProtect'"), R.id.alarm_setting_switch_location_protect, "field 'alarmSettingSwitchLocationProtect'");
    target.alarmSettingSwitchBattery = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_battery, "field 'alarmSettingSwitchBattery'"), R.id.alarm_setting_switch_battery, "field 'alarmSettingSwitchBattery'");
    target.alarmSettingSwitchTiredDriving = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_tired_driving, "field 'alarmSettingSwitchTiredDriving'"), R.id.alarm_setting_switch_tired_driving, "field 'alarmSettingSwitchTiredDriving'");
    target.alarmSettingImageTiredDriving = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_image_tired_driving, "field 'alarmSettingImageTiredDriving'"), R.id.alarm_setting_image_tired_driving, "field 'alarmSettingImageTiredDriving'");
    View view1;
    view1 = (View) finder.findRequiredView(source, R.id.alarm_setting_linear_tired_driving, "field 'alarmSettingLinearTiredDriving' and method 'onClick'");
    target.alarmSettingLinearTiredDriving = (LinearLayout) finder.castView(view1, R.id.alarm_setting_linear_tired_driving, "field 'alarmSettingLinearTiredDriving'");
    unbinder.viewLinearTiredDriving = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmSettingTextTiredDriving = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_text_tired_driving, "field 'alarmSettingTextTiredDriving'"), R.id.alarm_setting_text_tired_driving, "field 'alarmSettingTextTiredDriving'");
    target.alarmSettingSwitchNoLimit = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_switch_no_limit, "field 'alarmSettingSwitchNoLimit'"), R.id.alarm_setting_switch_no_limit, "field 'alarmSettingSwitchNoLimit'");
    target.alarmSettingImageNoLimit = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_image_no_limit, "field 'alarmSettingImageNoLimit'"), R.id.alarm_setting_image_no_limit, "field 'alarmSettingImageNoLimit'");
    View view2;
    view2 = (View) finder.findRequiredView(source, R.id.alarm_setting_linear_no_limit, "field 'alarmSettingLinearNoLimit' and method 'onClick'");
    target.alarmSettingLinearNoLimit = (LinearLayout) finder.castView(view2, R.id.alarm_setting_linear_no_limit, "field 'alarmSettingLinearNoLimit'");
    unbinder.viewLinearNoLimit = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmSettingTextNoLimit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.alarm_setting_text_no_limit, "field 'alarmSettingTextNoLimit'"), R.id.alarm_setting_text_no_limit, "field 'alarmSettingTextNoLimit'");
    // After this return every bound field on the target is non-null, because any missing or
    // wrongly typed view has already thrown.
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can return its own unbinder that also clears bindings it
   * adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the three rows that carry click listeners; these are exactly the views
   * that need more than nulling a field on unbind.
   */
  protected static class InnerUnbinder<T extends com.brasaza.app.setting.AlarmSettingActivity> implements Unbinder {
    private T target;

    View viewLinearDriveUnusual;

    View viewLinearTiredDriving;

    View viewLinearNoLimit;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first successful unbind, so any later call stops here with
      // an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference lets the activity be collected even if the unbinder outlives it.
      target = null;
    }

    protected void unbind(T target) {
      target.alarmSettingSwitchShake = null;
      target.alarmSettingLinearShake = null;
      target.alarmSettingSeekBarShake = null;
      target.alarmSettingSwitchDriveUnusual = null;
      target.alarmSettingImageDriveUnusual = null;
      // The listener is removed before the matching field is cleared; the same order is used for
      // the two other tappable rows below.
      viewLinearDriveUnusual.setOnClickListener(null);
      target.alarmSettingLinearDriveUnusual = null;
      target.alarmSettingTextDriveUnusual = null;
      target.alarmSettingSwitchLocationProtect = null;
      target.alarmSettingSwitchBattery = null;
      target.alarmSettingSwitchTiredDriving = null;
      target.alarmSettingImageTiredDriving = null;
      viewLinearTiredDriving.setOnClickListener(null);
      target.alarmSettingLinearTiredDriving = null;
      target.alarmSettingTextTiredDriving = null;
      target.alarmSettingSwitchNoLimit = null;
      target.alarmSettingImageNoLimit = null;
      viewLinearNoLimit.setOnClickListener(null);
      target.alarmSettingLinearNoLimit = null;
      target.alarmSettingTextNoLimit = null;
    }
  }
}
