package com.telmenex.base.http.models;

/**
 * The "links" of a paged response; next is the url of the following page, null on the last one.
 */
public class PageLink {

    private String next;
    private String previous;

    public String getNext() {
        return next;
    }

    /** The url of the page before, null on the first one. */
    public String getPrevious() {
        return previous;
    }
}
