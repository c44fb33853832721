/*
 * Runs a two-step bottom-dialog flow for editing a travel note: an edit menu offering continue,
 * delete and cancel, then a confirmation menu shown when delete is chosen. Both steps share the
 * context and dialog fields. The confirmation's callback forwards to the OnShouldDo given to the
 * first step, so the caller only ever receives edit() or delete() and never sees the inner
 * interface.
 */
package com.brasaza.app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;

public class TravelNoteEditHelper {
    private Context context;
    private BottomDialog dialog;

    private OnShouldDo onShouldDo;

    private OnShouldDelete onShouldDelete;

    public static TravelNoteEditHelper newInstance() {
        return new TravelNoteEditHelper();
    }

    public void showEditPopupForResult(Context context, OnShouldDo onShouldDo) {
        this.context = context;
        this.onShouldDo = onShouldDo;
        //编辑游记弹窗
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_social_popup_travel_edit, null);
        ClickListener listener = new ClickListener();
        // The root view also gets the listener, so a tap outside the buttons falls through the
        // switch and dismisses.
        v.setOnClickListener(listener);
        v.findViewById(R.id.button_popup_travel_note_edit_continue).setOnClickListener(listener);
        v.findViewById(R.id.button_popup_travel_note_edit_delete).setOnClickListener(listener);
        v.findViewById(R.id.button_popup_travel_note_edit_cancel).setOnClickListener(listener);
        dialog = new BottomDialog(context, v);
        dialog.show();
    }

    private void showDeletePopupForResult(Context context, OnShouldDelete onShouldDelete) {
        this.context = context;
        this.onShouldDelete = onShouldDelete;
        //删除游记弹窗
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_social_popup_travel_delete, null);
        ClickListener listener = new ClickListener();
        v.setOnClickListener(listener);
        v.findViewById(R.id.button_popup_travel_note_delete_confirm).setOnClickListener(listener);
        v.findViewById(R.id.button_popup_travel_note_delete_cancel).setOnClickListener(listener);
        // Closes the edit menu before the field is replaced, since after reassignment it could no
        // longer be dismissed through the field.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BottomDialog(context, v);
        dialog.show();
    }

    public interface OnShouldDo {
        void edit();

        void delete();
    }

    private interface OnShouldDelete {
        void delete();
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //删除回调
                case R.id.button_popup_travel_note_delete_confirm:
                    // onShouldDelete is set only by showDeletePopupForResult, the method that puts
                    // this confirm button on screen.
                    onShouldDelete.delete();
                    break;
                //编辑回调
                case R.id.button_popup_travel_note_edit_continue:
                    onShouldDo.edit();
                    break;
                //关闭弹窗
                case R.id.button_popup_travel_note_edit_cancel:
                case R.id.button_popup_travel_note_delete_cancel:
                    break;
                //编辑弹窗点了删除
                case R.id.button_popup_travel_note_edit_delete:
                    showDeletePopupForResult(context, new OnShouldDelete() {
                        @Override
                        public void delete() {
                            onShouldDo.delete();
                        }
                    });
                    // Returns before the dismiss below, because dialog now points at the
                    // confirmation popup just shown and dismissing it would close it at once.
                    return;
            }
            dialog.dismiss();
        }
    }
}
