/*
 * Declares two callbacks, toMain and toLogin, which take no arguments and return nothing.
 */
package com.brasaza.app.ui.account.interfaces;

public interface IAutoLogin {
    void toMain();

    void toLogin();
}
