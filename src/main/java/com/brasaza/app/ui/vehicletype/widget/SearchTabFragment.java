/*
 * A fragment holding a search box whose mode flag (brand, series or type) is read from its
 * arguments. The first touch on the box switches it into editing mode, hiding the container view,
 * showing the search icon and giving the box focus. Every later text change is forwarded as a
 * plain String to at most one registered listener, which can be replaced or cleared at any time.
 */
package com.brasaza.app.ui.vehicletype.widget;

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

import com.brasaza.app.R;
import com.brasaza.app.ui.vehicletype.adapter.SearchAutoTextChangedLitener;

public class SearchTabFragment extends Fragment {
    public static final String SEARCH_ITEM = "searchItem";

    /**
     * Values stored under SEARCH_ITEM in the arguments Bundle; onCreateView reads them, and
     * nothing here changes behaviour by flag.
     */
    public static final int BRAND_SEARCH_FLAG = 1;
    public static final int SERIES_SEARCH_FLAG = 2;
    public static final int TYPE_SEARCH_FLAG = 3;


    private RelativeLayout searchRlContainer;
    private AutoCompleteTextView autoSearch;
    private ImageView editSearchIcon;


    //1：品牌搜索页   2:车系搜索页  3:车型搜索页
    private int flag = BRAND_SEARCH_FLAG;
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * This no-argument overload clears any registered listener, so later text changes are dropped.
     */
    public void registerAutoTextChangedListener() {
        if (autoTextChangedLitener != null) {
            autoTextChangedLitener = null;
        }
    }
    public void registerAutoTextChangedListener(SearchAutoTextChangedLitener autoTextChangedLitener) {
        this.autoTextChangedLitener = autoTextChangedLitener;
    }
    private SearchAutoTextChangedLitener autoTextChangedLitener;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without arguments the flag keeps its current value; with arguments but no SEARCH_ITEM
        // key it becomes BRAND_SEARCH_FLAG.
        Bundle bundle = getArguments();
        if (bundle != null) {
            setFlag(bundle.getInt(SEARCH_ITEM, BRAND_SEARCH_FLAG));
        }

        View view = inflater.inflate(R.layout.search_tab, container, false);
        autoSearch = (AutoCompleteTextView) view.findViewById(R.id.search_auto);
        editSearchIcon = (ImageView) view.findViewById(R.id.edit_search_icon);
        searchRlContainer = (RelativeLayout) view.findViewById(R.id.search_rl_container);




        autoSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The visible icon marks that editing mode is already on, so only the first touch
                // reconfigures the views.
                if (editSearchIcon.getVisibility() != View.VISIBLE ) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            searchRlContainer.setVisibility(View.GONE);
                            editSearchIcon.setVisibility(View.VISIBLE);
                            autoSearch.setFocusable(true);
                            autoSearch.setFocusableInTouchMode(true);
                            autoSearch.requestFocus();
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the text view still places the
                // cursor and opens the keyboard.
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
                if (autoTextChangedLitener != null) {
                    // An empty or null text reaches the listener as "", so it never receives null.
                    if (TextUtils.isEmpty(autoSearch.getText())) {
                        autoTextChangedLitener.onSearchAutoTextChanged("");
                    } else {
                        autoTextChangedLitener.onSearchAutoTextChanged(autoSearch.getText().toString());
                    }
                }

            }
        });



        return view;
    }

    /**
     * Must be called after onCreateView, because autoSearch is null before that; clearing the text
     * fires afterTextChanged, so the listener receives "".
     */
    public void resetSearch() {
        autoSearch.setText("");
    }


    /**
     * Returns null until onCreateView has run.
     */
    public AutoCompleteTextView getAutoSearch() {
        return autoSearch;
    }

}
