/*
 * Binds the screen's map view, two frame layouts, two image views and the bottom card to the
 * activity's fields by resource id, and routes clicks on both image views to the activity's
 * onClick. bind returns an InnerUnbinder that keeps the two clickable views. Its unbind removes
 * their click listeners and nulls every bound field, and a second unbind throws.
 */
package com.brasaza.app.ui.map;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.TextureMapView;
import com.brasaza.app.R;

public class TravelTraceActivity$$ViewBinder<T extends TravelTraceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as soon
    // as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is missing from the inflated layout, and the quoted
    // field name goes into that error, so the layout and the fields must stay in step.
    target.mapView = finder.castView(finder.findRequiredView(source, R.id.trace_map_view, "field 'mapView'"), R.id.trace_map_view, "field 'mapView'");
    target.traceFrameFunction = finder.castView(finder.findRequiredView(source, R.id.trace_frame_function, "field 'traceFrameFunction'"), R.id.trace_frame_function, "field 'traceFrameFunction'");
    View view;
    view = finder.findRequiredView(source, R.id.trace_image_switch, "field 'traceImageSwitch' and method 'onClick'");
    target.traceImageSwitch = finder.castView(view, R.id.trace_image_switch, "field 'traceImageSwitch'");
    // Kept on the unbinder so unbind can take the listener off the view itself, apart from the
    // target's field that it also nulls.
    unbinder.traceImageSwitchView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous debounced
    // click is released on the main thread, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.trace_image_route, "field 'traceImageRoute' and method 'onClick'");
    target.traceImageRoute = finder.castView(view, R.id.trace_image_route, "field 'traceImageRoute'");
    unbinder.traceImageRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.travelTraceFrameNotice = finder.castView(finder.findRequiredView(source, R.id.travel_trace_frame_notice, "field 'travelTraceFrameNotice'"), R.id.travel_trace_frame_notice, "field 'travelTraceFrameNotice'");
    target.bottomCardView = finder.castView(finder.findRequiredView(source, R.id.card_view_bottom_detail, "field 'bottomCardView'"), R.id.card_view_bottom_detail, "field 'bottomCardView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TravelTraceActivity> implements Unbinder {
    private T target;

    View traceImageSwitchView;
    View traceImageRouteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound state: it is set to null after the first unbind, so a repeat
      // call is rejected here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mapView = null;
      target.traceFrameFunction = null;

      traceImageSwitchView.setOnClickListener(null);
      target.traceImageSwitch = null;
      traceImageRouteView.setOnClickListener(null);
      target.traceImageRoute = null;
      target.travelTraceFrameNotice = null;
      target.bottomCardView = null;
    }
  }
}
