/*
 * Binds the views of the bind-new-phone fragment and later releases them. bind finds five required
 * views by resource id and casts them into the target's fields: the tips frame, the phone field,
 * the code field, the countdown text and the confirm button. Confirm-button clicks go to
 * target.onClick through a debouncing listener. The returned InnerUnbinder keeps the button view
 * so it can remove that listener. A single unbind call nulls all five fields, and a repeat call
 * throws IllegalStateException.
 */
package com.brasaza.app.setting.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.widget.CountDownTextView;

public class BindNewPhoneFragment$$ViewBinder<T extends BindNewPhoneFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before the lookups so the confirm view can be saved on it once found.
    InnerUnbinder unbinder = createUnbinder(target);
    target.bindNewFrameTips = finder.castView(finder.findRequiredView(source, R.id.bind_new_frame_tips, "field 'bindNewFrameTips'"), R.id.bind_new_frame_tips, "field 'bindNewFrameTips'");
    target.bindNewEditPhone = finder.castView(finder.findRequiredView(source, R.id.bind_new_edit_phone, "field 'bindNewEditPhone'"), R.id.bind_new_edit_phone, "field 'bindNewEditPhone'");
    target.bindNewEditCheckCode = finder.castView(finder.findRequiredView(source, R.id.bind_new_edit_check_code, "field 'bindNewEditCheckCode'"), R.id.bind_new_edit_check_code, "field 'bindNewEditCheckCode'");
    target.verificationCodeTxt = finder.castView(finder.findRequiredView(source, R.id.verificationCodeTxt, "field 'verificationCodeTxt'"), R.id.verificationCodeTxt, "field 'verificationCodeTxt'");
    View view;
    // Each required lookup fails with the quoted field description if the layout lacks that id, so
    // a renamed id shows up as soon as the fragment is bound.
    view = finder.findRequiredView(source, R.id.bind_new_btn_confirm, "field 'bindNewBtnConfirm' and method 'onClick'");
    target.bindNewBtnConfirm = finder.castView(view, R.id.bind_new_btn_confirm, "field 'bindNewBtnConfirm'");
    unbinder.bindNewBtnConfirmView = view;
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

  protected static class InnerUnbinder<T extends BindNewPhoneFragment> implements Unbinder {
    private T target;

    View bindNewBtnConfirmView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target afterwards is what makes a second call hit this check instead of touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.bindNewFrameTips = null;
      target.bindNewEditPhone = null;
      target.bindNewEditCheckCode = null;
      target.verificationCodeTxt = null;

      // The listener is removed through the saved view rather than through the target's field,
      // which is nulled on the next line.
      bindNewBtnConfirmView.setOnClickListener(null);
      target.bindNewBtnConfirm = null;
    }
  }
}
