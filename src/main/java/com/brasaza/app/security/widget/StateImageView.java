/*
 * Image view that records a state number as a view tag under a fixed key: 0 at creation, 1
 * correct, 2 error, 3 question. Each state is set together with its icon.
 */
package com.brasaza.app.security.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brasaza.app.R;

public class StateImageView extends ImageView {
    private final int key = Integer.MAX_VALUE;

    public StateImageView(Context context) {
        super(context);
        setTag(key, 0);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(key, 0);
    }

    public void toQuestionState() {
        setImageResource(R.mipmap.icon_warning_small);
        setTag(key, 3);
    }

    /**
     * Error and question share one icon and differ only in the stored tag.
     */
    public void toErrorState() {
        setImageResource(R.mipmap.icon_warning_small);
        setTag(key, 2);
    }

    public void toCorrectState() {
        setImageResource(R.mipmap.icon_correct_small);
        setTag(key, 1);
    }

    /**
     * Values other than 1, 2 and 3, including 0, leave both icon and state unchanged.
     */
    public void toState(int state) {
        switch (state) {
            case 1:
                toCorrectState();
                break;

            case 2:
                toErrorState();
                break;

            case 3:
                toQuestionState();
                break;
        }
    }

    /**
     * Falls back to 0 if the tag under the key is missing or is not an Integer.
     */
    public int getState() {
        int state = 0;
        try {
            state = (Integer) getTag(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return state;
    }
}
