/*
 * Feeds a RecyclerView that shows a topic header at adapter position 0, followed by the topic's
 * comments, or by a single placeholder row while the no-data flag is set. The comment list is
 * offset by one from adapter positions, so every list lookup and every insert, change and remove
 * notification adds or subtracts that header offset. The header holder binds the topic cover and
 * vote view, and toggles the activity's comment order between "like" and "time", then reports the
 * switch through Callback. Each comment holder binds the author, brand, counts, date and content,
 * wires praise handling through PraiseHelper, and keeps per-comment expand state in expandStatus
 * while forwarding expand and click events to ExpandCallBack. setTopic must be called before the
 * header row binds, since binding reads the topic's fields.
 */
package com.brasaza.app.ui.topic.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.DateUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableAdapter;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.common.Listable;
import com.brasaza.app.ui.main.viewholder.VoteViewHolder;
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView;
import com.brasaza.app.ui.topic.TopicDetailActivity;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.ui.topic.helper.ExpandCallBack;
import com.brasaza.app.ui.topic.helper.PraiseHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情适配器
 */
public class TopicDetailAdapter extends ClickableAdapter<TopicDetailAdapter.ViewHolder> implements Listable<Comment> {
    /**
     * View-type values for the header and placeholder rows; every other row takes its type from
     * ClickableAdapter, so these values must not collide with the ones it returns.
     */
    private static final int VIEW_TYPE_TOPIC = 23333;
    private static final int VIEW_TYPE_PLACE_HOLDER = 23334;
    /**
     * Comments only; adapter position p maps to list index p - 1 because of the header row.
     */
    private final List<Comment> list;
    private final CommentCallback commentCallback;
    private TopicDetailActivity activity;
    private Topic topic;
    private final Callback callback;
    /**
     * Adapter position whose expand link was last toggled, or -1 for none; only the expandTv click
     * handler changes it.
     */
    private int expandedPosition = -1;
    /**
     * When true, the comments are shown as one placeholder row, whatever the list holds.
     */
    private boolean noData = false;
    /**
     * Expanded state of each comment's ExpandTextView, indexed like list. bind reads the entry at
     * its comment index, so there must be an entry for every comment bound; this adapter only sets
     * entries and never adds them.
     */
    public ArrayList<Boolean> expandStatus = new ArrayList<>();
    ExpandCallBack<Comment> expandCallBack;

    public TopicDetailAdapter(TopicDetailActivity activity, RecyclerView recyclerView
            , @NonNull CommentCallback commentCallback, Callback callback, ExpandCallBack<Comment> expandCallBack) {
        super(activity, recyclerView);
        this.activity = activity;
        this.commentCallback = commentCallback;
        this.callback = callback;
        this.expandCallBack = expandCallBack;
        list = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; with noData set, position 1 is the placeholder.
        if (position != 0) {
            if (!noData) {
                return super.getItemViewType(position);
            } else {
                return VIEW_TYPE_PLACE_HOLDER;
            }
        }
        return VIEW_TYPE_TOPIC;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TOPIC:
                return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_detail_header, parent, false));
            default:
                // Chooses by the flag rather than by viewType, so the kind of holder follows
                // noData at the time the holder is created.
                if (!noData) {
                    return new CommentViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_comment, parent, false));
                } else {
                    return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_comment_palce_holder, parent, false));
                }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only header and comment holders get data; the placeholder row shows its static layout.
        super.onBindViewHolder(holder, position);
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.bind(topic);
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.bind(list.get(position - 1));//0位置为话题头部
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 comments give 5 rows; with noData set the count is 2 (header plus
        // placeholder), even if comments are held.
        int count = list.size();
        if (noData) {
            count = 1;
        }
        // 头部
        return count + 1;
    }

    @Override
    public void addItem(Comment item) {
        throw new RuntimeException("没空实现 先不写");
    }

    @Override
    public void addItems(List<Comment> items) {
        // Appended rows start after the header and the existing comments: with 10 comments, 5 new
        // ones occupy positions 11 to 15.
        int positionStart = list.size() + 1;
        list.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    @Override
    public void clear() {
        throw new RuntimeException("没空实现 先不写");
    }

    @Override
    public void replaceItems(List<Comment> items) {
        int oldSize = list.size();
        list.clear();
        list.addAll(items);
        int newSize = list.size();
        // Leaving the placeholder state changes the row kinds, so a full refresh is used instead
        // of range notifications.
        if (noData) {
            noData = false;
            notifyDataSetChanged();
            return;
        }
        // Otherwise the shared prefix is reported as changed and the difference as inserted or
        // removed. Example: old 3, new 5 gives positions 1 to 3 changed and 2 rows inserted at 4;
        // old 5, new 3 gives positions 1 to 3 changed and 2 rows removed from 4.
        if (newSize == oldSize) {
            notifyItemRangeChanged(1, oldSize);
        } else if (newSize > oldSize) {
            notifyItemRangeChanged(1, oldSize);
            notifyItemRangeInserted(1 + oldSize, newSize - oldSize);
        } else {
            notifyItemRangeChanged(1, newSize);
            notifyItemRangeRemoved(1 + newSize, oldSize - newSize);
        }
    }

    @Override
    public void addFirstItem(Comment item) {
        // List index 0 is adapter position 1, just below the header.
        list.add(0, item);
        if (noData) {
            noData = false;
            notifyDataSetChanged();
            return;
        }
        notifyItemInserted(1);
    }

    @Override
    public void addFirstItems(List<Comment> items) {
        throw new RuntimeException("没空实现 先不写");
    }

    public void setTopic(@NonNull Topic topic) {
        this.topic = topic;
    }

    /**
     * 删除item
     */
    public void removeItem(int position) {
        // position is an adapter position and must be at least 1, because the header cannot be
        // removed this way. The check keeps index position - 1 inside the list; for example,
        // position 3 needs at least 3 comments.
        int count = list.size();
        if (count > position - 1) {
            list.remove(position - 1);
            notifyItemRemoved(position);//0为话题头部
        }
    }

    /**
     * Switches between the placeholder row and the comment rows, redrawing the whole list.
     */
    public void setNoData(boolean noData) {
        notifyDataSetChanged();
        this.noData = noData;
    }

    /**
     * Holder for the placeholder row; it has no views to bind.
     */
    private class PlaceViewHolder extends ViewHolder {

        public PlaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Common base, so that header, comment and placeholder rows share one holder type on top of
     * ClickableAdapter's holder.
     */
    public abstract class ViewHolder extends ClickableAdapter.ClickableViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row: topic cover, vote block and the comment-order toggle.
     */
    private class TopicViewHolder extends ViewHolder {
        public final String TAG = TopicViewHolder.class.getSimpleName();
        private final VoteViewHolder voteViewHolder;
        private final ImageView coverImg;
        private Topic data;
        private TextView orderTv;

        public TopicViewHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.coverImg);
            voteViewHolder = new VoteViewHolder(itemView.findViewById(R.id.layout_vote));
            orderTv = (TextView) itemView.findViewById(R.id.tv_order);
            // Set once from the activity's current order when the holder is created, and again
            // after every toggle.
            setOrderHintText();
            orderTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeOrderType();
                }
            });
        }

        public void bind(Topic topic) {
            this.data = topic;
            voteViewHolder.bindData(topic);
            // The loading image shows until Picasso delivers the cover; noFade makes the cover
            // appear without a fade-in.
            Picasso.with(coverImg.getContext())
                    .load(topic.getPhoto())
                    .placeholder(R.mipmap.img_topic_cover_loading_holder)
                    .noFade()
                    .into(coverImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "onSuccess ");

                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "onError ");
                            // A failed load replaces the loading image with a fixed fallback
                            // cover.
                            coverImg.setImageResource(R.mipmap.img_topic_cover_palce_holder);
                        }
                    });

        }

        private void changeOrderType() {
            // Any value other than "like" switches to "like". The hint is refreshed before the
            // callback, so the label already matches the new order when the caller reacts.
            if ("like".equals(activity.getOrderType())) {
                activity.setOrderType("time");
            } else {
                activity.setOrderType("like");
            }
            setOrderHintText();
            callback.onOrderTypeChanged();
        }

        private void setOrderHintText() {
            // The label names the order the user can switch to: while sorted by "like" it shows
            // the time-order text, otherwise the hot-order text. getOrderType must not return
            // null, because switching on a null String throws NullPointerException.
            switch (activity.getOrderType()) {
                case "like":
                    orderTv.setText(R.string.topic_comment_order_time);
                    break;
                case "time":
                default:
                    orderTv.setText(R.string.topic_comment_order_hot);
            }
        }
    }

    /**
     * Comment row; it exposes its last bound comment through getData.
     */
    public class CommentViewHolder extends ViewHolder implements ListAdapter.Dataable<Comment> {

        private final CircleImageView avatarCiv;
        private final TextView nicknameTv;
        private final TextView brandTv;
        private final TextView releaseDateTv;
        private final ImageView hotImg;
        private final TextView praiseTv;
        private final TextView replyNumberTv;
        private final ExpandTextView contentTv;
        private final TextView expandTv;
        private final LinearLayout praiseLl;
        private final ImageView praiseImg;
        private Comment data;

        public CommentViewHolder(Activity activity, View itemView) {
            super(itemView);
            avatarCiv = (CircleImageView) itemView.findViewById(R.id.avatarCiv);
            nicknameTv = (TextView) itemView.findViewById(R.id.nicknameTv);
            brandTv = (TextView) itemView.findViewById(R.id.tv_brand);
            hotImg = (ImageView) itemView.findViewById(R.id.hotImg);
            praiseTv = (TextView) itemView.findViewById(R.id.praiseTv);
            replyNumberTv = (TextView) itemView.findViewById(R.id.replyNumberTv);
            releaseDateTv = (TextView) itemView.findViewById(R.id.tv_release_date);
            contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
            expandTv = (TextView) itemView.findViewById(R.id.expandTv);
            praiseLl = (LinearLayout) itemView.findViewById(R.id.praiseLinearLayout);
            praiseImg = (ImageView) itemView.findViewById(R.id.praiseImg);

            // Wired once per holder, not per bind. The holder is passed as its own data source,
            // and its getData returns whichever comment was bound last.
            PraiseHelper.INSTANCE.setupPraise(activity, TopicDetailAdapter.this, this, this, praiseTv, praiseLl, praiseImg, commentCallback);

            // ORs in the underline flag, so the paint flags already set are kept.
            expandTv.setPaintFlags(expandTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            expandTv.setText("展开");
            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the expanded row again clears it. Clicking another row redraws both
                    // the previously expanded row and this one; for example, with expandedPosition
                    // 2, a click at 5 redraws rows 2 and 5 and sets expandedPosition to 5.
                    if (expandedPosition == CommentViewHolder.this.getAdapterPosition()) {
                        expandedPosition = -1;
                        notifyItemChanged(CommentViewHolder.this.getAdapterPosition());
                    } else {
                        int oldExpandedPosition = expandedPosition;
                        expandedPosition = CommentViewHolder.this.getAdapterPosition();
                        if (oldExpandedPosition >= 0) {
                            notifyItemChanged(oldExpandedPosition);
                        }
                        notifyItemChanged(CommentViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        public void bind(final Comment comment) {
            this.data = comment;
            // A null comment is still stored, so getData returns null, and the views keep whatever
            // the previous row left in them.
            if (comment == null) return;
            // If building or starting the avatar load throws, the request is cancelled and the
            // default head image is shown.
            try {
                Picasso.with(avatarCiv.getContext())
                        .load(comment.getPhoto())
                        .placeholder(R.mipmap.ic_mine_head_default)
                        .resizeDimen(R.dimen.comment_avatar_size, R.dimen.comment_avatar_size).into(avatarCiv);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(avatarCiv.getContext()).cancelRequest(avatarCiv);
                avatarCiv.setImageResource(R.mipmap.ic_mine_head_default);
            }

            nicknameTv.setText(comment.getNickname());

            // 车型、品牌
            String brandText = comment.getBrand_name();
            // Visibility depends only on the brand. The serial is appended with no separator, so
            // brand "A" with serial "B" shows "AB".
            brandTv.setVisibility(StringUtil.INSTANCE.isEmpty(brandText) ? View.GONE : View.VISIBLE);
            String serialText = comment.getSerial_name();
            if (StringUtil.INSTANCE.isEmpty(serialText)) {
                brandTv.setText(brandText);
            } else {
                brandTv.setText(brandText + serialText);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between hot and normal comments.
            hotImg.setVisibility(comment.isHot() ? View.VISIBLE : View.INVISIBLE);

            int likeNumber = comment.getLike_number();
            // A count of zero or below shows the fixed label instead of a number.
            if (likeNumber > 0) {
                praiseTv.setText(String.valueOf(likeNumber));
            } else {
                praiseTv.setText("赞");
            }

            // isI_like returns a Boolean that may be null; the null check comes first because
            // unboxing null would throw.
            if (comment.isI_like() != null && comment.isI_like()) {
                praiseTv.setSelected(true);
                praiseImg.setSelected(true);
            } else {
                praiseTv.setSelected(false);
                praiseImg.setSelected(false);
            }

            int replyNumber = comment.getReply_number();
            if (replyNumber > 0) {
                replyNumberTv.setVisibility(View.VISIBLE);
                replyNumberTv.setText(String.valueOf(replyNumber));
            } else {
                replyNumberTv.setVisibility(View.GONE);
            }

            // The comment time is converted from UTC to local time, then formatted as near-time
            // text.
            releaseDateTv.setText(DateUtil.INSTANCE.date2near(DateUtil.INSTANCE.utc2LocalDate(comment.getTime())));
            contentTv.setMaxLineCount(5);
            contentTv.setCollapseEnable(true);
            contentTv.setExpandText("全文");
            // Content beyond 5 lines collapses. The saved state at this comment's index decides
            // whether the text starts expanded, so a recycled holder shows the state of the
            // comment it now displays.
            contentTv.setText(comment.getContent(), expandStatus.get(getAdapterPosition() - 1), new com.brasaza.app.ui.message.interactive.widget.Callback() {
                @Override
                public void onExpand() {
                    expandCallBack.onExpand();
                }

                @Override
                public void onCollapse() {

                    expandCallBack.onCollapse();
                }

                @Override
                public void onLoss() {

                    expandCallBack.onLoss();
                }

                @Override
                public void onExpandClick() {

                    expandCallBack.onExpandClick();
                    // The position is read when the click happens, not captured at bind time, so
                    // the state is saved for the comment the holder currently shows.
                    expandStatus.set(CommentViewHolder.this.getAdapterPosition() - 1, true);
                    contentTv.setChanged(expandStatus.get(CommentViewHolder.this.getAdapterPosition() - 1));
                }

                @Override
                public void onCollapseClick() {

                    expandCallBack.onCollapseClick();
                    expandStatus.set(CommentViewHolder.this.getAdapterPosition() - 1, false);
                    contentTv.setChanged(expandStatus.get(CommentViewHolder.this.getAdapterPosition() - 1));
                }
            });

            // The listener is replaced on each bind, so a click reports the comment from the
            // latest bind.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandCallBack.onItemClick(comment);
                }
            });
        }

        @Override
        public Comment getData() {
            return data;
        }

    }

    /**
     * Called after the header has switched the activity's order type and refreshed its label.
     */
    public interface Callback {
        void onOrderTypeChanged();
    }
}
