/*
 * Binds the change-password fragment's layout views to its fields and wires the confirm button to
 * its onClick method, returning an unbinder that clears them later. bind looks up each required
 * view by id through the Finder, casts it to the field's declared type and stores it on the
 * target. The confirm button's view is also kept on the unbinder so that its listener can be
 * removed. unbind may run only once, because the target reference is cleared after the first call.
 */
package com.brasaza.app.setting.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.widget.CountDownTextView;

public class BindChangePasswordByPhoneFragment$$ViewBinder<T extends BindChangePasswordByPhoneFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    target.settingChangeTextPhone = finder.castView(finder.<View>findRequiredView(source, R.id.setting_change_text_phone, "field 'settingChangeTextPhone'"), R.id.setting_change_text_phone, "field 'settingChangeTextPhone'");
    target.settingChangeEditCode = finder.castView(finder.<View>findRequiredView(source, R.id.setting_change_edit_code, "field 'settingChangeEditCode'"), R.id.setting_change_edit_code, "field 'settingChangeEditCode'");
    target.setttingChangeVerificationCodeTxt = finder.castView(finder.<View>findRequiredView(source, R.id.setttingChangeVerificationCodeTxt, "field 'setttingChangeVerificationCodeTxt'"), R.id.setttingChangeVerificationCodeTxt, "field 'setttingChangeVerificationCodeTxt'");
    target.settingChangeEditNewPassword = finder.castView(finder.<View>findRequiredView(source, R.id.setting_change_edit_new_password, "field 'settingChangeEditNewPassword'"), R.id.setting_change_edit_new_password, "field 'settingChangeEditNewPassword'");
    target.newPasswordTypeCb = finder.castView(finder.<View>findRequiredView(source, R.id.newPasswordTypeCb, "field 'newPasswordTypeCb'"), R.id.newPasswordTypeCb, "field 'newPasswordTypeCb'");
    View view;
    // The confirm button supplies both a field and the click handler, so the lookup description
    // names both for the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.setting_change_btn_confirm, "field 'settingChangeBtnConfirm' and method 'onClick'");
    target.settingChangeBtnConfirm = finder.castView(view, R.id.setting_change_btn_confirm, "field 'settingChangeBtnConfirm'");
    unbinder.view = view;
    // The debouncing listener forwards to doClick and drops rapid repeat clicks, so onClick is not
    // started twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * Kept as a separate protected factory so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends BindChangePasswordByPhoneFragment> implements Unbinder {
    private T target;

    View view;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, which would otherwise dereference the cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.settingChangeTextPhone = null;
      target.settingChangeEditCode = null;
      target.setttingChangeVerificationCodeTxt = null;
      target.settingChangeEditNewPassword = null;
      target.newPasswordTypeCb = null;
      // The listener is removed before the field is cleared, so the button no longer calls back
      // into a fragment whose views have been released.
      view.setOnClickListener(null);
      target.settingChangeBtnConfirm = null;
    }
  }
}
