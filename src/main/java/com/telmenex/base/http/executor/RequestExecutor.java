/*
 * Base for HTTP calls set up in builder style. Callers chain setters for context, URL, tag,
 * request object, response type and listener, then call execute. execute asks the subclass for the
 * OkHttp Request, adds a ticket cookie unless needTicket(false) was set, and enqueues the call.
 * Both outcomes go to the subclass's onHttpResponse on OkHttp's callback thread.
 */
package com.telmenex.base.http.executor;

import android.content.Context;

import com.google.gson.Gson;
import com.telmenex.base.TicketUtil;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class RequestExecutor {
	protected Context context;
	/**
	 * This is an instance field, so it is always null in the constructor; each executor builds its
	 * own client with a 10-second connect timeout.
	 */
	protected OkHttpClient httpClient;
	protected Object request;
	protected String url;
	protected String Tag;
	protected Type responseType;
	private boolean needTicket;
	protected OnRequestCompletedListener listener;

	public RequestExecutor() {
		synchronized (this) {
			if (httpClient == null) {
				httpClient = new OkHttpClient.Builder()
						.connectTimeout(10, TimeUnit.SECONDS)
						.build();
			}
		}
		// Every executor sends the ticket cookie by default.
		needTicket(true);
	}

	public Context getContext() {
		return context;
	}

	public RequestExecutor setContext(Context context) {
		this.context = context;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public RequestExecutor setUrl(String url) {
		// The URL is stored after BackendUrl.of, so getUrl returns the converted value, not the
		// argument.
		this.url = BackendUrl.of(url);
		return this;
	}

	public String getTag() {
		return Tag;
	}

	public RequestExecutor setTag(String tag) {
		Tag = tag;
		return this;
	}

	public Object getRequest() {
		return request;
	}

	public RequestExecutor setRequest(Object request) {
		this.request = request;
		return this;
	}

	public Type getResponseType() {
		return responseType;
	}

	public RequestExecutor setResponseType(Type responseType) {
		this.responseType = responseType;
		return this;
	}

	public OnRequestCompletedListener getListener() {
		return listener;
	}

	public RequestExecutor setListener(OnRequestCompletedListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isNeedTicket() {
		return needTicket;
	}

	public void needTicket(boolean value) {
		needTicket = value;
	}

	/**
	 * 获得要发送到服务器的Http消息
	 * 
	 * @return
	 */
	public abstract Request getHttpRequest();

	/**
	 * 服务器返回响应数据的处理
	 * 
	 * @param call
	 * @param response
	 */
	public abstract void onHttpResponse(Call call, Response response);

	/**
	 * 获得包含JSON格式的请求内容
	 * 
	 * @return
	 */
	protected RequestBody getJsonStringBody() {
		// A null request object gives an empty body; otherwise Gson serializes its fields.
		String jsonBody = request == null ? "" : (new Gson()).toJson(request);
		RequestBody body = RequestBody.create(
				MediaType.parse("application/json; charset=utf-8"), jsonBody);
		return body;
	}

	protected RequestBody getStringBody() {
		// Sends the request object's toString as plain text.
		String jsonBody = request == null ? "" : request.toString();
		RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), jsonBody);
		return body;
	}

	/**
	 * 执行请求
	 */
	public void execute() {
		Request request = getHttpRequest();
		// addHeader appends a "ticket=<token>" cookie header; nullToDefault is applied to the
		// token before it is inserted.
		request = isNeedTicket() ? request.newBuilder().addHeader("cookie", "ticket=" + Util.INSTANCE.nullToDefault(TicketUtil.getTicketToken(getContext()))).build() : request;
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The IOException is dropped; subclasses see a failure only as a null response.
				onHttpResponse(call, null);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				onHttpResponse(call, response);
			}
		});
	}
}
