/*
 * Finds the device location and keeps it in the shared userLocation, which starts at a fixed
 * default and is overwritten in place on each fix. getLocation first asks
 * EvsaFenTools.enableLocation, then tries the GPS provider, falls back to the network provider and
 * finally to the best enabled provider, each time using the last known fix. A success updates
 * userLocation, sets its city from the nearest Taiwan city entry and calls back with
 * TYPE_LAST_LOCATION or TYPE_CHANGED_LOCATION. The GPS step also registers one static listener for
 * ongoing updates, which stopUpdate removes. The distance helpers compute great-circle distance in
 * kilometres and format it, with walking time when it is short.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

import java.util.Locale;

public class JieLocationTools {
    /**
     * These type strings are the only value passed to onSuccess; callers read the coordinates from
     * userLocation.
     */
    public static final String TYPE_LAST_LOCATION = "lastLocation";
    public static final String TYPE_CHANGED_LOCATION = "changedLocation";
    /**
     * The default fix is used until a real one arrives; its fields are changed in place, so anyone
     * holding this reference sees each update.
     */
    public static JieLocation userLocation = new JieLocation("台北車站", "臺北市", 25.047564299999994, 121.51696270000001);

    /**
     * Shared by all provider steps; each step fetches the manager again and stores it here.
     */
    private static LocationManager locationManager;
    private static LocationListener locationListener;

    public static void getLocation(final JieResponse response) {

        // The provider chain starts only after enableLocation succeeds; if it fails, its error
        // text is passed straight to response.
        EvsaFenTools.enableLocation(new JieResponse() {
            @Override
            public void onSuccess(Object resultObject, JiePassObject passObject) {

                getGPSLocation(new JieResponse() {
                    @Override
                    public void onSuccess(Object resultObject, JiePassObject passObject) {
                        response.onSuccess(resultObject);
                    }

                    @Override
                    public void onFailure(String errorText, JiePassObject passObject) {

                        // Called only after GPS reports failure; the best-provider step runs only
                        // if this one fails too, and its failure is the final error.
                        getNetworkLocation(new JieResponse() {
                            @Override
                            public void onSuccess(Object resultObject, JiePassObject passObject) {
                                response.onSuccess(resultObject);
                            }

                            @Override
                            public void onFailure(String errorText, JiePassObject passObject) {
                                getBestLocation(new JieResponse() {
                                    @Override
                                    public void onSuccess(Object resultObject, JiePassObject passObject) {
                                        response.onSuccess(resultObject);
                                    }

                                    @Override
                                    public void onFailure(String errorText, JiePassObject passObject) {
                                        response.onFailure(errorText);
                                    }
                                });
                            }
                        });

                    }
                });


            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                response.onFailure(errorText);
            }
        });

    }

    /**
     * 取得GPS座標，並持續接收位置更新
     */
    private static void getGPSLocation(final JieResponse response) {
        // An exception in this block is only logged, and response then gets no callback.
        try {
            locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);
            // Only the fine-location permission is checked here; without it the step fails with
            // the permission message.
            if (!EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
                response.onFailure("請開啟允許存取位置權限");
            } else {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    // When there is no last GPS fix, onFailure starts the network fallback, yet
                    // the update listener below is still registered, so the same response can
                    // later get onSuccess with TYPE_CHANGED_LOCATION.
                    if (location != null) {
                        JiePrint.print("GPS最後位置 = " + location.getLatitude() + "," + location.getLongitude());
                        getUserLocationSuccess(TYPE_LAST_LOCATION, location, response);
                    } else {
                        JiePrint.print("GPS定位失敗");
                        response.onFailure("GPS定位失敗");
                    }

                    // The listener of an earlier call is removed first, as only one is kept.
                    if (locationListener != null) locationManager.removeUpdates(locationListener);
                    locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            JiePrint.print("GPS更新位置 = " + location.getLatitude() + "," + location.getLongitude());
                            getUserLocationSuccess(TYPE_CHANGED_LOCATION, location, response);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        // Calling onFailure here runs getLocation's network and best-provider
                        // fallback again.
                        @Override
                        public void onProviderDisabled(String provider) {
                            JiePrint.print("GPS無法定位");
                            response.onFailure("GPS無法定位");
                        }
                    };

                    // Updates are requested no more often than every 60000 ms and only after at
                    // least 10 metres of movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, locationListener);
                } else {
                    JiePrint.print("GPS無法定位");
                    response.onFailure("GPS無法定位");
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * 取得Network座標
     */
    private static void getNetworkLocation(final JieResponse response) {
        try {
            // The network step needs only the coarse-location permission.
            if (!EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
                response.onFailure("請開啟允許存取位置權限");
            } else {
                locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))

                {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (location != null) {
                        JiePrint.print("last known location form network provider = " + location.getLatitude() + "," + location.getLongitude());
                        getUserLocationSuccess(TYPE_LAST_LOCATION, location, response);
                    } else {
                        JiePrint.print("Network provider get location fail");
                        response.onFailure("定位失敗");
                    }
                } else {
                    JiePrint.print("Network provider disable");
                    response.onFailure("無法定位");
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    private static void getBestLocation(final JieResponse response) {
        try {
            // This step needs both coarse and fine permissions; lacking either one fails.
            if (!EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || !EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
                response.onFailure("請開啟允許存取位置權限");
            } else {
                locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);

                Criteria criteria = new Criteria();
                // Empty criteria with enabledOnly set to true; a null provider, meaning none is
                // enabled, is handled as a missing fix.
                String bestProvider = locationManager.getBestProvider(criteria, true);

                Location location = bestProvider != null ? locationManager
                        .getLastKnownLocation(bestProvider) : null;

                if (location != null) {
                    JiePrint.print("last known location form best provider = " + location.getLatitude() + "," + location.getLongitude());
                    getUserLocationSuccess(TYPE_LAST_LOCATION, location, response);
                } else {
                    JiePrint.print("Best provider get location fail");
                    response.onFailure("定位失敗");
                }

            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * 停止位置更新
     */
    public static void stopUpdate() {
        JiePrint.print("GPS停止更新");
        // Only the last registered GPS listener is kept; getGPSLocation removes the earlier one
        // before registering another.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Sets name, coordinates and city on the shared object; when no nearest city is found, the
     * city falls back to the same label as the name.
     */
    private static void getUserLocationSuccess(String type, Location location, JieResponse response) {
        userLocation.name = "您的位置";
        userLocation.lat = location.getLatitude();
        userLocation.lng = location.getLongitude();

        //設定目前所在城市
        JieLocation nearestTaiwanCityLocation = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(userLocation);
        if (nearestTaiwanCityLocation != null) {
            userLocation.city = nearestTaiwanCityLocation.city;
        } else {
            userLocation.city = "您的位置";
        }

        response.onSuccess(type);
    }


    /**
     * Measured from userLocation, which is still the default station until a fix has arrived.
     */
    public static double getDistanceFromUser(double lat, double lng) {
        return getDistanceBetween(userLocation.lat, userLocation.lng, lat, lng);
    }

    /**
     * 公里為單位
     */
    public static double getDistanceBetween(double lat1, double lng1, double lat2, double lng2) {

        // Haversine formula with a radius in metres, divided by 1000 for kilometres. For example,
        // two points 0.01° of latitude apart give a ≈ 0.00017453 rad and about 1112 m, returned as
        // ≈ 1.112.
        double earthRadius = 6371004;
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double a = radLat1 - radLat2;
        double b = (lng1 * Math.PI / 180.0) - (lng2 * Math.PI / 180.0);

        double distance = 2 * earthRadius * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        distance = distance / 1000;

        // A NaN result, for example from a NaN coordinate, is returned as 0.
        return ("" + distance).equals("NaN") ? 0 : distance;
    }

    public static String getDistanceStringBetween(double lat1, double lng1, double lat2, double lng2) {
        return getDistanceString(getDistanceBetween(lat1, lng1, lat2, lng2));
    }

    public static String getDistanceAndWalkTimeStringBetween(double lat1, double lng1, double lat2, double lng2) {
        return getDistanceAndWalkTimeString(getDistanceBetween(lat1, lng1, lat2, lng2));
    }

    public static String getDistanceAndWalkTimeString(double distance) {
        String string = getDistanceString(distance);

        // Walking time is added only below 10 km; for example, 2.5 gives "約2.50公里(步行37分鐘)".
        if (distance < 10) {
            string = getDistanceString(distance) + getWalkTimeString(distance);
        }
        return string;
    }

    public static String getDistanceString(double distance) {
        String string = "約" + String.format(Locale.getDefault(), "%1$.2f", distance) + "公里";
        // Over 10 gives the fixed text; exactly 10 keeps the km format "約10.00公里"; below 1
        // switches to metres with one decimal, so 0.3456 gives "約345.6公尺". Numbers are formatted
        // with the default locale.
        if (distance > 10) {
            string = "大於10公里";
        } else if (distance < 1) {
            string = "約" + String.format(Locale.getDefault(), "%1$.1f", (distance * 1000)) + "公尺";
        }

        return string;
    }

    public static String getWalkTimeString(double distance) {
        // Assumes 15 minutes per kilometre, truncated to whole minutes; 0.5 km gives 7.
        return "(步行" + (int) (distance * 15) + "分鐘)";
    }
}
