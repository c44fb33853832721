/*
 * Connects the single title field of the search footer holder to its view by id, and returns an
 * unbinder that nulls it again. bind must run before unbind, and unbind may run only once per
 * binding.
 */
package com.brasaza.app.ui.scene.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SceneSearchResultAdapter$SearchViewHolder$$ViewBinder<T extends SceneSearchResultAdapter.SearchViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.search_text_title, "field 'searchTextTitle'");
    target.searchTextTitle = finder.castView(view, R.id.search_text_title, "field 'searchTextTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SceneSearchResultAdapter.SearchViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the cleared flag: it is nulled after the first unbind, so a repeat call
      // throws rather than touching a holder already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.searchTextTitle = null;
    }
  }
}
