/*
 * Connects the three view fields of a search-result row holder to their views by id, and clears
 * them again on unbind. bind looks up each required view in the source, casts it to the field's
 * type and returns an unbinder. That unbinder holds the target until unbind is called once.
 */
package com.brasaza.app.ui.scene.adapter;

import android.view.View;

import com.brasaza.app.R;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SceneSearchResultAdapter$ResultViewHolder$$ViewBinder<T extends SceneSearchResultAdapter.ResultViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.result_image_header, "field 'resultImageHeader'");
    target.resultImageHeader = finder.castView(view, R.id.result_image_header, "field 'resultImageHeader'");
    view = finder.findRequiredView(source, R.id.result_text_title, "field 'resultTextTitle'");
    target.resultTextTitle = finder.castView(view, R.id.result_text_title, "field 'resultTextTitle'");
    view = finder.findRequiredView(source, R.id.result_text_content, "field 'resultTextContent'");
    target.resultTextContent = finder.castView(view, R.id.result_text_content, "field 'resultTextContent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the holder so unbind can null its fields. A second unbind call fails, because target is
   * cleared after the first.
   */
  protected static class InnerUnbinder<T extends SceneSearchResultAdapter.ResultViewHolder> implements Unbinder {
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
      target.resultImageHeader = null;
      target.resultTextTitle = null;
      target.resultTextContent = null;
    }
  }
}
