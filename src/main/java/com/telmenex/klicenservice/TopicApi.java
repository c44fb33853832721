/*
 * Tells the topic service that a topic was viewed and logs the outcome without returning it. It
 * sends at most one request per two-second window across all topics, since the last send time is a
 * static field shared by every caller.
 */
package com.telmenex.klicenservice;

import android.app.Activity;

import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;

import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicApi {
    public static final String TAG = "TopicApi";

    /**
     * Epoch milliseconds of the last request sent. It starts at 0, so the first call always passes
     * the check.
     */
    public static long lastCallTopic_viewTime;
    public static void topic_view(Activity parent, Topic topic){
        // A null topic is ignored without touching the timestamp.
        if(topic == null){
            return;
        }

        long thisTime = new Date().getTime();
        //两次请求相隔小于2秒，return
        if (thisTime - lastCallTopic_viewTime < 2000)
            return;
        // The time is stored before the request is made, so a failed request still blocks the next
        // one. With a last time of 10000, a call at 11500 returns early, and one at 12000
        // proceeds.
        lastCallTopic_viewTime = thisTime;

        ((RetrofitApplication)parent.getApplication()).getClient().getTopicService().topic_view(topic.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError " , e);
            }

            @Override
            public void onNext(BaseResponse<Object> objectBaseResponse) {
                Log.d(TAG, "onNext objectBaseResponse:" + objectBaseResponse);
            }
        });
    }
}
