/*
 * Binds the YearMonthSelector's views from its inflated layout: each required view is looked up by
 * id and cast into the matching field on the target. The four text views also get a debouncing
 * click listener that forwards to target.onClick. Those four views are kept on an InnerUnbinder,
 * whose unbind later detaches their listeners and nulls all six fields. Unbinding works once; a
 * second call throws because the target reference is cleared after the first.
 */
package com.brasaza.app.ui.main.widget;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class YearMonthSelector$$ViewBinder<T extends YearMonthSelector> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id fails here rather than leaving a null field; the description string names the
    // field and method for that error.
    view = finder.findRequiredView(source, R.id.year_month_select_tv_year, "field 'yearMonthSelectTvYear' and method 'onClick'");
    target.yearMonthSelectTvYear = finder.castView(view, R.id.year_month_select_tv_year, "field 'yearMonthSelectTvYear'");
    // The raw view is kept because unbind nulls the target's field and still needs this view to
    // remove its listener.
    unbinder.yearTvView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so rapid taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.year_month_select_tv_month, "field 'yearMonthSelectTvMonth' and method 'onClick'");
    target.yearMonthSelectTvMonth = finder.castView(view, R.id.year_month_select_tv_month, "field 'yearMonthSelectTvMonth'");
    unbinder.monthTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.year_month_select_tv_go_current_year, "field 'yearMonthSelectTvGoCurrentYear' and method 'onClick'");
    target.yearMonthSelectTvGoCurrentYear = finder.castView(view, R.id.year_month_select_tv_go_current_year, "field 'yearMonthSelectTvGoCurrentYear'");
    unbinder.goCurrentYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.year_month_select_tv_ok, "field 'yearMonthSelectTvOk' and method 'onClick'");
    target.yearMonthSelectTvOk = finder.castView(view, R.id.year_month_select_tv_ok, "field 'yearMonthSelectTvOk'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two list views are bound as fields only, with no click listener, so the unbinder has no
    // need to keep them.
    view = finder.findRequiredView(source, R.id.year_month_select_listview_year, "field 'yearMonthSelectListviewYear'");
    target.yearMonthSelectListviewYear = finder.castView(view, R.id.year_month_select_listview_year, "field 'yearMonthSelectListviewYear'");
    view = finder.findRequiredView(source, R.id.year_month_select_listview_month, "field 'yearMonthSelectListviewMonth'");
    target.yearMonthSelectListviewMonth = finder.castView(view, R.id.year_month_select_listview_month, "field 'yearMonthSelectListviewMonth'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own InnerUnbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbinding, plus the four views whose click listeners must be removed.
   */
  protected static class InnerUnbinder<T extends YearMonthSelector> implements Unbinder {
    private T target;

    View yearTvView;

    View monthTvView;

    View goCurrentYearView;

    View okView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings as already cleared, which makes unbind one-shot.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference arms the guard above and lets the target be collected.
      target = null;
    }

    /**
     * Each listener is removed through the stored view, then the matching field is nulled; the
     * list views need only their fields cleared.
     */
    protected void unbind(T target) {
      yearTvView.setOnClickListener(null);
      target.yearMonthSelectTvYear = null;
      monthTvView.setOnClickListener(null);
      target.yearMonthSelectTvMonth = null;
      goCurrentYearView.setOnClickListener(null);
      target.yearMonthSelectTvGoCurrentYear = null;
      okView.setOnClickListener(null);
      target.yearMonthSelectTvOk = null;
      target.yearMonthSelectListviewYear = null;
      target.yearMonthSelectListviewMonth = null;
    }
  }
}
