/*
 * Shows licence images in a RecyclerView followed by one trailing add tile, so the adapter reports
 * one row more than it holds images. getItemViewType maps the first list.size() positions to image
 * rows and the last position to the add tile. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it by holder kind. In choose mode each image row shows a check mark,
 * ticked when its id matches the selection given at construction; otherwise the mark is hidden.
 * addItems and clear change the backing list and notify only the affected range.
 */
package com.brasaza.app.certificate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmenex.klicenservice.rest.model.LicenseImage;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LicenseImageAdapter extends ClickableRecyclerViewAdapter<LicenseImageAdapter.ViewHolder> {

    public static final String TAG = CardListAdapter.class.getSimpleName();

    //添加按钮
    public static final int TYPE_ITEM_ADD = 2;
    public static final int TYPE_ITEM = 1;


    /**
     * When true, image rows show the check-mark indicator; fixed for the adapter's lifetime.
     */
    private final boolean isChooseType;

    /**
     * Image whose id marks a row as selected; when null, no row is ticked.
     */
    private final LicenseImage defaultSelection;

    /**
     * Backing images in display order; the add tile is not stored here but sits at index
     * list.size().
     */
    List<LicenseImage> list = new ArrayList<>();

    public LicenseImageAdapter(Context mContext, RecyclerView mRecyclerView, boolean isChooseType, LicenseImage defaultSelection) {
        super(mContext, mRecyclerView);
        this.isChooseType = isChooseType;
        this.defaultSelection = defaultSelection;
    }

    @Override
    public LicenseImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Any view type other than the two known ones is logged and falls through to the null
        // return below.
        switch (viewType) {
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.item_driving_license, parent, false);
                return new ItemViewHolder(view);
            case TYPE_ITEM_ADD:
                view = inflater.inflate(R.layout.item_driving_license_add, parent, false);
                return new ItemAddViewHolder(view);
            default:
                Log.e(TAG, "未取得ItemView类型");
                break;
        }
        return null;
    }

    /**
     * Common base for both row kinds, so the adapter is typed on one holder class and both kinds
     * inherit ClickableViewHolder.
     */
    public class ViewHolder extends ClickableRecyclerViewAdapter.ClickableViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Image row; after each bind it keeps the bound image and its selection flag in fields.
     */
    public class ItemViewHolder extends LicenseImageAdapter.ViewHolder {

        private final ImageView license;
        private final ImageView mChooseImageView;

        private boolean isSelected;

        public LicenseImage data;

        public ItemViewHolder(View itemView) {
            super(itemView);
            license = (ImageView) itemView.findViewById(R.id.coverImageView);
            mChooseImageView = (ImageView) itemView.findViewById(R.id.chooseImageView);
        }

        public void bind(LicenseImage data, boolean isChooseType, boolean isSelected) {
            // The photo is resized to 400x400 and center-cropped, so it fills the square whatever
            // its aspect.
            Picasso.with(context).load(data.getPhoto()).resize(400,400).centerCrop().into(license);
            if (isChooseType) {
                if (isSelected) {
                    mChooseImageView.setImageResource(R.mipmap.icon_circle_blue_checked);
                } else {
                    mChooseImageView.setImageResource(R.mipmap.icon_circle_blue);
                }
            } else {
                // Outside choose mode the indicator keeps its space in the layout but is not
                // drawn.
                mChooseImageView.setVisibility(View.INVISIBLE);
            }
            this.data = data;
            this.isSelected = isSelected;
        }

    }

    /**
     * Add tile; its only state is the divider drawn above it.
     */
    public class ItemAddViewHolder extends LicenseImageAdapter.ViewHolder {

        private final View topDivider;

        public ItemAddViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.topDivider);
        }

        public void hideTopDivider(boolean hide){
            topDivider.setVisibility(hide ? View.GONE :View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(LicenseImageAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Image rows index list directly because their type only arises for positions below
        // list.size(); the add tile hides its top divider only at position 0, which happens when
        // the list is empty and the tile is the only row.
        if (holder instanceof ItemViewHolder) {
            final LicenseImage card = list.get(position);
            ((ItemViewHolder) holder).bind(card, isChooseType, isSelected(card));
        }else if(holder instanceof  ItemAddViewHolder){
            ((ItemAddViewHolder)holder).hideTopDivider(position == 0);
        }
    }

    private boolean isSelected(LicenseImage object) {
        // Matches by id rather than object identity, so a distinct object with the same id counts
        // as selected; a null default selection selects nothing.
        return defaultSelection != null && defaultSelection.getId() == object.getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 images: positions 0 to 2 give TYPE_ITEM, position 3 gives TYPE_ITEM_ADD,
        // and any larger position is logged and also treated as the add tile.
        if (position < list.size()) {
            return TYPE_ITEM;
        } else if (position - list.size() == 0) {
            return TYPE_ITEM_ADD;
        }
        Log.e(TAG, "未取得ItemView类型");
        return TYPE_ITEM_ADD;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add tile, so an empty list still shows one row.
        return list.size() + 1;
    }

    public void addItems(List<LicenseImage> list) {
        // The old size is the index where the new images start; with 2 images and 3 added,
        // positions 2 to 4 are notified and the add tile moves from 2 to 5.
        int position = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }

    public void clear() {
        // The size is captured before clearing because it is the count to report; only image rows
        // are removed and the add tile stays, now at position 0.
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }
}
