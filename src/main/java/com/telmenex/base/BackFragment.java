package com.telmenex.base;

import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;

/**
 * A {@link BaseFragment} whose bar shows the back icon and the text of {@link #getMenu()}. Home
 * acts like the back key.
 */
public abstract class BackFragment extends BaseFragment implements NavigationBar.OnHomeClickListener {

    protected String getMenu() {
        return "";
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15f);
        navigationBar.setMenuText(getMenu());
        navigationBar.setOnHomeClickListener(this);
    }

    @Override
    public void onHomeClick() {
        getActivity().onBackPressed();
    }
}
