/*
 * Tracks login progress in TheApplication.loginState, moving from Logging to Logged or NotLogin.
 */
package com.brasaza.app.login.models;

public enum LoginState {
    NotLogin,
    Logging,
    Logged
}
