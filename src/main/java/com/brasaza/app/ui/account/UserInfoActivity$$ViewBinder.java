/*
 * Binds UserInfoActivity's avatar layout to its onClick method. bind looks up the required view,
 * wraps the call in a debouncing click listener and returns an unbinder that holds that view. The
 * unbinder's unbind clears the listener and drops the target, and a second call throws
 * IllegalStateException. Subclasses can change the cleanup through the protected unbind(T) or
 * createUnbinder.
 */
package com.brasaza.app.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brasaza.app.R;

/**
 * UserInfoActivity 的 ButterKnife 绑定代码
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails instead of returning null when the layout lacks this id; the
        // string names the binding in that failure.
        view = finder.findRequiredView(source, R.id.user_info_relative_user_face, "method 'onClick'");
        unbinder.userInfoRelativeUserFace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick();
            }
        });
        return unbinder;
    }
    
    protected InnerUnbinder createUnbinder(T target) {
        return new InnerUnbinder(target);
    }
    
    protected static class InnerUnbinder<T extends UserInfoActivity> implements Unbinder {
        
        private T target;
    
    View userInfoRelativeUserFace;
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }
        
        protected void unbind(T target) {
            userInfoRelativeUserFace.setOnClickListener(null);
        }
    }
}
