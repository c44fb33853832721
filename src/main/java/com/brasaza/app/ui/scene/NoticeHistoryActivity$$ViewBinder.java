/*
 * Binds the two views NoticeHistoryActivity declares with @BindView by looking them up in the
 * given source and storing them in the target's fields, then returns an unbinder that later sets
 * those same fields back to null. bind must run before the fields are used, and the unbinder
 * clears them exactly once.
 */
package com.brasaza.app.ui.scene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class NoticeHistoryActivity$$ViewBinder<T extends NoticeHistoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws with a message naming the field when the id is absent from the
    // layout, so a missing view fails at bind time instead of showing up later as a null field.
    target.linerNoticeHistoryEmpty = finder.castView(finder.<View>findRequiredView(source, R.id.liner_notice_history_empty, "field 'linerNoticeHistoryEmpty'"), R.id.liner_notice_history_empty, "field 'linerNoticeHistoryEmpty'");
    target.recyclerNoticeHistory = finder.castView(finder.<View>findRequiredView(source, R.id.recycler_notice_history, "field 'recyclerNoticeHistory'"), R.id.recycler_notice_history, "field 'recyclerNoticeHistory'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NoticeHistoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.linerNoticeHistoryEmpty = null;
      target.recyclerNoticeHistory = null;
    }
  }
}
