package com.telmenex.klicenservice.Response;

/**
 * A rule how experience is earned
 */
public class ExpRule {
}
