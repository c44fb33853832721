/*
 * Takes the request built by PostWithTicketExecutor and swaps in the string body; newBuilder keeps
 * the URL, headers and tag.
 */
package com.telmenex.base.http.executor;

import okhttp3.Request;

public class PostStringWithTicketExecutor extends PostWithTicketExecutor {
    @Override
    public Request getHttpRequest() {
        Request request = super.getHttpRequest();
        return request.newBuilder().post(getStringBody()).build();
    }

    }
