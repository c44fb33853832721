/*
 * Binds the activity's views to its fields and routes clicks on three views to the activity's
 * single onClick handler. bind looks up each view by id in the source, casts it into the matching
 * field, and records each clickable view on an unbinder so its listener can be removed later. The
 * returned unbinder holds the target until unbind is called. A second unbind throws, so bindings
 * are cleared exactly once per bind.
 */
package com.brasaza.app.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class WxServiceActivity$$ViewBinder<T extends WxServiceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it right after its
    // listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.wxServiceTvTips = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_tips, "field 'wxServiceTvTips'"), R.id.wx_service_tv_tips, "field 'wxServiceTvTips'");
    target.imgCode = finder.castView(finder.findRequiredView(source, R.id.img_code, "field 'imgCode'"), R.id.img_code, "field 'imgCode'");
    // This view is both a field and a click source, so it is held in the local to be cast,
    // recorded on the unbinder and given a listener.
    view = finder.findRequiredView(source, R.id.tv_unbind, "field 'tvUnbind' and method 'onClick'");
    target.tvUnbind = finder.castView(view, R.id.tv_unbind, "field 'tvUnbind'");
    unbinder.tvUnbindView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.go_wx, "field 'goWx' and method 'onClick'");
    target.goWx = finder.castView(view, R.id.go_wx, "field 'goWx'");
    unbinder.goWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgStep = finder.castView(finder.findRequiredView(source, R.id.img_step, "field 'imgStep'"), R.id.img_step, "field 'imgStep'");
    target.wxServiceTvStepOne = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_one, "field 'wxServiceTvStepOne'"), R.id.wx_service_tv_step_one, "field 'wxServiceTvStepOne'");
    target.wxServiceImgArrowOne = finder.castView(finder.findRequiredView(source, R.id.wx_service_img_arrow_one, "field 'wxServiceImgArrowOne'"), R.id.wx_service_img_arrow_one, "field 'wxServiceImgArrowOne'");
    target.wxServiceTvStepTwo = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_two, "field 'wxServiceTvStepTwo'"), R.id.wx_service_tv_step_two, "field 'wxServiceTvStepTwo'");
    target.wxServiceImgArrowTwo = finder.castView(finder.findRequiredView(source, R.id.wx_service_img_arrow_two, "field 'wxServiceImgArrowTwo'"), R.id.wx_service_img_arrow_two, "field 'wxServiceImgArrowTwo'");
    target.wxServiceTvStepThree = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_three, "field 'wxServiceTvStepThree'"), R.id.wx_service_tv_step_three, "field 'wxServiceTvStepThree'");
    target.wxServiceTvStepSave = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_save, "field 'wxServiceTvStepSave'"), R.id.wx_service_tv_step_save, "field 'wxServiceTvStepSave'");
    target.wxServiceTvStepScan = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_scan, "field 'wxServiceTvStepScan'"), R.id.wx_service_tv_step_scan, "field 'wxServiceTvStepScan'");
    target.wxServiceTvStepFocus = finder.castView(finder.findRequiredView(source, R.id.wx_service_tv_step_focus, "field 'wxServiceTvStepFocus'"), R.id.wx_service_tv_step_focus, "field 'wxServiceTvStepFocus'");
    // error_frame has no field on the target. It is looked up only to attach the click listener,
    // and is kept on the unbinder so that listener can be removed.
    view = finder.findRequiredView(source, R.id.error_frame, "method 'onClick'");
    unbinder.errorFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected hook that lets a subclass binder supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target plus the three views whose click listeners must be detached on unbind.
   */
  protected static class InnerUnbinder<T extends WxServiceActivity> implements Unbinder {
    private T target;

    View tvUnbindView;

    View goWxView;

    View errorFrameView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and removes all three click listeners so the views stop calling into
     * the activity. error_frame has no field, so only its listener is cleared.
     */
    protected void unbind(T target) {
      target.wxServiceTvTips = null;
      target.imgCode = null;
      tvUnbindView.setOnClickListener(null);
      target.tvUnbind = null;
      goWxView.setOnClickListener(null);
      target.goWx = null;
      target.imgStep = null;
      target.wxServiceTvStepOne = null;
      target.wxServiceImgArrowOne = null;
      target.wxServiceTvStepTwo = null;
      target.wxServiceImgArrowTwo = null;
      target.wxServiceTvStepThree = null;
      target.wxServiceTvStepSave = null;
      target.wxServiceTvStepScan = null;
      target.wxServiceTvStepFocus = null;
      errorFrameView.setOnClickListener(null);
    }
  }
}
