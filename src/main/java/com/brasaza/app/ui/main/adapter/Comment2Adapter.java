/*
 * Lists topic comments in a RecyclerView and adds one status row whose look follows loadStatus.
 * With no comments the single row shows loading, load error or a placeholder. With comments, a
 * trailing footer shows either load end or load more. The setLoading, setLoadFail and
 * setIsLoadFinished calls change loadStatus and refresh that last row. CommentViewHolder fills
 * avatar, name, brand, praise, reply count, date and collapsible content. It reads and writes the
 * per-position expand flags in expandStatus and forwards expand events to the optional
 * ExpandCallBack.
 */
package com.brasaza.app.ui.main.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.DateUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.model.Comment;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.message.interactive.widget.Callback;
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.ui.topic.helper.ExpandCallBack;
import com.brasaza.app.ui.topic.helper.PraiseHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Comment2Adapter extends ListAdapter<Comment2Adapter.ViewHolder, Comment> {
    private final CommentCallback callback;
    /**
     * One flag per comment index, read in bind with the comment's list index; it must hold an
     * entry for every comment, or bind fails when it reads the flag.
     */
    private List<Boolean> expandStatus = new ArrayList<>();
    private int expandedPosition = -1;
    private final ExpandCallBack expandCallBack;
    /**
     * Holds one of the VIEW_TYPE_LOADING, LOAD_ERROR or LOAD_END constants, so a status row's view
     * type can be returned straight from it.
     */
    private int loadStatus = VIEW_TYPE_LOADING;
    private Activity activity;

    /**
     * These values serve as view types for the status rows, separate from whatever view types the
     * base adapter returns for comment rows.
     */
    public static final int VIEW_TYPE_PLACE_HOLDER = 23333;
    public static final int VIEW_TYPE_LOAD_END = 23334;
    public static final int VIEW_TYPE_LOADING = 23335;
    public static final int VIEW_TYPE_LOAD_ERROR = 23336;
    public static final int VIEW_TYPE_LOAD_MORE = 23337;
    public static final String TAG = Comment2Adapter.class.getSimpleName();


    public Comment2Adapter(Activity activity, RecyclerView recyclerView, @NonNull CommentCallback callback, @Nullable ExpandCallBack<Comment> expandCallBack) {
        super(activity, recyclerView);
        this.callback = callback;
        this.expandCallBack = expandCallBack;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // With no comments, position 0 is the only row, and its type comes from loadStatus; any
        // other status, such as LOAD_END, falls through to the placeholder.
        if (super.getItemCount() == 0) {
            if (loadStatus == VIEW_TYPE_LOADING) {
                return VIEW_TYPE_LOADING;
            } else if (loadStatus == VIEW_TYPE_LOAD_ERROR) {
                return VIEW_TYPE_LOAD_ERROR;
            } else {
                return VIEW_TYPE_PLACE_HOLDER;
            }
        } else if (position < getItemCount() - 1) {
            return super.getItemViewType(position);
        } else {
            // On a non-empty list only LOAD_END shows the finished footer; LOADING and LOAD_ERROR
            // both show the load-more footer.
            if (loadStatus == VIEW_TYPE_LOAD_END) {
                return VIEW_TYPE_LOAD_END;
            } else {
                return VIEW_TYPE_LOAD_MORE;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_PLACE_HOLDER: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_palce_holder, parent, false);
                return new PlaceViewHolder(view);
            }
            case VIEW_TYPE_LOAD_END: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_load_finished, parent, false);
                return new PlaceViewHolder(view);
            }
            case VIEW_TYPE_LOADING: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_loading, parent, false);
                return new PlaceViewHolder(view);
            }
            case VIEW_TYPE_LOAD_ERROR: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_load_error, parent, false);
                // Only the error row is clickable; a tap asks the callback to retry through
                // onLoadFailHolderClick.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onLoadFailHolderClick();
                    }
                });
                return new ErrorViewHolder(view);
            }
            case VIEW_TYPE_LOAD_MORE: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_load_more, parent, false);
                return new PlaceViewHolder(view);
            }
            default: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_topic_comment, parent, false);
                // Any view type not listed above is a comment row.
                return new CommentViewHolder(activity, view);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Status rows have no data, so only positions before the footer go to the base binding;
        // the empty-list row is skipped by the first check.
        if (super.getItemCount() > 0 && position < getItemCount() - 1) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Both branches add the single footer row, so a non-empty list always shows one extra row.
        if (super.getItemCount() > 0) {
            if (loadStatus == VIEW_TYPE_LOAD_END) {
                return super.getItemCount() + 1;
            } else {
                return super.getItemCount() + 1;
            }
        } else {
            // An empty list still shows one row, for loading, error or placeholder.
            return 1;
        }
    }

    public List<Boolean> getExpandStatus() {
        return expandStatus;
    }

    public void setExpandStatus(List<Boolean> expandStatus) {
        this.expandStatus = expandStatus;
    }

    public void removeItem(int position) {
        // A position at or past the end is ignored, with no removal and no notification.
        if (list.size() > position) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setIsLoadFinished(boolean isLoadFinished) {
        // Passing false sets LOADING without notifying, so the footer only changes at the next
        // bind or refresh.
        if (isLoadFinished) {
            loadStatus = VIEW_TYPE_LOAD_END;
        } else {
            loadStatus = VIEW_TYPE_LOADING;
        }
        if (isLoadFinished) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setLoadFail() {
        loadStatus = VIEW_TYPE_LOAD_ERROR;
        // The last row is the footer when comments exist, or the only row when the list is empty;
        // with comments present, LOAD_ERROR still renders as the load-more footer.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoading() {
        loadStatus = VIEW_TYPE_LOADING;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void replaceItems(List<Comment> values) {
        int oldItemCount = list.size();
        list.clear();
        list.addAll(values);
        int newItemCount = list.size();
        // When the list was or becomes empty, position 0 is the single status row with another view
        // type, so a full refresh is used instead of range notifications.
        if (oldItemCount == 0 || newItemCount == 0) {
            notifyDataSetChanged();
        } else if (newItemCount == oldItemCount) {
            // Example: from 3 to 5 comments, rows 0 to 2 are marked changed and rows 3 to 4
            // inserted, which pushes the footer to position 5.
            notifyItemRangeChanged(0, oldItemCount);
        } else if (newItemCount > oldItemCount) {
            notifyItemRangeChanged(0, oldItemCount);
            notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
        } else {
            notifyItemRangeChanged(0, newItemCount);
            notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
        }
    }

    @Override
    public void addFirstItem(Comment value) {
        int oldItemCount = list.size();
        list.add(0, value);
        // Going from zero to one comment turns the single status row into a comment plus a footer,
        // so a full refresh is used.
        if (oldItemCount == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(0);
        }
    }

    /**
     * Common base so onCreateViewHolder can return comment and status holders under one type.
     */
    public abstract class ViewHolder extends ListAdapter.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PlaceViewHolder extends ViewHolder {
        public PlaceViewHolder(View v) {
            super(v);
        }
    }

    public class ErrorViewHolder extends ViewHolder {
        public ErrorViewHolder(View v) {
            super(v);
            TextView textHint = (TextView) v.findViewById(R.id.text_hint);
            // Adds underlining to the hint text of the error row.
            textHint.setPaintFlags(textHint.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public class CommentViewHolder extends ViewHolder {
        private final CircleImageView avatarCiv;
        private final TextView nicknameTv;
        private final TextView brandTv;
        private final ImageView hotImg;
        private final TextView praiseTv;
        private final ExpandTextView contentTv;
        private final TextView expandTv;
        private final TextView replyNumberTv;
        private final TextView releaseDateTv;
        private final LinearLayout praiseLl;
        private final ImageView praiseImg;

        public CommentViewHolder(Activity activity, View v) {
            super(v);
            avatarCiv = (CircleImageView) v.findViewById(R.id.avatarCiv);
            nicknameTv = (TextView) v.findViewById(R.id.nicknameTv);
            brandTv = (TextView) v.findViewById(R.id.brandTv);
            hotImg = (ImageView) v.findViewById(R.id.hotImg);
            praiseTv = (TextView) v.findViewById(R.id.praiseTv);
            replyNumberTv = (TextView) v.findViewById(R.id.replyNumberTv);
            releaseDateTv = (TextView) v.findViewById(R.id.tv_release_date);
            contentTv = (ExpandTextView) v.findViewById(R.id.contentTv);
            expandTv = (TextView) v.findViewById(R.id.expandTv);
            praiseLl = (LinearLayout) v.findViewById(R.id.praiseLinearLayout);
            praiseImg = (ImageView) v.findViewById(R.id.praiseImg);
            // Hands the praise views and the comment callback to PraiseHelper, passing this
            // adapter and this holder.
            PraiseHelper.INSTANCE.setupPraise(activity, Comment2Adapter.this, this, this, praiseTv, praiseLl, praiseImg, callback);
        }

        @Override
        public void bind(Object data) {
            super.bind(data);
            final Comment comment = (Comment) data;
            if (comment == null) return;
            // indexOf returns the first equal element, so duplicate comments share one expand
            // flag; the data must be in list, or the index is -1 and the flag lookup fails.
            final int position = list.indexOf(data);
            // Exceptions thrown while starting the avatar load are printed, and the rest of the
            // row is still bound.
            try {
                Picasso.with(avatarCiv.getContext())
                        .load(comment.getPhoto())
                        .placeholder(R.mipmap.ic_mine_head_default)
                        .resizeDimen(R.dimen.comment_avatar_size, R.dimen.comment_avatar_size)
                        .into(avatarCiv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nicknameTv.setText(comment.getNickname());

            String brandName = comment.getBrand_name();
            // The brand label is hidden when the brand name is empty; when a series name exists it
            // is appended with no separator.
            brandTv.setVisibility(!StringUtil.INSTANCE.isEmpty(brandName) ? View.VISIBLE : View.GONE);
            String serialName = comment.getSerial_name();
            if (StringUtil.INSTANCE.isEmpty(serialName)) {
                brandTv.setText(brandName);
            } else {
                brandTv.setText(brandName + serialName);
            }
            // INVISIBLE rather than GONE keeps the hot icon's space, so the layout does not shift
            // between rows.
            hotImg.setVisibility(comment.isHot() ? View.VISIBLE : View.INVISIBLE);
            int like_number = comment.getLike_number();
            // A positive count shows the number; zero or less shows a fixed text label instead.
            if (like_number > 0) praiseTv.setText(String.valueOf(like_number));
            else praiseTv.setText("赞");
            // isI_like returns a Boolean that may be null; null counts as not liked.
            if (comment.isI_like() != null && comment.isI_like()) {
                praiseImg.setSelected(true);
                praiseTv.setSelected(true);
            } else {
                praiseImg.setSelected(false);
                praiseTv.setSelected(false);
            }

            int reply_number = comment.getReply_number();
            if (reply_number > 0) {
                replyNumberTv.setVisibility(View.VISIBLE);
                replyNumberTv.setText(String.valueOf(reply_number));
            } else {
                // The reply count is hidden entirely when zero.
                replyNumberTv.setVisibility(View.GONE);
            }
            releaseDateTv.setText(DateUtil.INSTANCE.date2near(DateUtil.INSTANCE.utc2LocalDate(comment.getTime())));
            contentTv.setExpandText("展开");
            contentTv.setCollapseEnable(true);
            // Content is limited to 5 lines, and the stored flag for this index decides whether it
            // starts expanded.
            contentTv.setMaxLineCount(5);
            contentTv.setText(comment.getContent(), expandStatus.get(position), new Callback() {
                @Override
                public void onExpand() {
                    if (expandCallBack != null) expandCallBack.onExpand();
                }

                @Override
                public void onCollapse() {
                    if (expandCallBack != null) expandCallBack.onCollapse();
                }

                @Override
                public void onLoss() {
                    if (expandCallBack != null) expandCallBack.onLoss();
                }

                @Override
                public void onExpandClick() {
                    try {
                        if (expandCallBack != null) expandCallBack.onExpandClick();
                        // position was captured at bind time, so the flag is written for the index
                        // the row had then; the view is then told to redraw in the expanded state.
                        expandStatus.set(position, true);
                        contentTv.setChanged(expandStatus.get(position));
                    } catch (Exception e) {
                        Log.e(TAG, "展开收起功能异常", e);
                    }
                }

                @Override
                public void onCollapseClick() {
                    if (expandCallBack != null) expandCallBack.onCollapseClick();
                    // Mirrors the expand case: the flag for this index is stored as collapsed
                    // before redrawing, but without the try/catch used there.
                    expandStatus.set(position, false);
                    contentTv.setChanged(expandStatus.get(position));
                }
            });
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the content forwards the whole comment to the optional expand
                    // callback.
                    if (expandCallBack != null) expandCallBack.onItemClick(comment);
                }
            });

        }


    }
}
