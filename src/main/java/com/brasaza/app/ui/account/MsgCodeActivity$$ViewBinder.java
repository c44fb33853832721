/*
 * Wires the OK view of the code screen to the activity: bind looks up the required view, keeps it
 * in the unbinder and sends its clicks to the activity's onClick. unbind later removes that
 * listener again.
 */
package com.brasaza.app.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class MsgCodeActivity$$ViewBinder<T extends com.brasaza.app.ui.account.MsgCodeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.get_code_tv_ok, "method 'onClick'");
    unbinder.getCodeTvOk = view;
    // The debouncing base class filters out rapid repeated taps before doClick runs, so one tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.account.MsgCodeActivity> implements Unbinder {
    private T target;

    View getCodeTvOk;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding can run only once, because target is nulled afterwards and a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      getCodeTvOk.setOnClickListener(null);
    }
  }
}
