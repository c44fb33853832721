/*
 * Binds SceneNoticeFirstLoadActivity's three views and wires clicks on the add text view to the
 * activity's onClick, returning an unbinder that detaches that listener and nulls the fields. The
 * clicked view is also stored in the unbinder so its listener can be removed from the view itself
 * during unbinding, after which the activity's fields are cleared.
 */
package com.brasaza.app.ui.scene;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class SceneNoticeFirstLoadActivity$$ViewBinder<T extends SceneNoticeFirstLoadActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One lookup serves both the field and the click binding, which is why the error description
    // names both.
    view = finder.findRequiredView(source, R.id.tv_scene_notice_add, "field 'tvSceneNoticeAdd' and method 'onClick'");
    target.tvSceneNoticeAdd = finder.castView(view, R.id.tv_scene_notice_add, "field 'tvSceneNoticeAdd'");
    unbinder.view2131821140 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before it re-enables
    // itself, so a double tap normally calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.framelaySceneNoticeBg = finder.castView(finder.<View>findRequiredView(source, R.id.framelay_scene_notice_bg, "field 'framelaySceneNoticeBg'"), R.id.framelay_scene_notice_bg, "field 'framelaySceneNoticeBg'");
    target.imgSceneNoticeFirstCar = finder.castView(finder.<View>findRequiredView(source, R.id.img_scene_notice_first_car, "field 'imgSceneNoticeFirstCar'"), R.id.img_scene_notice_first_car, "field 'imgSceneNoticeFirstCar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SceneNoticeFirstLoadActivity> implements Unbinder {
    private T target;

    View view2131821140;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target was set to null by the first, so each binding can be
      // cleared only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Removing the listener first drops the reference the anonymous listener holds to target,
      // before the fields themselves are cleared.
      view2131821140.setOnClickListener(null);
      target.tvSceneNoticeAdd = null;
      target.framelaySceneNoticeBg = null;
      target.imgSceneNoticeFirstCar = null;
    }
  }
}
