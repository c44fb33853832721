/*
 * Shows a bottom dialog holding an eight-column grid of single-character cells and turns two
 * successive picks into one string. pick opens a first dialog in city mode. When that dialog is
 * dismissed with a value, a second dialog opens in letter mode, and when that one is dismissed
 * with a value the two values are emitted joined and the stream completes. A tap stores the cell
 * text in selectedValue and dismisses the dialog, so the dismiss listeners read the choice from
 * that field. Dismissing either dialog without a tap emits nothing.
 */
package com.brasaza.app.ui.vehicle.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PlatNumPicker extends BottomDialog {

    private static final int TYPE_CITY = 1;
    private static final int TYPE_LETTER = 2;

    /**
     * The dialogs are created and shown on the thread that subscribes, and each subscription
     * starts a fresh pair of dialogs. observeOn moves only the emitted string and the completion
     * to the main thread.
     */
    public static Observable<String> pick(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final PlatNumPicker cityPicker = new PlatNumPicker(context);
                cityPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An empty selection means the first dialog was closed without a tap, so
                        // the second dialog is never shown.
                        if (Util.INSTANCE.isNullOrEmpty(cityPicker.selectedValue)) {
                            return;
                        }
                        final PlatNumPicker letterPicker = new PlatNumPicker(context, TYPE_LETTER);
                        letterPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (Util.INSTANCE.isNullOrEmpty(letterPicker.selectedValue)) {
                                    return;
                                }
                                // The result is the first pick followed by the second, so a first
                                // entry X and a letter B give "XB".
                                subscriber.onNext(cityPicker.selectedValue + letterPicker.selectedValue);
                                subscriber.onCompleted();
                            }
                        });
                        letterPicker.show();
                    }
                });
                cityPicker.show();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private RecyclerView recyclerView;

    private int EACH_ITEM_HEIGHT;

    private int type;


    public PlatNumPicker(Context context) {
        super(context, null);

        // Each cell is 1.2 times one eighth of the screen width. A 1080 px wide screen gives 1080
        // / 8 * 1.2 = 162 px, truncated to an int.
        EACH_ITEM_HEIGHT = (int) (SystemUtil.INSTANCE.getScrreenWidthPixels(context) / 8.0 * 1.2);
        type = TYPE_CITY;
    }

    /**
     * Letter mode reuses the public constructor to get the item height, then overwrites type
     * before show runs onCreate, so the adapter sees the right mode from its first bind.
     */
    private PlatNumPicker(Context context, int type) {
        this(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrameLayout contentPanel = new FrameLayout(getContext());
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        // Eight columns match the arrays below, which fill four rows: 31 entries in city mode and
        // 32 in letter mode.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 8));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext().getResources().getDrawable(R.drawable.divide_line_0_5_dp)));
        ViewGroup.LayoutParams recyclerViewParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) recyclerViewParams).gravity = Gravity.BOTTOM;
        // The list is sized for exactly four rows of items, for example 4 * 162 = 648 px on a 1080
        // px wide screen.
        recyclerViewParams.height = EACH_ITEM_HEIGHT * 4;
        recyclerView.setLayoutParams(recyclerViewParams);
        recyclerView.setAdapter(new PlatNumAdapter());
        contentPanel.addView(recyclerView);
        setContentView(contentPanel);
    }

    /**
     * Stays null until a cell with non-empty text is tapped. The dismiss listeners in pick treat
     * null or empty as no choice.
     */
    private String selectedValue;

    class PlatNumAdapter extends RecyclerView.Adapter {

        public PlatNumAdapter() {
        }

        private final String[] city
                = new String[]{"川", "陕", "贵", "粤", "京", "沪", "津", "渝",
                "宁", "琼", "皖", "冀", "豫", "云", "辽", "黑",
                "湘", "鲁", "新", "苏", "浙", "赣", "鄂", "桂",
                "甘", "晋", "蒙", "吉", "闽", "青", "藏"};

        /**
         * Twenty-six letters are followed by six empty strings that pad the grid to a full 4 by 8.
         * Tapping a padding cell does nothing because its text is empty.
         */
        private final String[] letter
                = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P",
                "Q", "R", "S", "T", "U", "V", "W", "X",
                "Y", "Z", "", "", "", "", "", ""};

        @Override
        public int getItemCount() {
            // type is read on every call, so the count and the bound text follow the mode set at
            // construction.
            if (type == TYPE_CITY) {
                return city.length;
            } else {
                return letter.length;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            TextView child = new TextView(getContext());
            child.setTextColor(Color.BLACK);
            child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            child.setGravity(Gravity.CENTER);
            // This color state list overrides the plain black set earlier in the method.
            child.setTextColor(getContext().getResources().getColorStateList(R.color.selected_bule_color_selector));
            child.setBackgroundResource(R.drawable.selected_dark_blue_bg_selector);

            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EACH_ITEM_HEIGHT);
            childParams.gravity = Gravity.CENTER;
            child.setLayoutParams(childParams);

            return new ItemViewHolder(child);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            if (type == TYPE_CITY) {
                viewHolder.textView.setText(city[position]);
            } else {
                viewHolder.textView.setText(letter[position]);
            }
            // The listener is reset on every bind and reads the text from the view itself, so a
            // recycled cell reports its current text rather than an old one.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = ((TextView) v).getText().toString();
                    if (Util.INSTANCE.isNullOrEmpty(text)) {
                        return;
                    }
                    selectedValue = text;
                    PlatNumPicker.this.dismiss();
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }

        }

    }

}
