/*
 * Looks up the header image and the title and content text views by id in the row view and stores
 * them into a search result holder's fields, then returns an unbinder that sets those three fields
 * back to null. bind must run before unbind, and each unbinder can be used once.
 */
package com.brasaza.app.ui.map.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SearchResultAdapter$ResultViewHolder$$ViewBinder<T extends SearchResultAdapter.ResultViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and keeps the holder so it can clear the same
    // fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.resultImageHeader = finder.castView((View) finder.findRequiredView(source, R.id.result_image_header, "field 'resultImageHeader'"), R.id.result_image_header, "field 'resultImageHeader'");
    target.resultTextTitle = finder.castView((View) finder.findRequiredView(source, R.id.result_text_title, "field 'resultTextTitle'"), R.id.result_text_title, "field 'resultTextTitle'");
    target.resultTextContent = finder.castView((View) finder.findRequiredView(source, R.id.result_text_content, "field 'resultTextContent'"), R.id.result_text_content, "field 'resultTextContent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SearchResultAdapter.ResultViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each binding is cleared exactly
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.resultImageHeader = null;
      target.resultTextTitle = null;
      target.resultTextContent = null;
    }
  }
}
