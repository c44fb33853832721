/*
 * Shows a list of comments in a RecyclerView, with one placeholder row when the list is empty.
 * When the list is empty, getItemCount reports 1, getItemViewType returns the placeholder type and
 * onBindViewHolder skips binding, so the placeholder layout appears alone. At most one comment is
 * expanded at a time. Its position is kept in expandedPosition, which the adapter and its holders
 * share: replaceItems resets it, addFirstItem shifts it, the expand toggle sets or clears it, and
 * CommentViewHolder.bind reads it to pick the line limit and the toggle label.
 */
package com.brasaza.app.ui.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Comment;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.util.TextViewUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 评论
 */
@Deprecated
public class CommentAdapter extends ListAdapter<CommentAdapter.ViewHolder, Comment> {
    public static final String TAG = "CommentAdapter";
    public static final int VIEW_TYPE_PALCE_HOLDER = 23333;
    private final CommentCallback callback;
    /**
     * Adapter position of the single expanded comment, or -1 when none is expanded; it must follow
     * the rows whenever items move.
     */
    private int expandedPosition = -1;

    public CommentAdapter(Context context, RecyclerView recyclerView, @NonNull CommentCallback callback) {
        super(context, recyclerView);
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, getItemCount still reports one row, so position 0 arrives here and
        // must map to the placeholder layout.
        if (super.getItemCount() == 0) {
            return VIEW_TYPE_PALCE_HOLDER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the placeholder gets the comment layout, so the type from the
        // superclass needs no further check.
        if (viewType != VIEW_TYPE_PALCE_HOLDER) {
            return new CommentAdapter.CommentViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_topic_comment, parent, false));
        }
        return new CommentAdapter.PlaceViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_topic_comment_palce_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The placeholder row has no backing item, so it is never bound; binding it would read
        // position 0 of an empty list.
        if (super.getItemCount() > 0)
            super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (super.getItemCount() > 0) {
            return super.getItemCount();
        }
        // Reporting 1 on an empty list is what makes the placeholder row exist.
        return 1;
    }

    /**
     * 替换列表数据，按新旧数量差异分别通知刷新、插入或移除
     */
    @Override
    public void replaceItems(List<Comment> items) {
        int oldItemCount = list.size();
        list.clear();
        list.addAll(items);
        // Old positions no longer point at the same comments, so any expansion is dropped.
        expandedPosition = -1;
        int newItemCount = list.size();
        // A count of 0, old or new, means the placeholder row was or will be showing. Ranged
        // notifications would not describe the change to or from it, so everything is redrawn.
        if (oldItemCount == 0 || newItemCount == 0) {
            notifyDataSetChanged();
        } else if (newItemCount == oldItemCount) {
            notifyItemRangeChanged(0, oldItemCount);
        } else if (newItemCount > oldItemCount) {
            // Example: going from 3 to 5 comments redraws rows 0–2 and inserts 2 rows at position
            // 3.
            notifyItemRangeChanged(0, oldItemCount);
            notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
        } else {//newItemCount < oldItemCount
            // Example: going from 5 to 2 comments redraws rows 0–1 and removes 3 rows starting at
            // position 2.
            notifyItemRangeChanged(0, newItemCount);
            notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
        }
    }

    /**
     * 添加到列表头部
     */
    @Override
    public void addFirstItem(Comment item) {
        int oldItemCount = list.size();
        list.add(0, item);
        // Inserting at the head shifts every row down by one, so the expanded marker follows its
        // comment. Example: the comment at 2 is now at 3.
        if (expandedPosition >= 0)
            expandedPosition++;
        // With an old count of 0, position 0 held the placeholder, so a single insert notification
        // would not match the count and everything is redrawn.
        if (oldItemCount == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(0);
        }
    }

    public class PlaceViewHolder extends CommentAdapter.ViewHolder {

        public PlaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CommentViewHolder extends CommentAdapter.ViewHolder {
        private final CircleImageView avatarCiv; // 用户头像
        private final TextView nicknameTv;       // 用户昵称
        private final TextView praiseTv;         // 点赞数目
        private final TextView contentTv;        // 内容
        private final TextView expandTv;         // 展开、收起
        private final LinearLayout praiseLl;     // 点赞布局
        private final ImageView praiseImg;       // 点赞

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarCiv = (CircleImageView) itemView.findViewById(R.id.avatarCiv);
            nicknameTv = (TextView) itemView.findViewById(R.id.nicknameTv);
            praiseTv = (TextView) itemView.findViewById(R.id.praiseTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            expandTv = (TextView) itemView.findViewById(R.id.expandTv);
            praiseLl = (LinearLayout) itemView.findViewById(R.id.praiseLinearLayout);
            praiseImg = (ImageView) itemView.findViewById(R.id.praiseImg);

            // The toggle is underlined and starts as the collapsed label. bind later sets its
            // visibility and text for each row.
            expandTv.setPaintFlags(expandTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            expandTv.setText("展开");
            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the expanded row collapses it. Otherwise this row becomes
                    // the expanded one, and the previously expanded row is redrawn so that it
                    // collapses. Example: with 2 expanded, a tap on 4 redraws rows 2 and 4.
                    if (expandedPosition == getAdapterPosition()) {
                        expandedPosition = -1;
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        final int previousExpandedPosition = expandedPosition;
                        expandedPosition = getAdapterPosition();
                        if (previousExpandedPosition >= 0)
                            notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bind(Object o) {
            super.bind(o);
            Comment item = (Comment) o;
            // A null item returns early and leaves the recycled views showing what they were last
            // bound to.
            if (item == null) {
                return;
            }
            // 头像
            try {
                // Any exception from building the avatar request is printed and swallowed, so the
                // rest of the row still binds.
                Picasso.with(avatarCiv.getContext())
                        .load(item.getPhoto())
                        .placeholder(R.mipmap.ic_mine_head_default)
                        .resizeDimen(R.dimen.comment_avatar_size, R.dimen.comment_avatar_size)
                        .into(avatarCiv);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 用户昵称
            nicknameTv.setText(item.getNickname());

            //  点赞的布局
            int likeNum = item.getLike_number();
            // Zero or a negative count shows the plain praise label instead of a number.
            if (likeNum > 0) {
                praiseTv.setText(String.valueOf(likeNum));
            } else {
                praiseTv.setText("赞");
            }
            // The liked flag is a nullable Boolean; null counts as not liked. The text and the
            // icon always share the same selected state.
            if (item.isI_like() != null && item.isI_like()) {
                praiseTv.setSelected(true);
                praiseImg.setSelected(true);
            } else {
                praiseTv.setSelected(false);
                praiseImg.setSelected(false);
            }

            // 评论内容
            contentTv.setText(item.getContent());
            // The check is posted so it runs after layout. By then the max lines set at the end of
            // bind apply, so the ellipsis and line count reflect the new text. The toggle shows
            // only when the text is cut off or runs past 5 lines.
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    if (TextViewUtil.isEllipsized(contentTv)
                            || TextViewUtil.getLineCount(contentTv) > 5) {
                        expandTv.setVisibility(View.VISIBLE);
                        if (expandedPosition == getAdapterPosition()) {
                            expandTv.setText("收起");
                        } else {
                            expandTv.setText("展开");
                        }
                    } else {
                        expandTv.setVisibility(View.GONE);
                    }
                }
            });

            // Both line limits come from integer resources, so the expanded and collapsed heights
            // are set outside this class.
            if (expandedPosition == getAdapterPosition()) {
                contentTv.setMaxLines(context.getResources().getInteger(R.integer.topic_comment_maxLine_expanded));
            } else {
                contentTv.setMaxLines(context.getResources().getInteger(R.integer.topic_comment_maxLine));
            }
        }
    }

    public abstract class ViewHolder extends ListAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
