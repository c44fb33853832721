/*
 * Lists map Place search results in a RecyclerView, optionally followed by one footer row that
 * offers to search the typed key. The constructor and setSearchKey decide from the key whether the
 * footer exists. Every list change notifies positions computed from valueList.size(), since the
 * footer always sits after the last result. Result rows colour each occurrence of the key in the
 * title and shade the row picked through setItemBack. Taps on either row kind reach one
 * OnItemClickListener, and the footer is told apart by a null place.
 */
package com.brasaza.app.ui.scene.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.base.listener.IListOperationListener;
import com.telmenex.base.listener.OnItemClickListener;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;

import java.util.ArrayList;
import java.util.List;

public class SceneSearchResultAdapter extends RecyclerView.Adapter implements IListOperationListener<Place> {

    private List<Place> valueList;
    private Context context;
    private String searchKey;

    public static final String TAG = SceneSearchResultAdapter.class.getSimpleName();

    public static final int TYPE_RESULT = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Holds the number of footer rows, 0 or 1. Item count, view type and the notify positions all
     * depend on it. Each instance of this adapter keeps its own value.
     */
    private int FOOTER;
    private OnItemClickListener onItemClickListener;
    /**
     * Per-row highlight flags read by bindData and set by setItemBack. Each addItems call with a
     * non-empty list replaces it with an all-false array sized to that batch, not to the whole
     * list.
     */
    private boolean[] state;

    public SceneSearchResultAdapter(Context context, String searchKey) {
        this.context = context;
        this.searchKey = searchKey;
        valueList = new ArrayList<>();
        // When isNullOrEmpty reports the key, the adapter starts with no footer row; otherwise it
        // starts with one.
        if (Util.INSTANCE.isNullOrEmpty(this.searchKey)) {
            FOOTER = 0;
        } else {
            FOOTER = 1;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_RESULT:
                View resultView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_scene_search_result, parent, false);
                return new ResultViewHolder(resultView);
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_search_go, parent, false);
                return new SearchViewHolder(footerView);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When present, the footer is always the last position, at index valueList.size(). For
        // example, with three places and a key, positions 0 to 2 are results and 3 is the footer.
        if (FOOTER == 0) {
            return TYPE_RESULT;
        }
        if (position < valueList.size()) {
            return TYPE_RESULT;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultViewHolder) {
            ((ResultViewHolder) holder).bindData(valueList.get(position), position);
        } else if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).bind(position);
        }

    }

    @Override
    public int getItemCount() {
        return valueList.size() + FOOTER;
    }

    /**
     * Adds or removes the footer only when its presence changes, and notifies at valueList.size(),
     * the footer's index. With five places, clearing a non-empty key removes position 5. Setting a
     * key when a footer already exists just rebinds position 5, so its text shows the new key.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        if (Util.INSTANCE.isNullOrEmpty(this.searchKey)) {
            if (FOOTER == 1) {
                FOOTER = 0;
                notifyItemRemoved(valueList.size());
            }
        } else {
            if (FOOTER == 0) {
                FOOTER = 1;
                notifyItemInserted(valueList.size());
            } else {
                notifyItemChanged(valueList.size());
            }
        }
    }

    @Override
    public void addItems(List<Place> list) {
        if (!Util.INSTANCE.isNullOrEmpty(list)) {
            state = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                state[i] = false;
            }
        }
        // The old size is the first inserted position, so new rows go in ahead of the footer,
        // which shifts down by list.size().
        int size = valueList.size();
        valueList.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }


    @Override
    public void addItem(Place o) {
        int size = valueList.size();
        valueList.add(o);
        notifyItemInserted(size);
    }

    @Override
    public void removeAll() {
        int size = valueList.size();
        valueList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public void removeItem(Place o) {
        // The index is read before removal because the list no longer holds the element
        // afterwards. remove drops only the first equal element.
        int position = valueList.indexOf(o);
        valueList.remove(o);
        notifyItemRemoved(position);
    }


    /**
     * Marks row i as the only selected row and clears the rest, then rebinds every row. Nothing
     * happens until addItems has set state, and an i outside state leaves every flag false.
     */
    public void setItemBack(int i) {
        if (state != null) {
            for (int b = 0; b < state.length; b++) {
                if (b == i) {
                    state[b] = true;
                } else {
                    state[b] = false;
                }
            }
            notifyDataSetChanged();
        }
    }


    public class ResultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.result_image_header)
        ImageView resultImageHeader;
        @BindView(R.id.result_text_title)
        TextView resultTextTitle;
        @BindView(R.id.result_text_content)
        TextView resultTextContent;

        private View itemView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final Place place, final int i) {

            // FOOTER is only ever 0 or 1, so both cases set the same search icon and the default
            // early return is never taken.
            switch (FOOTER) {
                case 1:
                    resultImageHeader.setImageResource(R.mipmap.search);
                    break;
                case 0:
                    resultImageHeader.setImageResource(R.mipmap.search);
                    break;
                default:
                    return;
            }

            // state may be missing or shorter than the list when items were added one by one
            if (state != null && i < state.length && state[i]) {
                itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
            } else {
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            if (place != null) {
                SpannableString ss = new SpannableString(Util.INSTANCE.nullToDefault(place.getTitle()));
                if (!Util.INSTANCE.isNullOrEmpty(place.getTitle()) && !Util.INSTANCE.isNullOrEmpty(searchKey)) {
                    // highlight every occurrence of the search key in the title
                    int start = -1;
                    // indexOf restarts one character after the last match, so overlapping matches
                    // count: key "aa" in title "aaa" colours 0 to 2 and 1 to 3. A new span is made
                    // each time because one span object holds only one range in a Spannable.
                    while ((start = place.getTitle().indexOf(searchKey, start + 1)) >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(resultTextTitle.getContext(), R.color.md_blue));
                        ss.setSpan(span, start, start + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                resultTextTitle.setText(ss);
                resultTextContent.setText(Util.INSTANCE.nullToDefault(place.getAddress()));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows are rebound before the callback runs. i is the position captured at
                    // bind time, and the view id is that of the whole row.
                    SceneSearchResultAdapter.this.notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        Log.i(TAG, "ResultViewHolder onNavigation: ");
                        onItemClickListener.onItemClick(place, v.getId(), i);
                    }
                }
            });
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_text_title)
        TextView searchTextTitle;

        private View itemView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }


        /**
         * position equals valueList.size() when bound, since the footer is always last.
         */
        public void bind(final int position) {
            searchTextTitle.setText("搜索“" + searchKey + "”");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Log.i(TAG, "SearchViewHolder onNavigation: ");
                        // A null place and id 0 tell the listener that this is the footer's search
                        // action rather than a result.
                        onItemClickListener.onItemClick(null, 0, position);
                    }
                }
            });
        }
    }

    /**
     * Shared by both holder types. With a null listener, tapping a result row only rebinds the
     * list, and tapping the footer does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
