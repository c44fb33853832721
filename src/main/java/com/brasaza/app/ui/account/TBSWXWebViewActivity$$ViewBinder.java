/*
 * Binds nine views of the web-page screen into a TBSWXWebViewActivity one field at a time and
 * returns an unbinder that nulls them again. No listeners are attached, so the unbinder holds only
 * the target, and unbind may run once.
 */
package com.brasaza.app.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class TBSWXWebViewActivity$$ViewBinder<T extends TBSWXWebViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description when the id is absent, so all nine views must
    // exist in the layout the activity sets before binding.
    view = finder.findRequiredView(source, R.id.open_wx_service_notice_txt, "field 'openWxServiceNoticeTxt'");
    // castView checks the found view against the field type, so an ImageView under this id would
    // fail here rather than on first use.
    target.openWxServiceNoticeTxt = finder.<TextView>castView(view, R.id.open_wx_service_notice_txt, "field 'openWxServiceNoticeTxt'");
    view = finder.findRequiredView(source, R.id.open_wx_service_txt, "field 'openWxServiceTxt'");
    target.openWxServiceTxt = finder.<TextView>castView(view, R.id.open_wx_service_txt, "field 'openWxServiceTxt'");
    view = finder.findRequiredView(source, R.id.open_wx_service_img_code, "field 'openWxServiceImgCode'");
    target.openWxServiceImgCode = finder.<ImageView>castView(view, R.id.open_wx_service_img_code, "field 'openWxServiceImgCode'");
    view = finder.findRequiredView(source, R.id.open_wx_service_ok, "field 'openWxServiceOk'");
    target.openWxServiceOk = finder.<LinearLayout>castView(view, R.id.open_wx_service_ok, "field 'openWxServiceOk'");
    view = finder.findRequiredView(source, R.id.open_wx_service_img_banner, "field 'openWxServiceImgBanner'");
    target.openWxServiceImgBanner = finder.<ImageView>castView(view, R.id.open_wx_service_img_banner, "field 'openWxServiceImgBanner'");
    view = finder.findRequiredView(source, R.id.open_wx_service_txt_unbind, "field 'openWxServiceTxtUnbind'");
    target.openWxServiceTxtUnbind = finder.<TextView>castView(view, R.id.open_wx_service_txt_unbind, "field 'openWxServiceTxtUnbind'");
    view = finder.findRequiredView(source, R.id.open_wx_service_no, "field 'openWxServiceNo'");
    target.openWxServiceNo = finder.<RelativeLayout>castView(view, R.id.open_wx_service_no, "field 'openWxServiceNo'");
    // The scroll view is bound like the rest, and onCreate hides it when it is showing.
    view = finder.findRequiredView(source, R.id.webView_scrollView, "field 'webViewScrollView'");
    target.webViewScrollView = finder.<ScrollView>castView(view, R.id.webView_scrollView, "field 'webViewScrollView'");
    view = finder.findRequiredView(source, R.id.open_wx_service_error_txt, "field 'openWxServiceErrorTxt'");
    target.openWxServiceErrorTxt = finder.<TextView>castView(view, R.id.open_wx_service_error_txt, "field 'openWxServiceErrorTxt'");
    // The unbinder is returned even with nothing to detach, so callers unbind every binding the
    // same way.
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TBSWXWebViewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first call, so a second call throws rather than nulling fields
      // of a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only fields are cleared here, since there are no listeners to remove.
     */
    protected void unbind(T target) {
      target.openWxServiceNoticeTxt = null;
      target.openWxServiceTxt = null;
      target.openWxServiceImgCode = null;
      target.openWxServiceOk = null;
      target.openWxServiceImgBanner = null;
      target.openWxServiceTxtUnbind = null;
      target.openWxServiceNo = null;
      target.webViewScrollView = null;
      target.openWxServiceErrorTxt = null;
    }
  }
}
