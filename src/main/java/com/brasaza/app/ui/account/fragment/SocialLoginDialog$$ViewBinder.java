/*
 * Finds the three SocialLoginDialog views in the source, stores them in its fields, and sends
 * cancel-view clicks to the dialog's onClick. It returns an unbinder that keeps the cancel view so
 * it can clear that listener later.
 */
package com.brasaza.app.ui.account.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SocialLoginDialog$$ViewBinder<T extends SocialLoginDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.social_login_cancel, "field 'socialLoginCancel' and method 'onClick'");
    target.socialLoginCancel = finder.castView(view, R.id.social_login_cancel, "field 'socialLoginCancel'");
    unbinder.socialLoginCancelView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so onClick runs once for a burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.social_login_qq, "field 'socialLoginQq'");
    target.socialLoginQq = finder.castView(view, R.id.social_login_qq, "field 'socialLoginQq'");
    view = finder.findRequiredView(source, R.id.social_login_wx, "field 'socialLoginWx'");
    target.socialLoginWx = finder.castView(view, R.id.social_login_wx, "field 'socialLoginWx'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SocialLoginDialog> implements Unbinder {
    private T target;

    View socialLoginCancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: nulling it after the first unbind makes a second call
      // throw instead of clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // The cancel view is the only one that got a listener in bind, so it is the only view kept
      // and cleared here.
      socialLoginCancelView.setOnClickListener(null);
      target.socialLoginCancel = null;
      target.socialLoginQq = null;
      target.socialLoginWx = null;
    }
  }
}
