/*
 * Shows one address string in the layout's single text view; a parent pushes new addresses in
 * through refreshWith once the view exists.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;

public class PersonAddressDetailFragment extends Fragment{

    public static final String TAG = PersonAddressDetailFragment.class.getName();

    public static PersonAddressDetailFragment newInstance() {
        return new PersonAddressDetailFragment();
    }

    private TextView textViewAddress;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_address_detail, container, false);
        textViewAddress = (TextView) view.findViewById(R.id.textView_address);

        return view;
    }

    //==========================================================================================
    //=========================================== 方法 ==========================================
    //==========================================================================================

    public void refreshWith(String address) {
        // textViewAddress is only set in onCreateView, so this must not be called before the view
        // is created; a null address goes through Util.nullToDefault first.
        this.textViewAddress.setText(Util.nullToDefault(address));
    }
}
