package com.brasaza.app.ui.account.common;

import com.brasaza.app.ui.common.OnRcvScrollListener;

/**
 * Calls onScrollBottom when the list comes to rest at its end (next page of medals).
 */
public abstract class OnRcvScrollListener2 extends OnRcvScrollListener {
}
