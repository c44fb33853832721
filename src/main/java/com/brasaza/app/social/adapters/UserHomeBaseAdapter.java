/*
 * Base for user home list adapters, holding the context, the user's ID and name, and a header
 * view, all set once by the constructor for subclasses to read.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class UserHomeBaseAdapter extends RecyclerView.Adapter {
    protected View headerView;

    protected int userID;
    protected String userName;
    protected Context context;

    public UserHomeBaseAdapter(Context context, int userID, String userName, View headerView) {
        this.context = context;
        this.userID = userID;
        this.userName = userName;
        this.headerView = headerView;
    }

}
