package com.telmenex.klicenservice.rest.model;

import java.util.List;

/**
 * One page of a list; next is the url of the next page, null on the last one.
 */
public class ListResponse<T> {

    private List<T> results;
    private String next;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean hasNext() {
        return next != null && !next.isEmpty();
    }
}
