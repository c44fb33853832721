/*
 * Manages a search header: a cancel text, a keyword text and a clear icon inside a root view. It
 * shows either the keyword or a gray placeholder. setKeyWords is the only path that changes the
 * displayed text, and an empty keyword hides the whole root view. Clicks go to OnSearchListener,
 * and clearing resets the keyword before the listener is told.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;

public class SearchViewHolder {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.search_text_key)
    TextView searchTextKey;
    @BindView(R.id.search_image_clear)
    ImageView searchImageClear;

    private String searchKeyWords;

    private Context context;
    private View view;
    private OnSearchListener onSearchListener;
    private View.OnClickListener onClickListener;

    /**
     * assignViews must run before initListener, which attaches click handlers to the views it
     * looks up.
     */
    public SearchViewHolder(Context context, View view, OnSearchListener onSearchListener) {
        this.context = context;
        this.view = view;
        this.onSearchListener = onSearchListener;
        assignViews();
        initListener();
    }

    public void setKeyWords(String keyWords) {
        this.searchKeyWords = keyWords;
        refreshViews(keyWords);
    }


    /**
     * Null or empty keywords hide the entire root view through setViewVisibility(false). They also
     * reset the placeholder text, gray color and clear icon, so the header is ready when shown
     * again.
     */
    private void refreshViews(String keyWords) {
        if (Util.INSTANCE.isNullOrEmpty(keyWords)) {
            setViewVisibility(false);
            searchTextKey.setText("搜索地点");
            searchTextKey.setTextColor(ContextCompat.getColor(context, R.color.map_gray));
            searchImageClear.setVisibility(View.GONE);
        } else {
            setViewVisibility(true);
            searchTextKey.setText(keyWords);
            searchTextKey.setTextColor(ContextCompat.getColor(context, R.color.black));
            searchImageClear.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        if (onSearchListener != null) {
                            onSearchListener.onSearchHeaderClick();
                        }
                        break;
                    case R.id.search_text_key:
                        if (onSearchListener != null) {
                            onSearchListener.onSearchKeyClick();
                        }
                        break;
                    case R.id.search_image_clear:
                        // Clearing first hides the root view and restores the placeholder, then
                        // notifies the listener.
                        setKeyWords(null);
                        if (onSearchListener != null) {
                            onSearchListener.onSearchClearClick();
                        }
                        break;
                }
            }
        };
        tvCancel.setOnClickListener(onClickListener);
        searchTextKey.setOnClickListener(onClickListener);
        searchImageClear.setOnClickListener(onClickListener);
    }

    private void assignViews() {
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        searchTextKey = (TextView) view.findViewById(R.id.search_text_key);
        searchImageClear = (ImageView) view.findViewById(R.id.search_image_clear);
    }

    /**
     * Acts on the root view passed to the constructor, not on one child, and GONE removes it from
     * layout.
     */
    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the listener read at click time, so later clicks go to the new one.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        void onSearchHeaderClick();

        void onSearchKeyClick();

        void onSearchClearClick();
    }
}
