/*
 * Builds an OkHttp DELETE request with the executor's tag and URL, taking all other behaviour from
 * GetExecutor.
 */
package com.telmenex.base.http.executor;

import okhttp3.Request;

public class DeleteWithTicketExecutor extends GetExecutor {


    @Override
    public Request getHttpRequest() {
        Request request =new Request.Builder().tag(getTag()).url(getUrl()).delete().build();
        return request;
    }


}
