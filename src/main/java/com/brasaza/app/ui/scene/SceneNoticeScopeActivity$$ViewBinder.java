/*
 * Binds the activity's views at runtime. It looks up each required view in the source, casts it to
 * the field's type and stores it on the target. Three of those views also get click handlers that
 * call the activity. The returned InnerUnbinder keeps those three clickable views so that unbind
 * can detach their listeners and null out every bound field, and it allows this only once.
 * Subclasses can override createUnbinder to supply their own unbinder.
 */
package com.brasaza.app.ui.scene;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telmenex.customwidget.wheel.MapCircle;
import com.brasaza.app.R;

public class SceneNoticeScopeActivity$$ViewBinder<T extends com.brasaza.app.ui.scene.SceneNoticeScopeActivity> implements ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field and method, which Butter Knife puts in its
   * error message when a required id is missing from the layout.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.searchEditKey = finder.castView(finder.findRequiredView(source, R.id.search_edit_key, "field 'searchEditKey'"), R.id.search_edit_key, "field 'searchEditKey'");
    // This one variable is reused for each clickable view, because that view must be stored on the
    // unbinder as well as cast into the target field.
    View view;
    view = finder.findRequiredView(source, R.id.search_image_clear, "field 'searchImageClear' and method 'onViewClicked'");
    target.searchImageClear = finder.castView(view, R.id.search_image_clear, "field 'searchImageClear'");
    // Stored here because unbind nulls the target field but still has to reach this view to remove
    // its listener.
    unbinder.searchImageClearView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchRecyclerViewResult = finder.castView(finder.findRequiredView(source, R.id.search_recycler_view_result, "field 'searchRecyclerViewResult'"), R.id.search_recycler_view_result, "field 'searchRecyclerViewResult'");
    // The arrive and left views both route to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_scene_notice_scope_arrive, "field 'tvSceneNoticeScopeArrive' and method 'onClick'");
    target.tvSceneNoticeScopeArrive = finder.castView(view, R.id.tv_scene_notice_scope_arrive, "field 'tvSceneNoticeScopeArrive'");
    unbinder.arriveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scene_notice_scope_left, "field 'tvSceneNoticeScopeLeft' and method 'onClick'");
    target.tvSceneNoticeScopeLeft = finder.castView(view, R.id.tv_scene_notice_scope_left, "field 'tvSceneNoticeScopeLeft'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar id comes from the base module's R class, not the app's, so the layout must
    // include that module's toolbar.
    target.toolbar = finder.castView(finder.findRequiredView(source, com.telmenex.base.R.id.toolbar, "field 'toolbar'"), com.telmenex.base.R.id.toolbar, "field 'toolbar'");
    target.mapcircleText = finder.castView(finder.findRequiredView(source, R.id.mapcircle_text, "field 'mapcircleText'"), R.id.mapcircle_text, "field 'mapcircleText'");
    target.viewCenter = finder.castView(finder.findRequiredView(source, R.id.view_center, "field 'viewCenter'"), R.id.view_center, "field 'viewCenter'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.scene.SceneNoticeScopeActivity> implements Unbinder {
    /**
     * Set to null after the first unbind; the null then marks the bindings as already cleared.
     */
    private T target;

    View searchImageClearView;

    View arriveView;

    View leftView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws instead of touching views that have already been released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views because the matching target fields are nulled
     * in the same pass.
     */
    protected void unbind(T target) {
      target.searchEditKey = null;
      searchImageClearView.setOnClickListener(null);
      target.searchImageClear = null;
      target.searchRecyclerViewResult = null;
      arriveView.setOnClickListener(null);
      target.tvSceneNoticeScopeArrive = null;
      leftView.setOnClickListener(null);
      target.tvSceneNoticeScopeLeft = null;
      target.toolbar = null;
      target.mapcircleText = null;
      target.viewCenter = null;
    }
  }
}
