/*
 * Connects a DriverCardViewHolder's eight view fields to the views in its row layout. It also
 * routes taps on the edit text and the select radio button to the holder's onClick. The returned
 * InnerUnbinder undoes both steps. The fields hold nothing until bind runs, and each unbinder can
 * be used once, because a second unbind throws.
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
 * findRequiredView fails with the quoted description when an id is missing from source, and
 * castView fails when the view is not the field's declared type, so the layout and the holder's
 * fields must stay in step.
 */
public class CardListAdapter$DriverCardViewHolder$$ViewBinder<T extends CardListAdapter.DriverCardViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.driverCardTextNo = finder.castView(finder.findRequiredView(source, R.id.driver_card_text_no, "field 'driverCardTextNo'"), R.id.driver_card_text_no, "field 'driverCardTextNo'");
    target.driverCardTextRecordNo = finder.castView(finder.findRequiredView(source, R.id.driver_card_text_record_no, "field 'driverCardTextRecordNo'"), R.id.driver_card_text_record_no, "field 'driverCardTextRecordNo'");
    target.driverCardTextPhone = finder.castView(finder.findRequiredView(source, R.id.driver_card_text_phone, "field 'driverCardTextPhone'"), R.id.driver_card_text_phone, "field 'driverCardTextPhone'");
    target.driverCardTextQrcode = finder.castView(finder.findRequiredView(source, R.id.driver_card_text_qrcode, "field 'driverCardTextQrcode'"), R.id.driver_card_text_qrcode, "field 'driverCardTextQrcode'");
    target.driverCardImageMain = finder.castView(finder.findRequiredView(source, R.id.driver_card_image_main, "field 'driverCardImageMain'"), R.id.driver_card_image_main, "field 'driverCardImageMain'");
    target.driverCardImageSecond = finder.castView(finder.findRequiredView(source, R.id.driver_card_image_second, "field 'driverCardImageSecond'"), R.id.driver_card_image_second, "field 'driverCardImageSecond'");
    // The clickable views pass through one local so each can be stored both in its field and in
    // the unbinder, which still needs them after the fields are cleared.
    View view;
    view = finder.findRequiredView(source, R.id.driver_card_text_edit, "field 'driverCardTextEdit' and method 'onClick'");
    target.driverCardTextEdit = finder.castView(view, R.id.driver_card_text_edit, "field 'driverCardTextEdit'");
    unbinder.view2131822331 = view;
    // DebouncingOnClickListener ignores taps that follow too closely on one another. The rest
    // reach the holder's onClick, which tells the two views apart by id.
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

  /**
   * Holds the target and both views that carry listeners; clearing target after the first unbind
   * is what makes a repeat call throw.
   */
  protected static class InnerUnbinder<T extends CardListAdapter.DriverCardViewHolder> implements Unbinder {
    private T target;

    View view2131822331;

    View view2131822332;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field and detaches both listeners through the stored views, so these
     * views stop calling into the holder.
     */
    protected void unbind(T target) {
      target.driverCardTextNo = null;
      target.driverCardTextRecordNo = null;
      target.driverCardTextPhone = null;
      target.driverCardTextQrcode = null;
      target.driverCardImageMain = null;
      target.driverCardImageSecond = null;
      view2131822331.setOnClickListener(null);
      target.driverCardTextEdit = null;
      view2131822332.setOnClickListener(null);
      target.driverCardRadioSelect = null;
    }
  }
}
