/*
 * Binds the views of the new-password fragment and later releases them. bind looks up each
 * required view by resource id, casts it into the matching field on the target, and routes
 * confirm-button clicks to target.onClick through a debouncing listener. It returns an
 * InnerUnbinder that keeps the button view so its listener can be detached. Calling unbind once
 * clears all three fields, and a second call throws.
 */
package com.brasaza.app.setting.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class BindNewPasswordFragment$$ViewBinder<T extends BindNewPasswordFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookups, so the button view can be stored on it as soon as
    // it is found.
    InnerUnbinder unbinder = createUnbinder(target);
    target.settingEditNewPassword = finder.castView(finder.findRequiredView(source, R.id.setting_edit_new_password, "field 'settingEditNewPassword'"), R.id.setting_edit_new_password, "field 'settingEditNewPassword'");
    target.passwordTypeCb = finder.castView(finder.findRequiredView(source, R.id.passwordTypeCb, "field 'passwordTypeCb'"), R.id.passwordTypeCb, "field 'passwordTypeCb'");
    View view;
    // One lookup serves both the field cast and the click listener, so the same view is cast and
    // then remembered for unbinding.
    view = finder.findRequiredView(source, R.id.setting_btn_confirm, "field 'settingBtnConfirm' and method 'onClick'");
    target.settingBtnConfirm = finder.castView(view, R.id.setting_btn_confirm, "field 'settingBtnConfirm'");
    unbinder.settingBtnConfirmView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps does not start several
    // password submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends BindNewPasswordFragment> implements Unbinder {
    private T target;

    View settingBtnConfirmView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings as already cleared, so a second unbind fails loudly instead
      // of touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.settingEditNewPassword = null;
      target.passwordTypeCb = null;

      settingBtnConfirmView.setOnClickListener(null);
      target.settingBtnConfirm = null;
    }
  }
}
