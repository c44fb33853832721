/*
 * Binds the set-password screen's views and listeners into a SetPasswordActivity and returns an
 * unbinder that undoes the binding. bind looks up each required view in source and casts it into
 * the matching activity field. For the three clickable views and the password field, it also
 * attaches a listener that calls back into the activity. The unbinder keeps those four views and
 * the text watcher so that unbind can detach the same listeners later, and it may run only once.
 */
package com.brasaza.app.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description goes into the error raised when the id is absent from the layout, so a
    // missing view fails at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.set_pwd_skip, "field 'setPwdSkip' and method 'onClick'");
    target.setPwdSkip = finder.<TextView>castView(view, R.id.set_pwd_skip, "field 'setPwdSkip'");
    unbinder.view1 = view;
    // Skip, eye and next share one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_pwd_et_pwd, "field 'setPwdEtPwd' and method 'setNewPwd'");
    target.setPwdEtPwd = finder.<EditText>castView(view, R.id.set_pwd_et_pwd, "field 'setPwdEtPwd'");
    unbinder.view2 = view;
    unbinder.view2Watcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam turns the CharSequence into the Editable that setNewPwd takes, so every text
        // change re-checks the eye and the next button.
        target.setNewPwd(finder.<Editable>castParam(p0, "onTextChanged", 0, "setNewPwd", 0));
      }
    };
    ((TextView) view).addTextChangedListener(unbinder.view2Watcher);
    view = finder.findRequiredView(source, R.id.set_pwd_img_eye, "field 'setPwdImgEye' and method 'onClick'");
    target.setPwdImgEye = finder.<CheckBox>castView(view, R.id.set_pwd_img_eye, "field 'setPwdImgEye'");
    unbinder.view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_pwd_rl_pwd, "field 'setPwdRlPwd'");
    target.setPwdRlPwd = finder.<RelativeLayout>castView(view, R.id.set_pwd_rl_pwd, "field 'setPwdRlPwd'");
    view = finder.findRequiredView(source, R.id.set_pwd_tv_next, "field 'setPwdTvNext' and method 'onClick'");
    target.setPwdTvNext = finder.<TextView>castView(view, R.id.set_pwd_tv_next, "field 'setPwdTvNext'");
    unbinder.view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_set_password, "field 'activitySetPassword'");
    target.activitySetPassword = finder.<LinearLayout>castView(view, R.id.activity_set_password, "field 'activitySetPassword'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SetPasswordActivity> implements Unbinder {
    private T target;

    View view1;

    View view2;

    TextWatcher view2Watcher;

    View view3;

    View view4;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second call throws instead of touching a
      // released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the views saved at bind time, and then each bound field is
     * nulled.
     */
    protected void unbind(T target) {
      view1.setOnClickListener(null);
      target.setPwdSkip = null;
      ((TextView) view2).removeTextChangedListener(view2Watcher);
      view2Watcher = null;
      target.setPwdEtPwd = null;
      view3.setOnClickListener(null);
      target.setPwdImgEye = null;
      target.setPwdRlPwd = null;
      view4.setOnClickListener(null);
      target.setPwdTvNext = null;
      target.activitySetPassword = null;
    }
  }
}
