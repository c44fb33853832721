/*
 * ButterKnife binder that fills MapFunctionFragment's traffic CheckBox from the inflated view, and
 * an unbinder that clears it again.
 */
package com.brasaza.app.ui.map.fragment;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class MapFunctionFragment$$ViewBinder<T extends MapFunctionFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the layout lacks this id; the quoted text names the field in that
    // error.
    target.functionCheckboxMapTraffic = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.function_checkbox_map_traffic, "field 'functionCheckboxMapTraffic'"), R.id.function_checkbox_map_traffic, "field 'functionCheckboxMapTraffic'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until unbind, so the fragment is not reachable from the unbinder
   * afterward.
   */
  protected static class InnerUnbinder<T extends MapFunctionFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, because the first call drops the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.functionCheckboxMapTraffic = null;
    }
  }
}
