/*
 * Wires the activity's views into its fields and clears them again. bind looks up each required
 * view in the source by id through the Finder, casts it to the field's type and assigns it to the
 * target, then returns the unbinder made by createUnbinder. That unbinder holds the target until
 * unbind is called, which sets all three view fields to null.
 */
package com.brasaza.app.ui.lottery;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

public class LotteryHistoryActivity$$ViewBinder<T extends LotteryHistoryActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshView) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The toolbar id comes from the com.telmenex.base resources, not the app's R.
    view = finder.findRequiredView(source, com.telmenex.base.R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, com.telmenex.base.R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder that clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LotteryHistoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is dropped after the first call, so a second unbind fails here instead of
      // touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the three fields that bind set, so the activity keeps no reference to those
     * views.
     */
    protected void unbind(T target) {
      target.recyclerview = null;
      target.swipeRefreshLayout = null;
      target.toolbar = null;
    }
  }
}
