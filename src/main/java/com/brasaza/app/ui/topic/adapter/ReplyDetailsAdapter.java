/*
 * Lists the replies under one source comment in a RecyclerView through BaseQuickAdapter, binding
 * each Comment into an item_topic_comment row. Each row shows avatar, nickname, brand tag, like
 * state, date and collapsible content. When the reply answers a comment other than the source
 * comment, the row also shows a quoted block of that target. Expansion state lives in the adapter:
 * expandStatus keeps one flag per content text, and replyExpandedPosition tracks the single row
 * whose quote is expanded. Content events go to expandCallBack, and like handling goes to
 * PraiseHelper with the CommentCallback.
 */
package com.brasaza.app.ui.topic.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Comment;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.message.interactive.widget.Callback;
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.ui.topic.helper.ExpandCallBack;
import com.brasaza.app.ui.topic.helper.PraiseHelper;
import com.brasaza.app.util.TextViewUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReplyDetailsAdapter extends BaseQuickAdapter<Comment, ReplyDetailsAdapter.ViewHolder> {

    private int expandedPosition = -1;
    /**
     * Adapter position of the one row whose quoted reply uses the expanded max line count, or -1
     * when there is none; both the toggle click and bind read it.
     */
    private int replyExpandedPosition = -1;

    private final Comment sourceComment;
    private final CommentCallback callback;
    ExpandCallBack<Comment> expandCallBack;
    /**
     * Holds one expanded flag per content text, read and written at index getAdapterPosition() -
     * 1. It must hold an entry for every bound row, or get and set throw
     * IndexOutOfBoundsException. Example: the row at adapter position 3 uses index 2.
     */
    public ArrayList<Boolean> expandStatus = new ArrayList<>();


    public ReplyDetailsAdapter(@NonNull Comment sourceComment, @NonNull CommentCallback callback,
                               ExpandCallBack<Comment> expandCallBack) {
        super(R.layout.item_topic_comment);
        this.sourceComment = sourceComment;
        this.callback = callback;
        this.expandCallBack = expandCallBack;
    }

    @Override
    protected void convert(final ViewHolder helper, final Comment item) {
        helper.bind(item);
    }

    public class ViewHolder extends BaseViewHolder implements ListAdapter.Dataable<Comment> {

        private Comment data;

        private final LinearLayout replySourceContainer;
        private final TextView replySourceTv;
        private final TextView replyExpandTv;

        /**
         * These initializers run after super(itemView) returns, so itemView is already set when
         * they look up their views.
         */
        private final CircleImageView avatarCiv = (CircleImageView) itemView.findViewById(R.id.avatarCiv);
        private final TextView nicknameTv = (TextView) itemView.findViewById(R.id.nicknameTv);
        private final TextView brandTv = (TextView) itemView.findViewById(R.id.brandTv);
        private final TextView praiseTv = (TextView) itemView.findViewById(R.id.praiseTv);
        private final TextView replyNumberTv = (TextView) itemView.findViewById(R.id.replyNumberTv);
        private final TextView releaseDateTv;
        private final ExpandTextView contentTv;
        private final LinearLayout praiseLl;
        private final ImageView praiseImg;

        public ViewHolder(View itemView) {
            super(itemView);
            this.releaseDateTv = (TextView) itemView.findViewById(R.id.tv_release_date);
            this.contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
            this.praiseLl = (LinearLayout) itemView.findViewById(R.id.praiseLinearLayout);
            this.praiseImg = (ImageView) itemView.findViewById(R.id.praiseImg);
            this.replySourceContainer = (LinearLayout) getView(R.id.ll_reply_source);
            this.replySourceTv = (TextView) getView(R.id.tv_reply_source);
            this.replyExpandTv = (TextView) getView(R.id.replyExpandTv);

            if (replyExpandTv != null) {
                // The underline flag is ORed in so any existing paint flags are kept.
                replyExpandTv.setPaintFlags(replyExpandTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            replyExpandTv.setText("展开");
            replyExpandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ReplyDetailsAdapter.this.expandedPosition >= 0 && expandedPosition != replyExpandedPosition) {
                        ReplyDetailsAdapter.this.notifyItemChanged(ReplyDetailsAdapter.this.expandedPosition);
                        ReplyDetailsAdapter.this.expandedPosition = -1;
                    }

                    // Tapping the row that is already expanded collapses it and rebinds only that
                    // row.
                    if (ReplyDetailsAdapter.this.replyExpandedPosition == getAdapterPosition()) { // Collapse
                        ReplyDetailsAdapter.this.replyExpandedPosition = -1;
                        ReplyDetailsAdapter.this.notifyItemChanged(getAdapterPosition());
                    } else {
                        // Otherwise the old expanded row, if any, is rebound so it goes back to
                        // the collapsed line count, and then this row is rebound. Example: row 2
                        // is expanded and row 4 is tapped; replyExpandedPosition becomes 4 and
                        // rows 2 and 4 are refreshed, leaving a single expanded quote.
                        int oldReplyExpandedPosition = ReplyDetailsAdapter.this.replyExpandedPosition;
                        ReplyDetailsAdapter.this.replyExpandedPosition = getAdapterPosition();

                        if (oldReplyExpandedPosition >= 0) {
                            ReplyDetailsAdapter.this.notifyItemChanged(oldReplyExpandedPosition);
                        }
                        ReplyDetailsAdapter.this.notifyItemChanged(getAdapterPosition());
                    }
                }
            });

        }

        public void bind(final Comment data) {
            // Stored before setupPraise so that getData already returns this row's comment to
            // whatever PraiseHelper sets up.
            this.data = data;
            PraiseHelper.INSTANCE.setupPraise(praiseTv.getContext(), ReplyDetailsAdapter.this,
                    ViewHolder.this, ViewHolder.this, praiseTv, praiseLl, praiseImg, callback);
            // Any exception from starting the avatar load is printed and the default avatar is
            // shown; the rest of the row still binds.
            try {
                Picasso.with(avatarCiv.getContext()).load(data.getPhoto())
                        .placeholder(R.mipmap.ic_mine_head_default)
                        .resizeDimen(R.dimen.comment_avatar_size, R.dimen.comment_avatar_size).into(avatarCiv);
            } catch (Exception e) {
                e.printStackTrace();
                // Cancels any request still tied to the avatar view before the default is set, so
                // a late load cannot replace it.
                Picasso.with(avatarCiv.getContext()).cancelRequest(avatarCiv);
                avatarCiv.setImageResource(R.mipmap.ic_mine_head_default);
            }
            nicknameTv.setText(data.getNickname());

            String brandName = data.getBrand_name();
            // The tag is hidden when the brand name is empty, but its text is still set below.
            brandTv.setVisibility(StringUtil.INSTANCE.isEmpty(brandName) ? View.GONE : View.VISIBLE);

            String serialName = data.getSerial_name();
            // Brand and serial names are joined with no separator; for example, "X" and "Y" give
            // "XY".
            if (StringUtil.INSTANCE.isEmpty(serialName)) {
                brandTv.setText(brandName);
            } else {
                brandTv.setText(brandName + serialName);
            }
            final int praiseNumber = data.getLike_number();
            // A count of zero or less shows the fixed label instead of a number.
            if (praiseNumber > 0) {
                praiseTv.setText(String.valueOf(praiseNumber));
            } else {
                praiseTv.setText("赞");
            }
            // A null isI_like counts as not liked. Text and icon share the selected state so their
            // selectors switch together.
            if (data.isI_like() != null && data.isI_like()) {
                praiseTv.setSelected(true);
                praiseImg.setSelected(true);
            } else {
                praiseTv.setSelected(false);
                praiseImg.setSelected(false);
            }
            replyNumberTv.setVisibility(View.VISIBLE);
            replyNumberTv.setText("回复");

            // The comment time is converted from UTC to local by utc2LocalDate and then formatted
            // by date2near.
            releaseDateTv.setText(DateUtil.INSTANCE.date2near(DateUtil.INSTANCE.utc2LocalDate(data.getTime())));

            // Content collapses beyond five lines and uses the same expand label as the quote
            // control.
            contentTv.setMaxLineCount(5);
            contentTv.setCollapseEnable(true);
            contentTv.setExpandText("展开");

            // The starting state comes from expandStatus, so a recycled row reopens the way the
            // reader last left it.
            contentTv.setText(data.getContent(), expandStatus.get(getAdapterPosition() - 1),
                    new Callback() {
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
                            // Both click handlers store the new state at the row's position as
                            // read at click time, not at bind time, then pass it to the text view
                            // through setChanged.
                            expandCallBack.onExpandClick();
                            expandStatus.set(getAdapterPosition() - 1, true);
                            contentTv.setChanged(expandStatus.get(getAdapterPosition() - 1));
                        }

                        @Override
                        public void onCollapseClick() {
                            expandCallBack.onCollapseClick();
                            expandStatus.set(getAdapterPosition() - 1, false);
                            contentTv.setChanged(expandStatus.get(getAdapterPosition() - 1));
                        }
                    });

            // A tap on the content hands the bound comment to expandCallBack.onItemClick.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandCallBack.onItemClick(data);
                }
            });

            Comment replyComment = data.getReply_comment();
            if (replyComment != null) {
                // Replies aimed directly at sourceComment get no quote; replies to any other
                // comment quote their target.
                if (replyComment.getId() != ReplyDetailsAdapter.this.sourceComment.getId()) {
                    replySourceContainer.setVisibility(View.VISIBLE);
                    replySourceTv.setText(getReplyContent(replyComment));
                    // Line count and ellipsis are known only after layout, so the check is posted
                    // to run once replySourceTv is laid out. The expand control appears only when
                    // the quote is ellipsized or longer than five lines, and its label follows
                    // replyExpandedPosition at that moment.
                    replySourceTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextViewUtil.isEllipsized(replySourceTv) || TextViewUtil.getLineCount(replySourceTv) > 5) {
                                replyExpandTv.setVisibility(View.VISIBLE);
                                if (replyExpandedPosition == getAdapterPosition()) {
                                    replyExpandTv.setText("收起");
                                } else {
                                    replyExpandTv.setText("展开");
                                }
                            } else {
                                replyExpandTv.setVisibility(View.GONE);
                            }
                        }
                    });

                    // The max lines are set synchronously, before the posted check runs, so the
                    // check measures against the limit chosen here.
                    if (replyExpandedPosition == getAdapterPosition()) {
                        replySourceTv.setMaxLines(replySourceTv.getContext().getResources()
                                .getInteger(R.integer.topic_comment_maxLine_expanded));
                    } else {
                        replySourceTv.setMaxLines(replySourceTv.getContext().getResources()
                                .getInteger(R.integer.topic_comment_maxLine));
                    }
                } else {
                    // The quote container is hidden in both no-quote cases so that a recycled row
                    // does not keep an earlier reply's quote.
                    replySourceContainer.setVisibility(View.GONE);
                }
            } else {
                replySourceContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the quote as the reply tag, the nickname, a full-width colon and the content,
         * with only the nickname colored md_blue. Nickname and content go through nullToDefault
         * first. Example: nickname "Ann" gets a span from 3 to 6, since the tag with its space is
         * three characters.
         */
        private SpannableString getReplyContent(Comment comment) {
            String nickname = Util.INSTANCE.nullToDefault(comment.getNickname());
            String content = Util.INSTANCE.nullToDefault(comment.getContent());
            String replyTag = "回复 ";
            SpannableString commentSpan = new SpannableString(replyTag + nickname + "：" + content);
            commentSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(replySourceTv.getContext(), R.color.md_blue)), replyTag.length(), replyTag.length() + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return commentSpan;
        }

        @Override
        public Comment getData() {
            return data;
        }
    }
}
