/*
 * Connects a DrivingCardViewHolder's five view fields to its row layout and sends taps on the edit
 * text and the select radio button to the holder's onClick through debounced listeners. The
 * returned InnerUnbinder keeps those two views so it can detach their listeners and null all five
 * fields, once only.
 */
package com.brasaza.app.certificate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

/**
 * Every lookup is required: a missing id or a view of the wrong type makes bind fail, and the
 * message names the field.
 */
public class CardListAdapter$DrivingCardViewHolder$$ViewBinder<T extends CardListAdapter.DrivingCardViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.drivingCardTextNo = finder.castView(finder.findRequiredView(source, R.id.driving_card_text_no, "field 'drivingCardTextNo'"), R.id.driving_card_text_no, "field 'drivingCardTextNo'");
    target.drivingCardImageMain = finder.castView(finder.findRequiredView(source, R.id.driving_card_image_main, "field 'drivingCardImageMain'"), R.id.driving_card_image_main, "field 'drivingCardImageMain'");
    target.drivingCardImageSecond = finder.castView(finder.findRequiredView(source, R.id.driving_card_image_second, "field 'drivingCardImageSecond'"), R.id.driving_card_image_second, "field 'drivingCardImageSecond'");
    View view;
    view = finder.findRequiredView(source, R.id.driving_card_text_edit, "field 'drivingCardTextEdit' and method 'onClick'");
    target.drivingCardTextEdit = finder.castView(view, R.id.driving_card_text_edit, "field 'drivingCardTextEdit'");
    // Stored here because unbind clears the field and would otherwise have no way to reach this
    // view's listener.
    unbinder.view2131822336 = view;
    // The debouncing listener drops repeated taps that come in quick succession; the holder's
    // onClick decides by view id what the tap means.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.driving_card_radio_select, "field 'drivingCardRadioSelect' and method 'onClick'");
    target.drivingCardRadioSelect = finder.castView(view, R.id.driving_card_radio_select, "field 'drivingCardRadioSelect'");
    unbinder.view2131822337 = view;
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

  protected static class InnerUnbinder<T extends CardListAdapter.DrivingCardViewHolder> implements Unbinder {
    private T target;

    View view2131822336;

    View view2131822337;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it stays non-null until the first unbind, so a second
      // call throws instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.drivingCardTextNo = null;
      target.drivingCardImageMain = null;
      target.drivingCardImageSecond = null;
      view2131822336.setOnClickListener(null);
      target.drivingCardTextEdit = null;
      view2131822337.setOnClickListener(null);
      target.drivingCardRadioSelect = null;
    }
  }
}
