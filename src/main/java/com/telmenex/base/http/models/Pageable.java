package com.telmenex.base.http.models;

import java.util.ArrayList;

/**
 * One page of a list: {"links": {"next": url or null}, "results": [...]}.
 */
public class Pageable<T> {

    private PageLink links;
    private ArrayList<T> results;

    public PageLink getLinks() {
        return links;
    }

    public ArrayList<T> getResults() {
        return results;
    }
}
