/*
 * Wires AboutUsFragment's call text view at bind time. bind looks the view up by id, stores it in
 * the target's aboutUsTextCall field, and attaches a debounced listener that forwards taps to
 * target.onClick(). The returned InnerUnbinder keeps the view so that unbind can later detach that
 * listener and clear the field.
 */
package com.brasaza.app.ui.account.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class AboutUsFragment$$ViewBinder<T extends com.brasaza.app.ui.account.fragment.AboutUsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method, for the error raised when the view is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.about_us_text_call, "field 'aboutUsTextCall' and method 'onClick'");
    target.aboutUsTextCall = finder.castView(view, R.id.about_us_text_call, "field 'aboutUsTextCall'");
    // Kept on the unbinder so the listener can still be removed after the target field is nulled.
    unbinder.view2131821850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.account.fragment.AboutUsFragment> implements Unbinder {
    private T target;

    View view2131821850;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled at the end of each unbind, so a second call fails here instead of
      // unbinding twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      view2131821850.setOnClickListener(null);
      target.aboutUsTextCall = null;
    }
  }
}
