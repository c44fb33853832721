/*
 * Shows a list of places as RecyclerView rows, optionally followed by one footer row that offers a
 * search for the current key. The footer exists only while the search key is non-empty. The
 * instance field footer (0 or 1) is added to the place count, and the footer always sits at
 * position valueList.size(). The list-changing methods edit valueList and then send matching
 * change notifications. Clicks on both row kinds go to the one OnItemClickListener, with a null
 * place marking the footer.
 */
package com.brasaza.app.ui.map.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

public class SearchResultAdapter extends RecyclerView.Adapter implements IListOperationListener<Place> {

    public static final String TAG = SearchResultAdapter.class.getSimpleName();

    private Context context;
    private List<Place> valueList;
    /**
     * Static, so it is shared by all adapters and holds what the most recently constructed or
     * updated one wrote.
     */
    public static int FOOTER;
    // Footer state of this instance; FOOTER only mirrors the last value written.
    private int footer;

    public static final int TYPE_RESULT = 1;
    public static final int TYPE_FOOTER = 2;

    private String searchKey;


    // 触发该适配器中的监听器
    private OnItemClickListener onItemClickListener;

    public SearchResultAdapter(Context context, String searchKey) {
        this.context = context;
        this.searchKey = searchKey;
        valueList = new ArrayList<>();

        // Example: a key of "cafe" gives footer 1, so an empty place list still shows one row, the
        // footer.
        if (Util.INSTANCE.isNullOrEmpty(this.searchKey)) {
            FOOTER = footer = 0;
        } else {
            FOOTER = footer = 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_RESULT:
                View viewResult = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, parent, false);
                viewHolder = new ResultViewHolder(viewResult);
                break;
            case TYPE_FOOTER:
                View viewFooter = LayoutInflater.from(context).inflate(R.layout.adapter_search_go, parent, false);
                viewHolder = new SearchViewHolder(viewFooter);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Without a footer every position is a place. With one, only the position just past the
        // last place is the footer, e.g. 3 places put it at 3.
        if (footer == 0) {
            return TYPE_RESULT;
        }
        if (position < valueList.size()) {
            return TYPE_RESULT;
        }

        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Result rows index valueList by position directly, which works because the footer is
        // always last.
        if (holder instanceof ResultViewHolder) {
            ((ResultViewHolder) holder).bindData(valueList.get(position), position);
        } else if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 places with a footer give 5 rows; with an empty key they give 4.
        return valueList.size() + footer;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Only real changes are reported: the footer at index valueList.size() is removed when the
        // key becomes empty and inserted when it first becomes non-empty. When the footer already
        // exists, it is rebound so its text shows the new key.
        if (Util.INSTANCE.isNullOrEmpty(this.searchKey)) {
            if (footer == 1) {
                FOOTER = footer = 0;
                notifyItemRemoved(valueList.size());
            }
        } else {
            if (footer == 0) {
                FOOTER = footer = 1;
                notifyItemInserted(valueList.size());
            } else {
                notifyItemChanged(valueList.size());
            }
        }
    }

    @Override
    public void addItems(List<Place> items) {
        // New places go after the last place but before the footer, so the inserted range starts
        // at the old size and the footer moves down by items.size().
        int startPosition = valueList.size();
        valueList.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    @Override
    public void addItem(Place item) {
        int position = valueList.size();
        valueList.add(item);
        notifyItemInserted(position);
    }

    /**
     * The reported removed range starts at 0 and counts only the places; the footer row stays.
     */
    @Override
    public void removeAll() {
        int size = valueList.size();
        valueList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public void removeItem(Place item) {
        // The index is read before removal because the notification needs it; indexOf and remove
        // both act on the first equal place.
        int indexOf = valueList.indexOf(item);
        valueList.remove(item);
        notifyItemRemoved(indexOf);
    }

    public void replaceItems(List<Place> items) {
        int oldSize = valueList.size();
        valueList.clear();
        valueList.addAll(items);
        int newSize = valueList.size();
        // Positions present in both lists are reported as changed, and the difference as inserted
        // or removed at the tail. Example: 5 old and 3 new places give changed 0..2 and removed
        // 3..4, while 2 old and 6 new give changed 0..1 and inserted 2..5. An empty old list gets
        // a full refresh.
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else if (newSize == oldSize) {
            notifyItemRangeChanged(0, oldSize);
        } else if (newSize > oldSize) {
            notifyItemRangeChanged(0, oldSize);
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        } else {
            notifyItemRangeChanged(0, newSize);
            notifyItemRangeRemoved(newSize, oldSize - newSize);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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

        /**
         * A null place leaves the texts from the previous binding but still sets a click listener
         * that reports null.
         */
        public void bindData(final Place item, final int position) {
            if (item != null) {
                // A null title becomes the nullToDefault value, so the SpannableString always has
                // text; highlighting is skipped for an empty title or key.
                SpannableString spannableString = new SpannableString(Util.INSTANCE.nullToDefault(item.getTitle()));
                if (!Util.INSTANCE.isNullOrEmpty(item.getTitle())) {

                    if (!Util.INSTANCE.isNullOrEmpty(searchKey)) {
                        // highlight every occurrence of the search key in the title
                        int indexOf = 0;
                        while ((indexOf = item.getTitle().indexOf(searchKey, indexOf)) >= 0) {
                            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(resultTextTitle.getContext(), R.color.md_blue));
                            spannableString.setSpan(span, indexOf, indexOf + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Advancing by one instead of by the key length also marks overlapping
                            // matches: title "aaa" with key "aa" gets spans at 0-2 and 1-3.
                            indexOf++;
                        }
                    }
                }
                resultTextTitle.setText(spannableString);
                resultTextContent.setText(Util.INSTANCE.nullToDefault(item.getAddress()));
            }

            // The current adapter position is read at click time and passed to the listener
            // together with the clicked view's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Log.i(TAG, "ResultViewHolder onNavigation: ");
                        onItemClickListener.onItemClick(item, v.getId(), getAdapterPosition());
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

        public void bind(final int position) {
            // The footer text is built from the adapter's current key, which setSearchKey
            // refreshes through notifyItemChanged.
            searchTextTitle.setText("搜索“" + searchKey + "”");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Log.i(TAG, "SearchViewHolder onNavigation: ");
                        // A null place and id 0 distinguish a footer click from a place click for
                        // the listener.
                        onItemClickListener.onItemClick(null, 0, getAdapterPosition());
                    }

                }
            });

        }
    }
}
