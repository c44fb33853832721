/*
 * Binds DrivingCardAddActivity's views by id: the card number field and three clickable views.
 * Clicks on all three views reach the activity's single onClick through debouncing listeners. bind
 * returns an unbinder that keeps those three views, so it can later detach their listeners and
 * null the target's fields. unbind may run only once per bind; a second call throws.
 */
package com.brasaza.app.certificate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class DrivingCardAddActivity$$ViewBinder<T extends DrivingCardAddActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in that error.
    target.drivingCardAddEditNo = finder.castView(finder.findRequiredView(source, R.id.driving_card_add_edit_no, "field 'drivingCardAddEditNo'"), R.id.driving_card_add_edit_no, "field 'drivingCardAddEditNo'");
    View view;
    view = finder.findRequiredView(source, R.id.driving_card_add_image_main, "field 'drivingCardAddImageMain' and method 'onClick'");
    target.drivingCardAddImageMain = finder.castView(view, R.id.driving_card_add_image_main, "field 'drivingCardAddImageMain'");
    // The view is also kept in the unbinder, because unbind nulls the target field but still has
    // to reach the view to clear its listener.
    unbinder.mainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driving_card_add_image_second, "field 'drivingCardAddImageSecond' and method 'onClick'");
    target.drivingCardAddImageSecond = finder.castView(view, R.id.driving_card_add_image_second, "field 'drivingCardAddImageSecond'");
    unbinder.secondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driving_card_add_text_delete, "field 'drivingCardAddTextDelete' and method 'onClick'");
    target.drivingCardAddTextDelete = finder.castView(view, R.id.driving_card_add_text_delete, "field 'drivingCardAddTextDelete'");
    unbinder.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DrivingCardAddActivity> implements Unbinder {
    private T target;

    View mainView;

    View secondView;

    View deleteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled only after unbind(target) has run, so the overridable method still
      // receives it; any later call finds null and throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.drivingCardAddEditNo = null;

      // Removing the listener drops the anonymous listener, which holds a reference to the target.
      mainView.setOnClickListener(null);
      target.drivingCardAddImageMain = null;

      secondView.setOnClickListener(null);
      target.drivingCardAddImageSecond = null;

      deleteView.setOnClickListener(null);
      target.drivingCardAddTextDelete = null;

    }
  }
}
