/*
 * Shows the home tab's current topic: its cover image, a vote section and a toggle for comment
 * order. On view creation the topic cached on disk by TopicUtils is bound first. refreshData then
 * fetches the top topic from the network, tied to the view's lifetime, and binds the result. A
 * network bind loads the cover through a Picasso Target, and once the bitmap arrives it saves the
 * topic and bitmap in the background for later disk binds. A host-supplied Callback is told when a
 * refresh starts or fails, when a topic is bound, and when the order changes. onStart, onError and
 * changeOrderType call it without a null check, so setCallback must come first.
 */
package com.brasaza.app.ui.main.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.main.util.TopicUtils;
import com.brasaza.app.ui.main.viewholder.VoteViewHolder;
import com.brasaza.app.ui.topick7.TopicsK7Activity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 描述：tab页-首页-话题
 */

public class TopicFragment extends BaseFragment {
    public static final String TAG = "TopicFragment";

    private ImageView coverImg;
    private TextView orderTv;
    private VoteViewHolder voteViewHolder;

    private Callback callback;
    private Topic topic;                       //话题
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the bitmap arrives.
     */
    private Target coverTarget;                //图片目标

    /**
     * Static, so it is built at most once for the whole process and shared by every instance of
     * this fragment.
     */
    private static Picasso diskPicasso;        //磁盘图片加载

    /**
     * Once true, later loads skip the loading placeholder and refreshData's onStart skips its
     * start notice. An already-shown cover is therefore never covered by a loading image.
     */
    private boolean isCoverImgSet;             //图片是否设置

    /**
     * Starts at the like order, so the label set in assignViews matches the like case.
     */
    @OrderType
    private String orderType = ORDER_TYPE_LIKE;//排列类型


    public static TopicFragment newInstance() {
        Bundle args = new Bundle();

        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_topic, container, false);
        assignViews(view);
        initData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void assignViews(View rootView) {
        coverImg = (ImageView) rootView.findViewById(R.id.coverImg);
        voteViewHolder = new VoteViewHolder(rootView.findViewById(R.id.layout_vote));
        orderTv = (TextView) rootView.findViewById(R.id.tv_order);

        // Tapping the cover retries the fetch when there is no topic or its id is 0. With a real
        // topic it opens the topics screen.
        coverImg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                if (topic == null || topic.getId() == 0) {
                    refreshData(null);
                } else {
                    TopicsK7Activity.Companion.launch(getActivity());
                }
            }
        });
        setOrderHintText();
        orderTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                changeOrderType();
            }
        });
    }

    private void initData() {
        initDataFromDisk();
    }

    private void initDataFromDisk() {
        bindData(TopicUtils.getTopic(getActivity()), false);
    }

    /**
     * The subscription is bound to DESTROY_VIEW, so a response arriving after the view is gone is
     * dropped. The optional action runs only on error.
     */
    public void refreshData( final Action0 action) {
        getApp().getClient().getTopicService().getTop().subscribeOn(Schedulers.io())
                                                       .observeOn(AndroidSchedulers.mainThread())
                                                       .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                                       .subscribe(new Subscriber<BaseResponse<Topic>>() {
                                                           @Override
                                                           public void onStart() {
                                                               // The start notice and loading placeholder appear
                                                               // only while no cover has been shown.
                                                               if (!isCoverImgSet) {
                                                                   coverImg.setImageResource(R.mipmap.
                                                                           img_topic_cover_loading_holder);
                                                                   callback.onRefreshDataStart();
                                                               }
                                                           }

                                                           @Override
                                                           public void onNext( BaseResponse<Topic> baseResponse) {
                                                               Log.d(TAG, "加载首页话题 onNext: baseResponse:" +
                                                                       baseResponse);
                                                               // Three outcomes are handled. A failed response and
                                                               // an empty topic (null data or id 0) both bind null,
                                                               // clearing the topic and reporting null to the
                                                               // callback, and then show the error or empty
                                                               // placeholder. Anything else binds the fetched
                                                               // topic.
                                                               if (!baseResponse.isSuccess()) {
                                                                   Log.d(TAG, "onNext msg:" + baseResponse.getMsg());
                                                                   bindData(null, true);
                                                                   coverImg.setImageResource(R.mipmap
                                                                                                     .img_topic_cover_error_holder);
                                                               } else if (baseResponse.getData() == null || baseResponse
                                                                                                                    .getData()
                                                                                                                    .getId() ==
                                                                       0) {
                                                                   bindData(null, true);
                                                                   coverImg.setImageResource(R.mipmap
                                                                                                     .img_topic_cover_palce_holder);
                                                               } else {
                                                                   bindData(baseResponse.getData(), true);
                                                               }
                                                           }

                                                           @Override
                                                           public void onError( Throwable e) {
                                                               Log.e(TAG, "加载首页话题 onError", e);
                                                               if (action != null) {
                                                                   action.call();
                                                               }
                                                               coverImg.setImageResource(R.mipmap
                                                                                                 .img_topic_cover_error_holder);
                                                               callback.onRefreshDataError();
                                                               // After an error, the topic saved on disk is bound
                                                               // again so the tab falls back to the last cached
                                                               // topic.
                                                               initDataFromDisk();
                                                           }

                                                           @Override
                                                           public void onCompleted() {
                                                               Log.d(TAG, "加载首页话题 onCompleted");
                                                           }
                                                       });
    }

    /**
     * Stores the topic before anything else, so getTopic and hasTopic reflect it even when it is
     * null. A network topic loads its cover from its photo URL, and an empty URL loads nothing. A
     * disk topic loads the saved cover file, and only when that file exists as a regular file. The
     * callback is notified in every case, including with null.
     */
    private void bindData( Topic topic,  boolean isDataFromNetwork) {
        this.topic = topic;
        if (topic != null) {
            if (isDataFromNetwork) {
                final String photoUrl = this.topic.getPhoto();
                // Captured separately so the bitmap is saved with the topic it was loaded for,
                // even if this.topic changes before the load finishes.
                final Topic loadTopic = this.topic;
                if (!StringUtil.INSTANCE.isEmpty(photoUrl)) {
                    coverTarget = new Target() {
                        @Override
                        public void onBitmapLoaded( Bitmap bitmap, Picasso.LoadedFrom from) {
                            Log.d(TAG, "bindData onBitmapLoaded ");
                            coverImg.setImageBitmap(bitmap);
                            isCoverImgSet = true;

                            // Saves the topic this load started for.
                            saveTopic(loadTopic, bitmap);
                        }

                        @Override
                        public void onBitmapFailed( Drawable errorDrawable) {
                            Log.d(TAG, "bindData onBitmapFailed ");
                            coverImg.setImageResource(R.mipmap.img_topic_cover_palce_holder);
                        }

                        @Override
                        public void onPrepareLoad( Drawable placeHolderDrawable) {
                            Log.d(TAG, "bindData onPrepareLoad ");
                        }
                    };
                    // The load is deferred through the view's message queue rather than started
                    // inline. It uses the shared Picasso instance, unlike the disk branch.
                    coverImg.post(new Runnable() {
                        @Override
                        public void run() {
                            RequestCreator requestCreator = Picasso.with(getActivity()).load(photoUrl);
                            if (!isCoverImgSet) {
                                requestCreator.placeholder(R.mipmap.img_topic_cover_loading_holder);
                            }
                            requestCreator.noFade().into(coverTarget);
                        }
                    });
                }
            } else {
                File topicCoverFile = TopicUtils.getTopicCoverFile(getActivity(), this.topic);
                if (topicCoverFile != null && topicCoverFile.isFile()) {
                    // A separate Picasso instance is built once and reused for disk loads, only so
                    // that decode failures of the cached file get logged.
                    if (diskPicasso == null) {
                        Picasso.Builder builder = new Picasso.Builder(getActivity().getApplicationContext());
                        builder.listener(new Picasso.Listener() {
                            @Override
                            public void onImageLoadFailed( Picasso picasso,  Uri uri,  Exception e) {
                                Log.e(TAG, "onImageLoadFailed e", e);
                            }
                        });
                        diskPicasso = builder.build();
                    }
                    RequestCreator requestCreator = diskPicasso.load(topicCoverFile);
                    if (!isCoverImgSet) {
                        requestCreator.placeholder(R.mipmap.img_topic_cover_loading_holder);
                    }
                    requestCreator.noFade().into(coverImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
            voteViewHolder.bindData(topic);
        }
        if (callback != null) {
            callback.onTopicLoaded(this.topic);
        }
    }

    /**
     * Toggles between the two order constants and re-reports the current topic. This lets the host
     * reload comments in the new order.
     */
    private void changeOrderType() {
        if (ORDER_TYPE_LIKE.equals(orderType)) {
            orderType = ORDER_TYPE_TIME;
        } else {
            orderType = ORDER_TYPE_LIKE;
        }
        setOrderHintText();
        callback.onTopicLoaded(topic);
    }

    /**
     * When the order is like, the label shows the time-order string, and in every other case it
     * shows the hot-order string. The default branch covers any value outside the two constants.
     */
    private void setOrderHintText() {
        switch (orderType) {
            case ORDER_TYPE_LIKE:
                orderTv.setText(R.string.topic_comment_order_time);
                break;
            case ORDER_TYPE_TIME:
            default:
                orderTv.setText(R.string.topic_comment_order_hot);
        }
    }

    /**
     * The application context is taken so the background task holds no reference to the activity.
     * The write runs on AsyncTask's default executor, off the main thread.
     */
    private void saveTopic(final Topic topic,  final Bitmap cover) {
        final Context context = coverImg.getContext().getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                TopicUtils.saveTopic(context, topic, cover);
                return null;
            }
        }.execute();
    }

    public void setCallback( Callback callback) {
        this.callback = callback;
    }

    /**
     * A topic with id 0 counts as no topic, the same test the cover click and onNext use.
     */
    public boolean hasTopic() {
        return topic != null && topic.getId() != 0;
    }

    public Topic getTopic() {
        return topic;
    }

    @NonNull
    public String getOrderType() {
        return orderType;
    }

    public interface Callback {
        void onRefreshDataError();

        void onRefreshDataStart();

        void onTopicLoaded( Topic topic);
    }

    @StringDef({ORDER_TYPE_LIKE, ORDER_TYPE_TIME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {
    }

    public static final String ORDER_TYPE_LIKE = "like";
    public static final String ORDER_TYPE_TIME = "time";
}
