/*
 * Shows one of two bottom menus for a travel detail screen and reports the chosen action by
 * posting a WhichTodo value on the default EventBus rather than through a callback. Both menus
 * share the single dialog field, so onClick dismisses whichever menu was shown last, and
 * subscribers receive the enum and decide what to do.
 */
package com.brasaza.app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;

import de.greenrobot.event.EventBus;

public class TravelDetailPopupHelper implements View.OnClickListener {

    private BottomDialog dialog;

    public static enum WhichTodo{share, update, deleteTravelNode, deleteComment, cancelDeleteComment}

    /**
     * Owners get a layout whose update and delete buttons are wired only when isMyself is true;
     * others get a layout with just share and cancel.
     */
    public void showMenuForResult(Context context, boolean isMyself) {
        View v;
        if (isMyself) {
            v = LayoutInflater.from(context).inflate(R.layout.popup_travel_detail_menu, null);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.popup_travel_detail_menu_not_owner, null);
        }//自己和他人的弹窗不同
        v.findViewById(R.id.linearLayout_travel_detail_menu_root).setOnClickListener(this);
        v.findViewById(R.id.button_travel_detail_menu_share).setOnClickListener(this);
        v.findViewById(R.id.button_travel_detail_menu_cancel).setOnClickListener(this);
        if (isMyself) {
            v.findViewById(R.id.button_travel_detail_menu_update).setOnClickListener(this);
            v.findViewById(R.id.button_travel_detail_menu_delete).setOnClickListener(this);
        }
        dialog = new BottomDialog(context, v);
        dialog.show();
    }

    public void deleteCommentForResult(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.popup_travel_detail_delete_comment_menu, null);
        v.findViewById(R.id.linearLayout_travel_detail_delete_comment_menu_root).setOnClickListener(this);
        v.findViewById(R.id.button_travel_detail_delete_comment_menu_delete).setOnClickListener(this);
        v.findViewById(R.id.button_travel_detail_delete_comment_menu_cancel).setOnClickListener(this);
        dialog = new BottomDialog(context, v);
        dialog.show();
    }

    /**
     * Returns the last dialog built by either show method, or null if none has been shown yet.
     */
    public BottomDialog getPopupDialog() {
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only share, update, delete and comment-delete post an event; cancel and root taps post
        // nothing and just dismiss.
        switch(v.getId()){
            case R.id.button_travel_detail_menu_share:
                EventBus.getDefault().post(WhichTodo.share);
                break;
            case R.id.button_travel_detail_menu_update:
                EventBus.getDefault().post(WhichTodo.update);
                break;
            case R.id.button_travel_detail_menu_delete:
                EventBus.getDefault().post(WhichTodo.deleteTravelNode);
                break;
            case R.id.button_travel_detail_delete_comment_menu_delete:
                EventBus.getDefault().post(WhichTodo.deleteComment);
                break;
        }
        dialog.dismiss();
    }
}
