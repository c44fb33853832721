/*
 * Ties a floating action button to a comment dialog for the current topic. A click must first pass
 * AccountUtil's login check. comment() then re-checks the app login state and requires a topic
 * with a nonzero id. Only then does it hide the button, raise isFabShouldHide and show a
 * CommentDialogFragment, which is created once per topic and reused until setTopic drops it. When
 * the dialog is dismissed the flag is cleared and the button comes back after 200 ms; a successful
 * submission is handed to the owner's Callback.
 */
package com.brasaza.app.ui.main.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Topic;
import com.brasaza.app.App;
import com.brasaza.app.ui.topic.widget.CommentDialogFragment;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.AnimateUtil;

public class CommentFabHelper {
    private final FloatingActionButton commentFab;
    private final FragmentManager fragmentManager;
    private final Callback callback;
    /**
     * Dialog for the current topic, built lazily in comment() and reset to null by setTopic so
     * that a new topic gets a dialog bound to its own id.
     */
    private CommentDialogFragment commentDialogFragment;
    private Topic topic;
    private final boolean isFromHome;

    public CommentFabHelper(FloatingActionButton commentFab, FragmentManager fragmentManager, @NonNull Callback callback, boolean isFromHome) {
        this.commentFab = commentFab;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.isFromHome = isFromHome;

        this.commentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountUtil.INSTANCE.checkLogged(commentFab.getContext()))
                    comment(commentFab.getContext());
            }
        });

    }

    private void comment(Context context) {
        if (((App) context.getApplicationContext()).getLoginState() != LoginState.Logged) {
            return;
        }

        // With no topic yet, or a topic id of 0, there is nothing to comment on, so the click does
        // nothing and the button stays visible.
        if (topic == null || topic.getId() == 0) {
            return;
        }

        // The flag is raised only when this click actually hides a visible button.
        if (commentFab.getVisibility() == View.VISIBLE) {
            isFabShouldHide = true;
            AnimateUtil.hideFab(commentFab);
        }

        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(topic.getId(), new CommentDialogFragment.Callback() {
                @Override
                public void onSubmitSuccess(Comment comment) {
                    // The submitted comment is passed on with its like flag cleared.
                    comment.setI_like(false);

                    ToastUtil.INSTANCE.showShortToast(commentFab.getContext(), "评论成功");

                    callback.onCommentSubmitted(comment);
                }

                @Override
                public void onDismiss() {
                    isFabShouldHide = false;
                    // The show is posted on the button's own view with a 200 ms delay, so it runs
                    // on the UI thread after the dialog has gone.
                    commentFab.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimateUtil.showFab(commentFab);
                        }
                    }, 200);
                }
            });
        }

        commentDialogFragment.show(fragmentManager, CommentDialogFragment.TAG);
    }

    /**
     * True from the moment comment() hides the button until the dialog reports onDismiss; owners
     * can read it through the getter below.
     */
    private boolean isFabShouldHide = false;

    public boolean isFabShouldHide() {
        return isFabShouldHide;
    }

    /**
     * Changing the topic discards the cached dialog, because that dialog was created with the
     * previous topic's id.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;

        clear();
    }

    private void clear() {
        commentDialogFragment = null;
    }

    public interface Callback {
        void onCommentSubmitted(Comment comment);
    }
}
