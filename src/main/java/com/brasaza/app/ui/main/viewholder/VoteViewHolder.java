/*
 * Shows a two-option poll for a Topic: list entry 0 is the positive option and entry 1 the
 * negative one, each with a WaveBall, a label and an image. bindData fills these views and uses
 * the server's per-option voted flags to decide whether voting is still open and whether counts
 * and percentages are shown. After a login check, a tap on a ball calls vote, which sends the
 * choice through the app's topic service. On success it posts the updated topic over EventBus,
 * plays a +1 animation and rebinds; on failure it clears the labels' selection and opens voting
 * again.
 */
package com.brasaza.app.ui.main.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.glide.GlideUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.VoteRequest;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.main.widget.WaveBall;
import com.brasaza.app.util.AccountUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoteViewHolder {
    /**
     * The action and extra key of the Intent posted on EventBus after a successful vote; the extra
     * carries the updated Topic.
     */
    public static final String TOPIC_DATA = "TOPIC_DATA";
    public static final String TOPIC_ACTIVE = "TOPIC_ACTIVE";

    /**
     * True only while neither option is marked as voted by the current user. bindData sets it, the
     * start of a vote request clears it, and a failed request sets it again.
     */
    private boolean voteEnable;
    private final View view;
    private final TextView voteTitleTv;
    private final TextView voteContentTv;
    private final TextView voteNagativeAddOneTV;
    private final TextView votePositionAddOneTV;
    private final WaveBall positiveWb;
    private final TextView positiveTv;
    private final ImageView positiveImg;
    private final WaveBall negativeWb;
    private final TextView negativeTv;
    private final ImageView negativeImg;

    private Topic data;

    public VoteViewHolder(View view) {
        this.view = view;
        voteTitleTv = view.findViewById(R.id.tv_vote_title);
        voteContentTv = view.findViewById(R.id.tv_vote_content);
        voteNagativeAddOneTV = view.findViewById(R.id.tv_vote_negative_addone);
        votePositionAddOneTV = view.findViewById(R.id.tv_vote_position_addone);
        positiveWb = view.findViewById(R.id.wb_vote_love);
        positiveTv = view.findViewById(R.id.tv_vote_love);
        positiveImg = view.findViewById(R.id.img_vote_love);
        negativeWb = view.findViewById(R.id.wb_vote_unlove);
        negativeTv = view.findViewById(R.id.tv_vote_unlove);
        negativeImg = view.findViewById(R.id.img_vote_unlove);
        // The positive ball votes with index 1, which is list entry 0; when voting is closed it
        // shows a toast instead. Neither branch runs when checkLogged returns false.
        positiveWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtil.INSTANCE.checkLogged(view.getContext())) {
                    if (voteEnable) {
                        vote(1);
                    } else {
                        ToastUtil.INSTANCE.showShortToast(view.getContext(), "您已经投过票了");
                    }
                }
            }
        });
        // Same flow as the positive ball, with vote index 2, which is list entry 1.
        negativeWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtil.INSTANCE.checkLogged(view.getContext())) {
                    if (voteEnable) {
                        vote(2);
                    } else {
                        ToastUtil.INSTANCE.showShortToast(view.getContext(), "您已经投过票了");
                    }
                }
            }
        });
    }

    /**
     * Hides the whole view and returns when the topic has fewer than two options. Only the first
     * two options are used, and a null entry in either slot stops binding after the visibility
     * change.
     */
    public void bindData(Topic data) {
        this.data = data;
        List<Topic.Vote> topicVotes = data.getTopic_vote();
        boolean hasVoteOption = topicVotes != null && topicVotes.size() > 1;
        setVisibility(hasVoteOption);
        if (!hasVoteOption) {
            return;
        }
        Topic.Vote positionVote = topicVotes.get(0);
        Topic.Vote negativeVote = topicVotes.get(1);
        if (positionVote == null || negativeVote == null) {
            return;
        }
        GlideUtil.INSTANCE.loadPicture(positiveImg, positionVote.getPhoto(), R.drawable.ic_vote_love_default);
        GlideUtil.INSTANCE.loadPicture(negativeImg, negativeVote.getPhoto(), R.drawable.ic_vote_unlove_default);
        int positionWbValue = positionVote.getTotal_vote_number();
        int negativeWbValue = negativeVote.getTotal_vote_number();
        int totalValue = positionWbValue + negativeWbValue;
        voteEnable = !positionVote.isI_voted() && !negativeVote.isI_voted();
        if (positionVote.isI_voted() || negativeVote.isI_voted()) {
            // The positive share is rounded half-up and the negative share takes the rest, so the
            // two always add to 100. For example, 3 of 7 votes gives 42.857, which rounds to 43,
            // so the negative option shows 57.
            int positionPercent = new BigDecimal(positionWbValue * 100.0f / totalValue).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            int negativePercent = 100 - positionPercent;
            positiveTv.setText(positionVote.getVote_name() + "（" + positionWbValue + "票" + String.format("%s%%", positionPercent) + "）");
            negativeTv.setText(negativeVote.getVote_name() + "（" + negativeWbValue + "票" + String.format("%s%%", negativePercent) + "）");
            // Both balls use the total as their maximum, so each fill shows that option's share of
            // all votes.
            positiveWb.setMaxValue(totalValue);
            positiveWb.setValue(positionWbValue);
            negativeWb.setMaxValue(totalValue);
            negativeWb.setValue(negativeWbValue);
        } else {
            // Until the user votes, both balls are empty against a large maximum and the labels
            // show only the option names, with no counts.
            positiveWb.setMaxValue(100000.0f);
            positiveWb.setValue(0f);
            negativeWb.setMaxValue(100000.0f);
            negativeWb.setValue(0f);
            positiveTv.setText(positionVote.getVote_name());
            negativeTv.setText(negativeVote.getVote_name());
        }

        // The selected state marks the option the user voted for.
        positiveTv.setSelected(positionVote.isI_voted());
        negativeTv.setSelected(negativeVote.isI_voted());
    }

    /**
     * voteIndex is 1 or 2 and picks topic_vote entry voteIndex - 1, whose id goes into the
     * request. The method does nothing unless bindData has run first.
     */
    private void vote(@IntRange(from = 1, to = 2) final int voteIndex) {
        if (data == null) {
            return;
        }
        App application = (App) view.getContext().getApplicationContext();
        VoteRequest request = new VoteRequest(data.getTopic_vote().get(voteIndex - 1).getId());
        // The request runs on Schedulers.io. Because observeOn comes before map, the failure check
        // and all later callbacks run on the main thread, where the views are changed.
        application.getClient().getTopicService().topic_vote(data.getId(), request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BaseResponse<Topic>, Topic>() {
                    @Override
                    public Topic call(BaseResponse<Topic> topicBaseResponse) {
                        // A response flagged as failed becomes an error, so control goes to
                        // onError instead of onNext.
                        if (topicBaseResponse.isFail()) {
                            throw new BaseResponseFailException(topicBaseResponse);
                        }
                        return topicBaseResponse.getData();
                    }
                })
                .subscribe(new Subscriber<Topic>() {
                    @Override
                    public void onStart() {
                        // Runs on subscribe, before any response arrives. It blocks voting at
                        // once, so a second tap shows the toast, and marks the chosen label as
                        // selected before the server confirms.
                        voteEnable = false;
                        switch (voteIndex) {
                            case 1:
                                positiveTv.setSelected(true);
                                negativeTv.setSelected(false);
                                break;
                            case 2:
                                negativeTv.setSelected(true);
                                positiveTv.setSelected(false);
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the early selection and opens voting again. A server failure
                        // shows the server's message; any other error shows a generic toast.
                        revertVoteLocal(voteIndex);
                        setVoteEnable(true);
                        voteEnable = true;
                        if (e instanceof BaseResponseFailException) {
                            ToastUtil.INSTANCE.showShortToast(view.getContext(), e.getMessage());
                        } else {
                            ToastUtil.INSTANCE.showShortToast(view.getContext(), "投票失败");
                        }
                    }

                    @Override
                    public void onNext(Topic topicBaseResponse) {
                        // Other screens get the updated topic through the EventBus Intent.
                        // Rebinding redraws the counts from the returned topic and recomputes
                        // voteEnable from its voted flags.
                        Intent intent = new Intent(TOPIC_ACTIVE);
                        intent.putExtra(TOPIC_DATA, topicBaseResponse);
                        EventBus.getDefault().post(intent);
                        addVoteLocal(voteIndex);
                        ToastUtil.INSTANCE.showShortToast(view.getContext(), "投票成功，谢谢你的参与");
                        bindData(topicBaseResponse);
                    }
                });
    }

    /**
     * Shows the add-one label over the chosen option and animates it; the end of the animation
     * hides it again.
     */
    private void addVoteLocal(int votePosition) {
        switch (votePosition) {
            case 1:
                votePositionAddOneTV.setVisibility(View.VISIBLE);
                voteAnimation(votePositionAddOneTV,votePosition);
                break;
            case 2:
                voteNagativeAddOneTV.setVisibility(View.VISIBLE);
                voteAnimation(voteNagativeAddOneTV,votePosition);
                break;
        }
    }

    /**
     * Either index clears the selected state of both labels.
     */
    private void revertVoteLocal(int votePosition) {
        switch (votePosition) {
            case 1:
                positiveTv.setSelected(false);
                negativeTv.setSelected(false);
                break;
            case 2:
                positiveTv.setSelected(false);
                negativeTv.setSelected(false);
                break;
        }
    }

    private void setVoteEnable(boolean enable) {
    }

    /**
     * GONE also removes the view's space from the layout.
     */
    public void setVisibility(boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades and scales the given view from 0 to full size over 2000 ms by applying the animated
     * fraction to its alpha and both scales. voteIndex picks which add-one label onAnimationEnd
     * hides again.
     */
    public void voteAnimation(final View view, final int voteIndex){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(2000).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float)animation.getAnimatedValue());
                view.setScaleX((Float)animation.getAnimatedValue());
                view.setScaleY((Float)animation.getAnimatedValue());
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (voteIndex) {
                    case 1:
                        votePositionAddOneTV.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        voteNagativeAddOneTV.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }
}
