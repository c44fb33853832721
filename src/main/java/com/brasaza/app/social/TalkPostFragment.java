/*
 * Edits a short text post with photos and keeps the draft in a DayNote. onCreateView loads the
 * draft from shared preferences as Gson JSON, or makes a new DayNote if none loads, then fills the
 * EditText and photo grid from it and sizes the grid by photo count. TextContentWatcher copies
 * each text change into the DayNote. onPause writes the whole DayNote back to preferences under
 * DATA_SAVE_KEY, so the next opening resumes the draft.
 */
package com.brasaza.app.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.adapters.DayNotePhotosAdapter;
import com.brasaza.app.social.models.DayNote;

/**
 * 我要发说说
 */
public class TalkPostFragment extends BackFragment {
    public static final String TAG = TalkPostFragment.class.getName();
    /**
     * Key used both for the preferences entry and for the saved-instance Bundle entry.
     */
    private static final String DATA_SAVE_KEY = TAG + "dayNote";
    private DayNote dayNote;
    private DayNotePhotosAdapter adapter;

    public static TalkPostFragment newInstance() {
        return new TalkPostFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNavigationBar().setTitleText("发说说");
        getNavigationBar().setMenuText("发布");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.social_fragment_talk_post, container, false);
        EditText textView_talk_post_textContent = (EditText) view.findViewById(R.id.textView_talk_post_textContent);
        textView_talk_post_textContent.addTextChangedListener(new TextContentWatcher());
        RecyclerView recyclerView_talk_post_images = (RecyclerView) view.findViewById(R.id.recyclerView_talk_post_images);
        recyclerView_talk_post_images.setHasFixedSize(true);
        recyclerView_talk_post_images.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Must run before setText and the height update, which both read dayNote. setText also
        // fires TextContentWatcher, which writes the same text back into dayNote.
        initDayNote();
        textView_talk_post_textContent.setText(dayNote.getShareContent());
        updateRecyclerViewHeight(recyclerView_talk_post_images);
        adapter = new DayNotePhotosAdapter(getActivity(), 0);
        recyclerView_talk_post_images.setAdapter(adapter);
        adapter.refresh(dayNote.getPhotosPath());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (dayNote != null) {
                outState.putParcelable(DATA_SAVE_KEY, dayNote);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (dayNote != null) {
                // Exceptions from serialising or storing are swallowed, so a failed save only
                // loses the draft.
                Gson gson = new Gson();
                String data = gson.toJson(dayNote, DayNote.class);
                if (!Util.isNullOrEmpty(data)) {
                    SharePreferenceUtil.put(getActivity(), DATA_SAVE_KEY, data);
                }
            }
        } catch (Exception e) {
        }
    }

    private DayNote getPreviousSavedDayNote() {
        DayNote dayNote = null;
        try {
            String dayNoteJson = SharePreferenceUtil.get(getActivity(), DATA_SAVE_KEY);
            // Missing, empty or unparsable JSON all give null, which initDayNote replaces with a
            // new DayNote.
            if (!Util.isNullOrEmpty(dayNoteJson)) {
                Gson gson = new Gson();
                dayNote = gson.fromJson(dayNoteJson, DayNote.class);
            }
        } catch (Exception e) {
        }
        return dayNote;
    }

    private void initDayNote() {
        dayNote = getPreviousSavedDayNote();
        if (dayNote == null) {
            dayNote = new DayNote();
        }
    }

    /**
     * 根据图片的item的count数,获取recyclerview的高度，用代码设定，来用达到一行显示4个图片。
     */
    private int getRecyclerViewHeight(int adapterItemCount) {
        // Each row is a quarter of the screen width, plus 10 px in total: 1-4 items give one row,
        // 5-8 two, 9-12 three. Example: 6 items on a 1080 px wide screen give 1080/2+10 = 550.
        // Zero items or more than 12 give 0.
        int recyclerViewHeight = 0;
        if (adapterItemCount > 0) {
            if (adapterItemCount <= 4) {
                recyclerViewHeight = SystemUtil.getScreenWidth(getActivity()) / 4 + 10;

            } else if (adapterItemCount <= 8) {
                recyclerViewHeight = SystemUtil.getScreenWidth(getActivity()) / 2 + 10;

            } else if (adapterItemCount <= 12) {
                recyclerViewHeight = (SystemUtil.getScreenWidth(getActivity()) * 3) / 4 + 10;
            }
        }
        return recyclerViewHeight;
    }

    /**
     * 根据相册的图片数量动态地更改rv的height，以满足图片能够排列成4列多行。
     */
    private void updateRecyclerViewHeight(RecyclerView recyclerView_talk_post_images) {
        if (dayNote != null && recyclerView_talk_post_images != null) {
            // One is added to the photo count, so 3 photos are sized as 4 items (one row) and 4
            // photos as 5 items (two rows).
            recyclerView_talk_post_images.getLayoutParams().height = getRecyclerViewHeight(dayNote.getPhotosPath().size() + 1);

        }
    }

    /**
     * 文本内容输入框的文本文字更改监听器
     */
    class TextContentWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit replaces the whole share content with the current text, so dayNote always
            // holds what the field shows.
            if (dayNote != null) {
                dayNote.setShareContent(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
