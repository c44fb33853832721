/*
 * Wires the search title bar inside an Activity: the constructor looks up the back frame and the
 * search frame in the Activity's current content and registers itself as the click listener of
 * both. The Activity's layout must therefore already be set before construction. A back click goes
 * to the Activity's back handling, and a search click goes to the optional callback.
 */
package com.telmenex.base.viewContainer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.telmenex.base.R;

public class SearchContainer implements View.OnClickListener{
    public static String TAG = "SearchContainer";
    private Activity activity;
    private IOnClickSearch iOnClickSearch;

    private FrameLayout titleBarSearchFrameBack;
    private FrameLayout titleBarFrameSearch;

    public interface IOnClickSearch {
        void onClickSearch();
    }

    public SearchContainer(Activity activity, IOnClickSearch iOnClickSearch) {
        this.activity = activity;
        this.iOnClickSearch = iOnClickSearch;
        assignViews(activity);
    }

    private void assignViews(Activity activity) {
        titleBarSearchFrameBack = (FrameLayout) activity.findViewById(R.id.title_bar_search_frame_back);
        titleBarFrameSearch = (FrameLayout) activity.findViewById(R.id.title_bar_frame_search);
        titleBarSearchFrameBack.setOnClickListener(this);
        titleBarFrameSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_search_frame_back) {
            activity.onBackPressed();
        } else if (id == R.id.title_bar_frame_search) {
            // The callback may be null, and then a search click does nothing.
            if (iOnClickSearch != null) {
                iOnClickSearch.onClickSearch();
            }
        }
    }

}
