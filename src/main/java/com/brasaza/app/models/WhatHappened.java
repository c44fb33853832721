/*
 * Lists the kinds of event that can be signalled: a new message arriving, scrolling up or down,
 * and the travel list scrolling down or up.
 */
package com.brasaza.app.models;

public enum WhatHappened {
    NEW_MESSAGE_COME, SHOULD_SCROLL_UP, SHOULD_SCROLL_DOWN,TRAVEL_LIST_SCROLLING_DOWN,TRAVEL_LIST_SCROLLING_UP
}
