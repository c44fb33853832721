/*
 * Wraps one page; setResults takes a list of any T subtype, stores it uncopied, and returns this
 * for chaining.
 */
package com.telmenex.klicenservice.model;

import java.util.List;

/**
 * One page of a list
 */
public class PageResponse<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }

    @SuppressWarnings("unchecked")
    public PageResponse<T> setResults(List<? extends T> results) {
        this.results = (List<T>) results;
        return this;
    }
}
