/*
 * Lists license images as rows showing a masked number, followed by one extra "add" row that is
 * always last. getItemCount reports the list size plus one, getItemViewType maps each position
 * below the list size to a card row and the position equal to the size to the add row, and
 * onCreateViewHolder and onBindViewHolder inflate and fill the matching holder. In choose mode,
 * each card shows a checked or unchecked circle depending on whether its id matches the
 * defaultSelection given at construction. addItems and clear change the backing list and notify
 * exactly the affected range.
 */
package com.brasaza.app.certificate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdCardAdapter extends ClickableRecyclerViewAdapter<IdCardAdapter.ViewHolder> {
    public static final String TAG = IdCardAdapter.class.getSimpleName();

    public static final int TYPE_ID_CARD = 1;
    public static final int TYPE_ID_CARD_ADD = 2;
    private final boolean isChooseType;
    private final LicenseImage defaultSelection;
    /**
     * Holds only the cards, so list index equals adapter position for cards, and the add row sits
     * at position list.size().
     */
    List<LicenseImage> list = new ArrayList<>();

    public IdCardAdapter(Context context, RecyclerView recyclerView, boolean isChooseType, LicenseImage defaultSelection) {
        super(context, recyclerView);
        this.isChooseType = isChooseType;
        this.defaultSelection = defaultSelection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_ID_CARD:
                holder = new IdCardViewHolder(inflater.inflate(R.layout.item_id_card, parent, false));
                break;
            case TYPE_ID_CARD_ADD:
                holder = new IdCardAddViewHolder(inflater.inflate(R.layout.item_id_card_add, parent, false));
                break;
            // For any other viewType the message is logged and null is returned as the holder.
            default:
                Log.e(TAG, "未取得ItemView类型");
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The add row hides its top divider only at position 0, which happens only when the list
        // is empty, so a divider separates it from cards only when cards precede it.
        if (holder instanceof IdCardViewHolder) {
            LicenseImage item = list.get(position);
            ((IdCardViewHolder) holder).bind(item, isChooseType, isSelected(item));
        } else if (holder instanceof IdCardAddViewHolder) {
            ((IdCardAddViewHolder) holder).hideTopDivider(position == 0 ? true : false);
        }
    }

    /**
     * With no default selection nothing is checked; otherwise a row is checked when its getId
     * equals the default's getId.
     */
    private boolean isSelected(LicenseImage item) {
        return defaultSelection != null && defaultSelection.getId() == item.getId();
    }

    @Override
    public int getItemViewType(int position) {
        // With three cards, positions 0 to 2 give TYPE_ID_CARD and position 3 gives
        // TYPE_ID_CARD_ADD; a position past 3 is logged but still treated as the add row.
        int viewType = TYPE_ID_CARD_ADD;
        if (position < list.size()) {
            viewType = TYPE_ID_CARD;
        } else if (position - list.size() != 0) {
            Log.e(TAG, "未取得ItemView类型");
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // The extra row is the add row, so an empty list still shows one row.
        return list.size() + 1;
    }

    public void addItems(List<LicenseImage> items) {
        // The start index is taken before adding: with two cards, adding three notifies an insert
        // of 3 rows at position 2, and the add row moves from 2 to 5.
        int positionStart = list.size();
        list.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void clear() {
        // The count must be read before clearing, since size is 0 afterwards; only card rows are
        // removed and the add row stays, moving to position 0.
        int itemCount = list.size();
        list.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * A null number stays null, and a number of 7 or fewer characters is shown unchanged. A longer
     * one keeps its first 3 and last 4 characters with eleven asterisks between, whatever its
     * length: "ABCDEFGHIJ" becomes "ABC***********GHIJ".
     */
    private String hideMiddle(String number) {
        String string = number;
        if (string == null) string = null;
        else if (string.length() > 7) string = string.substring(0, 3).concat("***********")
                .concat(string.substring(string.length() - 4, string.length()));
        return string;
    }

    /*ViewHolders*/
    public class ViewHolder extends ClickableViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class IdCardViewHolder extends ViewHolder {
        private final TextView mTitle;
        public LicenseImage data;
        private final ImageView mChooseImageView;
        private boolean isChooseType;
        private boolean isSelected;

        public IdCardViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mChooseImageView = (ImageView) itemView.findViewById(R.id.chooseImageView);
        }

        public void bind(LicenseImage idCard, boolean isChooseType, boolean isSelected) {
            mTitle.setText(hideMiddle(idCard.getNumber()));
            if (isChooseType) {
                if (isSelected) {
                    mChooseImageView.setImageResource(R.mipmap.icon_circle_blue_checked);
                } else {
                    mChooseImageView.setImageResource(R.mipmap.icon_circle_blue);
                }
            } else {
                // INVISIBLE keeps the icon's space. isChooseType is fixed for the adapter, so a
                // recycled holder never needs the icon made visible again.
                mChooseImageView.setVisibility(View.INVISIBLE);
            }
            this.data = idCard;
            this.isChooseType = isChooseType;
            this.isSelected = isSelected;
        }
    }

    public class IdCardAddViewHolder extends ViewHolder {
        private final View topDivider;

        public IdCardAddViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.topDivider);
        }

        public void hideTopDivider(boolean hide) {
            // GONE also removes the divider's space from the layout.
            topDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

}
