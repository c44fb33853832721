/*
 * Wraps an inflated title bar view, finds its left and right action containers and sends their
 * clicks to an OnTitleActionListener. The constructor looks up the child views before it attaches
 * one shared click handler to both containers. A right-action click records an analytics event
 * with "map" and "search" before it notifies the listener. A left-action click only notifies. The
 * listener can be replaced or set to null at any time.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.brasaza.app.R;

public class TitleActionViewHolder {
    private Context context;
    private View view;
    public static final String TAG = "TitleActionViewHolder";

    LinearLayout titleActionLeft;
    LinearLayout titleActionRight;
    RelativeLayout titleActionRelative;
    private View.OnClickListener onClickListener;
    private OnTitleActionListener listener;

    public TitleActionViewHolder(Context context, View view, OnTitleActionListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        // The views must be found first, or the two containers are still null when
        // initClickListener attaches the handler.
        assignViews();
        initClickListener();
    }

    private void initClickListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves both containers and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.title_action_left:
                        if (listener != null) {
                            listener.onActionLeftClick();
                        }
                        break;
                    case R.id.title_action_right:
                        // The event is recorded even when no listener is set.
                        AnalyzeApi.INSTANCE.analyze("map", "search", true);
                        if (listener != null) {
                            listener.onActionRightClick();
                        }
                        break;
                }
            }
        };
        titleActionLeft.setOnClickListener(onClickListener);
        titleActionRight.setOnClickListener(onClickListener);
    }

    private void assignViews() {
        titleActionLeft = (LinearLayout) view.findViewById(R.id.title_action_left);
        titleActionRight = (LinearLayout) view.findViewById(R.id.title_action_right);
        titleActionRelative = (RelativeLayout) view.findViewById(R.id.title_action_relative);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar takes no layout space.
     */
    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the listener given to the constructor; null is allowed because each click checks
     * for it.
     */
    public void setOnTitleActionListener(OnTitleActionListener listener) {
        this.listener = listener;
    }

    public interface OnTitleActionListener {
        void onActionLeftClick();

        void onActionRightClick();
    }
}
