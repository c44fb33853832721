/*
 * Finds the title text view by id in the footer row view and stores it into the search holder's
 * field, then returns an unbinder that clears that field. The unbinder drops its holder reference
 * after clearing, so it works once.
 */
package com.brasaza.app.ui.map.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SearchResultAdapter$SearchViewHolder$$ViewBinder<T extends SearchResultAdapter.SearchViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder only holds the holder; findRequiredView fails at bind time if the row has no
    // view with that id.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.searchTextTitle = finder.castView((View) finder.findRequiredView(source, R.id.search_text_title, "field 'searchTextTitle'"), R.id.search_text_title, "field 'searchTextTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SearchResultAdapter.SearchViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind again throws rather than clearing the field twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.searchTextTitle = null;
    }
  }
}
