/*
 * Connects MainActivity's bottom-bar views and click handlers to the loaded layout. bind looks up
 * six icon and label views and stores them in the activity's fields. It also attaches a click
 * listener to each of the four tab containers, and each listener forwards to the activity's
 * onClick. The returned InnerUnbinder keeps the containers so unbind can later clear the fields
 * and detach the listeners, and it may be used only once.
 */
package com.brasaza.app.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and holds the target, so it can later null these same fields;
    // subclasses may override createUnbinder.
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in the error; castView then casts the view to the field's declared type.
    target.imgHome = finder.castView(finder.findRequiredView(source, R.id.img_home, "field 'imgHome'"), R.id.img_home, "field 'imgHome'");
    target.tvHome = finder.castView(finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'"), R.id.tv_home, "field 'tvHome'");
    target.imgData = finder.castView(finder.findRequiredView(source, R.id.img_data, "field 'imgData'"), R.id.img_data, "field 'imgData'");
    target.tvData = finder.castView(finder.findRequiredView(source, R.id.tv_data, "field 'tvData'"), R.id.tv_data, "field 'tvData'");
    target.imgMine = finder.castView(finder.findRequiredView(source, R.id.img_mine, "field 'imgMine'"), R.id.img_mine, "field 'imgMine'");
    target.tvMine = finder.castView(finder.findRequiredView(source, R.id.tv_mine, "field 'tvMine'"), R.id.tv_mine, "field 'tvMine'");
    // The four tab containers are kept on the unbinder rather than the target so unbind can detach
    // their listeners. Each debouncing listener filters rapid repeat clicks and passes the clicked
    // view to target.onClick, which tells the tabs apart by id.
    unbinder.linearHome = (View) finder.findRequiredView(source, R.id.linear_home, "method 'onClick'");
    ((View) unbinder.linearHome).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    unbinder.linearData = (View) finder.findRequiredView(source, R.id.linear_data, "method 'onClick'");
    ((View) unbinder.linearData).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    unbinder.linearMine = (View) finder.findRequiredView(source, R.id.linear_mine, "method 'onClick'");
    ((View) unbinder.linearMine).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    unbinder.linearCommunity = (View) finder.findRequiredView(source, R.id.linear_community, "method 'onClick'");
    ((View) unbinder.linearCommunity).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View linearHome;

    View linearData;

    View linearCommunity;

    View linearMine;

    /**
     * Construct a new unbinder for the target.
     *
     * @param target Target class for the unbinder.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Unbind all the fields on a target.
     *
     * @param target Target to unbind.
     */
    protected void unbind(T target) {
      // Only the six bound fields are nulled; the container views stay referenced here but lose
      // their click listeners.
      target.imgHome = null;
      target.tvHome = null;
      target.imgData = null;
      target.tvData = null;
      target.imgMine = null;
      target.tvMine = null;

      ((View) linearHome).setOnClickListener(null);
      ((View) linearData).setOnClickListener(null);
      ((View) linearMine).setOnClickListener(null);
      ((View) linearCommunity).setOnClickListener(null);
    }
  }
}
