/*
 * Sends a GET and turns the reply into a typed object for the listener. The response is parsed on
 * a new thread and the result is delivered on the main thread, so listener code may touch the UI.
 * A failed call, a non-2xx status, or a parse error all reach the listener as onCompleted(null,
 * null).
 */
package com.telmenex.base.http.executor;

import com.telmenex.base.http.parser.JsonResponseParser;
import com.telmenex.constant.UserAgentUtil;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetExecutor extends RequestExecutor {
	@Override
	public Request getHttpRequest() {
		return new Request.Builder().tag(getTag()).url(getUrl()).addHeader("User-Agent", UserAgentUtil.INSTANCE.getUserAgent(context)).get().build();
	}

	@Override
	public void onHttpResponse(Call call, final Response response) {
		if (getListener() != null) {
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(final Subscriber<? super Object> subscriber) {
					try {
						if (response != null && response.isSuccessful()) {
							// Response types whose name contains "GetVehicleDetailResponse" use a
							// dedicated parser; all other types use the generic parse. The body
							// string is read only once in either branch.
							subscriber.onNext(!getResponseType().toString().contains("GetVehicleDetailResponse") ? new JsonResponseParser().parse(response.body().string(), getResponseType()): new JsonResponseParser().parseGetVehicleDetailResponse(response.body().string(), getResponseType()));
							subscriber.onCompleted();
						} else {
							// The null throwable is never read, because onError below ignores its
							// argument.
							subscriber.onError(null);
						}
					} catch (final Exception e) {
						subscriber.onError(e);
						e.printStackTrace();
					}finally {
						// The finally block closes the body on success and on failure alike, so
						// the connection is released.
						if(response != null && response.body() != null)
							response.body().close();
					}
				}
			}).subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Object>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							getListener().onCompleted(null, null);
						}

						@Override
						public void onNext(Object t) {
							getListener().onCompleted(t, null);
						}

					});
		} else if (response != null && response.body() != null) {
			response.body().close();
		}
	}

}
