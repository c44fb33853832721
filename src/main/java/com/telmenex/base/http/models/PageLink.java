package com.telmenex.base.http.models;

/**
 * The "links" of a paged response; next is the url of the following page, null on the last one.
 */
public class PageLink {

    private String next;

    public String getNext() {
        return next;
    }
}
