/*
 * Connects PhoneLoginFragment to its layout through ButterKnife. bind finds six clickable views
 * and the password field inside source, sends each click to target.onClick and each password edit
 * to target.pwdEdtTextChange. Each view and the watcher are kept in an InnerUnbinder, so unbind
 * can detach them later; unbind may be called only once.
 */
package com.brasaza.app.ui.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

public class PhoneLoginFragment$$ViewBinder<T extends PhoneLoginFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so each view can be recorded in it as soon as it is found,
        // and subclasses can supply their own through createUnbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if the id is absent from source; the quoted text names the bound
        // method in that error message.
        view = finder.findRequiredView(source, R.id.fragment_login_img_clear, "method 'onClick'");
        unbinder.imgClearView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, then forwards to onClick,
        // which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.fragment_login_img_clear1, "method 'onClick'");
        unbinder.imgClear1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.fragment_login_tv_forgetpassword, "method 'onClick'");
        unbinder.tvForgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.fragment_login_tv_type, "method 'onClick'");
        unbinder.tvTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.fragment_login_img_eye, "method 'onClick'");
        unbinder.imgEyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.fragment_login_tv_login, "method 'onClick'");
        unbinder.tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The password field gets a text watcher instead of a click listener, and only
        // onTextChanged forwards, so the fragment sees each edit before any afterTextChanged
        // listeners run.
        view = finder.findRequiredView(source, R.id.fragment_login_et_pwd, "method 'pwdEdtTextChange'");
        unbinder.etPwdView = view;
        unbinder.etPwdViewTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // castParam turns the CharSequence into the Editable that pwdEdtTextChange
                // expects, and fails with a message naming both methods if it is not one.
                target.pwdEdtTextChange(finder.<Editable>castParam(charSequence, "onTextChanged", 0, "pwdEdtTextChange", 0));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) view).addTextChangedListener(unbinder.etPwdViewTextWatcher);


        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the target and every bound view so their listeners can be removed; a null target marks
     * bindings as already cleared.
     */
    protected static class InnerUnbinder<T extends PhoneLoginFragment> implements Unbinder {
        private T target;

        View imgClearView;
        View imgClear1View;
        View tvForgetPasswordView;
        View tvTypeView;
        View imgEyeView;
        View tvLoginView;
        View etPwdView;
        TextWatcher etPwdViewTextWatcher;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call throws here rather than clearing the listeners twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears each click listener and removes the password watcher; the view references
         * themselves stay set.
         */
        protected void unbind(T target) {
            imgClearView.setOnClickListener(null);
            imgClear1View.setOnClickListener(null);
            tvForgetPasswordView.setOnClickListener(null);
            tvTypeView.setOnClickListener(null);
            imgEyeView.setOnClickListener(null);
            tvLoginView.setOnClickListener(null);
            ((TextView) etPwdView).removeTextChangedListener(etPwdViewTextWatcher);
            etPwdViewTextWatcher = null;
        }
    }
}
