/*
 * Binds the password-change fragment's views by looking up each required id in the source, casting
 * the view into the matching target field, and sending clicks on the confirm button and the
 * by-phone row to the fragment's onClick(View). The returned unbinder keeps those two clicked
 * views so that unbind can detach their listeners and then null every bound field. An unbinder can
 * be used once; a second unbind call throws.
 */
package com.brasaza.app.setting.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class BindChangePasswordFragment$$ViewBinder<T extends com.brasaza.app.setting.fragment.BindChangePasswordFragment> implements ViewBinder<T> {
    /**
     * findRequiredView fails when an id is missing from the inflated layout, so every field is set
     * before the fragment reads it. The description string names the field for that failure
     * message.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.setting_change_edit_old_password, "field 'settingChangeEditOldPassword'");
        target.settingChangeEditOldPassword = finder.castView(view, R.id.setting_change_edit_old_password, "field 'settingChangeEditOldPassword'");
        view = finder.findRequiredView(source, R.id.oldPasswordTypeCb, "field 'oldPasswordTypeCb'");
        target.oldPasswordTypeCb = finder.castView(view, R.id.oldPasswordTypeCb, "field 'oldPasswordTypeCb'");
        view = finder.findRequiredView(source, R.id.setting_change_edit_new_password, "field 'settingChangeEditNewPassword'");
        target.settingChangeEditNewPassword = finder.castView(view, R.id.setting_change_edit_new_password, "field 'settingChangeEditNewPassword'");
        view = finder.findRequiredView(source, R.id.newPasswordTypeCb, "field 'newPasswordTypeCb'");
        target.newPasswordTypeCb = finder.castView(view, R.id.newPasswordTypeCb, "field 'newPasswordTypeCb'");
        view = finder.findRequiredView(source, R.id.setting_change_btn_confirm, "field 'settingChangeBtnConfirm' and method 'onClick'");
        target.settingChangeBtnConfirm = finder.castView(view, R.id.setting_change_btn_confirm, "field 'settingChangeBtnConfirm'");
        // The view is kept on the unbinder because target.settingChangeBtnConfirm is nulled on
        // unbind, and its listener must still be removed from this same view.
        unbinder.confirmView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself after
        // an accepted one, so a quick double tap on confirm calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.setting_change_linear_by_phone, "field 'settingChangeLinearByPhone' and method 'onClick'");
        target.settingChangeLinearByPhone = finder.castView(view, R.id.setting_change_linear_by_phone, "field 'settingChangeLinearByPhone'");
        unbinder.linearByPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
      return new InnerUnbinder<>(target);
    }

    /**
     * Holds the fragment until unbind. A null target marks bindings as already cleared.
     */
    protected static class InnerUnbinder<T extends com.brasaza.app.setting.fragment.BindChangePasswordFragment> implements Unbinder {
        private T target;

      View confirmView;

      View linearByPhoneView;

      protected InnerUnbinder(T target) {
        this.target = target;
      }

      @Override public final void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        unbind(target);
        // Nulling target after clearing makes a second unbind throw instead of clearing the fields
        // twice.
        target = null;
      }

      protected void unbind(T target) {
        target.settingChangeEditOldPassword = null;
        target.oldPasswordTypeCb = null;
        target.settingChangeEditNewPassword = null;
        target.newPasswordTypeCb = null;
        // Listeners are detached before the fields are nulled, so the views stop pointing back to
        // the fragment through their click handlers.
        confirmView.setOnClickListener(null);
        target.settingChangeBtnConfirm = null;
        linearByPhoneView.setOnClickListener(null);
        target.settingChangeLinearByPhone = null;
      }
    }
}
