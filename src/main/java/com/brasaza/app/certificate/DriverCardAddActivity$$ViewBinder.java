/*
 * Wires DriverCardAddActivity's layout views into its fields and sends clicks on the two image
 * views and the delete text to its onClick. bind looks up each view by resource id through the
 * Finder and casts it to the field's widget type. For the three clickable views it also stores the
 * view in the InnerUnbinder and attaches a debouncing listener. The returned InnerUnbinder undoes
 * all of this: bind must run first, and unbind may run only once.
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

public class DriverCardAddActivity$$ViewBinder<T extends DriverCardAddActivity> implements ViewBinder<T> {
  /**
   * Creates the unbinder that bind fills with the clickable views; bind calls this before any
   * lookup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DriverCardAddActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, and that null is how a second call is detected and
     * rejected.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbind(target);
      target = null;
    }

    /**
     * Clears the three click listeners through the views saved during bind, not through the
     * target's fields, then nulls every field bind assigned.
     */
    protected void unbind(T target) {
      target.driverCardAddEditNo = null;
      target.driverCardAddEditRecordNo = null;
      target.driverCardAddEditPhone = null;
      target.driverCardAddEditQrcode = null;
      imageMainView.setOnClickListener(null);
      target.driverCardAddImageMain = null;
      imageSecondView.setOnClickListener(null);
      target.driverCardAddImageSecond = null;
      textDeleteView.setOnClickListener(null);
      target.driverCardAddTextDelete = null;
    }

    /**
     * Filled by bind for each view that gets a listener, so unbind can detach it even though the
     * target's matching field is being cleared.
     */
    View imageMainView;

    View imageSecondView;

    View textDeleteView;
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView reports a wrong widget type under the same description.
    target.driverCardAddEditNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.driver_card_add_edit_no, "field 'driverCardAddEditNo'"), R.id.driver_card_add_edit_no, "field 'driverCardAddEditNo'");
    target.driverCardAddEditRecordNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.driver_card_add_edit_record_no, "field 'driverCardAddEditRecordNo'"), R.id.driver_card_add_edit_record_no, "field 'driverCardAddEditRecordNo'");
    target.driverCardAddEditPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.driver_card_add_edit_phone, "field 'driverCardAddEditPhone'"), R.id.driver_card_add_edit_phone, "field 'driverCardAddEditPhone'");
    target.driverCardAddEditQrcode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.driver_card_add_edit_qrcode, "field 'driverCardAddEditQrcode'"), R.id.driver_card_add_edit_qrcode, "field 'driverCardAddEditQrcode'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.driver_card_add_image_main, "field 'driverCardAddImageMain' and method 'onClick'");
    target.driverCardAddImageMain = (ImageView) finder.castView(view, R.id.driver_card_add_image_main, "field 'driverCardAddImageMain'");
    unbinder.imageMainView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst cannot open the photo
    // chooser or the delete dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.driver_card_add_image_second, "field 'driverCardAddImageSecond' and method 'onClick'");
    target.driverCardAddImageSecond = (ImageView) finder.castView(view, R.id.driver_card_add_image_second, "field 'driverCardAddImageSecond'");
    unbinder.imageSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.driver_card_add_text_delete, "field 'driverCardAddTextDelete' and method 'onClick'");
    target.driverCardAddTextDelete = (TextView) finder.castView(view, R.id.driver_card_add_text_delete, "field 'driverCardAddTextDelete'");
    unbinder.textDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    return unbinder;
  }
}
