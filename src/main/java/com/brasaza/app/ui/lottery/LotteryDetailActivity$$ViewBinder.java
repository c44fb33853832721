/*
 * Looks up the four views that LotteryDetailActivity marks with @BindView, casts each to its field
 * type and assigns it, then returns an unbinder that nulls the same fields. bind gets the unbinder
 * through createUnbinder, so a subclass can supply its own, and the unbinder allows only one
 * unbind.
 */
package com.brasaza.app.ui.lottery;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

public class LotteryDetailActivity$$ViewBinder<T extends LotteryDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.dataContentTvDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.data_content_tv_date, "field 'dataContentTvDate'"), R.id.data_content_tv_date, "field 'dataContentTvDate'");
    // The toolbar id comes from the com.telmenex.base R class, not the app's own R like the other
    // three views.
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, com.telmenex.base.R.id.toolbar, "field 'toolbar'"), com.telmenex.base.R.id.toolbar, "field 'toolbar'");
    target.recyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    target.swipeRefreshLayout = (SwipeRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LotteryDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws here, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target lets the check above catch repeat calls and drops this object's hold on
      // the activity.
      target = null;
    }

    /**
     * Nulls exactly the fields bind assigned, so the two lists must be changed together.
     */
    protected void unbind(T target) {
      target.dataContentTvDate = null;
      target.toolbar = null;
      target.recyclerview = null;
      target.swipeRefreshLayout = null;
    }
  }
}
