package com.telmenex.klicenservice.rest.model;

/**
 * Votes for the option vote of a topic
 */
public class VoteRequest {

    private int vote;

    public VoteRequest() {
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public VoteRequest(int vote) {
        this.vote = vote;
    }
}
