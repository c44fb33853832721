/*
 * Binds EdaijiaActivity's agreement button and main layout by id and returns an unbinder that
 * clears both fields. bind looks up each view as required, casts it to the field's type and stores
 * it on the target. The returned InnerUnbinder keeps the target until unbind is called.
 */
package com.brasaza.app.ui.edaijia;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class EdaijiaActivity$$ViewBinder<T extends com.brasaza.app.ui.edaijia.EdaijiaActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The field description is passed so that the error raised for a missing id names the field.
    view = finder.findRequiredView(source, R.id.button_edaijia_service_agreement_agree, "field 'buttonEdaijiaServiceAgreementAgree'");
    target.buttonEdaijiaServiceAgreementAgree = finder.castView(view, R.id.button_edaijia_service_agreement_agree, "field 'buttonEdaijiaServiceAgreementAgree'");
    view = finder.findRequiredView(source, R.id.linearlayout_edaijia_main, "field 'linearLayoutMain'");
    target.linearLayoutMain = finder.castView(view, R.id.linearlayout_edaijia_main, "field 'linearLayoutMain'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.brasaza.app.ui.edaijia.EdaijiaActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one nulls target after clearing the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.buttonEdaijiaServiceAgreementAgree = null;
      target.linearLayoutMain = null;
    }
  }
}
