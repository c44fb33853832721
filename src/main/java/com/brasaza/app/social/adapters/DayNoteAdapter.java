/*
 * Binds a list of DayNote entries to rows that each show a date, a place title, an editable share
 * text and a four-column photo grid. Each grid has its own DayNotePhotosAdapter that is told its
 * row index. refresh copies the notes in and starts a lookup for every note without a place title:
 * a reverse geocode of its stored coordinates, or a one-shot location fix. The lookup listeners
 * write the title back into the note and redraw that row. Photo drag-and-drop is coordinated
 * through static fields on GlobalManager and DayNotePhotosAdapter.invisibleIndex, which the drag
 * listeners here and the photo adapter both read and write.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.constant.ViewUtil;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.map.GetLocationActivity;
import com.brasaza.app.models.WhatHappened;
import com.brasaza.app.social.DaysNoteFragment;
import com.brasaza.app.social.helpers.RecyclerViewHeightHelper;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.models.DayNote;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DayNoteAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned list that refresh copies into. Drag listeners and lookup callbacks address notes by
     * row index, so an index captured earlier must still point at the same note when the callback
     * runs.
     */
    private ArrayList<DayNote> allDayNotes;

    public DayNoteAdapter(Context context) {
        this.context = context;
        allDayNotes = new ArrayList<DayNote>();
    }

    @Override
    public int getItemCount() {
        return Util.getListSize(allDayNotes);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it is not tied to a particular DayNote and changes when
        // a row above is removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayNoteViewHolder(LayoutInflater.from(context).inflate(R.layout.social_days_note_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DayNoteViewHolder dayNoteViewHolder = (DayNoteViewHolder) holder;

        DayNote currentDayNote = allDayNotes.get(position);

        // 图片部分
        dayNoteViewHolder.recyclerViewPhotos.setId(position);

        // 头部
        dayNoteViewHolder.textViewDate.setText(currentDayNote.getDate());

        // 地点
        if(currentDayNote.getPlace() != null)
            dayNoteViewHolder.textViewLocation.setText(Util.nullToDefault(currentDayNote.getPlace().getTitle()));
        else
            dayNoteViewHolder.textViewLocation.setText("");
        // The icon follows the text actually shown: gray when there is no place or the title is
        // empty, dark otherwise.
        if(Util.isNullOrEmpty(dayNoteViewHolder.textViewLocation.getText().toString())){
            dayNoteViewHolder.textViewLocation.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_place_gray), null, null, null);
        }else {
            dayNoteViewHolder.textViewLocation.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_place_dark), null, null, null);
        }
        // The listener keeps the row index from bind time.
        dayNoteViewHolder.textViewLocation.setOnClickListener(new LocationClickListener(position));

        // 内容
        dayNoteViewHolder.editTextContent.setEnabled(GlobalManager.currentDraggedPhoto == null);
        // A recycled holder still carries the previous row's watcher in its tag. Removing it first
        // stops that watcher from writing this row's text into the other DayNote, and stops
        // watchers piling up on one EditText.
        if (dayNoteViewHolder.editTextContent.getTag() instanceof TextWatcher) {
            dayNoteViewHolder.editTextContent.removeTextChangedListener((TextWatcher) dayNoteViewHolder.editTextContent.getTag());
        }
        TextWatcher textWatcher = new ShareContentTextWatcher(currentDayNote);
        dayNoteViewHolder.editTextContent.setTag(textWatcher);
        dayNoteViewHolder.editTextContent.addTextChangedListener(textWatcher);
        // setText runs after the new watcher is attached, so the watcher's afterTextChanged
        // immediately stores this same text back into the note.
        dayNoteViewHolder.editTextContent.setText(Util.nullToDefault(currentDayNote.getShareContent()));
        dayNoteViewHolder.editTextContent.setOnClickListener(new ContentClickListener());

        // 图片部分设置 RecyclerView 的高度
        dayNoteViewHolder.recyclerViewPhotos.getLayoutParams().height = RecyclerViewHeightHelper.getRecyclerViewHeight(context, currentDayNote.getPhotosPath().size());

        // A new photo adapter is built on every bind and carries this row index. It compares that
        // index with the drag state in GlobalManager.
        DayNotePhotosAdapter adapter = new DayNotePhotosAdapter(context, position);
        dayNoteViewHolder.recyclerViewPhotos.setHasFixedSize(true);
        // Four columns, which matches showPhoto resizing each image to a quarter of the screen
        // width.
        dayNoteViewHolder.recyclerViewPhotos.setLayoutManager(new GridLayoutManager(context, 4));
        dayNoteViewHolder.recyclerViewPhotos.setAdapter(adapter);
        adapter.refresh(currentDayNote.getPhotosPath());
    }

    /**
     * A null list is ignored. When given the adapter's own list (for example from getAllDayNotes),
     * the clear/addAll step is skipped, because clearing first would also empty the source.
     */
    public void refresh(ArrayList<DayNote> dayNotes){
        if(dayNotes != null) {
            if (allDayNotes != dayNotes) {
                allDayNotes.clear();
                allDayNotes.addAll(dayNotes);
            }
            // Rows are redrawn at once. Titles found by the lookups below arrive later through
            // notifyItemChanged in the listeners.
            notifyDataSetChanged();
            // 没有地点名称的日记：有坐标则反向地理编码，否则定位当前位置
            for(int i = 0;i < Util.getListSize(allDayNotes);i++){
                DayNote dayNote = allDayNotes.get(i);

                if(dayNote.getPlace() == null || Util.isNullOrEmpty(dayNote.getPlace().getTitle())) {

                    // Reverse geocoding is used only when the note has a place and neither
                    // coordinate equals -2.147483648E9. A missing place, or either coordinate at
                    // that value, falls through to a current-location request.
                    if (dayNote.getPlace() != null && dayNote.getPlace().getLatitude() != -2.147483648E9 && dayNote.getPlace().getLongitude() != -2.147483648E9) {
                        // Stored coordinates are treated as GPS and converted to Baidu coordinates
                        // for the geocoder. GetMyLocationListener converts the other way before
                        // storing, so Place keeps GPS values.
                        LatLng bdlatlng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(dayNote.getPlace().getLatitude(), dayNote.getPlace().getLongitude())).convert();

                        // One GeoCoder per note. Its listener receives the note index and the
                        // coder, and destroys the coder after the first result.
                        GeoCoder geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(new GetGeoCoderResultListener(i, geoCoder));
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(bdlatlng));
                    } else {
                        LocationClient locationClient = new LocationClient(context.getApplicationContext());
                        locationClient.registerLocationListener(new GetMyLocationListener(i, locationClient));

                        locationClient.getLocOption().setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
                        // GetMyLocationListener depends on this coordinate type when it calls
                        // bd09llToGps.
                        locationClient.getLocOption().setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
                        // Without address data, getStreet and getAddrStr in the listener would
                        // have nothing to offer as a title.
                        locationClient.getLocOption().setIsNeedAddress(true);
                        // The client is started and then asked for a fix. The listener stops it on
                        // the first callback, so each client delivers one location.
                        locationClient.start();
                        locationClient.requestLocation();
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so it reflects typed share text and photo moves made by
     * the drag listeners.
     */
    public ArrayList<DayNote> getAllDayNotes() {
        return allDayNotes;
    }

    class DayNoteViewHolder extends RecyclerView.ViewHolder{
        public TextView textViewDate;
        public TextView textViewLocation;
        public EditText editTextContent;
        public RecyclerView recyclerViewPhotos;
        public View header;

        public DayNoteViewHolder(View itemView) {
            super(itemView);

            textViewDate = (TextView) itemView.findViewById(R.id.textview_social_days_note_item_date);
            textViewLocation = (TextView) itemView.findViewById(R.id.textview_social_days_note_item_location);
            editTextContent = (EditText) itemView.findViewById(R.id.edittext_social_days_note_item_share_content);
            recyclerViewPhotos = (RecyclerView) itemView.findViewById(R.id.recyclerview_social_days_note_item_photos);
            header = itemView.findViewById(R.id.linearlayout_social_days_note_item_date_and_share_content);
        }
    }

    /**
     * Drag listener for a row header. On every event it marks this row as the one holding the drag
     * shadow. Near the screen edges it posts scroll requests on EventBus.
     */
    class HeaderDragListener implements View.OnDragListener{
        private int position = -1;

        public HeaderDragListener(int position) {
            Log.i("HeaderDragListener", position + "");

            this.position = position;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // This is set on every action, including exit and end. RecyclerViewPhotosDragListener
            // instead clears it on exit.
            GlobalManager.DragShadowPosition = position;

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION:
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("onDrag", String.format("headerTop=%d,v=%s", ViewUtil.getTopInScreen(v), v.getClass().toString()));

                    // Thresholds are 80dp from the top and 110dp from the bottom. For example, if
                    // the screen is 1920px tall and dip2px(110) is 330, a header top above 1590
                    // posts SHOULD_SCROLL_DOWN.
                    if (ViewUtil.getTopInScreen(v) < SystemUtil.dip2px(context, 80)) {
                        EventBus.getDefault().post(WhatHappened.SHOULD_SCROLL_UP);
                    } else if (ViewUtil.getTopInScreen(v) > SystemUtil.getScrreenHeightPixels(context) - SystemUtil.dip2px(context, 110)) {
                        EventBus.getDefault().post(WhatHappened.SHOULD_SCROLL_DOWN);
                    }
                    break;
                default:
                    break;
            }

            // Returning true keeps this view receiving events for the rest of the drag.
            return true;
        }
    }

    /**
     * Drag listener for one row's photo grid, holding the grid and the row index. It moves the
     * hover gap, applies the drop to the DayNote photo lists, and resets shared drag state when
     * the drag ends.
     */
    class RecyclerViewPhotosDragListener implements View.OnDragListener{
        private RecyclerView recyclerView = null;
        private int positionInDayNotes = -1;

        public RecyclerViewPhotosDragListener(RecyclerView recyclerView, int position) {
            this.recyclerView = recyclerView;
            positionInDayNotes = position;

            Log.i("onDrag_init_position", String.format("position=%d", positionInDayNotes));
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            Log.i("onDrag_position", String.format("action=%d,position=%d", event.getAction(), positionInDayNotes));

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION:
                    // 拖动中 获取拖动不同位置的View 如果改变的DataSet重新填充
                    int position = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(event.getX(), event.getY()));
                    Log.i("onDrag", String.format("top=%d,y=%f,position=%d", ViewUtil.getTopInScreen(v), event.getY(), position));

                    if(position >= 0) {
                        // The hovered slot becomes the gap. The photo adapter then shifts the
                        // other photos around it on the redraw.
                        DayNotePhotosAdapter.invisibleIndex = position;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // 上下滑动判断
                    if (ViewUtil.getTopInScreen(v) < SystemUtil.dip2px(context, 80)) {
                        EventBus.getDefault().post(WhatHappened.SHOULD_SCROLL_UP);
                    } else if (ViewUtil.getTopInScreen(v) > SystemUtil.getScrreenHeightPixels(context) - SystemUtil.dip2px(context, 110)) {
                        EventBus.getDefault().post(WhatHappened.SHOULD_SCROLL_DOWN);
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    // 拖到正确的位置
                    position = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(event.getX(), event.getY()));
                    if (position >= 0) {
                        DayNotePhotosAdapter dayNotePhotosAdapter = (DayNotePhotosAdapter)recyclerView.getAdapter();
                        ArrayList<String> photos = dayNotePhotosAdapter.getPhotos();
                        // Move within one row: remove the photo from its old index, then insert it
                        // at the target. For example, [a,b,c,d] with a dragged from 0 and dropped
                        // at 2 becomes [b,c,a,d]. getPhotos returns a copy, so the result is
                        // stored back with setPhotosPath.
                        if (GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() == positionInDayNotes){
                            // 同一天内的移动
                            if (!Util.isNullOrEmpty(photos)) {
                                photos.remove(GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos());
                                photos.add(position, GlobalManager.currentDraggedPhoto.getPhotoPath());
                                allDayNotes.get(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()).setPhotosPath(photos);
                            }
                        } else {
                            // 不同天之间的移动
                            photos.add(position, GlobalManager.currentDraggedPhoto.getPhotoPath());
                            allDayNotes.get(positionInDayNotes).setPhotosPath(photos);
                            allDayNotes.get(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()).getPhotosPath().remove(GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos());
                        }
                    }
                    break;
                // Every grid that accepted the drag at its start receives this. Only the source
                // row's listener removes an emptied source note and resets the shared drag fields.
                case DragEvent.ACTION_DRAG_ENDED:
                    boolean shouldRefresh = true;

                    // 拖动结束，刷新
                    if (GlobalManager.currentDraggedPhoto != null && GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() == positionInDayNotes) {
                        if (Util.isNullOrEmpty(allDayNotes.get(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()).getPhotosPath())) {
                            allDayNotes.remove(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition());
                            notifyDataSetChanged();
                            if(positionInDayNotes > GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()){
                                positionInDayNotes -= 1;
                            }
                            shouldRefresh = false;
                        }

                        // Clears the drag state read by both adapters. This also re-enables the
                        // share-text fields on their next bind.
                        DayNotePhotosAdapter.invisibleIndex = -1;
                        GlobalManager.currentDraggedPhoto = null;
                        GlobalManager.DragShadowPosition = -1;
                    }
                    // Grids whose row still exists reload their photos from the note, which now
                    // holds any moved photo. The size check matters because the list may have
                    // shrunk after a source note was removed.
                    if(shouldRefresh && allDayNotes.size() > positionInDayNotes) {
                        DayNotePhotosAdapter photoAdapter = (DayNotePhotosAdapter) recyclerView.getAdapter();
                        photoAdapter.refresh(allDayNotes.get(positionInDayNotes).getPhotosPath());
                        Log.i("refresh", String.format("position=%d,photoSize=%d", positionInDayNotes, Util.getListSize(allDayNotes.get(positionInDayNotes).getPhotosPath())));
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // 拖动进入
                    GlobalManager.DragShadowPosition = positionInDayNotes;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // 拖出Parent, 黑影删除
                    GlobalManager.DragShadowPosition = -1;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
            }
            // At drag start, a false return makes the platform send this grid no further events
            // for the drag. So a row already holding 9 or more photos cannot receive a drop.
            return (allDayNotes.size() <= positionInDayNotes || Util.getListSize(allDayNotes.get(positionInDayNotes).getPhotosPath()) < 9);

        }
    }

    /**
     * Bound to a DayNote object rather than a row index, so typed text goes to that note even if
     * rows shift.
     */
    class ShareContentTextWatcher implements TextWatcher{

        private DayNote dayNote;

        public ShareContentTextWatcher(DayNote dayNote) {
            this.dayNote = dayNote;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change stores the whole current text as the note's share content.
            dayNote.setShareContent(s.toString());
        }
    }

    class ContentClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Only logs an analytics event under this key; editing itself is unaffected.
            AnalyticsEventUtil.onAnalyticsEvent(context, "travel_photo_share_text");
        }
    }

    class LocationClickListener implements View.OnClickListener{
        private int position;

        public LocationClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Records which row asked, then starts GetLocationActivity from the fragment's current
            // instance with request code 10001. The result is therefore delivered to that
            // fragment, not to this adapter.
            GlobalManager.ChooseLocationPosition = position;
            DaysNoteFragment.currentInstance.startActivityForResult(new Intent(context, GetLocationActivity.class), 10001);
        }
    }

    class GetMyLocationListener implements BDLocationListener{
        private int position;
        private LocationClient locationClient;

        public GetMyLocationListener(int position, LocationClient locationClient) {
            this.position = position;
            this.locationClient = locationClient;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if(this.locationClient != null){
                // Stopping on the first callback makes each client a one-shot request.
                this.locationClient.stop();
            }

            if (location != null) {
                // The index was captured when refresh ran, so the place is written to whatever
                // note is at that index now. A missing place is created and attached.
                Place place = allDayNotes.get(this.position).getPlace();
                if (place == null) {
                    place = new Place();
                    allDayNotes.get(this.position).setPlace(place);
                }
                // Converts the bd09ll fix back to GPS so Place holds GPS coordinates, matching the
                // conversion in refresh.
                LatLng gPLatlng = CoordinateConverterHelper.bd09llToGps(location.getLatitude(), location.getLongitude());
                place.setLongitude(gPLatlng.longitude);
                place.setLatitude(gPLatlng.latitude);
                // The street is preferred as the title, with the full address string as the
                // fallback.
                place.setTitle(Util.isNullOrEmpty(location.getStreet()) ? location.getAddrStr() : location.getStreet());
                // The row is redrawn only when a title was found. Otherwise the note stays
                // untitled and the next refresh looks it up again.
                if (!Util.isNullOrEmpty(place.getTitle())) {
                    notifyItemChanged(this.position);
                }
            }
        }
    }

    class GetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        private int position;
        private GeoCoder geoCoder;

        public GetGeoCoderResultListener(int position, GeoCoder geoCoder) {
            this.position = position;
            this.geoCoder = geoCoder;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if(this.geoCoder != null) {
                // Each coder serves a single request and is released on its first result.
                this.geoCoder.destroy();
            }

            if(reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
                // The place was non-null when refresh chose this path, since geocoding is only
                // started for notes that have one.
                Place place = allDayNotes.get(this.position).getPlace();
                // Same title rule as the location listener: street if present, otherwise the full
                // address.
                place.setTitle(Util.isNullOrEmpty(reverseGeoCodeResult.getAddressDetail().street) ? reverseGeoCodeResult.getAddress() : reverseGeoCodeResult.getAddressDetail().street);
                if(!Util.isNullOrEmpty(place.getTitle())) {
                    notifyItemChanged(this.position);
                }
            }
        }
    }
}
