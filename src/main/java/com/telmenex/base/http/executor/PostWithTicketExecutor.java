/*
 * Reuses GetExecutor's response handling but sends the request object as a JSON POST body.
 */
package com.telmenex.base.http.executor;

import com.telmenex.constant.UserAgentUtil;

import okhttp3.Request;

public class PostWithTicketExecutor extends GetExecutor{
	@Override
	public Request getHttpRequest() {
		return new Request.Builder().tag(getTag()).url(getUrl()).post(getJsonStringBody()).addHeader("User-Agent", UserAgentUtil.INSTANCE.getUserAgent(context)).build();
	}
}
