/*
 * Connects a VehicleCardViewHolder's number text, edit text and select radio button to its row
 * layout, and wires debounced taps on the last two to the holder's onClick. The edit and radio
 * views use the driver_card ids and field names, matching the driver card binder, so the vehicle
 * layout must contain views with those ids.
 */
package com.brasaza.app.certificate.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class CardListAdapter$VehicleCardViewHolder$$ViewBinder<T extends CardListAdapter.VehicleCardViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A missing id or a view of the wrong type makes bind fail with the quoted description.
    target.vehicleCardTextNo = finder.castView(finder.findRequiredView(source, R.id.vehicle_card_text_no, "field 'vehicleCardTextNo'"), R.id.vehicle_card_text_no, "field 'vehicleCardTextNo'");
    View view;
    view = finder.findRequiredView(source, R.id.driver_card_text_edit, "field 'driverCardTextEdit' and method 'onClick'");
    target.driverCardTextEdit = finder.castView(view, R.id.driver_card_text_edit, "field 'driverCardTextEdit'");
    unbinder.view2131822331 = view;
    // Debounced; this listener and the radio listener both reach the same onClick, which branches
    // on id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.driver_card_radio_select, "field 'driverCardRadioSelect' and method 'onClick'");
    target.driverCardRadioSelect = finder.castView(view, R.id.driver_card_radio_select, "field 'driverCardRadioSelect'");
    unbinder.view2131822332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CardListAdapter.VehicleCardViewHolder> implements Unbinder {
    private T target;

    View view2131822331;

    View view2131822332;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first call makes any repeat throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Fields are nulled and listeners detached through the views the unbinder stored during bind.
     */
    protected void unbind(T target) {
      target.vehicleCardTextNo = null;
      view2131822331.setOnClickListener(null);
      target.driverCardTextEdit = null;
      view2131822332.setOnClickListener(null);
      target.driverCardRadioSelect = null;
    }
  }
}
