/*
 * Wires the views of the bind-phone screen to its activity's fields and attaches two listeners,
 * then returns an object that undoes that wiring. bind looks up each required view in the source
 * through Finder, casts it and stores it on the target. For the phone field and the get-code view
 * it also keeps the view and its listener in the InnerUnbinder, so that unbind can detach them
 * later. Each text change in the phone field calls the activity's saveTv with the current text,
 * and a click on the get-code view calls onClick.
 */
package com.brasaza.app.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.wxapi.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that the phone view, its watcher and the get-code view can
    // be recorded on it as they are bound; unbind needs those exact references to detach the
    // listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // This id comes through the imported com.brasaza.app.wxapi.R, matching the activity's @BindView.
    // The other ids are qualified with com.brasaza.app.R.
    target.titlebarOneFrameBack = finder.castView(finder.findRequiredView(source, R.id.titlebar_one_frame_back, "field 'titlebarOneFrameBack'"), R.id.titlebar_one_frame_back, "field 'titlebarOneFrameBack'");
    target.titlebarOneTextTitle = finder.castView(finder.findRequiredView(source, com.brasaza.app.R.id.titlebar_one_text_title, "field 'titlebarOneTextTitle'"), com.brasaza.app.R.id.titlebar_one_text_title, "field 'titlebarOneTextTitle'");
    target.titlebarOneTextMenu = finder.castView(finder.findRequiredView(source, com.brasaza.app.R.id.titlebar_one_text_menu, "field 'titlebarOneTextMenu'"), com.brasaza.app.R.id.titlebar_one_text_menu, "field 'titlebarOneTextMenu'");
    target.titlebarOneLinearMenu = finder.castView(finder.findRequiredView(source, com.brasaza.app.R.id.titlebar_one_linear_menu, "field 'titlebarOneLinearMenu'"), com.brasaza.app.R.id.titlebar_one_linear_menu, "field 'titlebarOneLinearMenu'");
    target.activityBindPhone = finder.castView(finder.findRequiredView(source, com.brasaza.app.R.id.activity_bind_phone, "field 'activityBindPhone'"), com.brasaza.app.R.id.activity_bind_phone, "field 'activityBindPhone'");
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // names both the field and the method that need the view, so the error points at them.
    view = finder.findRequiredView(source, com.brasaza.app.R.id.bind_phone_et_phone, "field 'bindPhoneEtPhone' and method 'saveTv'");
    target.bindPhoneEtPhone = finder.castView(view, com.brasaza.app.R.id.bind_phone_et_phone, "field 'bindPhoneEtPhone'");
    unbinder.phoneView = view;
    ((TextView) view).addTextChangedListener(unbinder.phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence (argument 0 of onTextChanged) to the Editable that
        // saveTv takes as its parameter 0; those positions appear in the error if the cast fails.
        target.saveTv(
            finder.<android.text.Editable>castParam(p0, "onTextChanged", 0, "saveTv", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, com.brasaza.app.R.id.bind_phone_tv_get_code, "field 'bindPhoneTvGetCode' and method 'onClick'");
    target.bindPhoneTvGetCode = finder.castView(view, com.brasaza.app.R.id.bind_phone_tv_get_code, "field 'bindPhoneTvGetCode'");
    unbinder.getCodeView = view;
    // DebouncingOnClickListener hands a click to doClick only while no other debounced click is in
    // progress, so a rapid double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the views and watcher whose listeners must be removed. The fields are
   * package-private so that bind can fill them after construction.
   */
  protected static class InnerUnbinder<T extends BindPhoneActivity> implements Unbinder {
    private T target;

    View phoneView;

    TextWatcher phoneTextWatcher;

    View getCodeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the bound flag: it is nulled after the first unbind, so a second
      // call fails here instead of touching fields that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so that a subclass can extend the teardown. Each listener is removed through the
     * view saved during bind, before the matching target field is cleared.
     */
    protected void unbind(T target) {
      target.titlebarOneFrameBack = null;
      target.titlebarOneTextTitle = null;
      target.titlebarOneTextMenu = null;
      target.titlebarOneLinearMenu = null;
      target.activityBindPhone = null;
      ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
      target.bindPhoneEtPhone = null;
      getCodeView.setOnClickListener(null);
      target.bindPhoneTvGetCode = null;
    }
  }
}
