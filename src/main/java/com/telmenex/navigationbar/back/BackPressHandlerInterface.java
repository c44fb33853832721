package com.telmenex.navigationbar.back;

/**
 * A host that is told which fragment handles the back key.
 */
public interface BackPressHandlerInterface {
    void setSelectedFragment(BackPressHandleFragment selectedFragment);
}
