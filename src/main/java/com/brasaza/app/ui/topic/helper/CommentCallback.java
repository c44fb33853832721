/*
 * Callbacks for comment items: a praise tap passes its views, the comment and a listener for
 * reporting success; another method reports a tap on the load-failure placeholder.
 */
package com.brasaza.app.ui.topic.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.Comment;

public interface CommentCallback {

    void onPraiseClick(TextView timeTv, ImageView bodyIv, Comment comment, OnPraiseOverListener callback);

    void onLoadFailHolderClick();

    interface OnPraiseOverListener {
        void onPraiseOver(boolean isSuccess);
    }

}
