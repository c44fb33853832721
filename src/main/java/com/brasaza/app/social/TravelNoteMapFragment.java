/*
 * Shows one travel note on a map. A GPS track is loaded and drawn as a polyline with start and end
 * markers. Once the map has loaded, the travel detail is fetched and one marker is placed per
 * selected node, either as a text bubble or as a photo thumbnail. onMapStatusChangeFinish thins
 * the node list by a stride that grows as zoom falls, and it redraws only after zoom moves by at
 * least one level. drawGeneration is shared by redraws, image callbacks and onDestroyView, so that
 * late image responses from an older pass add no marker. Every coordinate is converted from GPS to
 * the map's coordinate system before use.
 */
package com.brasaza.app.social;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleyManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.TelmenexServiceV2;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.social.managers.BitmapCacheManager;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;

import java.util.ArrayList;

/**
 * Registers itself as both map listeners in onCreateView: status changes drive node redraws, and
 * marker clicks open the photo viewer.
 */
public class TravelNoteMapFragment extends Fragment implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public static final String TAG = TravelNoteMapFragment.class.getName();

    /**
     * Controller taken from mapView; every overlay add and camera move goes through it.
     */
    private BaiduMap baiduMap;

    private static final String KEY_TRAVEL = "travel";

    /**
     * Side length in pixels of the square photo thumbnail; the scaled bitmaps and the photo marker
     * anchors both depend on it.
     */
    private int picSize;

    private FrameLayout.LayoutParams picSumTvParams;

    /**
     * Set by newInstance, restored from saved state, and replaced by the fuller travel returned
     * from loadTravelDetail.
     */
    private TravelList.Travel travel;

    /**
     * Subset of the travel's nodes picked for the current zoom; it is rebuilt just before each
     * drawTravelNoteNode call.
     */
    private ArrayList<TravelList.Travel.Node> drawNodes = new ArrayList<>();

    /**
     * Last zoom seen by onMapStatusChangeFinish; -1 forces the next call to treat the zoom as
     * changed.
     */
    private float lastMapZoom = -1;

    private MapView mapView;

    /**
     * Bumped by every redraw and by onDestroyView; image callbacks compare the value they captured
     * against it to detect a newer pass.
     */
    private int drawGeneration;

    /**
     * 文章节点
     */
    private ArrayList<Overlay> travelOverlay = new ArrayList<>();

    /**
     * 点集合
     */
    private ArrayList<LatLng> cvPoints = new ArrayList<>();


    /**
     * Shared by gpsTobd09ll, which resets the source type and the coordinate on each call before
     * converting.
     */
    private CoordinateConverter converter = new CoordinateConverter();

    /**
     * The travel goes straight into a field, not into arguments, so onSaveInstanceState is what
     * carries it across recreation.
     */
    public static TravelNoteMapFragment newInstance(TravelList.Travel travel) {
        TravelNoteMapFragment fragment = new TravelNoteMapFragment();
        fragment.travel = travel;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment gets no newInstance call, so the travel comes back from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            travel = savedInstanceState.getParcelable(KEY_TRAVEL);
        }

        picSize = getResources().getDimensionPixelSize(R.dimen.social_travel_note_map_photo_node_pic_width);
        int picSumTvSize = SystemUtil.dip2px(getActivity(), 20);
        // One params object holds the photo badge size. Each badge gets its own params of that
        // size with its gravity.
        picSumTvParams = new FrameLayout.LayoutParams(picSumTvSize, picSumTvSize);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_TRAVEL, travel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The map view is built in code and returned as the root view; onDestroyView nulls it, and
        // both async callbacks check mapView to ignore results that arrive after that.
        mapView = new MapView(getActivity());
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);

        if (travel != null){
            // The track request starts at once and does not wait for map load; only a non-empty
            // point list is drawn.
            TelmenexServiceV2.loadHistoryReport(getActivity(), travel.getId(), TAG, new OnRequestCompletedListener<ArrayList<LatLng>>() {
                @Override
                public void completed(ArrayList<LatLng> response) {
                    if (mapView != null && !Util.isNullOrEmpty(response)) {
                        drawTrack(response);
                    }
                }
            });
        }

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (travel != null) {

                    // Waiting for map load lets getMapStatus and the camera animation below act on
                    // a ready map.
                    SocialService.loadTravelDetail(getActivity(), travel.getId(), TAG, new SocialService.OnLoadTravelDetailResultListener() {
                        @Override
                        public void onResult(TravelList.Travel travel) {
                            if (travel != null && mapView != null) {
                                TravelNoteMapFragment.this.travel = travel;
                                // Both zoom markers are reset so the forced status call redraws
                                // the new node list. For example, at zoom 12, lastMapZoom -1
                                // differs from 12 and |-1 - 12| = 13 is at least 1.
                                lastMapZoom = -1;
                                preZoom = -1;
                                onMapStatusChangeFinish(baiduMap.getMapStatus());
                                // 根据节点计算MapBound，以便移动到正确的位置。
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                for (TravelList.Travel.Node node : TravelNoteMapFragment.this.travel.getNode_list()) {

                                    // A node counts as located if either coordinate is positive;
                                    // the rest are left out of the bounds.
                                    if (node.getLatitude() > 0 || node.getLongitude() > 0) {
                                        LatLng point = new LatLng(node.getLatitude(), node.getLongitude());
                                        builder.include(gpsTobd09ll(point));
                                    }

                                }

                                LatLngBounds bounds = builder.build();

                                if (bounds.contains(new LatLng(0, 0))) {
                                    // 说明没有任何可用节点，移动到默认位置。
                                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.554167, 104.068664)));
                                } else {
                                    // Nodes set the camera only if no track of two or more points
                                    // has been drawn by now, since drawTrack already fitted the
                                    // view to the track ends. The bounds are fitted into four
                                    // fifths of the screen, e.g. 864 px on a 1080 px wide screen.
                                    if (cvPoints.size() < 2) {
                                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, SystemUtil.getScrreenWidthPixels(getActivity()) * 4 / 5,
                                                SystemUtil.getScrreenHeightPixels(getActivity()) * 4 / 5));
                                    }
                                }

                            }
                        }
                    });
                }
            }
        });

        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Bumping the generation makes any pending image callback skip its marker once the view is
        // gone.
        drawGeneration++;
        travelOverlay.clear();
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    /**
     * 将GPS定位坐标装换成百度定位坐标
     */
    private LatLng gpsTobd09ll(LatLng src) {
        // Setting both the type and the point on every call keeps one conversion from leaking into
        // the next through the shared converter.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(src);
        return converter.convert();
    }


    /**
     * Replaces cvPoints with the converted track. With fewer than two points nothing is drawn, and
     * the detail callback then fits the camera to the nodes instead. These overlays are not added
     * to travelOverlay, so node redraws leave the track in place.
     */
    private void drawTrack(ArrayList<LatLng> points) {
        CoordinateConverter coordinateConverter = new CoordinateConverter();
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        cvPoints.clear();
        for (LatLng latLng : points)
            cvPoints.add(coordinateConverter.coord(latLng).convert());
        if (cvPoints.size() >= 2) {
            baiduMap.addOverlay(
                    new PolylineOptions().points(cvPoints).color(0xcc00be5d).width(10).visible(true));
            baiduMap.addOverlay(
                    new MarkerOptions().position(cvPoints.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.social_travel_note_map_origin)));
            baiduMap.addOverlay(
                    new MarkerOptions().position(cvPoints.get(cvPoints.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.social_travel_note_map_destination)));
            // 根据轨迹起终点调整视野
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                    .include(cvPoints.get(0))
                    .include(cvPoints.get(cvPoints.size() - 1)).build()));
        }
    }

    /**
     * 移除已画节点并重新绘制
     */
    private void drawTravelNoteNode() {

        // The pre-incremented value is captured for this pass; callbacks from this pass compare it
        // with drawGeneration later.
        final int generation = ++drawGeneration;

        try {
            // Only node overlays listed in travelOverlay are removed, so the track polyline and
            // its end markers survive a redraw.
            for (Overlay overlay : travelOverlay) {
                overlay.remove();
            }
            travelOverlay.clear();

            // isRight is flipped at the top of each loop, so nodes alternate false, true, false,
            // and so on. It picks the mirrored background and the mirrored horizontal anchor.
            boolean isRight = true;

            for (final TravelList.Travel.Node node : drawNodes) {

                if (!isRight) {
                    isRight = true;
                } else {
                    isRight = false;
                }

                LatLng point = new LatLng(node.getLatitude(), node.getLongitude());

                // Only nodes with both coordinates at or below zero fall back to the default
                // point; this is the complement of the located test used for the bounds.
                if (point.latitude <= 0 && point.longitude <= 0) {
                    // 节点没有坐标时使用默认位置。
                    point = new LatLng(30.554167, 104.068664);
                }

                point = gpsTobd09ll(point);

                // A dot centred on the node (anchor 0.5, 0.5), drawn under whichever bubble or
                // thumbnail follows.
                Overlay nodeOverlay = baiduMap.addOverlay(new MarkerOptions().position(point).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.social_travel_note_map_node)));

                travelOverlay.add(nodeOverlay);

                // Nodes without photos get a text bubble and carry no extra info, so tapping them
                // opens nothing.
                if (node.getPhoto_list().isEmpty()) {
                    TextView tv = new TextView(getActivity());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.little));
                    tv.setTextColor(Color.WHITE);

                    tv.setMaxLines(2);

                    int maxWidth = getResources().getDimensionPixelSize(R.dimen.social_travel_note_map_tv_max_width);

                    tv.setMaxWidth(maxWidth);
                    tv.setText(node.getContent());

                    if (isRight) {
                        tv.setBackgroundResource(R.mipmap.social_travel_note_map_text_bg);
                    } else {
                        tv.setBackgroundResource(R.mipmap.social_travel_note_map_text_right_bg);
                    }

                    // The width sums each character rounded up, so it can come out a little above
                    // the painted width.
                    int textWidth = getTextWidth(tv.getPaint(), tv.getText().toString());
                    float anchorX;
                    float anchorY;
                    // The anchor places the node 15 px in from the bubble edge, taking the width
                    // as the text plus 50. Text close to maxWidth uses maxWidth and a higher
                    // anchor for two lines. Example: text 100, maxWidth 300, 300 > 175, so anchorX
                    // = 15/150 = 0.1, anchorY = 0.3, or 0.9 when mirrored.
                    if (maxWidth > textWidth + 75) {
                        anchorX = 15f / (textWidth + 25 + 25);
                        anchorY = 0.3f;
                    } else {
                        anchorX = 15f / (maxWidth + 25 + 25);
                        anchorY = 0.2f;
                    }
                    // The TextView is turned into the marker icon here, so it must be fully set up
                    // before this call.
                    Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).flat(true).perspective(true).anchor(isRight ? anchorX : 1 - anchorX, anchorY).icon(BitmapDescriptorFactory.fromView(tv)));

                    travelOverlay.add(marker);
                } else {
                    View flPhoto = View.inflate(getActivity(), R.layout.social_fragment_travel_note_map_photo_node, null);
                    final ImageView iv = (ImageView) flPhoto.findViewById(R.id.social_fragment_travel_note_map_photo_node_iv_photo);
                    final TextView tv = (TextView) flPhoto.findViewById(R.id.social_fragment_travel_note_map_photo_node_tv_sum);

                    if (isRight) {
                        iv.setBackgroundResource(R.mipmap.social_travel_note_map_image_bg);

                        // The count badge sits top-end on one side and top-start on the mirrored
                        // side, using the size from picSumTvParams.
                        tv.setLayoutParams(new FrameLayout.LayoutParams(picSumTvParams.width, picSumTvParams.height, Gravity.TOP | Gravity.END));
                    } else {
                        iv.setBackgroundResource(R.mipmap.social_travel_note_map_image_right_bg);

                        tv.setLayoutParams(new FrameLayout.LayoutParams(picSumTvParams.width, picSumTvParams.height, Gravity.TOP | Gravity.START));
                    }
                    // The count shows only for two or more photos; INVISIBLE keeps the badge's
                    // space so the layout size does not change.
                    if (node.getPhoto_list().size() > 1) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(node.getPhoto_list().size() + "");
                    } else {
                        tv.setVisibility(View.INVISIBLE);
                    }

                    // The cache key is TAG plus the first photo's URL. On a miss, the marker is
                    // added later in the image callback; on a hit, it is added at once.
                    if (BitmapCacheManager.get(TAG, node.getPhoto_list().get(0).getPhoto()) == null) {

                        final LatLng finalPoint = point;
                        final boolean finalIsRight = isRight;
                        Request<Bitmap> request = new ImageRequest(node.getPhoto_list().get(0).getPhoto(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {

                                try {
                                    // The bitmap is cropped, scaled to a picSize square and given
                                    // rounded corners. It is cached before the generation check,
                                    // so even a stale response fills the cache for the next
                                    // redraw.
                                    Bitmap bitmap = BitmapUtil.getRoundedCornerBitmap(Bitmap.createScaledBitmap(BitmapUtil.ImageCrop(response), picSize, picSize, false), 10);
                                    BitmapCacheManager.put(TAG, node.getPhoto_list().get(0).getPhoto(), bitmap);

                                    // A newer pass has already cleared travelOverlay and drawn its
                                    // own markers, so a marker added here would never be tracked
                                    // for removal.
                                    if (generation != drawGeneration) {
                                        return;
                                    }

                                    iv.setImageBitmap(bitmap);

                                    int padding = getResources().getDimensionPixelSize(R.dimen.padding_5_dp);

                                    // Example with picSize 100 and padding 10: anchorX = 15/160 ≈
                                    // 0.094 and anchorY = 25/120 ≈ 0.208; mirrored nodes use 1 -
                                    // anchorX.
                                    float anchorX = 15f / (picSize + 10 + 40 + padding);
                                    float anchorY = (15f + padding) / (picSize + 10 + padding);
                                    Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(finalPoint).flat(true).perspective(true).anchor(finalIsRight ? anchorX : 1 - anchorX, anchorY).icon(BitmapDescriptorFactory.fromView(flPhoto)));

                                    // The node is stored on the marker so that onMarkerClick can
                                    // open the viewer; only photo markers carry it.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("node", node);

                                    marker.setExtraInfo(bundle);

                                    travelOverlay.add(marker);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                        // Tagging with TAG groups these requests under the fragment's tag in the
                        // queue.
                        request.setTag(TAG);

                        VolleyManager.executeRequest(getActivity(), request);
                    } else {
                        iv.setImageBitmap(BitmapCacheManager.get(TAG, node.getPhoto_list().get(0).getPhoto()));

                        int padding = getResources().getDimensionPixelSize(R.dimen.padding_5_dp);

                        float anchorX = 15f / (picSize + 10 + 40 + padding);
                        float anchorY = (15f + padding) / (picSize + 10 + padding);
                        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).flat(true).perspective(true).anchor(isRight ? anchorX : 1 - anchorX, anchorY).icon(BitmapDescriptorFactory.fromView(flPhoto)));

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("node", node);
                        marker.setExtraInfo(bundle);

                        travelOverlay.add(marker);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 for null or empty text; otherwise each glyph width is rounded up before summing,
     * e.g. 5.2 and 6.1 give 6 + 7 = 13.
     */
    public static int getTextWidth(
            Paint paint,
            String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }

        return iRet;
    }

    /**
     * Zoom from the previous zoom change. It starts at 0 and is compared in whole-level steps to
     * limit redraws.
     */
    private float preZoom;

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        Log.d(TAG, "onMapStatusChangeFinish.zoom = " + mapStatus.zoom);

        // Pans that keep the exact zoom do nothing here.
        if (lastMapZoom != mapStatus.zoom) {

            Log.d(TAG, "zoom changing");

            lastMapZoom = mapStatus.zoom;

            //缩放级别
            int threshold = 1;

            // The stride keeps every node above zoom 8, every 2nd in (6, 8], every 4th in (4, 6],
            // and every 8th at 4 or below. Example: zoom 5 with 10 nodes keeps indices 0, 4 and 8.
            if (mapStatus.zoom > 8) {
                threshold = 1;
            } else if (mapStatus.zoom <= 8 && mapStatus.zoom > 6) {
                threshold = 2;
            } else if (mapStatus.zoom <= 6 && mapStatus.zoom > 4) {
                threshold = 4;
            } else if (mapStatus.zoom <= 4) {
                threshold = 8;
            }

            // preZoom is updated below even when nothing is redrawn, so each test is against the
            // last zoom change, not the last drawn zoom.
            if (Math.abs(preZoom - mapStatus.zoom) >= 1.0f) {
                drawNodes.clear();
                for (int i = 0; i < travel.getNode_list().size(); i++) {
                    if (i % threshold == 0) {
                        drawNodes.add(travel.getNode_list().get(i));
                    }
                }

                drawTravelNoteNode();
            }

            preZoom = mapStatus.zoom;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Only photo markers carry extra info, so node dots and text bubbles fall through; the
        // viewer opens at photo index 0.
        if (marker.getExtraInfo() != null) {
            TravelList.Travel.Node node = marker.getExtraInfo().getParcelable("node");
            if (node != null) {
                PhotoViewerActivity.start(getActivity(), node, travel.getId(), 0);
            }
        }

        return false;
    }

}
