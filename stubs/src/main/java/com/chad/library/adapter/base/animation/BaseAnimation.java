// Replaces BaseAnimation of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry
// serves for the support library.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/** The animators an adapter runs on a row when it first appears. */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
