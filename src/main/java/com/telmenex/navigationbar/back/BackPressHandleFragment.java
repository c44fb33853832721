/*
 * Base fragment that, when its activity implements BackPressHandlerInterface, hands itself to that
 * activity on every start so the activity knows which fragment to ask about back presses.
 */
package com.telmenex.navigationbar.back;

import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BackPressHandleFragment extends RxFragment {

    protected BackPressHandlerInterface backHandlerInterface;

    protected BackPressHandleFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackPressHandlerInterface) {
            this.backHandlerInterface = (BackPressHandlerInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.backHandlerInterface != null) {
            this.backHandlerInterface.setSelectedFragment(this);
        }
    }

    /**
     * Implementations return true when they consumed the back press; the meaning of the result is
     * decided by the activity that calls it.
     */
    public abstract boolean onBackPressed();

}
