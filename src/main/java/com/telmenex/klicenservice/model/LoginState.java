/*
 * Three login phases: not logged in, logging in, and logged in.
 */
package com.telmenex.klicenservice.model;

public enum LoginState {
    NotLogin,
    Logging,
    Logged
}
