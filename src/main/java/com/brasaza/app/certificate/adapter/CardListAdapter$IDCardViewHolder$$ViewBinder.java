/*
 * Connects an IDCardViewHolder's three text fields, edit text and select radio button to its row
 * layout, and wires debounced taps on the last two to the holder's onClick. The returned
 * InnerUnbinder reverses this once, detaching both listeners and nulling all five fields.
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

/**
 * A missing id or a mismatched view type makes bind fail with the quoted field description.
 */
public class CardListAdapter$IDCardViewHolder$$ViewBinder<T extends CardListAdapter.IDCardViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.idCardTextName = finder.castView(finder.findRequiredView(source, R.id.id_card_text_name, "field 'idCardTextName'"), R.id.id_card_text_name, "field 'idCardTextName'");
    target.idCardTextCard = finder.castView(finder.findRequiredView(source, R.id.id_card_text_card, "field 'idCardTextCard'"), R.id.id_card_text_card, "field 'idCardTextCard'");
    target.idCardTextPhone = finder.castView(finder.findRequiredView(source, R.id.id_card_text_phone, "field 'idCardTextPhone'"), R.id.id_card_text_phone, "field 'idCardTextPhone'");
    View view;
    // Looked up once and used three ways: cast into the field, stored in the unbinder for later
    // listener removal, and given the click listener.
    view = finder.findRequiredView(source, R.id.id_card_text_edit, "field 'idCardTextEdit' and method 'onClick'");
    target.idCardTextEdit = finder.castView(view, R.id.id_card_text_edit, "field 'idCardTextEdit'");
    unbinder.view2131822341 = view;
    // Both listeners call the same onClick, which branches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.id_card_radio_select, "field 'idCardRadioSelect' and method 'onClick'");
    target.idCardRadioSelect = finder.castView(view, R.id.id_card_radio_select, "field 'idCardRadioSelect'");
    unbinder.view2131822342 = view;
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

  protected static class InnerUnbinder<T extends CardListAdapter.IDCardViewHolder> implements Unbinder {
    private T target;

    View view2131822341;

    View view2131822342;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views, because the fields holding those same views
     * are nulled here too.
     */
    protected void unbind(T target) {
      target.idCardTextName = null;
      target.idCardTextCard = null;
      target.idCardTextPhone = null;
      view2131822341.setOnClickListener(null);
      target.idCardTextEdit = null;
      view2131822342.setOnClickListener(null);
      target.idCardRadioSelect = null;
    }
  }
}
