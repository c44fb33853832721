/*
 * Asks the user for an hour range with two pickers, each limited to 0 through 23. On confirm it
 * reports both values to the listener. No order is enforced between them: a start of 22 and an end
 * of 6 is reported as (22, 6). Back cancels without calling the listener, while outside touches
 * are ignored.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.R;

public class HourBucketChooseDialog extends Dialog {

    private View view;

    private ChooseResultListener chooseResultListener;

    public interface ChooseResultListener {
        void result(int startHour, int endHour);
    }

    public HourBucketChooseDialog(Context context, ChooseResultListener chooseResultListener) {
        super(context, R.style.dialog_style);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.chooseResultListener = chooseResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view is inflated here, and onAttachedToWindow depends on it being set before the window
        // attaches.
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hour_bucket_choose, null);

        final NumberPicker numberPickerStart =(NumberPicker) view.findViewById(R.id.numberPicker_start);
        numberPickerStart.setMinValue(0);
        numberPickerStart.setMaxValue(23);

        final NumberPicker numberPickerEnd =(NumberPicker) view.findViewById(R.id.numberPicker_end);
        numberPickerEnd.setMinValue(0);
        numberPickerEnd.setMaxValue(23);

        this.setContentView(view);
        view.findViewById(R.id.frameLayout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus lets a value typed into a picker's text field be applied before
                // getValue is read.
                numberPickerStart.clearFocus();
                numberPickerEnd.clearFocus();
                HourBucketChooseDialog.this.dismiss();
                if (chooseResultListener != null) {
                    chooseResultListener.result(numberPickerStart.getValue(), numberPickerEnd.getValue());
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the content 50 dp narrower than the screen width in pixels, converted through
        // dip2px.
        view.getLayoutParams().width = SystemUtil.INSTANCE.getScrreenWidthPixels(this.getContext()) - SystemUtil.INSTANCE.dip2px(this.getContext(), 50.0F);
    }
}
