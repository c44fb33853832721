// Replaces SlideInBottomAnimation of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no
// registry serves for the support library. Written from this app's callers.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Rows slide up into place from one row height below. */
public class SlideInBottomAnimation implements BaseAnimation {
    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)
        };
    }
}
