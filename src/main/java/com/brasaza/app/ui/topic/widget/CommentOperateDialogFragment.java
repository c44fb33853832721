/*
 * Dialog that receives one Comment as a parcelable argument and shows the comment operation
 * layout. newInstance puts the comment under EXTRA_DEFAULT and onCreate reads it back into the
 * comment field, so it is restored when the fragment is recreated; the view is inflated from the
 * layout alone.
 */
package com.brasaza.app.ui.topic.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.klicenservice.model.Comment;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseDialogFragment;

public class CommentOperateDialogFragment extends BaseDialogFragment {

    public interface Callback {

    }

    private Comment comment;

    public static CommentOperateDialogFragment newInstance(Comment comment) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEFAULT", comment);
        CommentOperateDialogFragment fragment = new CommentOperateDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the arguments lack the EXTRA_DEFAULT entry.
        comment = getArguments().getParcelable("EXTRA_DEFAULT");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_comment_operate, container, false);
    }

}
