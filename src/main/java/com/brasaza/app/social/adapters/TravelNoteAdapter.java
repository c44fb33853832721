/*
 * Shows a travel note as a vertical list of rows: an editable end node at the top, an add row, one
 * row per DayNote, an editable start node, and a footer. getItemCount and getItemViewType fix that
 * order, onCreateViewHolder inflates one layout per row type, and onBindViewHolder fills each row,
 * reading notes through getItem with the same offset of two. The wrapper holders adapt the static
 * holder classes to RecyclerView. For the two node rows they also copy address edits and picked
 * times back into the adapter's startAddress, startTime, endAddress and endTime fields, which
 * later binds read again. Photo rows load images through Picasso at sizes derived from the screen
 * width less 60dp.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.datetimepicker.DateTimePickerDialog;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicle.widget.DividerGridItemDecoration;
import com.brasaza.app.social.DaysNoteFragment;
import com.brasaza.app.social.PhotoViewerActivity;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.models.DayNote;
import com.brasaza.app.social.models.TravelList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

public class TravelNoteAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds returned by getItemViewType; the values only need to be distinct, since they are
     * compared in switch statements and never used as indexes.
     */
    private static final int VIEW_TYPE_START_NODE = 1;
    private static final int VIEW_TYPE_END_NODE = 2;
    private static final int VIEW_TYPE_ADD = 3;
    private static final int VIEW_TYPE_TEXT = 4;
    private static final int VIEW_TYPE_SINGLE_PHOTO = 5;
    private static final int VIEW_TYPE_MULTI_PHOTO = 6;
    private static final int VIEW_TYPE_FOOTER = 7;

    /**
     * Used both as the log tag and as the fragment tag when the date-time picker dialogs are
     * shown.
     */
    public static final String TAG = TravelNoteAdapter.class.getName();
    private Context context;
    /**
     * Backs the rows from position 2 up to notes.size() + 1; the adapter keeps the caller's list
     * reference, so changes made to it appear after the usual notify call.
     */
    private ArrayList<DayNote> notes;
    private FragmentManager fragmentManager;
    /**
     * Start and end node values live on the adapter rather than in the holders, so they survive
     * view recycling; a time of 0 means none was chosen, and setTime then leaves the label
     * untouched.
     */
    private String startAddress;
    private long startTime;
    private String endAddress;
    private long endTime;


    public TravelNoteAdapter(Context context, ArrayList<DayNote> notes, FragmentManager fragmentManager) {
        this.context = context;
        this.notes = notes;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The footer has nothing to bind; it only occupies the last position.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the row at position 1; it carries no per-note data, so onBindViewHolder only
     * casts it.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;
        private TextView tvPhoto;

        public AddViewHolder(View itemView) {
            super(itemView);
            this.tvText = (TextView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_add_tv_text);
            this.tvPhoto = (TextView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_add_tv_photo);

            this.tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            this.tvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the value saved under DaysNoteFragment.DATA_SAVE_KEY before
                    // SocialMainActivity is started with argument 1, so the removal has happened
                    // by the time that screen starts.
                    SharePreferenceUtil.remove(context, DaysNoteFragment.DATA_SAVE_KEY );
                    SocialMainActivity.startActivity(context,1);
                }
            });
        }
    }

    /**
     * SinglePhotoViewHolder is a plain object, not a RecyclerView.ViewHolder, so this subclass
     * gives RecyclerView something to recycle while binding goes through the inner field.
     */
    private class SinglePhotoViewHolderWrapper extends RecyclerView.ViewHolder {
        private SinglePhotoViewHolder singlePhotoViewHolder;

        public SinglePhotoViewHolderWrapper(View itemView) {
            super(itemView);
            singlePhotoViewHolder = new SinglePhotoViewHolder(context, itemView);
        }
    }

    /**
     * Binds a note with exactly one photo; the photo's click listener reads node and travelID only
     * when tapped, so setNode and setTravelID take effect even if called after setPhoto.
     */
    public static class SinglePhotoViewHolder {


        private TextView tvDate;
        private TextView tvAddress;
        private ImageView ivPhoto;
        private TextView tvContent;
        private Context context;
        private TravelList.Travel.Node node;
        private long travelID;

        public SinglePhotoViewHolder(Context context, View itemView) {
            this.context = context;

            tvDate = (TextView) itemView.findViewById(R.id.textView_travel_node_date);
            tvAddress = (TextView) itemView.findViewById(R.id.textView_travel_node_address);
            ivPhoto = (ImageView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_photo_iv_photo);
            tvContent = (TextView) itemView.findViewById(R.id.textView_travel_node_content);
        }

        /**
         * The caller passes the note's stored date multiplied by 1000, so this receives
         * milliseconds.
         */
        public void setDate(long timeInMills) {
            tvDate.setText(DateTimeUtil.getDateString(timeInMills));
        }

        public void setPhoto(String url) {
            // Content width is the screen width less 60dp, and a third of it is one grid cell; for
            // a 1080 px screen where 60dp is 180 px, size is 300 and the image is decoded at 600
            // by 600, then center-cropped.
            int size = (SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 60)) / 3;

            Picasso.with(context).load(url).resize(size * 2, size * 2).centerCrop().into(ivPhoto);

            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewerActivity.start(context, node, travelID, 0);
                }
            });
        }

        /**
         * Null or empty content hides the view with GONE so it takes no space; otherwise the view
         * is made visible again, which matters because RecyclerView reuses holders across notes.
         */
        public void setContent(String content) {
            if (Util.isNullOrEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }

        /**
         * Same hide-or-show rule as setContent, applied to the address label.
         */
        public void setAddress(String address) {
            if (Util.isNullOrEmpty(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(address);
            }
        }

        public void setNode(TravelList.Travel.Node node) {
            this.node = node;
        }

        public void setTravelID(long travelID) {
            this.travelID = travelID;
        }
    }

    private class MultiPhotoViewHolderWrapper extends RecyclerView.ViewHolder {
        private MultiPhotoViewHolder multiPhotoViewHolder;

        public MultiPhotoViewHolderWrapper(View itemView) {
            super(itemView);
            multiPhotoViewHolder = new MultiPhotoViewHolder(context, itemView);
        }
    }

    /**
     * Shows two or more photos in a nested three-column grid whose height is set from the photo
     * count, because the inner RecyclerView is marked as fixed size.
     */
    public static class MultiPhotoViewHolder {
        private TextView tvDate;
        private TextView tvContent;
        private TextView tvAddress;
        private RecyclerView rvPhotos;
        private Context context;
        private ArrayList<String> photos = new ArrayList<>();
        private TheAdapter adapter;
        private TravelList.Travel.Node node;
        private long travelID;

        public MultiPhotoViewHolder(Context context, View itemView) {
            this.context = context;

            this.tvDate = (TextView) itemView.findViewById(R.id.textView_travel_node_date);
            this.tvContent = (TextView) itemView.findViewById(R.id.textView_travel_node_content);
            this.tvAddress = (TextView) itemView.findViewById(R.id.textView_travel_node_address);

            rvPhotos = (RecyclerView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_multi_photo_rv_photos);
            // The inner adapter is handed this holder's own photos list once here; setPhotos later
            // refills that same list instead of replacing it, so the adapter keeps seeing the
            // current photos.
            rvPhotos.setLayoutManager(new GridLayoutManager(context, 3));
            adapter = new TheAdapter(photos);
            rvPhotos.setAdapter(adapter);
            rvPhotos.setHasFixedSize(true);
            rvPhotos.addItemDecoration(new DividerGridItemDecoration(context.getResources().getDrawable(R.drawable.space_5dp)));
        }

        public void setDate(long timeInMills) {
            tvDate.setText(DateTimeUtil.getDateString(timeInMills));
        }

        public void setPhotos(ArrayList<String> photos) {
            //0
            //1-3
            //4-6
            //7-9
            int size = SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 60);
            LinearLayout.LayoutParams layoutParams;
            // Height is the number of rows times a third of the content width: up to three photos
            // take one row, four to six take two rows plus 10dp, seven or more take three rows
            // plus 20dp. With a content width of 900 px, five photos give 900 by 600 px plus 10dp.
            if (photos.size() <= 3) {
                layoutParams = new LinearLayout.LayoutParams(size, size / 3);
            } else if (photos.size() <= 6) {
                layoutParams = new LinearLayout.LayoutParams(size, size * 2 / 3 + SystemUtil.dip2px(context, 10));
            } else {
                layoutParams = new LinearLayout.LayoutParams(size, size + SystemUtil.dip2px(context, 20));
            }

            Log.d(TAG, layoutParams.width + "," + layoutParams.height);

            rvPhotos.setLayoutParams(layoutParams);
            // Clearing and refilling keeps the list instance TheAdapter holds; assigning a new
            // list to this field would leave the grid showing the old photos.
            this.photos.clear();
            this.photos.addAll(photos);
            adapter.notifyDataSetChanged();
        }

        public void setContent(String content) {
            if (Util.isNullOrEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }

        public void setAddress(String address) {
            if (Util.isNullOrEmpty(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(address);
            }
        }

        public void setNode(TravelList.Travel.Node node) {
            this.node = node;
        }

        public void setTravelID(long travelID) {
            this.travelID = travelID;
        }

        /**
         * As a non-static inner class it reads the enclosing holder's context, node and travelID
         * directly.
         */
        private class TheAdapter extends RecyclerView.Adapter {

            private ArrayList<String> photos;

            public TheAdapter(ArrayList<String> photos) {
                this.photos = photos;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Width fills the grid column and height is a third of the content width, the same
                // square size showPhoto decodes to.
                iv.getLayoutParams().height = (SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 60)) / 3;
                return new TheViewHolder(iv);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ImageView ivPhoto = (ImageView) holder.itemView;
                showPhoto(context, photos.get(position), ivPhoto);
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the photo index, captured as final for the listener; node
                        // and travelID are read from the enclosing holder at tap time.
                        PhotoViewerActivity.start(context, node, travelID, position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Caps the grid at nine cells, the most that three rows of three can show; any
                // further photos are not displayed.
                return photos.size() <= 9 ? photos.size() : 9;
            }

            private class TheViewHolder extends RecyclerView.ViewHolder {

                public TheViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }
    }

    /**
     * Row with the editable end address and time; isFirstInList starts true because this row sits
     * at position 0.
     */
    public static class EndNodeViewHolder {
        private EditText etAddress;
        private TextView tvTime;
        private View aboveLine;
        private View belowLine;
        private View aboveLine1;
        private View belowLine1;
        private boolean isFirstInList = true;

        /**
         * The constructor applies the default timeline lines and enables editing, so the row looks
         * editable even before its first bind.
         */
        public EndNodeViewHolder(View itemView) {
            etAddress = (EditText) itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_address_et_address);
            tvTime = (TextView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_time_tv_time);

            aboveLine = itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_line_above);
            belowLine = itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_line_below);
            aboveLine1 = itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_line_above_1);
            belowLine1 = itemView.findViewById(R.id.social_fragment_travel_note_item_type_end_node_line_below_1);

            setIsFirstInList(isFirstInList);
            setEnable(true);
        }

        /**
         * True hides the line above the node so the timeline starts at this row; false instead
         * hides belowLine1, leaving the other three lines shown.
         */
        public void setIsFirstInList(boolean isFirstInList) {
            if (isFirstInList) {
                aboveLine.setVisibility(View.INVISIBLE);
                belowLine.setVisibility(View.VISIBLE);

                aboveLine1.setVisibility(View.VISIBLE);
                belowLine1.setVisibility(View.VISIBLE);
            } else {
                aboveLine.setVisibility(View.VISIBLE);
                belowLine.setVisibility(View.VISIBLE);

                aboveLine1.setVisibility(View.VISIBLE);
                belowLine1.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Enabled fields get the outlined add background; disabled ones become transparent so they
         * read as plain text.
         */
        public void setEnable(boolean enable) {
            etAddress.setEnabled(enable);
            if (enable) {
                etAddress.setBackgroundResource(R.drawable.social_travel_note_add_bg);
                tvTime.setBackgroundResource(R.drawable.social_travel_note_add_bg);
            } else {
                etAddress.setBackgroundResource(android.R.color.transparent);
                tvTime.setBackgroundResource(android.R.color.transparent);
            }
        }

        public void setAddress(String address) {
            etAddress.setText(address);
        }

        public String getAddress() {
            return etAddress.getText().toString();
        }

        /**
         * Values of 0 or less are ignored, so an unset time keeps whatever text the label already
         * had; the format is year-month-day hours:minutes.
         */
        public void setTime(long time) {
            if (time > 0) {
                tvTime.setText(Util.formatDate(time, "yyyy-MM-dd HH:mm"));
            }
        }
    }

    /**
     * Links the end node row to the adapter: a picked time goes to endTime and every text edit
     * goes to endAddress, so later binds restore what the user entered.
     */
    private class EndNodeViewHolderWrapper extends RecyclerView.ViewHolder implements TextWatcher {
        private EndNodeViewHolder endNodeViewHolder;

        public EndNodeViewHolderWrapper(View itemView) {
            super(itemView);
            endNodeViewHolder = new EndNodeViewHolder(itemView);



            endNodeViewHolder.tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimePickerDialog dialog = DateTimePickerDialog.newInstance();
                    dialog.setOnDatetimeSetListener(new DateTimePickerDialog.OnDatetimeSetListener() {
                        @Override
                        public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar) {
                            // Stored on the adapter first so a rebind after recycling shows the
                            // picked time, then shown immediately without waiting for a rebind.
                            endTime = calendar.getTimeInMillis();
                            endNodeViewHolder.setTime(calendar.getTimeInMillis());
                        }
                    });

                    // Uses the FragmentManager passed to the adapter's constructor.
                    dialog.show(fragmentManager, TAG);
                }
            });

            endNodeViewHolder.etAddress.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Binding calls setText, which also fires this watcher, so endAddress is rewritten
            // with the displayed text; a null address therefore becomes an empty string after the
            // first bind.
            endAddress = s.toString();
        }
    }

    /**
     * Same structure as EndNodeViewHolder with its own view ids; isFirstInList starts false, so
     * belowLine1 is hidden for this row, which comes just before the footer.
     */
    public static class StartNodeViewHolder {
        private EditText etAddress;
        private TextView tvTime;
        private View aboveLine;
        private View belowLine;
        private View aboveLine1;
        private View belowLine1;
        private boolean isFirstInList = false;

        public StartNodeViewHolder(View itemView) {
            etAddress = (EditText) itemView.findViewById(R.id.social_fragment_travel_note_item_type_start_node_address_et_address);
            tvTime = (TextView) itemView.findViewById(R.id.social_fragment_travel_note_item_type_start_node_time_tv_time);

            aboveLine = itemView.findViewById(R.id.social_fragment_travel_note_item_type_startnode_above_line);
            belowLine = itemView.findViewById(R.id.social_fragment_travel_note_item_type_startnode_below_line);
            aboveLine1 = itemView.findViewById(R.id.social_fragment_travel_note_item_type_startnode_above_line_1);
            belowLine1 = itemView.findViewById(R.id.social_fragment_travel_note_item_type_startnode_below_line_1);

            setIsFirstInList(isFirstInList);
            setEnable(true);
        }

        public void setIsFirstInList(boolean isFirstInList) {
            if (isFirstInList) {
                aboveLine.setVisibility(View.INVISIBLE);
                belowLine.setVisibility(View.VISIBLE);

                aboveLine1.setVisibility(View.VISIBLE);
                belowLine1.setVisibility(View.VISIBLE);
            } else {
                aboveLine.setVisibility(View.VISIBLE);
                belowLine.setVisibility(View.VISIBLE);

                aboveLine1.setVisibility(View.VISIBLE);
                belowLine1.setVisibility(View.INVISIBLE);
            }
        }

        public void setEnable(boolean enable) {
            etAddress.setEnabled(enable);
            if (enable) {
                etAddress.setBackgroundResource(R.drawable.social_travel_note_add_bg);
                tvTime.setBackgroundResource(R.drawable.social_travel_note_add_bg);
            } else {
                etAddress.setBackgroundResource(android.R.color.transparent);
                tvTime.setBackgroundResource(android.R.color.transparent);
            }
        }

        public void setAddress(String address) {
            etAddress.setText(address);
        }


        public void setTime(long time) {
            if (time > 0) {
                tvTime.setText(Util.formatDate(time, "yyyy-MM-dd HH:mm"));
            }
        }
    }

    /**
     * Mirror of EndNodeViewHolderWrapper, feeding startTime and startAddress instead.
     */
    private class StartNodeViewHolderWrapper extends RecyclerView.ViewHolder implements TextWatcher {
        private StartNodeViewHolder startNodeViewHolder;

        public StartNodeViewHolderWrapper(View itemView) {
            super(itemView);
            startNodeViewHolder = new StartNodeViewHolder(itemView);

            startNodeViewHolder.tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimePickerDialog dialog = DateTimePickerDialog.newInstance();
                    dialog.setOnDatetimeSetListener(new DateTimePickerDialog.OnDatetimeSetListener() {
                        @Override
                        public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar) {
                            startTime = calendar.getTimeInMillis();
                            startNodeViewHolder.setTime(calendar.getTimeInMillis());
                        }
                    });

                    dialog.show(fragmentManager, TAG);
                }
            });

            startNodeViewHolder.etAddress.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // As with the end node, the setText in onBindViewHolder also passes through here,
            // keeping startAddress equal to the field's text.
            startAddress = s.toString();
        }
    }

    private class TextViewHolderWrapper extends RecyclerView.ViewHolder {

        private TextViewHolder textViewHolder;

        public TextViewHolderWrapper(View itemView) {
            super(itemView);
            textViewHolder = new TextViewHolder(itemView);
        }
    }

    /**
     * Binds a note without photos; content and address are hidden when null or empty, while the
     * date is always set.
     */
    public static class TextViewHolder {
        private TextView tvText;
        private TextView tvDate;
        private TextView tvAddress;

        public TextViewHolder(View itemView) {
            tvText = (TextView) itemView.findViewById(R.id.textView_travel_node_content);
            tvDate = (TextView) itemView.findViewById(R.id.textView_travel_node_date);
            tvAddress = (TextView) itemView.findViewById(R.id.textView_travel_node_address);
        }

        public void setAddress(String address) {
            if (Util.isNullOrEmpty(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(address);
            }
        }

        public void setDate(long timeInMills) {
            tvDate.setText(DateTimeUtil.getDateString(timeInMills));
        }

        public void setContent(String content) {
            if (Util.isNullOrEmpty(content)) {
                tvText.setVisibility(View.GONE);
            } else {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(content);
            }
        }
    }

    /**
     * viewType only comes from getItemViewType, which returns one of the seven constants, so every
     * case assigns a holder before the return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Log.d("info", "create holder");
        View view;
        switch (viewType) {
            case VIEW_TYPE_START_NODE:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_start_node, parent, false);
                viewHolder = new StartNodeViewHolderWrapper(view);
                break;

            case VIEW_TYPE_END_NODE:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_end_node, parent, false);
                viewHolder = new EndNodeViewHolderWrapper(view);
                break;

            case VIEW_TYPE_ADD:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_add, parent, false);
                viewHolder = new AddViewHolder(view);
                break;

            case VIEW_TYPE_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_text, parent, false);
                viewHolder = new TextViewHolderWrapper(view);
                break;

            case VIEW_TYPE_SINGLE_PHOTO:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_photo, parent, false);
                viewHolder = new SinglePhotoViewHolderWrapper(view);
                break;

            case VIEW_TYPE_MULTI_PHOTO:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_multi_photo, parent, false);
                viewHolder = new MultiPhotoViewHolderWrapper(view);
                break;

            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(context).inflate(R.layout.social_fragment_travel_note_item_type_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayNote note;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_START_NODE:
                StartNodeViewHolderWrapper startNodeViewHolderWrapper = (StartNodeViewHolderWrapper) holder;
                // The node rows take their values from the adapter fields, not from notes.
                startNodeViewHolderWrapper.startNodeViewHolder.setAddress(startAddress);
                startNodeViewHolderWrapper.startNodeViewHolder.setTime(startTime);
                break;

            case VIEW_TYPE_END_NODE:
                EndNodeViewHolderWrapper endNodeViewHolderWrapper = (EndNodeViewHolderWrapper) holder;
                endNodeViewHolderWrapper.endNodeViewHolder.setAddress(endAddress);
                endNodeViewHolderWrapper.endNodeViewHolder.setTime(endTime);
                break;

            case VIEW_TYPE_ADD:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                break;

            case VIEW_TYPE_TEXT:
                TextViewHolderWrapper textViewHolder = (TextViewHolderWrapper) holder;
                note = getItem(position);
                // The stored date is multiplied by 1000 before formatting, so it is treated as
                // seconds.
                textViewHolder.textViewHolder.setDate(note.getDateInMillis()*1000L);
                textViewHolder.textViewHolder.setContent(note.getShareContent());
                textViewHolder.textViewHolder.setAddress(note.getAddress());
                break;

            case VIEW_TYPE_SINGLE_PHOTO:
                SinglePhotoViewHolderWrapper singlePhotoViewHolderWrapper = (SinglePhotoViewHolderWrapper) holder;
                note = getItem(position);
                singlePhotoViewHolderWrapper.singlePhotoViewHolder.setAddress(note.getAddress());
                singlePhotoViewHolderWrapper.singlePhotoViewHolder.setDate(note.getDateInMillis()*1000L);
                singlePhotoViewHolderWrapper.singlePhotoViewHolder.setContent(note.getShareContent());
                // Index 0 exists because getItemViewType chooses this type only when there is
                // exactly one photo.
                singlePhotoViewHolderWrapper.singlePhotoViewHolder.setPhoto(note.getPhotosPath().get(0));
                singlePhotoViewHolderWrapper.singlePhotoViewHolder.setAddress(note.getAddress());
                break;

            case VIEW_TYPE_MULTI_PHOTO:
                MultiPhotoViewHolderWrapper multiPhotoViewHolderWrapper = (MultiPhotoViewHolderWrapper) holder;
                note = getItem(position);
                multiPhotoViewHolderWrapper.multiPhotoViewHolder.setDate(note.getDateInMillis()*1000L);
                multiPhotoViewHolderWrapper.multiPhotoViewHolder.setContent(note.getShareContent());
                // Passes every path; the inner grid shows at most nine of them.
                multiPhotoViewHolderWrapper.multiPhotoViewHolder.setPhotos(note.getPhotosPath());
                multiPhotoViewHolderWrapper.multiPhotoViewHolder.setAddress(note.getAddress());
                break;

            case VIEW_TYPE_FOOTER:
                break;
        }
    }

    /**
     * Notes start at position 2, after the end node and add rows; positions 0, 1 and the last two
     * rows map to indexes outside notes, so only note rows may be passed.
     */
    public DayNote getItem(int position) {
        return notes.get(position - 2);
    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one per note; with no notes the list is end node, add row, start
        // node, footer.
        return notes.size() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The last two positions are checked first, then 0 and 1, so notes is never indexed for a
        // fixed row. With three notes the count is 7: 0 end node, 1 add, 2 to 4 notes, 5 start
        // node, 6 footer. A note with no photos becomes a text row, one photo a single-photo row,
        // and more a multi-photo row.
        return position == getItemCount() - 1
                ? VIEW_TYPE_FOOTER
                : position == getItemCount() - 2
                ? VIEW_TYPE_START_NODE
                : position == 0
                ? VIEW_TYPE_END_NODE
                : position == 1
                ? VIEW_TYPE_ADD
                : notes.get(position - 2).getPhotosPath().isEmpty()
                ? VIEW_TYPE_TEXT
                : notes.get(position - 2).getPhotosPath().size() == 1
                ? VIEW_TYPE_SINGLE_PHOTO
                : VIEW_TYPE_MULTI_PHOTO;
    }

    /**
     * Decodes to a square a third of the content width, matching a grid cell's height, and
     * center-crops to fill it.
     */
    private static void showPhoto(Context context, String url, ImageView imageView) {
        int totalWidth = SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 60);

        Picasso.with(context).load(url).resize(totalWidth / 3, totalWidth / 3).centerCrop().into(imageView);
    }
}
