/*
 * Binds topic comments through BaseQuickAdapter using the item_topic_comment layout, and lets at
 * most one comment be expanded at a time. expandedPosition holds the adapter position of the
 * expanded row, or -1 when none is. Clicking a row's expand label updates that position and
 * refreshes the affected rows. Each rebind sets the content's max lines from expandedPosition.
 * After layout it decides whether the toggle label is needed and which text it shows.
 */
package com.brasaza.app.ui.main.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.klicenservice.model.Comment;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.util.TextViewUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

@Deprecated
public class Comment3Adapter extends BaseQuickAdapter<Comment, Comment3Adapter.CommentViewHolder> {
    private final CommentCallback callback;
    /**
     * -1 means no row is expanded; otherwise it is the adapter position of the single expanded
     * row.
     */
    private int expandedPosition = -1;

    public Comment3Adapter(@NonNull CommentCallback callback) {
        super(R.layout.item_topic_comment);
        this.callback = callback;
    }

    @Override
    protected void convert(CommentViewHolder helper, Comment data) {
        helper.bind(data);
    }

    public class CommentViewHolder extends BaseViewHolder implements ListAdapter.Dataable {
        private final CircleImageView avatarCiv;
        private final TextView nicknameTv;
        private final TextView praiseTv;
        private final TextView contentTv;
        private final TextView expandTv;
        private final LinearLayout praiseLl;
        private final ImageView praiseImg;
        private Comment data;


        public CommentViewHolder(View v) {
            super(v);
            avatarCiv = (CircleImageView) v.findViewById(R.id.avatarCiv);
            nicknameTv = (TextView) v.findViewById(R.id.nicknameTv);
            praiseTv = (TextView) v.findViewById(R.id.praiseTv);
            contentTv = (TextView) v.findViewById(R.id.contentTv);
            expandTv = (TextView) v.findViewById(R.id.expandTv);
            praiseLl = (LinearLayout) v.findViewById(R.id.praiseLinearLayout);
            praiseImg = (ImageView) v.findViewById(R.id.praiseImg);
            // The toggle label is underlined and starts with the expand text; bind updates it
            // after layout.
            expandTv.setPaintFlags(expandTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            expandTv.setText("展开");
            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the expanded row collapses it. A click on another row moves the
                    // expansion there and refreshes both rows; for example, with row 2 expanded,
                    // tapping row 5 sets 5 and refreshes 2 and 5.
                    if (expandedPosition == getAdapterPosition()) {
                        expandedPosition = -1;
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        int oldPosition = expandedPosition;
                        expandedPosition = getAdapterPosition();
                        if (oldPosition >= 0) {
                            notifyItemChanged(oldPosition);
                        }
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(Object data) {
            this.data = (Comment) data;
            if (this.data == null) return;
            try {
                Picasso.with(avatarCiv.getContext())
                        .load(this.data.getPhoto())
                        .placeholder(R.mipmap.ic_mine_head_default)
                        .resizeDimen(R.dimen.comment_avatar_size, R.dimen.comment_avatar_size)
                        .into(avatarCiv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nicknameTv.setText(this.data.getNickname());
            int like_number = this.data.getLike_number();
            if (like_number > 0) praiseTv.setText(String.valueOf(like_number));
            else praiseTv.setText("赞");
            // A null isI_like counts as not liked, and the praise icon copies the text's selected
            // state on the next line.
            if (this.data.isI_like() != null && this.data.isI_like())
                praiseTv.setSelected(true);
            else praiseTv.setSelected(false);
            praiseImg.setSelected(praiseTv.isSelected());
            contentTv.setText(this.data.getContent());
            // Posted so it runs after layout, when ellipsis and line count can be measured. The
            // toggle appears only if the text is cut off or runs past 5 lines, and it shows the
            // collapse text on the expanded row.
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    if (TextViewUtil.isEllipsized(contentTv) || TextViewUtil.getLineCount(contentTv) > 5) {
                        expandTv.setVisibility(View.VISIBLE);
                        if (expandedPosition == getAdapterPosition()) expandTv.setText("收起");
                        else expandTv.setText("展开");
                    } else {
                        expandTv.setVisibility(View.GONE);
                    }
                }
            });
            // Max lines come from the integer resources, with the expanded value used only on the
            // row that matches expandedPosition.
            if (expandedPosition == getAdapterPosition()) {
                contentTv.setMaxLines(itemView.getContext().getResources().getInteger(R.integer.topic_comment_maxLine_expanded));
            } else {
                contentTv.setMaxLines(itemView.getContext().getResources().getInteger(R.integer.topic_comment_maxLine));
            }
        }

        @Override
        public Object getData() {
            // Returns the comment from the latest bind, which may be null.
            return data;
        }
    }
}
