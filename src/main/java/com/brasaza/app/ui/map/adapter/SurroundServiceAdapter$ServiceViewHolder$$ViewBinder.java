/*
 * Looks up the service icon and label views by id in a surround service row and stores them into
 * the holder's fields. It then returns an unbinder that nulls both fields, keeping the holder only
 * until unbind runs.
 */
package com.brasaza.app.ui.map.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SurroundServiceAdapter$ServiceViewHolder$$ViewBinder<T extends SurroundServiceAdapter.ServiceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder captures the holder first; the assignments below fail if either id is missing
    // from the row.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.serviceImage = finder.castView((View) finder.findRequiredView(source, R.id.service_image, "field 'serviceImage'"), R.id.service_image, "field 'serviceImage'");
    target.serviceText = finder.castView((View) finder.findRequiredView(source, R.id.service_text, "field 'serviceText'"), R.id.service_text, "field 'serviceText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SurroundServiceAdapter.ServiceViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The reference is dropped after clearing, so a repeated unbind throws instead of running
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.serviceImage = null;
      target.serviceText = null;
    }
  }
}
