/*
 * Connects a LotteryFragment to the views of its inflated layout, and later undoes that link. bind
 * looks up each required id in source through the Finder, casts the view to the field's type and
 * assigns it to the fragment. For the five clickable ids it also installs a listener that forwards
 * to the fragment's single onClick. Those five views are kept in the InnerUnbinder that bind
 * returns, and one unbind call on it later removes their listeners and nulls every bound field.
 */
package com.brasaza.app.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class LotteryFragment$$ViewBinder<T extends LotteryFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // that view is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, with the description text in its message, when the id is absent from
    // source, so the layout must contain every id listed here.
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_surplus, "field 'viewHomeLotteryTvSurplus'");
    // castView converts the found view to the field's declared type, here TextView.
    target.viewHomeLotteryTvSurplus = finder.castView(view, R.id.view_home_lottery_tv_surplus, "field 'viewHomeLotteryTvSurplus'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_pre_mileage, "field 'viewHomeLotteryTvPreMileage'");
    target.viewHomeLotteryTvPreMileage = finder.castView(view, R.id.view_home_lottery_tv_pre_mileage, "field 'viewHomeLotteryTvPreMileage'");
    // The description also names onClick because this view gets a click listener below.
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_change, "field 'viewHomeLotteryTvChange' and method 'onClick'");
    target.viewHomeLotteryTvChange = finder.castView(view, R.id.view_home_lottery_tv_change, "field 'viewHomeLotteryTvChange'");
    // Stored in the unbinder so that unbind can remove the listener through the view itself rather
    // than through the fragment's field.
    unbinder.viewTvChange = view;
    // Every listener forwards to the same target.onClick, which switches on the view id, and the
    // debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_status, "field 'viewHomeLotteryTvStatus'");
    target.viewHomeLotteryTvStatus = finder.castView(view, R.id.view_home_lottery_tv_status, "field 'viewHomeLotteryTvStatus'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_lottery_status, "field 'viewHomeLotteryTvLotteryStatus' and method 'onClick'");
    target.viewHomeLotteryTvLotteryStatus = finder.castView(view, R.id.view_home_lottery_tv_lottery_status, "field 'viewHomeLotteryTvLotteryStatus'");
    unbinder.viewTvLotteryStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_lucky_mileage, "field 'viewHomeLotteryTvLuckyMileage'");
    target.viewHomeLotteryTvLuckyMileage = finder.castView(view, R.id.view_home_lottery_tv_lucky_mileage, "field 'viewHomeLotteryTvLuckyMileage'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_ll, "field 'viewHomeLotteryLl' and method 'onClick'");
    target.viewHomeLotteryLl = finder.castView(view, R.id.view_home_lottery_ll, "field 'viewHomeLotteryLl'");
    unbinder.viewLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_home_lottery_ll_submit, "field 'viewHomeLotteryLlSubmit'");
    target.viewHomeLotteryLlSubmit = finder.castView(view, R.id.view_home_lottery_ll_submit, "field 'viewHomeLotteryLlSubmit'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_error, "field 'viewHomeLotteryErrorView' and method 'onClick'");
    // The error field is declared as a plain View, so it is assigned without a cast.
    target.viewHomeLotteryErrorView = view;
    unbinder.viewError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_go_detail, "field 'viewHomeLotteryTvGoDetail' and method 'onClick'");
    target.viewHomeLotteryTvGoDetail = finder.castView(view, R.id.view_home_lottery_tv_go_detail, "field 'viewHomeLotteryTvGoDetail'");
    unbinder.viewTvGoDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_mileage_first, "field 'viewHomeLotteryTvMileageFirst'");
    target.viewHomeLotteryTvMileageFirst = finder.castView(view, R.id.view_home_lottery_tv_mileage_first, "field 'viewHomeLotteryTvMileageFirst'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_mileage_second, "field 'viewHomeLotteryTvMileageSecond'");
    target.viewHomeLotteryTvMileageSecond = finder.castView(view, R.id.view_home_lottery_tv_mileage_second, "field 'viewHomeLotteryTvMileageSecond'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_mileage_third, "field 'viewHomeLotteryTvMileageThird'");
    target.viewHomeLotteryTvMileageThird = finder.castView(view, R.id.view_home_lottery_tv_mileage_third, "field 'viewHomeLotteryTvMileageThird'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_tv_mileage_four, "field 'viewHomeLotteryTvMileageFour'");
    target.viewHomeLotteryTvMileageFour = finder.castView(view, R.id.view_home_lottery_tv_mileage_four, "field 'viewHomeLotteryTvMileageFour'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_img_top, "field 'viewHomeLotteryImgTop'");
    target.viewHomeLotteryImgTop = finder.castView(view, R.id.view_home_lottery_img_top, "field 'viewHomeLotteryImgTop'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_ll_surplus, "field 'viewHomeLotteryLlSurplus'");
    target.viewHomeLotteryLlSurplus = finder.castView(view, R.id.view_home_lottery_ll_surplus, "field 'viewHomeLotteryLlSurplus'");
    view = finder.findRequiredView(source, R.id.view_home_lottery_rl_top, "field 'viewHomeLotteryRlTop'");
    target.viewHomeLotteryRlTop = finder.castView(view, R.id.view_home_lottery_rl_top, "field 'viewHomeLotteryRlTop'");
    // Only this unbinder can later release the bindings, so the caller must keep it.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the five listener-bearing views from bind until unbind.
   */
  protected static class InnerUnbinder<T extends LotteryFragment> implements Unbinder {
    /**
     * Set to null once unbinding has run, which marks the bindings as cleared.
     */
    private T target;

    View viewTvChange;

    View viewTvLotteryStatus;

    View viewLl;

    View viewError;

    View viewTvGoDetail;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The reference is dropped only after the fields are cleared, so the fragment is no longer
      // reachable through this unbinder.
      target = null;
    }

    /**
     * Each click listener is removed through its stored view just before the matching fragment
     * field is nulled, and every other bound field is simply set to null.
     */
    protected void unbind(T target) {
      target.viewHomeLotteryTvSurplus = null;
      target.viewHomeLotteryTvPreMileage = null;
      viewTvChange.setOnClickListener(null);
      target.viewHomeLotteryTvChange = null;
      target.viewHomeLotteryTvStatus = null;
      viewTvLotteryStatus.setOnClickListener(null);
      target.viewHomeLotteryTvLotteryStatus = null;
      target.viewHomeLotteryTvLuckyMileage = null;
      viewLl.setOnClickListener(null);
      target.viewHomeLotteryLl = null;
      target.viewHomeLotteryLlSubmit = null;
      viewError.setOnClickListener(null);
      target.viewHomeLotteryErrorView = null;
      viewTvGoDetail.setOnClickListener(null);
      target.viewHomeLotteryTvGoDetail = null;
      target.viewHomeLotteryTvMileageFirst = null;
      target.viewHomeLotteryTvMileageSecond = null;
      target.viewHomeLotteryTvMileageThird = null;
      target.viewHomeLotteryTvMileageFour = null;
      target.viewHomeLotteryImgTop = null;
      target.viewHomeLotteryLlSurplus = null;
      target.viewHomeLotteryRlTop = null;
    }
  }
}
