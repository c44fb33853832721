package com.telmenex.klicenservice.model;

/**
 * History query of a terminal
 */
public class QueryHistory {

    public enum QueryType {
        LOCATION
    }
}
