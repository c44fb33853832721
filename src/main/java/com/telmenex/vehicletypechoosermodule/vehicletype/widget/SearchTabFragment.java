/*
 * Shows a keyword search box for the vehicle type chooser and forwards what the user types. The
 * search kind comes from the SEARCH_ITEM argument when the view is created and is only stored for
 * callers to read through getFlag. The first press on the box hides the search container, shows
 * the edit icon and makes the box focusable. Every later text change is passed to the registered
 * listener.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.SearchAutoTextChangedLitener;

/**
 * 车型选择Tab 关键字搜索
 */
public class SearchTabFragment extends Fragment {

    /**
     * Values for the SEARCH_ITEM argument; BRAND_SEARCH_FLAG is used when there are no arguments
     * or the key is absent.
     */
    public static final int BRAND_SEARCH_FLAG = 1;
    public static final int SERIES_SEARCH_FLAG = 2;
    public static final int TYPE_SEARCH_FLAG= 3;

    public static final String SEARCH_ITEM  = "searchItem";
    private RelativeLayout searchRlContainer;
    private AutoCompleteTextView autoSearch;
    private ImageView editSearchIcon;
    private SearchAutoTextChangedLitener autoTextChangedLitener;

    private int flag = BRAND_SEARCH_FLAG;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 取消SearchAutoTextChangedLitener注册
     */
    public void registerAutoTextChangedListener() {
        if (autoTextChangedLitener != null) {
            autoTextChangedLitener = null;
        }
    }

    /**
     * 注册SearchAutoTextChangedLitener方法
     */
    public void registerAutoTextChangedListener(SearchAutoTextChangedLitener listener) {
        this.autoTextChangedLitener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            setFlag(bundle.getInt(SEARCH_ITEM, BRAND_SEARCH_FLAG));
        }
        View root = inflater.inflate(R.layout.search_tab, container, false);
        autoSearch = (AutoCompleteTextView) root.findViewById(R.id.search_auto);
        editSearchIcon = (ImageView) root.findViewById(R.id.edit_search_icon);
        searchRlContainer = (RelativeLayout) root.findViewById(R.id.search_rl_container);
        autoSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only while the edit icon is hidden, that is, on the first press. Nothing
                // here hides the icon again, so the swap happens once per view.
                if (editSearchIcon.getVisibility() != View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        searchRlContainer.setVisibility(View.GONE);
                        editSearchIcon.setVisibility(View.VISIBLE);
                        autoSearch.setFocusable(true);
                        autoSearch.setFocusableInTouchMode(true);
                        autoSearch.requestFocus();
                    }
                }
                // Returning false lets the text view still handle the touch itself, for example
                // placing the cursor and opening the keyboard.
                return false;
            }
        });
        autoSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read on each change, so registering or clearing it takes effect
                // on the next keystroke. Null or empty text is sent as an empty string.
                if (autoTextChangedLitener != null) {
                    if (TextUtils.isEmpty(autoSearch.getText())) {
                        autoTextChangedLitener.onSearchAutoTextChanged("");
                    } else {
                        autoTextChangedLitener.onSearchAutoTextChanged(autoSearch.getText().toString());
                    }
                }
            }
        });
        return root;
    }

    /**
     * 重设置搜索框
     */
    public void resetSearch() {
        // autoSearch exists only after onCreateView. Clearing the text fires afterTextChanged, so
        // the listener also receives an empty string.
        autoSearch.setText("");
    }

    /**
     * 获取AutoCompleteTextView对象
     */
    public AutoCompleteTextView getAutoSearch() {
        return autoSearch;
    }


}
