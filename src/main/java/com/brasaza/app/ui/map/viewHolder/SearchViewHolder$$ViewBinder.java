/*
 * Binds the three SearchViewHolder view fields by id through ButterKnife's Finder. It returns an
 * unbinder that later sets them back to null.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SearchViewHolder$$ViewBinder<T extends SearchViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from source, so
    // each of the three views must exist.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.search_text_key, "field 'searchTextKey'");
    target.searchTextKey = finder.castView(view, R.id.search_text_key, "field 'searchTextKey'");
    view = finder.findRequiredView(source, R.id.search_image_clear, "field 'searchImageClear'");
    target.searchImageClear = finder.castView(view, R.id.search_image_clear, "field 'searchImageClear'");
    return unbinder;
  }

  /**
   * Subclasses can override this to supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SearchViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding works once: target is cleared afterwards, so a second call throws
     * IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvCancel = null;
      target.searchTextKey = null;
      target.searchImageClear = null;
    }
  }
}
