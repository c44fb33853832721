/*
 * Turns a stream of BaseResponse wrappers into a stream of their data payloads for RxJava callers.
 * A Processor gets hooks for every response, before the check and after it. In the filter, a
 * response counts as a success only when isSuccess() is true and its data is non-null. Successes
 * pass on to the map that unwraps them, and failures go to failProcess.
 */
package com.telmenex.klicenservice.rest;

import android.support.annotation.NonNull;

import com.telmenex.klicenservice.rest.exception.BaseResponseFailException;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 使RxJava调用KlicenClient所暴露的任意接口，返回时都必须与此一致
 * {@link com.telmenex.klicenservice.rest.model.BaseResponse}，得到的才是你要的T数据
 */
public class Unwrap {

    /**
     * Subclass this and override its hooks; the default failProcess throws, so a failure ends the
     * stream with an error.
     */
    public static class Processor<T> {
        public void beforeProcess(BaseResponse<T> response) {

        }

        public void successProcess(BaseResponse<T> response) {

        }

        /**
         * The exception is thrown inside the RxJava filter and reaches the subscriber's onError.
         * An override that does not throw makes the failed response get dropped silently.
         */
        public void failProcess(BaseResponse<T> response) {
            throw new BaseResponseFailException(response);
        }
    }

    public static <T> Observable.Transformer<BaseResponse<T>, T> unwrap() {
        return unwrap(new Processor<T>() {
        });
    }

    @NonNull
    public static <T> Observable.Transformer<BaseResponse<T>, T> unwrap(final Processor<T> processor) {

        return new Observable.Transformer<BaseResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseResponse<T>> observable) {

                return observable.filter(new Func1<BaseResponse<T>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<T> response) {
                        processor.beforeProcess(response);

                        boolean isSuccess;
                        if (response.isSuccess()) {
                            // Example: a success response with null data is treated as a failure
                            // and goes to failProcess.
                            isSuccess = null != response.getData();
                        } else {
                            isSuccess = false;
                        }

                        if (isSuccess) {
                            processor.successProcess(response);
                        } else {
                            processor.failProcess(response);
                        }

                        return isSuccess;
                    }
                }).map(new Func1<BaseResponse<T>, T>() {
                    @Override
                    public T call(BaseResponse<T> response) {
                        // Never null here, because the filter let through only responses with
                        // non-null data.
                        return response.getData();
                    }
                });
            }
        };
    }
}
