/*
 * Shows a user's username in a row and lets that row open settings only when the user may change
 * the username. initData copies the permission flag; until it runs the flag is false, so clicks do
 * nothing and the arrow keeps its layout visibility.
 */
package com.brasaza.app.ui.account.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.User;
import com.brasaza.app.R;

public class TelmenexNoViewHolder {

    private final View view;

    private final TextView telmenexNoTv;
    private final ImageView telmenexNoArrow;
    private boolean can_edit_username;


    public TelmenexNoViewHolder(View view, final Callback callback) {
        this.view=view;
        this.telmenexNoTv = (TextView) view.findViewById(R.id.telmenexNoTv);
        this.telmenexNoArrow = (ImageView)view.findViewById(R.id.telmenexNoArrow);

        // The listener reads can_edit_username at click time, so a later initData call changes the
        // behaviour without rebinding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if(can_edit_username){
                    callback.gotoSetting();
                }
            }
        });

    }

    public interface Callback {
        void gotoSetting();
    }

    public void initData(User user) {
        telmenexNoTv.setText(user.getUsername());
        this.can_edit_username = user.isCan_edit_username();

        int isEnableValue;
        if(can_edit_username){
            isEnableValue = View.VISIBLE;
        }else{
            isEnableValue = View.GONE;
        }

        telmenexNoArrow.setVisibility(isEnableValue);

    }
}
