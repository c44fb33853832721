/*
 * Attaches one debounced click listener to each of five login-screen views: forget password, eye
 * toggle, login, and the two clear icons. Every listener forwards the tapped view to
 * target.onClick, which switches on its id. No fields are assigned, so the InnerUnbinder only
 * keeps each view so that unbind can detach the listeners.
 */
package com.brasaza.app.ui.account.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class AccountLoginFragment$$ViewBinder<T extends com.brasaza.app.ui.account.fragment.AccountLoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each description says only "method 'onClick'" because these views are not injected into
    // fields, only given listeners.
    view = finder.findRequiredView(source, R.id.fragment_login_tv_forgetpassword, "method 'onClick'");
    unbinder.view2131821722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the tapped view lets a single onClick method serve all five ids.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_login_img_eye, "method 'onClick'");
    unbinder.view2131821172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment subscribes RxView clicks on this same view after binding. That subscription
    // installs its own click listener, which replaces this one for the login button.
    view = finder.findRequiredView(source, R.id.fragment_login_tv_login, "method 'onClick'");
    unbinder.view2131821721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_login_img_clear, "method 'onClick'");
    unbinder.view2131821717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The second clear icon belongs to the password field; the one above belongs to the phone
    // field.
    view = finder.findRequiredView(source, R.id.fragment_login_img_clear1, "method 'onClick'");
    unbinder.view2131821720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.account.fragment.AccountLoginFragment> implements Unbinder {
    private T target;

    /**
     * One field per bound view, named as they stand, used only to remove listeners in unbind.
     */
    View view2131821722;

    View view2131821172;

    View view2131821721;

    View view2131821717;

    View view2131821720;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only listeners are cleared, because bind assigned no fields on the target.
     */
    protected void unbind(T target) {
      view2131821722.setOnClickListener(null);
      view2131821172.setOnClickListener(null);
      view2131821721.setOnClickListener(null);
      view2131821717.setOnClickListener(null);
      view2131821720.setOnClickListener(null);
    }
  }
}
