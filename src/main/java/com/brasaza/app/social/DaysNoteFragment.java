/*
 * Builds the screen where a user groups picked photos into day notes, reorders them by drag and
 * drop, and then moves on to cover editing. The image picker returns photo paths. These are sorted
 * by file modification time, clustered first by time and then by photo location with IsoDataUtil,
 * and split into notes of at most nine photos. The new notes are merged with notes cached as JSON
 * in shared preferences and shown newest first through DayNoteAdapter. The cache is written in
 * onPause while shouldSaveCache is set, and removed when the user leaves through back or home.
 * Drag state lives in static fields of GlobalManager and DayNotePhotosAdapter: DragListener
 * updates it during a drag and reInit resets it afterwards.
 */
package com.brasaza.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.constant.ViewUtil;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.telmenex.customwidget.dialog.SingleChooseDialog;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.models.WhatHappened;
import com.brasaza.app.social.adapters.DayNoteAdapter;
import com.brasaza.app.social.adapters.DayNotePhotosAdapter;
import com.brasaza.app.social.helpers.RecyclerViewHeightHelper;
import com.brasaza.app.social.isodata.DataPoint;
import com.brasaza.app.social.isodata.IsoDataUtil;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.models.DayNote;
import com.brasaza.photogallery.ImageChooseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class DaysNoteFragment extends BackFragment {
    public static final String TAG = DaysNoteFragment.class.getName();
    /**
     * Shared preferences key for the JSON list of day notes; built from the class name, so it
     * reads as the class name followed by "dayNotes".
     */
    public static final String DATA_SAVE_KEY = TAG + "dayNotes";
    /**
     * The three request codes are distinct, so onActivityResult can tell the picker, deletion and
     * location results apart.
     */
    private static final int REQUEST_CODE_ADD_PHOTO = 9999;
    private static final int REQUEST_CODE_DELETE_PHOTO = 10000;
    private static final int REQUEST_CODE_CHOOSE_LOCATION = 10001;

    /**
     * Upper bound passed to the image picker for each pick, both on first open and from the add
     * button.
     */
    private static final int MAX_PHOTO_COUNT = 50;

    private RecyclerView recyclerViewDayNotes;
    private DayNoteAdapter adapter;
    private ArrayList<String> photosPath;
    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroy, so it is
     * null whenever no view of this fragment exists.
     */
    public static DaysNoteFragment currentInstance;
    /**
     * Set by addPhoto and cleared by deleteCacheAndFinish; onPause writes the cache only while it
     * is true, so leaving through back or home does not rewrite the cache just removed.
     */
    private boolean shouldSaveCache;
    private DragScrollHandler dragScrollHandler;

    public static DaysNoteFragment newInstance() {
        return new DaysNoteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After process recreation the chosen-location row and the travel being edited are
        // restored from the bundle; the row falls back to -1, meaning no location pick is pending.
        if (savedInstanceState != null) {
            GlobalManager.ChooseLocationPosition = savedInstanceState.getInt(TAG + "ChooseLocationPosition", -1);

            if (GlobalManager.currentEditTravel == null) {
                GlobalManager.currentEditTravel = savedInstanceState.getParcelable(TAG + "currentEditTravel");
            }
        }

        currentInstance = this;
        View view = inflater.inflate(R.layout.fragment_social_days_photo, container, false);
        recyclerViewDayNotes = (RecyclerView) view.findViewById(R.id.listView_days_photo);
        view.findViewById(R.id.imageButton_days_photo_add).setOnClickListener(new AddPhotoClickListener());

        adapter = new DayNoteAdapter(getActivity());
        recyclerViewDayNotes.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDayNotes.setAdapter(adapter);

        // photosPath is still null here, so this call only shows cached notes, if any exist,
        // before the picker returns.
        parsePhotosPath();
        // Only a fresh start opens the picker, with a minimum of one photo; a recreated fragment
        // keeps its cached notes instead of prompting again.
        if (savedInstanceState == null) {
            addPhoto(1, MAX_PHOTO_COUNT);
        }
        recyclerViewDayNotes.setOnDragListener(new DragListener());
        dragScrollHandler = new DragScrollHandler(recyclerViewDayNotes);
        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("分享心情");
        bar.setMenuText("确认");
        bar.setOnHomeClickListener(new HomeClickListener());
        bar.setOnMenuClickListener(new MenuClickListener());
        // A drag released over the navigation bar never reaches the list's drop handling, so its
        // end event is used here to clear the drag state and stop any auto-scroll.
        bar.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    reInit();
                    dragScrollHandler.reInit();
                }
                return true;
            }
        });
    }

    class HomeClickListener implements NavigationBar.OnHomeClickListener {
        @Override
        public void onHomeClick() {
            deleteCacheAndFinish();
        }
    }

    class MenuClickListener implements NavigationBar.OnMenuClickListener {
        @Override
        public void onMenuClick() {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_share_complete");
            final ArrayList<DayNote> dayNotes = adapter.getAllDayNotes();
            if (Util.getListSize(dayNotes) == 0) {
                return;
            }
            final ArrayList<DayNote> noneAddressDayNote = getNonAddressDayNotes(dayNotes);
            if (Util.getListSize(noneAddressDayNote) > 0) {
                // The left "ignore" button fills in default places and continues to cover editing;
                // the right "complete" button scrolls to the first note still missing an address.
                new SingleChooseDialog(getActivity()).initWith("亲，你的图片地址信息还未完善", "忽略", "完善", new SingleChooseDialog.OnItemClickListener() {
                    @Override
                    public void leftClick() {
                        setPlaceToDefault(noneAddressDayNote);
                        toCoverEditActivity(dayNotes);
                    }

                    @Override
                    public void rightClick() {
                        recyclerViewDayNotes.smoothScrollToPosition(dayNotes.indexOf(noneAddressDayNote.get(0)));
                    }
                }).show();
            } else {
                toCoverEditActivity(dayNotes);
            }
        }

        /**
         * A note counts as missing an address when it has no Place at all or its Place title is
         * null or empty, so a place with coordinates but no title is included.
         */
        private ArrayList<DayNote> getNonAddressDayNotes(final ArrayList<DayNote> dayNotes) {
            final ArrayList<DayNote> noneAddressDayNote = new ArrayList<>();
            for (int i = 0; i < dayNotes.size(); i++) {
                DayNote dayNote = dayNotes.get(i);
                if (dayNote.getPlace() == null || Util.isNullOrEmpty(dayNote.getPlace().getTitle())) {
                    noneAddressDayNote.add(dayNote);
                }
            }
            return noneAddressDayNote;
        }

        /**
         * Notes without a Place get a new one at 0,0, and notes whose Place exists but lacks a
         * title also have their coordinates reset to 0,0.
         */
        private void setPlaceToDefault(ArrayList<DayNote> dayNotes) {
            for (DayNote dayNote : dayNotes) {
                if (dayNote.getPlace() == null) {
                    dayNote.setPlace(new Place(0, 0));
                }
                dayNote.getPlace().setLongitude(0);
                dayNote.getPlace().setLatitude(0);
            }
        }

        private void toCoverEditActivity(ArrayList<DayNote> dayNotes) {
            CoverEditActivity.startActivity(getActivity(), dayNotes, GlobalManager.currentEditTravel);
        }
    }

    @Override
    public void onStop() {
        // Drag bookkeeping is static and would outlive this screen, so it is reset to its idle
        // values (-1, null, -1) whenever the fragment stops.
        DayNotePhotosAdapter.invisibleIndex = -1;
        GlobalManager.currentDraggedPhoto = null;
        GlobalManager.DragShadowPosition = -1;

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The adapter's current notes are serialized with Gson using an explicit list type so
            // that getSavedDayNotes can read them back as an ArrayList of DayNote.
            if (adapter != null && shouldSaveCache) {
                ArrayList<DayNote> dayNotes = adapter.getAllDayNotes();
                if (dayNotes != null) {
                    String dataString = new Gson().toJson(dayNotes, new TypeToken<ArrayList<DayNote>>() {
                    }.getType());
                    if (!Util.isNullOrEmpty(dataString)) {
                        SharePreferenceUtil.put(getActivity(), DATA_SAVE_KEY, dataString);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Static shared state is cleared so a later editing session does not see this travel or a
        // destroyed fragment.
        GlobalManager.currentEditTravel = null;
        currentInstance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_PHOTO:
                // A successful pick replaces photosPath with the new selection and merges it with
                // the cached notes; an empty result list changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> photos = data.getStringArrayListExtra("data");
                    if (!Util.isNullOrEmpty(photos)) {
                        photosPath = photos;
                        parsePhotosPath();
                    }
                } else {
                    // Cancelling the picker before any photo was ever chosen leaves nothing to
                    // edit, so the hosting activity is closed.
                    if (photosPath == null) {
                        getActivity().finish();
                    }
                }
                break;
            case REQUEST_CODE_DELETE_PHOTO:
                // The deletion screen reports the remaining photos of the note at
                // GlobalManager.DeletePhotosPosition. The change is applied to a fresh copy read
                // from the cache, not to the adapter's list.
                if (GlobalManager.DeletePhotosPosition >= 0) {
                    ArrayList<DayNote> savedDayNotes = getSavedDayNotes();
                    if (!Util.isNullOrEmpty(savedDayNotes)) {
                        ArrayList<String> photos = data.getStringArrayListExtra("result_photos");
                        // No remaining photos removes that whole note; if that empties the list,
                        // the cache is removed and the activity finishes instead of showing an
                        // empty screen.
                        if (Util.isNullOrEmpty(photos)) {
                            savedDayNotes.remove(GlobalManager.DeletePhotosPosition);
                            if (Util.isNullOrEmpty(savedDayNotes)) {
                                deleteCacheAndFinish();
                                return;
                            }
                        } else {
                            savedDayNotes.get(GlobalManager.DeletePhotosPosition).setPhotosPath(photos);
                        }
                        adapter.refresh(savedDayNotes);
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_LOCATION:
                if (resultCode != Activity.RESULT_OK) {
                    GlobalManager.ChooseLocationPosition = -1;
                } else {
                    // The picked Place has its latitude and longitude replaced in place by the
                    // values from bd09llToGps. It is then stored on the row recorded before the
                    // pick, and the pending row is reset to -1.
                    if (GlobalManager.ChooseLocationPosition >= 0) {
                        Place place = data.getParcelableExtra("location");
                        LatLng gpsLatlng = CoordinateConverterHelper.bd09llToGps(place.getLatitude(), place.getLongitude());
                        place.setLatitude(gpsLatlng.latitude);
                        place.setLongitude(gpsLatlng.longitude);
                        adapter.getAllDayNotes().get(GlobalManager.ChooseLocationPosition).setPlace(place);
                        adapter.notifyItemChanged(GlobalManager.ChooseLocationPosition);
                        GlobalManager.ChooseLocationPosition = -1;
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The row is saved only while a location pick is pending; onCreateView reads it back
            // with -1 as the default.
            if (GlobalManager.ChooseLocationPosition >= 0) {
                outState.putInt(TAG + "ChooseLocationPosition", GlobalManager.ChooseLocationPosition);
            }
            if (GlobalManager.currentEditTravel != null) {
                outState.putParcelable(TAG + "currentEditTravel", GlobalManager.currentEditTravel);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like the home button: the cache is removed and the activity finishes, and
        // returning true marks the press as handled.
        deleteCacheAndFinish();
        return true;
    }

    /**
     * Scrolls the list one row above or below the row currently holding the drag shadow, depending
     * on the event.
     */
    public void onEvent(WhatHappened whatHappened) {
        switch (whatHappened) {
            case SHOULD_SCROLL_UP:
                recyclerViewDayNotes.smoothScrollToPosition(GlobalManager.DragShadowPosition - 1);
                break;
            case SHOULD_SCROLL_DOWN:
                recyclerViewDayNotes.smoothScrollToPosition(GlobalManager.DragShadowPosition + 1);
                break;
        }
    }

    class AddPhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "travel_photo_share_photo");
            // The add button allows a minimum of zero photos, so cancelling here keeps the
            // existing notes because photosPath is already set.
            addPhoto(0, MAX_PHOTO_COUNT);
        }
    }

    class DragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            Log.i("TAGGGGGGGG", "onDrag");
            RecyclerView recyclerView = (RecyclerView) v;
            //position表示条目的位置
            int position = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(event.getX(), event.getY()));
            // Over empty space the auto-scroll state is reset and edge scrolling still applies; a
            // drop there just clears the drag state without moving the photo.
            if (position < 0) {
                dragScrollHandler.reInit();
                scroll(event.getY());
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    reInit();
                }
                return true;
            }
            RecyclerView childRecyclerView = (RecyclerView) recyclerView.findViewById(position);
            int childRecyclerViewInScreenTop = ViewUtil.getTopInScreen(childRecyclerView);
            // The drag point is converted to a y inside the row's photo grid by subtracting the
            // grid's top on screen and adding 45dp. positionInChildRecyclerView is then the photo
            // slot under that point, or negative.
            int relativeTop = (int) event.getY() - childRecyclerViewInScreenTop + SystemUtil.dip2px(getActivity(), 45);

            int positionInChildRecyclerView = childRecyclerView.getChildAdapterPosition(childRecyclerView.findChildViewUnder(event.getX(), relativeTop));
            int currentPositionPhotosSize = adapter.getAllDayNotes().get(position).getPhotosPath().size();
            Log.i("onDDD", String.format("y=%f,position=%d,positionInChildRecyclerView=%d", event.getY(), position, positionInChildRecyclerView));
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION:
                    dragScrollHandler.putTop(event.getY());
                    // a full day note only accepts reordering of its own photos
                    if (currentPositionPhotosSize < 9 || (currentPositionPhotosSize >= 9 && position == GlobalManager.currentDraggedPhoto.getBelongDayNotePosition())) {
                        boolean shouldRefresh = false;
                        int oldDragShadowPosition = GlobalManager.DragShadowPosition;
                        // The photo grid is resized and redrawn only when the target row or target
                        // slot changes, not on every location event. invisibleIndex marks the slot
                        // where the dragged photo would land.
                        if (oldDragShadowPosition != position || DayNotePhotosAdapter.invisibleIndex != positionInChildRecyclerView) {
                            shouldRefresh = true;
                        }
                        GlobalManager.DragShadowPosition = position;
                        DayNotePhotosAdapter.invisibleIndex = positionInChildRecyclerView;
                        if (shouldRefresh) {
                            childRecyclerView.getLayoutParams().height = RecyclerViewHeightHelper.getRecyclerViewHeight(getActivity(), childRecyclerView.getAdapter().getItemCount());
                            childRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    dragScrollHandler.reInit();
                    // A drop onto a full note also needs a valid slot. For example, nine photos in
                    // row 2 and a photo dragged from row 2 to slot 4 is accepted, while the same
                    // drop from row 1 is not.
                    if (currentPositionPhotosSize < 9 || (currentPositionPhotosSize >= 9 && position == GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() && positionInChildRecyclerView >= 0)) {
                        try {
                            DayNotePhotosAdapter dayNotePhotosAdapter = (DayNotePhotosAdapter) childRecyclerView.getAdapter();
                            ArrayList<String> photos = dayNotePhotosAdapter.getPhotos();
                            // Within one note the photo is removed from its old index and inserted
                            // at the new slot, so moving index 1 to slot 4 in [a,b,c,d,e] gives
                            // [a,c,d,e,b].
                            if (GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() == position) {
                                if (!Util.isNullOrEmpty(photos) && positionInChildRecyclerView >= 0) {
                                    photos.remove(GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos());
                                    photos.add(positionInChildRecyclerView, GlobalManager.currentDraggedPhoto.getPhotoPath());
                                    adapter.getAllDayNotes().get(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()).setPhotosPath(photos);
                                }
                            } else {
                                // Across notes the photo is inserted into the target grid's list
                                // at the slot and removed from the source note by its index.
                                photos.add(positionInChildRecyclerView, GlobalManager.currentDraggedPhoto.getPhotoPath());
                                adapter.getAllDayNotes().get(position).setPhotosPath(photos);
                                adapter.getAllDayNotes().get(GlobalManager.currentDraggedPhoto.getBelongDayNotePosition()).getPhotosPath().remove(GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos());
                            }
                            // A drop moves one photo out of one note, so at most one note can
                            // become empty; the loop removes the first empty note it finds and
                            // stops.
                            for (int i = 0; i < adapter.getAllDayNotes().size(); i++) {
                                if (adapter.getAllDayNotes().get(i).getPhotosPath().size() == 0) {
                                    adapter.getAllDayNotes().remove(i);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Every drop, accepted or not, ends with the drag state reset and the whole
                    // list redrawn.
                    reInit();
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    adapter.notifyItemChanged(position);
                    break;
            }
            scroll(event.getY());
            return true;
        }

        /**
         * Edge scrolling: a drag point within 105dp of the screen bottom scrolls the list down by
         * 50dp, and one above 75dp from the top scrolls it up by 50dp, once per drag event.
         */
        private void scroll(float y) {
            if (y > SystemUtil.getScrreenHeightPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 105)) {
                recyclerViewDayNotes.smoothScrollBy(0, SystemUtil.dip2px(getActivity(), 50));
            } else if (y < SystemUtil.dip2px(getActivity(), 75)) {
                recyclerViewDayNotes.smoothScrollBy(0, -SystemUtil.dip2px(getActivity(), 50));
            }
        }
    }

    /**
     * Holds a timer per direction that scrolls the list repeatedly; reInit clears the recorded
     * tops and cancels both timers.
     */
    class DragScrollHandler {
        private ArrayList<Float> topItems;
        private RecyclerView recyclerView;
        /**
         * Scroll step of 30dp, converted to pixels once at construction.
         */
        private int eachScrollPX;

        public DragScrollHandler(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            topItems = new ArrayList<>();
            eachScrollPX = SystemUtil.dip2px(getActivity(), 30);
        }

        public void reInit() {
            topItems.clear();
            stopScroll();
        }

        public void putTop(float top) {
        }

        private Timer timerScrollUp;
        private Timer timerScrollDown;

        /**
         * A timer is created only when none is running, so at most one up-scroll timer exists; it
         * scrolls by one step immediately and then every 200 ms.
         */
        private void startScrollUp() {
            if (timerScrollUp == null) {
                timerScrollUp = new Timer();
                timerScrollUp.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, -eachScrollPX);
                    }
                }, 0, 200);
            }
        }

        private void startScrollDown() {
            if (timerScrollDown == null) {
                timerScrollDown = new Timer();
                timerScrollDown.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, eachScrollPX);
                    }
                }, 0, 200);
            }
        }

        /**
         * Each timer is cancelled and set to null, because a cancelled java.util.Timer cannot be
         * scheduled again and the start methods only create a timer when the field is null.
         */
        private void stopScroll() {
            if (timerScrollDown != null) {
                timerScrollDown.cancel();
                timerScrollDown = null;
            }
            if (timerScrollUp != null) {
                timerScrollUp.cancel();
                timerScrollUp = null;
            }

        }
    }

    /**
     * Removes the cached day notes; any exception from the preferences helper is ignored.
     */
    public void deletePhotoCache() {
        try {
            SharePreferenceUtil.remove(getActivity(), DATA_SAVE_KEY);
        } catch (Exception ex) {
        }
    }

    /**
     * Merges the cached notes with notes built from photosPath, sorts all of them newest first,
     * shows them, and shows the guide layer when the list is not empty.
     */
    private void parsePhotosPath() {
        ArrayList<DayNote> previousSavedDayNotes = getSavedDayNotes();
        if (previousSavedDayNotes == null) {
            previousSavedDayNotes = new ArrayList<>();
        }
        if (!Util.isNullOrEmpty(photosPath)) {
            ArrayList<DayNote> dayNoteArrayList = new ArrayList<>();
            // Paths are sorted oldest first by file modification time, so each data point's tag is
            // its index in this sorted list and later lookups by tag use that order.
            Collections.sort(photosPath, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    long lTime = FileUtil.getFileLastModifyTime(lhs);
                    long rTime = FileUtil.getFileLastModifyTime(rhs);
                    return lTime < rTime ? -1 : (lTime == rTime ? 0 : 1);
                }
            });
            ArrayList<DataPoint> dataPoints = new ArrayList<>();
            for (int i = 0; i < photosPath.size(); i++) {
                DataPoint point = new DataPoint();
                point.tag = i;
                point.x = FileUtil.getFileLastModifyTime(photosPath.get(i));
                point.y = 0;
                dataPoints.add(point);
            }

            // cluster by time first, then split each time cluster by location
            IsoDataUtil isoDataUtil = new IsoDataUtil();
            isoDataUtil.setTimeArgs();
            Vector<IsoDataUtil.Cluster> vector = isoDataUtil.ISOData(dataPoints, dataPoints.size());
            isoDataUtil.setAddressArgs();
            for (int i = 0; i < vector.size(); i++) {
                if (Util.getListSize(vector.get(i).data) == 0) {
                    continue;
                }
                {
                    ArrayList<DataPoint> addressPoints = new ArrayList<>();
                    for (int j = 0; j < vector.get(i).data.size(); j++) {
                        DataPoint addressPoint = new DataPoint();
                        addressPoint.tag = vector.get(i).data.get(j).tag;
                        // For the location pass, x is latlng[1] and y is latlng[0] of the photo at
                        // that tag; the tag keeps the link back to the photo path.
                        float[] latlng = BitmapUtil.getLatlong(photosPath.get(addressPoint.tag));
                        addressPoint.x = latlng[1];
                        addressPoint.y = latlng[0];
                        addressPoints.add(addressPoint);
                    }

                    Vector<IsoDataUtil.AddressCluster> addressClusterVector = isoDataUtil.ISOAddressData(addressPoints, addressPoints.size());
                    for (int k = 0; k < addressClusterVector.size(); k++) {
                        if (addressClusterVector.get(k).data.size() == 0) {
                            continue;
                        }
                        DayNote dayNote = new DayNote();
                        dayNote.setPhotosPath(new ArrayList<String>());
                        // A note takes its place coordinates, time in milliseconds and date string
                        // from the first photo of its location cluster.
                        float[] latlng = BitmapUtil.getLatlong(photosPath.get(addressClusterVector.get(k).data.get(0).tag));
                        dayNote.setPlace(new Place(latlng[0], latlng[1]));
                        long timeMills = FileUtil.getFileLastModifyTime(photosPath.get(addressClusterVector.get(k).data.get(0).tag));
                        dayNote.setDateInMills(timeMills);
                        dayNote.setDate(DateTimeUtil.getDateString(timeMills));

                        for (DataPoint thePoint : addressClusterVector.get(k).data) {
                            dayNote.getPhotosPath().add(photosPath.get(thePoint.tag));
                        }
                        dayNoteArrayList.add(dayNote);
                    }
                }
            }

            // Indexes of notes holding more than nine photos are collected and processed in
            // reverse, so inserting new notes after one index does not shift the indexes still to
            // be processed.
            ArrayList<Integer> splitPositions = new ArrayList<>();
            for (int i = 0; i < dayNoteArrayList.size(); i++) {
                DayNote legacyDayNote = dayNoteArrayList.get(i);
                if (legacyDayNote.getPhotosPath().size() > 9) {
                    splitPositions.add(i);
                }
            }

            Collections.reverse(splitPositions);
            for (Integer integer : splitPositions) {
                int splitPosition = integer;
                while (dayNoteArrayList.get(splitPosition).getPhotosPath().size() > 9) {
                    DayNote newDayNote = new DayNote();
                    newDayNote.setPlace(dayNoteArrayList.get(splitPosition).getPlace());
                    newDayNote.setDate(dayNoteArrayList.get(splitPosition).getDate());
                    newDayNote.setDateInMills(dayNoteArrayList.get(splitPosition).getDateInMillis());
                    List<String> originalPhotos = dayNoteArrayList.get(splitPosition).getPhotosPath();
                    // The tail starts at the last full multiple of nine below the size. For 20
                    // photos it takes photos 18 and 19 and leaves 18; the next pass takes 9 to 17
                    // and leaves 9. Each new note is inserted right after the original, so the
                    // final order is 0-8, 9-17, 18-19.
                    List<String> tailPhotos = originalPhotos.subList((originalPhotos.size() - 1) / 9 * 9, originalPhotos.size());
                    newDayNote.setPhotosPath(new ArrayList<String>(tailPhotos));
                    // Clearing the subList view removes those photos from the original note's
                    // list, which lets the while loop end.
                    tailPhotos.clear();

                    if (splitPosition == dayNoteArrayList.size() - 1) {
                        dayNoteArrayList.add(newDayNote);
                    } else {
                        dayNoteArrayList.add(splitPosition + 1, newDayNote);
                    }
                }
            }

            previousSavedDayNotes.addAll(dayNoteArrayList);
        }

        // Sorts by date in milliseconds, larger values first, so the newest note is at the top.
        Collections.sort(previousSavedDayNotes, new Comparator<DayNote>() {
            @Override
            public int compare(final DayNote lhs, final DayNote rhs) {
                long l = lhs.getDateInMillis();
                long r = rhs.getDateInMillis();
                return l < r ? 1 : (l == r ? 0 : -1);
            }
        });
        adapter.refresh(previousSavedDayNotes);
        if (previousSavedDayNotes.size() > 0) {
            showGuideLayer();
        }
    }

    /**
     * The picker reads its bounds from static fields, so they must be set before the activity is
     * started.
     */
    private void addPhoto(int minAddSize, int maxAddSize) {
        shouldSaveCache = true;
        ImageChooseActivity.MAX_CHOOSE_COUNT = maxAddSize;
        ImageChooseActivity.MIN_CHOOSE_COUNT = minAddSize;
        Intent intent = new Intent(getActivity(), ImageChooseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
    }

    /**
     * Returns the static drag state to its idle values and redraws every row so no slot stays
     * hidden.
     */
    private void reInit() {
        DayNotePhotosAdapter.invisibleIndex = -1;
        GlobalManager.currentDraggedPhoto = null;
        GlobalManager.DragShadowPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * shouldSaveCache is cleared before finishing so the onPause that follows does not write the
     * cache back.
     */
    private void deleteCacheAndFinish() {
        shouldSaveCache = false;
        GlobalManager.currentEditTravel = null;
        deletePhotoCache();
        getActivity().finish();
    }

    /**
     * Returns a new list decoded from the cache on each call, or null when nothing is cached or
     * decoding fails, so callers can edit it without changing the adapter.
     */
    private ArrayList<DayNote> getSavedDayNotes() {
        ArrayList<DayNote> list = null;
        try {
            String dataString = SharePreferenceUtil.get(getActivity(), DATA_SAVE_KEY);
            if (!Util.isNullOrEmpty(dataString)) {
                list = new Gson().fromJson(dataString, new TypeToken<ArrayList<DayNote>>() {
                }.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    private void showGuideLayer() {
        // The guide layer is shown 500 ms later, under a key built from the class name.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideLayerDialog.getInstance(getActivity(), TAG + "_dim_layer_day_note_1", R.layout.dim_layer_day_note_1).showAuto();
            }
        }, 500);
    }
}
