/*
 * Bottom dialog with an eight-column grid of plate-prefix cells, used in two passes to build the
 * first two characters of a plate. pick shows a province-character picker and, once one is chosen,
 * a letter picker, then emits the two values joined; for example, 川 then A gives 川A. Clicking a
 * cell stores its text in selectedValue and dismisses the dialog. The dismiss listener set in pick
 * then reads that field to decide whether to continue.
 */
package com.brasaza.app.vehicle;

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
import com.brasaza.app.ui.vehicle.widget.DividerGridItemDecoration;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 车牌号第一个字选择器。
 */
public class PlatNumPicker extends BottomDialog {

    private RecyclerView recyclerView;
    /**
     * Stays null until a non-empty cell is clicked, so a dialog closed any other way leaves it
     * null and pick stops there.
     */
    private String selectedValue;
    /**
     * Cell height in pixels: an eighth of the screen width scaled by 1.2. On a 1080-pixel-wide
     * screen that is 135 * 1.2 = 162.
     */
    private int EACH_ITEM_HEIGHT;
    private int type;//1：城市，2：字母
    private static final int TYPE_CITY = 1, TYPE_LETTER = 2;

    /**
     * Each subscription creates and shows new dialogs on the subscribing thread; observeOn only
     * moves the emitted value to the main thread. If either dialog closes without a choice, the
     * subscriber gets neither a value nor completion.
     */
    public static Observable<String> pick(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final PlatNumPicker cityPicker = new PlatNumPicker(context);
                cityPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (!Util.isNullOrEmpty(cityPicker.selectedValue)) {
                            final PlatNumPicker letterPicker = new PlatNumPicker(context, TYPE_LETTER);
                            letterPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (!Util.isNullOrEmpty(letterPicker.selectedValue)) {
                                        subscriber.onNext(cityPicker.selectedValue + letterPicker.selectedValue);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                            letterPicker.show();
                        }
                    }
                });
                cityPicker.show();


            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public PlatNumPicker(Context context) {
        super(context, null);
        EACH_ITEM_HEIGHT = (int) ((SystemUtil.getScrreenWidthPixels(context) / 8.0) * 1.2);
        // The public constructor always builds the city grid; the private one chains to it and
        // then switches to letters.
        type = TYPE_CITY;
    }

    private PlatNumPicker(Context context, int type) {
        this(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        FrameLayout frameLayout = new FrameLayout(getContext());

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 8));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext().getResources().getDrawable(R.drawable.divide_line_0_5_dp)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Four rows hold all 31 province entries (three full rows take only 24) and exactly the 32
        // letter entries.
        params.height = (EACH_ITEM_HEIGHT * 4);
        recyclerView.setLayoutParams(params);  // 四行高度， 显示4 * 8 个车牌前缀
        recyclerView.setAdapter(new PlatNumAdapter());

        frameLayout.addView(recyclerView);
        setContentView(frameLayout);
    }

    class PlatNumAdapter extends RecyclerView.Adapter {

        private final String[] city = {"川", "陕", "贵", "粤", "京", "沪", "津", "渝", "宁", "琼", "皖", "冀", "豫", "云", "辽", "黑", "湘", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "吉", "闽", "青", "藏"};
        /**
         * The 26 letters are padded with six empty strings to fill the fourth row; the click
         * handler ignores empty cells.
         */
        private final String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "", "", "", "", "", ""};

        @Override
        public int getItemCount() {
            // The count follows the dialog's type, so the same adapter class serves both passes.
            return type == TYPE_CITY ? city.length : letter.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            // This selector replaces the plain black set above, giving the cell its
            // state-dependent color.
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.selected_bule_color_selector));
            textView.setBackgroundResource(R.drawable.selected_dark_blue_bg_selector);
            // Each cell takes the full column width and the shared row height, so four rows match
            // the grid height set in onCreate.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, EACH_ITEM_HEIGHT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (type == TYPE_CITY) {
                itemViewHolder.textView.setText(city[position]);
            } else {
                itemViewHolder.textView.setText(letter[position]);
            }
            itemViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value comes from the cell's displayed text, so what is shown is exactly
                    // what pick emits.
                    String value = ((TextView) v).getText().toString();
                    if (!Util.isNullOrEmpty(value)) {
                        // selectedValue must be set before dismiss, because dismissing runs the
                        // listener that reads it.
                        selectedValue = value;
                        dismiss();
                    }
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The item view is the TextView itself, created in onCreateViewHolder.
                textView = (TextView) itemView;
            }
        }
    }
}
