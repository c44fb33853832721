/*
 * Feeds a RecyclerView with offline-map city rows, either as a grouped list or as a flat search
 * result. Outside search mode the rows run: a header, the current city, a header, the hot cities,
 * a header, then all cities; in search mode each row is the allCityList entry at the same index.
 * refreshWith replaces the lists and sets the mode, refreshCurrentCityWith fills the current-city
 * row, and refreshDownloadingProgress patches the stored city objects and redraws only the rows it
 * touched. Binding picks one of four row looks from each city's update flag, progress and status,
 * and a tap on an unchecked download toggle reports that city's ID to the listener.
 */
package com.brasaza.app.map.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telmenex.constant.FileUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.map.models.OfflineMapCity;

import java.util.ArrayList;
import java.util.List;

public class OfflineCityAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders; the three header types share one layout and the three city types share another.
     */
    private final int TYPE_GROUP_HEADER_CURRENT_CITY = 1;
    private final int TYPE_GROUP_HEADER_HOT_CITY = 2;
    private final int TYPE_GROUP_HEADER_ALL_CITY = 3;
    private final int TYPE_CITY_CURRENT = 4;
    private final int TYPE_CITY_HOT = 5;
    private final int TYPE_CITY_ALL = 6;

    private Context context;
    /**
     * Stays null until refreshCurrentCityWith supplies a city; while null the current-city row
     * shows a placeholder with the download toggle hidden.
     */
    private OfflineMapCity currentCity;
    /**
     * These lists belong to the adapter: refreshWith copies callers' entries into them instead of
     * keeping the passed lists, and refreshDownloadingProgress changes their elements in place.
     */
    private ArrayList<OfflineMapCity> hotCityList;
    private ArrayList<OfflineMapCity> allCityList;

    /**
     * Set only by refreshWith; when true, the headers, the current-city row and the hot cities are
     * dropped, and positions map one-to-one onto allCityList.
     */
    private boolean isSearchMode;

    private OnStartDownloadClickListener startDownloadClickListener;

    public OfflineCityAdapter(Context context, OnStartDownloadClickListener listener) {
        this.context = context;
        allCityList = new ArrayList<OfflineMapCity>();
        hotCityList = new ArrayList<OfflineMapCity>();
        startDownloadClickListener = listener;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public int getItemCount() {
        if (isSearchMode) {
            return Util.getListSize(allCityList);
        } else {
            // The 4 counts the three group headers plus the current-city row, which is present
            // even while currentCity is null; for example, 5 hot and 10 all cities give 19 rows.
            return Util.getListSize(allCityList) + Util.getListSize(hotCityList)
                    + 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from TYPE_CITY_ALL so any position past the all-cities header falls through to a
        // city row. With 5 hot cities: 0 is the current header, 1 the current city, 2 the hot
        // header, 3 to 7 hot cities, 8 the all header, and 9 onward all cities. With no hot
        // cities, position 3 becomes the all header directly.
        int type = TYPE_CITY_ALL;
        if (!isSearchMode){
            if (position == 0) {
                type = TYPE_GROUP_HEADER_CURRENT_CITY;
            } else if (position == 1) {
                type = TYPE_CITY_CURRENT;
            } else if (position == 2) {
                type = TYPE_GROUP_HEADER_HOT_CITY;
            } else if (position == Util.getListSize(hotCityList) + 3) {
                type = TYPE_GROUP_HEADER_ALL_CITY;
            } else if (position > 2
                    && position < Util.getListSize(hotCityList) + 3) {
                type = TYPE_CITY_HOT;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Stays null for a code outside the six above, but getItemViewType returns only those six.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_GROUP_HEADER_CURRENT_CITY:
            case TYPE_GROUP_HEADER_HOT_CITY:
            case TYPE_GROUP_HEADER_ALL_CITY:
                holder = new GroupHeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_group_header, parent, false));
                break;
            case TYPE_CITY_CURRENT:
            case TYPE_CITY_HOT:
            case TYPE_CITY_ALL:
                holder = new CityViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_city_offline_map, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHeaderViewHolder) {
            GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) holder;
            switch (getItemViewType(position)) {
                case TYPE_GROUP_HEADER_CURRENT_CITY:
                    groupHeaderViewHolder.textViewHeader.setText("当前城市");
                    break;
                case TYPE_GROUP_HEADER_HOT_CITY:
                    groupHeaderViewHolder.textViewHeader.setText("热门城市");
                    break;
                case TYPE_GROUP_HEADER_ALL_CITY:
                    groupHeaderViewHolder.textViewHeader.setText("所有城市");
                    break;
            }
        }

        if (holder instanceof CityViewHolder) {
            CityViewHolder cityViewHolder = (CityViewHolder) holder;

            switch (getItemViewType(position)) {
                case TYPE_CITY_CURRENT:
                    initCurrentCity(cityViewHolder);
                    break;
                case TYPE_CITY_HOT:
                    // Hot cities start at position 3, after the current-city header, the
                    // current-city row and the hot header.
                    initCity(cityViewHolder, hotCityList.get(position - 3));
                    break;
                case TYPE_CITY_ALL:
                    initCity(
                            cityViewHolder,
                            isSearchMode ? allCityList.get(position) : allCityList.get(position
                                    - Util.getListSize(hotCityList) - 4));
                    break;
            }

            // The listener is set again on every bind because holders are recycled. It reads the
            // city ID from the view's tag, which each init method sets, so it reports the city
            // bound last to this holder.
            cityViewHolder.checkedTextViewDownloadState
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckedTextView checkedTextView = (CheckedTextView) v;
                            boolean isChecked = checkedTextView.isChecked();

                            // A checked toggle marks a city that is downloading or downloaded, so
                            // only an unchecked one starts a download; this handler does not flip
                            // the checked state itself.
                            if (!isChecked) {
                                if (startDownloadClickListener != null) {
                                    int cityID = (Integer) v.getTag();
                                    startDownloadClickListener.onClick(cityID);
                                }
                            }
                        }
                    });
        }
    }

    public void refreshWith(List<OfflineMapCity> allCityList,
                            List<OfflineMapCity> hotCityList, boolean isSearchMode) {
        // Both lists are cleared before copying so old entries never mix with new ones. A null
        // list leaves that group empty, and hot cities are dropped in search mode.
        // notifyDataSetChanged rebinds every row because the group positions may all have shifted.
        this.isSearchMode = isSearchMode;
        this.allCityList.clear();
        this.hotCityList.clear();
        if (allCityList != null) {
            this.allCityList.addAll(allCityList);
        }
        if (hotCityList != null && !isSearchMode) {
            this.hotCityList.addAll(hotCityList);
        }

        notifyDataSetChanged();
    }

    /**
     * Position 1 is the current-city row in grouped mode. In search mode the call is ignored, so
     * currentCity keeps its old value once the grouped list comes back.
     */
    public void refreshCurrentCityWith(OfflineMapCity city) {
        if (!isSearchMode) {
            currentCity = city;
            notifyItemChanged(1);
        }
    }

    /**
     * One city may show in the current-city row, the hot list and the all list, so each is checked
     * and each matching row is redrawn; within a list only the first match is updated. Positions
     * follow getItemViewType: a hot city is at its index + 3, and an all city at its index + hot
     * count + 4 (index 2 with 5 hot cities is position 11), or at its bare index in search mode.
     */
    public void refreshDownloadingProgress(int cityID, int progress, int status) {
        if (currentCity != null && currentCity.cityID == cityID && !isSearchMode) {
            currentCity.downloadProgress = progress;
            currentCity.downloadStatus = status;
            notifyItemChanged(1);
        }

        if (!Util.isNullOrEmpty(hotCityList) && !isSearchMode) {
            for (int index = 0; index < Util.getListSize(hotCityList); index++) {
                OfflineMapCity city = hotCityList.get(index);
                if (city.cityID == cityID) {
                    city.downloadProgress = progress;
                    city.downloadStatus = status;
                    notifyItemChanged(index + 3);
                    break;
                }
            }
        }
        if (!Util.isNullOrEmpty(allCityList)) {
            for (int index = 0; index < Util.getListSize(allCityList); index++) {
                OfflineMapCity city = allCityList.get(index);
                if (city.cityID == cityID) {
                    city.downloadProgress = progress;
                    city.downloadStatus = status;
                    if (isSearchMode) {
                        notifyItemChanged(index);
                    } else {
                        notifyItemChanged(index
                                + Util.getListSize(hotCityList) + 4);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The order of tests decides the look. An update flag wins unless the status is 1; progress 0
     * or any listed status shows the idle look; status 1 or 10 below 100 shows progress; status 4
     * or progress of 100 or more shows done; anything else falls back to progress. Progress 100
     * with status 1 fails the progress test and shows as downloaded, while progress 40 with status
     * 2 reaches the final else.
     */
    private void initCity(CityViewHolder cityViewHolder, OfflineMapCity city) {
        if (city.hasUpdate && city.downloadStatus != 1) {
            initCityWithUpdate(cityViewHolder, city);
        } else if (city.downloadProgress == 0 || city.downloadStatus == 0
                || city.downloadStatus == 9 || city.downloadStatus == 7
                || city.downloadStatus == 5 || city.downloadStatus == 6
                || city.downloadStatus == 8 || city.downloadStatus == 3) {
            initCityWithUnDownload(cityViewHolder, city);
        } else if (city.downloadProgress < 100
                && (city.downloadStatus == 1 || city.downloadStatus == 10)) {
            initCityWithDownloading(cityViewHolder, city);
        } else if (city.downloadStatus == 4 || city.downloadProgress >= 100) {
            initCityWithDownloaded(cityViewHolder, city);
        } else {
            initCityWithDownloading(cityViewHolder, city);
        }
    }

    /**
     * Idle look: the name and size show, and the toggle is unchecked so a tap starts a download.
     * Every visibility is set explicitly because a recycled holder may still carry another look.
     */
    private void initCityWithUnDownload(CityViewHolder cityViewHolder,
                                        OfflineMapCity city) {
        cityViewHolder.textViewCityName.setText(city.cityName);
        cityViewHolder.viewDownloaded.setVisibility(View.GONE);
        cityViewHolder.viewDownloading.setVisibility(View.GONE);
        cityViewHolder.viewUpdate.setVisibility(View.GONE);

        cityViewHolder.textViewMapSize.setVisibility(View.VISIBLE);
        cityViewHolder.textViewProgress.setVisibility(View.GONE);
        cityViewHolder.checkedTextViewDownloadState.setVisibility(View.VISIBLE);

        cityViewHolder.textViewMapSize.setText(getMapSizeString(city.size));
        cityViewHolder.checkedTextViewDownloadState.setChecked(false);
        cityViewHolder.checkedTextViewDownloadState.setTag(city.cityID);
    }

    /**
     * The toggle is checked while the percentage shows, so a tap does nothing.
     */
    private void initCityWithDownloading(CityViewHolder cityViewHolder,
                                         OfflineMapCity city) {
        cityViewHolder.textViewCityName.setText(city.cityName);
        cityViewHolder.viewDownloaded.setVisibility(View.GONE);
        cityViewHolder.viewDownloading.setVisibility(View.VISIBLE);
        cityViewHolder.viewUpdate.setVisibility(View.GONE);

        cityViewHolder.textViewMapSize.setVisibility(View.GONE);
        cityViewHolder.textViewProgress.setVisibility(View.VISIBLE);
        cityViewHolder.checkedTextViewDownloadState.setVisibility(View.VISIBLE);

        cityViewHolder.textViewProgress.setText(city.downloadProgress + "%");
        cityViewHolder.checkedTextViewDownloadState.setChecked(true);
        cityViewHolder.checkedTextViewDownloadState.setTag(city.cityID);
    }

    /**
     * Builds on the idle look, then adds the downloaded marker and checks the toggle so taps are
     * ignored.
     */
    private void initCityWithDownloaded(CityViewHolder cityViewHolder,
                                        OfflineMapCity city) {
        initCityWithUnDownload(cityViewHolder, city);
        cityViewHolder.viewDownloaded.setVisibility(View.VISIBLE);
        cityViewHolder.viewUpdate.setVisibility(View.GONE);
        cityViewHolder.checkedTextViewDownloadState.setChecked(true);
        cityViewHolder.checkedTextViewDownloadState.setTag(city.cityID);
    }

    /**
     * Idle look plus the update marker; the toggle stays unchecked, so a tap reports the city ID
     * just as it does for a city not yet downloaded.
     */
    private void initCityWithUpdate(CityViewHolder cityViewHolder,
                                    OfflineMapCity city) {
        initCityWithUnDownload(cityViewHolder, city);
        cityViewHolder.viewUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * While no city is known, every status view is hidden and the toggle is tagged -1; the toggle
     * is GONE, so a tap cannot report that tag.
     */
    private void initCurrentCity(CityViewHolder cityViewHolder) {
        if (currentCity == null) {
            cityViewHolder.textViewCityName.setText("正在定位当前城市...");
            cityViewHolder.viewDownloaded.setVisibility(View.GONE);
            cityViewHolder.viewDownloading.setVisibility(View.GONE);
            cityViewHolder.viewUpdate.setVisibility(View.GONE);

            cityViewHolder.textViewMapSize.setVisibility(View.GONE);
            cityViewHolder.textViewProgress.setVisibility(View.GONE);
            cityViewHolder.checkedTextViewDownloadState
                    .setVisibility(View.GONE);
            cityViewHolder.checkedTextViewDownloadState.setTag(-1);
        } else {
            initCity(cityViewHolder, currentCity);
        }
    }

    /**
     * Looks up the header text view once per holder so that binding only sets its text.
     */
    class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewHeader;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView
                    .findViewById(R.id.textView_header);
        }

    }

    /**
     * Holds the views of one city row, looked up once so that each rebind only changes their text,
     * visibility and checked state.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCityName;
        public View viewDownloading;
        public View viewDownloaded;
        public View viewUpdate;
        public TextView textViewMapSize;
        public TextView textViewProgress;
        public CheckedTextView checkedTextViewDownloadState;

        public CityViewHolder(View itemView) {
            super(itemView);
            textViewCityName = (TextView) itemView
                    .findViewById(R.id.textView_city_name);
            viewDownloading = itemView.findViewById(R.id.view_downloading);
            viewDownloaded = itemView.findViewById(R.id.view_downloaded);
            viewUpdate = itemView.findViewById(R.id.view_update);
            textViewMapSize = (TextView) itemView
                    .findViewById(R.id.textView_mapSize);
            textViewProgress = (TextView) itemView
                    .findViewById(R.id.textView_progress);
            checkedTextViewDownloadState = (CheckedTextView) itemView
                    .findViewById(R.id.checkedTextView_download);
        }

    }

    /**
     * The size goes through FileUtil.FormatFileSize with 3 and is printed with one decimal and an
     * M suffix. String.format uses the default locale, so the decimal separator can vary.
     */
    private String getMapSizeString(int size) {
        double sizeMB = FileUtil.FormatFileSize(size, 3);
        return String.format("%.1fM", sizeMB);
    }

    /**
     * Callback for a tap on an unchecked download toggle; the argument is the city ID read from
     * the toggle's tag.
     */
    public interface OnStartDownloadClickListener {
        public void onClick(int cityID);
    }
}
