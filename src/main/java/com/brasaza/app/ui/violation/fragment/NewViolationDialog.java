/*
 * Shows a closable popup that inflates fragment_new_violation in a centred, full-width, untitled
 * dialog with a transparent window background. popup is the entry point, creating and showing a
 * fresh instance, and the close icon dismisses it.
 */
package com.brasaza.app.ui.violation.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brasaza.app.R;

public class NewViolationDialog extends DialogFragment {

    private static final String TAG = "NewViolationDialog";

    /**
     * Shows a new instance under the tag TAG; nothing looks for an existing one, so calling it
     * twice stacks two dialogs.
     */
    public static void popup(FragmentManager fragmentManager) {
        NewViolationDialog instance = newInstance();
        instance.show(fragmentManager, TAG);
    }

    private static NewViolationDialog newInstance() {
        return new NewViolationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here in onCreateView, before the view is returned and attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = window.getAttributes();
        // Full width with a height fitted to the content, replacing the window size the dialog
        // theme would otherwise use.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // A fully transparent window background lets only the inflated layout's own background
        // show around its edges.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        rootView = inflater.inflate(R.layout.fragment_new_violation, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // iv_close must exist in fragment_new_violation, otherwise findViewById returns null and
        // this call throws.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
