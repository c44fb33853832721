/*
 * Binds the change-phone fragment's phone text, code field, countdown text and next button by id
 * from the source, and routes next-button clicks to the fragment's no-argument onClick. The
 * unbinder keeps the next button so it can remove the listener before nulling the fields, and it
 * allows only one unbind.
 */
package com.brasaza.app.setting.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class BindChangePhoneFragment$$ViewBinder<T extends com.brasaza.app.setting.fragment.BindChangePhoneFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.bind_change_text_phone, "field 'bindChangeTextPhone'");
        target.bindChangeTextPhone = finder.castView(view, R.id.bind_change_text_phone, "field 'bindChangeTextPhone'");
        view = finder.findRequiredView(source, R.id.bind_change_edit_code, "field 'bindChangeEditCode'");
        target.bindChangeEditCode = finder.castView(view, R.id.bind_change_edit_code, "field 'bindChangeEditCode'");
        // The countdown view is only bound here. The fragment handles its clicks itself.
        view = finder.findRequiredView(source, R.id.verificationCodeTxt, "field 'verificationCodeTxt'");
        target.verificationCodeTxt = finder.castView(view, R.id.verificationCodeTxt, "field 'verificationCodeTxt'");
        view = finder.findRequiredView(source, R.id.bind_change_btn_next, "field 'bindChangeBtnNext' and method 'onClick'");
        target.bindChangeBtnNext = finder.castView(view, R.id.bind_change_btn_next, "field 'bindChangeBtnNext'");
        unbinder.nextView = view;
        // Debounced, so repeat taps before the listener re-enables are ignored. The clicked view
        // is dropped because onClick takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick();
          }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
      return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends com.brasaza.app.setting.fragment.BindChangePhoneFragment> implements Unbinder {
        private T target;

      View nextView;

      protected InnerUnbinder(T target) {
        this.target = target;
      }

      @Override public final void unbind() {
        // Throws on a second call, since target is nulled after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        unbind(target);
        target = null;
      }

      protected void unbind(T target) {
        target.bindChangeTextPhone = null;
        target.bindChangeEditCode = null;
        target.verificationCodeTxt = null;
        // The listener is removed through the kept view because the matching target field is
        // cleared on the next line.
        nextView.setOnClickListener(null);
        target.bindChangeBtnNext = null;
      }
    }
}
