package com.telmenex.klicenservice.model;

import java.util.List;

/**
 * One page of the lotteries the user took part in; next is the url of the next page.
 */
public class HistroyLottery {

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
