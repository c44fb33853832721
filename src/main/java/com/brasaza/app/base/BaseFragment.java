package com.brasaza.app.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that builds its view in two steps: findView inflates and looks up the views, then
 * initView fills them from the arguments and the saved state.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = findView(inflater, container);
        initView(getArguments(), savedInstanceState);
        return view;
    }

    protected abstract View findView(LayoutInflater inflater, ViewGroup container);

    protected void initView(Bundle bundle, Bundle savedInstanceState) {
    }

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
