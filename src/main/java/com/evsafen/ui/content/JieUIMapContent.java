/*
 * Hosts a map fragment and gives subclasses helpers for camera moves, markers, polylines and a
 * callback when a drag ends. initView first locks the app bar so it cannot be dragged, then
 * requests the map asynchronously. When the map is ready it stores the map, turns on the
 * my-location layer (directly, or once a location lookup succeeds), sets UI options and click
 * listeners, and finally calls initMap. The click listeners forward to the abstract clickMarker
 * and clickInfoWindow. Helpers that check googleMap only print a message when called before that
 * point. markerList mirrors the markers added through addMarker, so getMarker and showAllMarkers
 * can find them, and removeAllMarkers clears the map and the list together.
 */
package com.evsafen.ui.content;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public abstract class JieUIMapContent extends JieUIContent {
    /**
     * Holds only markers created through addMarker whose add succeeded; each carries its lookup
     * object as its tag.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    /**
     * Stays null until onMapReady assigns it, which is why most helpers check it first.
     */
    protected GoogleMap googleMap = null;
    /**
     * Written by the camera-move-started listener in addMoveCallback and read by the idle
     * listener; true only when the latest camera move began with a user gesture.
     */
    private boolean isMoved = false;

    @Override
    protected void initView(View view) {
        // Runs before the map is requested, so the app bar is locked even if the map fragment is
        // not found.
        setUpAppBarLayoutBehavior();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // With no fragment nothing below is wired, googleMap stays null and initMap is never
        // called.
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    JieUIMapContent.this.googleMap = googleMap;
                    // Both location permissions must be granted before setMyLocationEnabled;
                    // otherwise a location lookup runs and the same check is repeated when it
                    // succeeds.
                    if (EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        JieUIMapContent.this.googleMap.setMyLocationEnabled(true);
                    } else {
                        JieLocationTools.getLocation(new JieResponse() {
                            @Override
                            public void onSuccess(Object object, JiePassObject passObject) {
                                if (EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    JieUIMapContent.this.googleMap.setMyLocationEnabled(true);
                                    // A TYPE_CHANGED_LOCATION result stops further location
                                    // updates once the my-location layer is on.
                                    if (object.equals(JieLocationTools.TYPE_CHANGED_LOCATION)) {
                                        JieLocationTools.stopUpdate();
                                    }
                                }
                            }

                            // A failed lookup leaves the my-location layer off; the rest of the
                            // setup below still runs.
                            @Override
                            public void onFailure(String msg, JiePassObject passObject) {

                            }
                        });
                    }
                    JieUIMapContent.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                    JieUIMapContent.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                    JieUIMapContent.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            JieUIMapContent.this.clickMarker(marker);
                            // Returning false leaves the map's default marker handling in place
                            // (centring on the marker and showing its info window) after the
                            // subclass hook runs.
                            return false;
                        }
                    });
                    JieUIMapContent.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            JieUIMapContent.this.clickInfoWindow(marker);
                        }
                    });
                    // Called last, so subclasses see googleMap assigned and all listeners
                    // installed.
                    JieUIMapContent.this.initMap();
                }
            });
        }
    }

    /**
     * 設置地圖邊緣
     *
     * @param left   地圖左側邊緣(px)
     * @param top    地圖上側邊緣(px)
     * @param right  地圖右側邊緣(px)
     * @param bottom 地圖下側邊緣(px)
     */
    public void setMapPadding(int left, int top, int right, int bottom) {
        // Before the map is ready the padding is dropped, not stored for later.
        if (googleMap != null) {
            googleMap.setPadding(left, top, right, bottom);
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    /**
     * 禁止拖動appBarLayout
     */
    private void setUpAppBarLayoutBehavior() {
        // The cast requires the app bar's layout params to be CoordinatorLayout params.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) activity.appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Returning false stops drags that start on the app bar from moving it.
                return false;
            }
        });
        layoutParams.setBehavior(behavior);
        // The params are set again so the view picks up the new behavior.
        activity.appBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * 獲取螢幕中心位置
     */
    public JieLocation getCenterLocation() {
        // Reads the current camera target, so it needs googleMap to be set.
        return new JieLocation(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
    }

    /**
     * 移動到指定位置
     *
     * @param location 座標
     */
    public void moveTo(JieLocation location) {
        // Uses zoom 16 and jumps without animation.
        moveTo(location, 16, false);
    }

    /**
     * 移動到指定位置
     *
     * @param location  座標
     * @param zoomLevel 地圖縮放等級
     * @param animate   移動動畫
     */
    public void moveTo(JieLocation location, int zoomLevel, boolean animate) {
        if (googleMap != null) {
            // Position and zoom go into one camera update, so the map changes both in a single
            // step.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.lat, location.lng), zoomLevel);
            if (animate) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    /**
     * 移動到用戶位置
     *
     * @param zoomLevel 地圖縮放等級
     * @param animate   移動動畫
     */
    public void moveToUserLocation(int zoomLevel, boolean animate) {
        // Moves to the shared JieLocationTools.userLocation.
        moveTo(JieLocationTools.userLocation, zoomLevel, animate);
    }

    /**
     * 新增標記
     *
     * @param location 標記位置
     */
    public void addMarker(JieLocation location) {
        // The snippet is the distance and walk time from the user to this location, and the
        // location is passed as both position and tag, so getMarker(location) finds this marker
        // again.
        addMarker(JieResource.getCircleMapMarkerBitmap(location.iconResource, location.color), location.name, JieLocationTools.getDistanceAndWalkTimeStringBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, location.lat, location.lng), location, location);
    }

    /**
     * 新增標記
     *
     * @param icon           標記圖片
     * @param title          標記標題
     * @param snippet        標記副標題
     * @param location       標記位置
     * @param locationObject 標記暫存物件
     */
    public void addMarker(Bitmap icon, String title, String snippet, JieLocation location, Object locationObject) {
        if (googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            markerOptions.title(title);
            // A null or empty snippet is left unset, so the info window shows only the title.
            if (snippet != null && !snippet.equals("")) {
                markerOptions.snippet(snippet);
            }
            markerOptions.position(new LatLng(location.lat, location.lng));
            Marker marker = googleMap.addMarker(markerOptions);
            // Only markers the map actually returned are tagged and tracked.
            if (marker != null) {
                marker.setTag(locationObject);
                markerList.add(marker);
            }
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    /**
     * 獲得指定標記
     *
     * @param locationObject 標記暫存物件
     */
    public Marker getMarker(Object locationObject) {
        for (Marker marker : markerList) {
            // Matches with equals on the tag and returns the first hit; if two markers share a
            // tag, the earlier one wins, and null means none matched.
            if (marker.getTag() != null && marker.getTag().equals(locationObject)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * 顯示所有標記
     *
     * @param animate 移動動畫
     */
    public void showAllMarkers(boolean animate) {
        // build() throws when no marker has been included, so without markers nothing moves.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markerList) {
            builder.include(marker.getPosition());
        }
        // Padding 0 fits the markers right to the map edge.
        LatLngBounds bounds = builder.build();
        if (animate) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /**
     * 移除所有標記
     */
    public void removeAllMarkers() {
        if (googleMap != null) {
            // clear() also removes polylines and any other shapes, and the list is replaced so it
            // stays in step with the map; before the map is ready nothing happens.
            googleMap.clear();
            markerList = new ArrayList<>();
        }
    }

    /**
     * 新增連線
     *
     * @param points 連線的座標陣列
     * @param color  連線顏色
     * @param width  連線寬度
     */
    public void drawPolyline(ArrayList<JieLocation> points, int color, int width) {
        // Points are joined in list order; the polyline is not tracked and only disappears through
        // removeAllMarkers.
        PolylineOptions polylineOptions = new PolylineOptions();
        for (JieLocation location : points) {
            polylineOptions.add(new LatLng(location.lat, location.lng));
        }
        polylineOptions.color(color).width(width);
        googleMap.addPolyline(polylineOptions);
    }

    /**
     * 設置拖動地圖後停止時回應
     *
     * @param callback 回應事件
     */
    public void addMoveCallback(JieCallback callback) {
        // Setting these listeners replaces any earlier ones, so only the last callback passed here
        // is active.
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Gesture starts set the flag, while API and developer animations clear it; any
                // other reason code leaves it as it was.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isMoved = true;
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    isMoved = false;
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    isMoved = false;
                }
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // For example, a finger drag starts with REASON_GESTURE, so the idle event reports
                // the new centre; a later moveTo starts with a developer animation, so no report
                // follows.
                if (isMoved) {
                    callback.onComplete(getCenterLocation());
                }
            }
        });
    }

    @Override
    protected int getContentViewSource() {
        // This layout is where initView looks up R.id.mapFragment.
        return R.layout.jie_ui_layout_map;
    }

    /**
     * 初始化地圖
     */
    public abstract void initMap();

    /**
     * 地圖標記被點擊事件
     */
    public abstract void clickMarker(Marker marker);

    /**
     * 地圖標記資訊被點擊事件
     */
    public abstract void clickInfoWindow(Marker marker);
}
