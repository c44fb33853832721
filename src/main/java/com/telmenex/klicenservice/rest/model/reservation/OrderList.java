package com.telmenex.klicenservice.rest.model.reservation;

import java.util.List;

/**
 * One page of the user's 4S reservations; next is the url of the next page.
 */
public class OrderList {

    private List<ResultsBean> results;
    private String next;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
