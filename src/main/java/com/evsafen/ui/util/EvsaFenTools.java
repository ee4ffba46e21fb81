/*
 * Static helpers that act on the activity held in JieActivity.currentActivity: app and device
 * info, unit conversion, the soft keyboard, opening URLs, stores, maps and sibling transit apps,
 * sharing, clipboard and network checks. Most methods read that static activity, so it must be set
 * before they are called. Ad throttling keeps one timestamp in a single shared instance. Calling,
 * location and image sharing store their pending state in static fields before asking for a
 * permission with a request code. requestPermissionsResult and settingPermissionsResult match that
 * code and then either resume the stored action or offer a dialog that opens the app's settings
 * screen with the same code.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

import java.util.Date;

/**
 * App工具
 */
public class EvsaFenTools {
    /**
     * Created when the class loads; it exists only to hold adShowedTime, which the static ad
     * methods read and write through it.
     */
    private static final EvsaFenTools sharedInstance = new EvsaFenTools();

    /**
     * Epoch milliseconds of the last recorded ad display. 0 means nothing is recorded yet;
     * isAllowShowAd treats that as a first call, and resetAdShowTime restores it.
     */
    private long adShowedTime = 0;

    /**
     * 是否允許顯示廣告 (設定的間隔秒數內只顯示一次)
     */
    public static boolean isAllowShowAd(boolean isAutoReset) {
        // Starts as allowed; only the elapsed-time branch below can turn it to false.
        boolean result = true;
        // The minimum gap in seconds comes from a string resource, so parseInt throws
        // NumberFormatException if that resource is not a plain integer.
        int interval = Integer.parseInt(JieResource.getString(R.string.showAdTimeInterval));

        // A first call, or one after a reset, records now as the display time and still returns
        // true, so the first ad is never blocked.
        if (sharedInstance.adShowedTime == 0) {
            sharedInstance.adShowedTime = new Date().getTime();
        }
        else {
            Date date = new Date();
            date.setTime(sharedInstance.adShowedTime);
            // The stored milliseconds are wrapped back into a Date so JieDateTools can measure
            // them against the current time.
            double second = JieDateTools.timeIntervalSinceNowSecond(date);
            // The sign is flipped before comparing, so the negated interval is used as seconds
            // elapsed. With an interval of 60, an elapsed 45 gives false and an elapsed 90 gives
            // true.
            second = -second;
            if (second < interval) {
                result = false;
            }
            else {
                // The clock restarts only when the ad is allowed and isAutoReset is true. With
                // false, later calls keep returning true until the time is recorded another way,
                // for example by resetAdShowTime followed by another call.
                if (isAutoReset) {
                    sharedInstance.adShowedTime = new Date().getTime();
                }
            }
        }

        return result;
    }

    /**
     * 重置廣告顯示時間
     */
    public static void resetAdShowTime() {
        // Returns to the unset state, so the next isAllowShowAd call records the current time and
        // returns true.
        sharedInstance.adShowedTime = 0;
    }

    /**
     * 取得Package名稱
     */
    public static String getPackageName() {
        // Package of the running activity. The version lookups, settings intents and sibling-app
        // routing below compare against or embed this value.
        return JieActivity.currentActivity.getPackageName();
    }

    /**
     * 取得App的名稱
     */
    public static String getAppName() {
        // Read from the appName string resource, not from the package manager's label.
        return JieResource.getString(R.string.appName);
    }

    /**
     * 取得App版本名稱
     */
    public static String getAppVersionName() {
        String name = "";
        try {
            // Flags of 0 request only the basic PackageInfo, which already carries versionName.
            PackageInfo packageInfo = JieActivity.currentActivity.getPackageManager().getPackageInfo(EvsaFenTools.getPackageName(), 0);
            name = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the error is printed and the empty string set above is
            // returned.
            JiePrint.print(e);
        }
        return name;
    }

    /**
     * 取得App版本代碼
     */
    public static int getAppVersionCode() {
        int code = 0;
        try {
            PackageInfo packageInfo = JieActivity.currentActivity.getPackageManager().getPackageInfo(EvsaFenTools.getPackageName(), 0);
            // Reads the int versionCode field. A failed lookup leaves code at 0, which callers can
            // treat as unknown.
            code = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            JiePrint.print(e);
        }
        return code;
    }

    /**
     * 取得AndroidID
     */
    public static String getAndroidId() {
        // Read from secure settings through the current activity's content resolver and returned
        // as is.
        return Settings.Secure.getString(JieActivity.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 取得螢幕高度
     */
    public static int getScreenHeight() {
        // getMetrics fills the DisplayMetrics object in place, so each call builds a fresh one.
        DisplayMetrics metrics = new DisplayMetrics();
        JieActivity.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 取得螢幕寬度
     */
    public static int getScreenWidth() {
        // Same lookup as getScreenHeight, returning widthPixels of the default display instead.
        DisplayMetrics metrics = new DisplayMetrics();
        JieActivity.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 取得狀態欄高度
     */
    public static int getStatusbarHeight() {
        int height = 0;
        // The system dimension is looked up by name at runtime; getIdentifier returns 0 when no
        // such resource exists.
        int resourceId = JieActivity.currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only a positive id is resolved, so a missing resource yields a height of 0 instead of a
        // Resources exception.
        if (resourceId > 0) {
            height = JieActivity.currentActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * dp值轉像素
     * @return (px)
     */
    public static int dpToPx(int dp) {
        // applyDimension multiplies by the display density and the cast truncates. 16 dp at
        // density 2.625 is 42 px, while 7 dp at density 1.5 is 10.5 and drops to 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JieActivity.currentActivity.getResources().getDisplayMetrics());
    }

    /**
     * sp值轉像素
     * @return (px)
     */
    public static int spToPx(int sp) {
        // Same as dpToPx but scaled by the font-scaled density, so the result follows the user's
        // text size setting. For example, 14 sp at scaled density 3.0 becomes 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, JieActivity.currentActivity.getResources().getDisplayMetrics());
    }

    /**
     * 顯示鍵盤
     */
    public static void showKeyboard(EditText editText) {
        // Nothing happens when no view in the activity has focus, even though editText is passed.
        // SHOW_IMPLICIT is a soft request that the system may decline.
        if (JieActivity.currentActivity.getCurrentFocus() != null) {
            InputMethodManager methodManager = (InputMethodManager) JieActivity.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 關閉鍵盤
     */
    public static void closeKeyboard() {
        View focusView = null;
        // Hiding needs a window token, taken here from the focused view. With no focus, the
        // keyboard is left as it is.
        if (JieActivity.currentActivity.getCurrentFocus() != null) {
            focusView = JieActivity.currentActivity.getCurrentFocus();
            InputMethodManager methodManager = (InputMethodManager) JieActivity.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * 開啟指定URL (內建瀏覽器)
     */
    public static void openURL(String url) {
        // The one-argument form always uses the in-app Custom Tab rather than an external browser.
        openURL(url, false);
    }

    /**
     * 開啟指定URL
     */
    public static void openURL(String url, boolean isExternal) {
        if (isExternal) {
            // External mode hands the URI to whichever app handles ACTION_VIEW. If no app does,
            // startActivity throws ActivityNotFoundException, which this method does not catch, so
            // callers such as openGooglePlay catch it themselves.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            JieActivity.currentActivity.startActivity(intent);
        }
        else {
            // Otherwise a Custom Tab is built that shows the page title in its toolbar, and it is
            // launched on the current activity.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(JieActivity.currentActivity, Uri.parse(url));
        }
    }

    /**
     * 是否有安裝指定的App
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            // GET_ACTIVITIES is requested, but only the absence of an exception matters.
            // NameNotFoundException, or any other exception, is printed and yields false.
            JieActivity.currentActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e) {
            JiePrint.print(e);
            return false;
        }
    }

    /**
     * 開啟指定的App
     */
    public static void openApp(String packageName, Object... args) {
        try {
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity; extras are only added to a non-null intent.
            Intent intent = JieActivity.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Each argument becomes an extra keyed by its position as a string, so the
                // receiving app reads "0", "1" and so on. For example, openRailwayApp's two
                // station names land under "0" and "1".
                for (int i = 0; i < args.length; i++) {
                    // Integers, doubles and floats keep their types through a toString-and-parse
                    // round trip. Every other object, including Long or Boolean, is sent as its
                    // toString text.
                    if (args[i] instanceof Integer) {
                        intent.putExtra("" + i, Integer.parseInt(args[i].toString()));
                    }
                    else if (args[i] instanceof Double) {
                        intent.putExtra("" + i, Double.parseDouble(args[i].toString()));
                    }
                    else if (args[i] instanceof Float) {
                        intent.putExtra("" + i, Float.parseFloat(args[i].toString()));
                    }
                    else {
                        intent.putExtra("" + i, args[i].toString());
                    }
                }
            }
            // Any exception thrown while resolving or starting the launch goes to the catch below.
            JieActivity.currentActivity.startActivity(intent);
        }
        catch (Exception e) {
            // Any failure is treated as "not installed": a tip is shown and the store page for the
            // same package is opened through openGooglePlay.
            JieTips.show("請先安裝App\n安裝後即可自動連結查詢", JieColor.orange);
            openGooglePlay(packageName);
        }
    }

    /**
     * 開啟應用程式設定
     */
    public static void openAppSetting(String packageName) {
        // Anything from the first colon on is dropped, so a value like pkg:service becomes pkg
        // before it goes into the package: URI.
        if (packageName.contains(":")) {
            packageName = packageName.split(":")[0];
        }

        try {
            // Targets this package's application details screen in system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            JieActivity.currentActivity.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // If no activity handles the details screen, the general application list is shown
            // instead; an exception from this fallback propagates to the caller.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            JieActivity.currentActivity.startActivity(intent);
        }
    }

    /**
     * 解除安裝App
     */
    public static void uninstallApp(String packageName) {
        // Asks the system uninstaller to remove the given package. The uninstall itself happens
        // outside this app, so nothing is returned.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        JieActivity.currentActivity.startActivity(intent);
    }

    /**
     * 取得手機廠牌
     */
    public static String getDeviceManufacture() {
        // Raw manufacturer string from the build properties.
        return Build.MANUFACTURER;
    }

    /**
     * 是否為華為手機
     */
    public static boolean isHWDevice() {
        // Lowercased before matching, so any casing of the manufacturer name matches. The result
        // decides store routing in openGooglePlay and openMoreApp.
        return getDeviceManufacture().toLowerCase().contains("huawei");
    }

    /**
     * 開啟指定App的GooglePlay頁面
     */
    public static void openGooglePlay(String packageName) {
        try {
            // First tries the market: scheme, which an installed store app handles directly.
            JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e) {
            // With no handler for market:, devices whose manufacturer contains huawei go to the
            // AppGallery flow instead of the web.
            if (isHWDevice()) {
                openAppGallery(packageName);
            }
            else {
                // Other devices get the Google Play web page as a plain ACTION_VIEW. If even that
                // has no handler, openURL shows it in a Custom Tab, so this chain ends in an
                // in-app page.
                String url = "http://play.google.com/store/apps/details?id=" + packageName;
                try {
                    JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch (ActivityNotFoundException exception) {
                    openURL(url);
                }
            }
        }
    }

    /**
     * 開啟指定App的AppGallery頁面
     */
    public static void openAppGallery(String packageName) {
        try {
            // appmarket: is the AppGallery app's scheme; ActivityNotFoundException here means that
            // app is absent.
            JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e) {
            // The tip carries a download button, and its callback opens the AppGallery web page in
            // a Custom Tab.
            JieTips.show("請先下載 App Gallery", "按此下載", JieColor.orange, new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject passObject) {
                    String url = "https://appgallery.huawei.com/#/app/C102732351";
                    EvsaFenTools.openURL(url);
                }
            });
        }
    }

    /**
     * 開啟My App分享者的其他App
     */
    public static void openMoreApp() {
        // The device brand picks the destination: on matching devices, a sibling app's AppGallery
        // page; on others, the developer page on Google Play in a Custom Tab.
        if (isHWDevice()) {
            // The sibling shown is never the running app: when this package equals the compared
            // name, the other listed package is opened instead.
            if (EvsaFenTools.getPackageName().equals("com.jiecode.taiwanrailway")) {
                EvsaFenTools.openAppGallery("com.jiecode.taiwanhighspeedrail");
            }
            else {
                EvsaFenTools.openAppGallery("com.jiecode.taiwanrailway");
            }
        }
        else {
            EvsaFenTools.openURL("https://play.google.com/store/apps/dev?id=0000000000000000000");
        }
    }

    /**
     * 開啟App錯誤回饋功能頁面
     */
    public static void openReport() {
        // The report page address is a string resource and opens in a Custom Tab.
        EvsaFenTools.openURL(JieResource.getString(R.string.reportURL));
    }

    /**
     * 開啟App粉絲專頁
     */
    public static void openFanPage() {
        // Delegates with a fixed id that contains no underscore, so openFacebook takes its page
        // branch.
        openFacebook("000000000000000");
    }

    /**
     * 開啟FB
     */
    public static void openFacebook(String postId) {
        // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
        // which sends control to the web fallback below.
        try {
            //檢查是否有FB
            JieActivity.currentActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // An id containing an underscore is treated as a post id and any other id as a page
            // id. Both deep links go through openURL's default Custom Tab path.
            if (!postId.contains("_")) { //粉絲專頁
                String url = "fb://page/" + postId;
                EvsaFenTools.openURL(url);
            }
            else {  //FB貼文
                String url = "fb://post/" + postId;
                EvsaFenTools.openURL(url);
            }
        }
        catch (Exception e) {
            //沒有FB App
            String url = "https://www.facebook.com/" + postId;
            // Without the app, the id is appended to the web host, so the same id string serves
            // both pages and posts.
            EvsaFenTools.openURL(url);
        }
    }

    /**
     * 開啟Google地圖
     */
    public static void openGoogleMap() {
        // Plain maps page with no location parameters.
        String url = "http://maps.google.com/maps";
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖
     * @param destinationLat 目的地緯度
     * @param destinationLng 目的地經度
     */
    public static void openGoogleMap(double destinationLat, double destinationLng) {
        // Coordinates are joined with Java's default double text, so 25.04 and 121.51 give
        // daddr=25.04,121.51. Only the destination is set, and the maps client picks the start.
        String url = "http://maps.google.com/maps?daddr=" + destinationLat + "," + destinationLng;
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖
     * @param startLat 起點緯度
     * @param startLng 起點經度
     * @param destinationLat 目的地緯度
     * @param destinationLng 目的地經度
     */
    public static void openGoogleMap(double startLat, double startLng, double destinationLat, double destinationLng) {
        // saddr and daddr each carry a lat,lng pair, with the start first and the destination
        // second.
        String url = "http://maps.google.com/maps?saddr=" + startLat + "," + startLng + "&daddr=" + destinationLat + "," + destinationLng;
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖路徑指引
     * @param travelMode 方式 (driving:開車、 bicycling:騎自行車、transit:大眾運輸、walking:行走)
     */
    public static void openGoogleMapDirections(String travelMode) {
        // Uses the api=1 directions URL with only the travel mode. The mode is appended without
        // encoding, so it should be one of the words listed above.
        String url = "https://www.google.com/maps/dir/?api=1&travelmode=" + travelMode;
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖路徑指引
     * @param destinationLat 目的地緯度
     * @param destinationLng 目的地經度
     * @param travelMode 方式 (driving:開車、 bicycling:騎自行車、transit:大眾運輸、walking:行走)
     */
    public static void openGoogleMapDirections(double destinationLat, double destinationLng, String travelMode) {
        // Sets the destination and travel mode only; the origin is left to the maps client.
        String url = "https://www.google.com/maps/dir/?api=1&destination=" + destinationLat + "," + destinationLng + "&travelmode=" + travelMode;
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖路徑指引
     * @param startLat 起點緯度
     * @param startLng 起點經度
     * @param destinationLat 目的地緯度
     * @param destinationLng 目的地經度
     * @param travelMode 方式 (driving:開車、 bicycling:騎自行車、transit:大眾運輸、walking:行走)
     */
    public static void openGoogleMapDirections(double startLat, double startLng , double destinationLat, double destinationLng, String travelMode) {
        // Sets origin, destination and travelmode together; latitude comes before longitude in
        // each pair.
        String url = "https://www.google.com/maps/dir/?api=1&origin=" + startLat + "," + startLng + "&destination=" + destinationLat + "," + destinationLng + "&travelmode=" + travelMode;
        EvsaFenTools.openURL(url);
    }

    /**
     * 開啟Google地圖街景視圖
     * @param lat 緯度
     * @param lng 經度
     */
    public static void openStreetView(double lat, double lng) {
        // Opens a Street View panorama at the point with a fixed camera: heading -45, pitch 38 and
        // field of view 80.
        String url = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + lat + "," + lng + "&heading=-45&pitch=38&fov=80";
        EvsaFenTools.openURL(url);
    }

    /**
     * 呼叫台鐵App
     * @param startStationName 起點站名
     * @param endStationName 終點站名
     */
    public static void openRailwayApp(String startStationName, String endStationName) {
        // Order matters: 火 is removed first, then 車站 before 站. So 台北火車站 becomes 台北車站 and then 台北,
        // whereas removing 站 before 車站 would leave 台北車.
        String startName = startStationName.replace("火", "");
        startName = startName.replace("車站", "");
        startName = startName.replace("站", "");

        // The destination name gets the same three removals, and both bare names reach the railway
        // app as extras "0" and "1".
        String endName = endStationName.replace("火", "");
        endName = endName.replace("車站", "");
        endName = endName.replace("站", "");

        EvsaFenTools.openApp("com.jiecode.taiwanrailway", startName, endName);
    }

    /**
     * 呼叫高鐵App
     * @param startStationName 起點站名
     * @param endStationName 終點站名
     */
    public static void openHighSpeedRailwayApp(String startStationName, String endStationName) {
        // Same scheme with 高鐵 stripped first. For example, 高鐵台中站 becomes 台中站, stays the same since
        // it has no 車站, and ends as 台中.
        String startName = startStationName.replace("高鐵", "");
        startName = startName.replace("車站", "");
        startName = startName.replace("站", "");

        String endName = endStationName.replace("高鐵", "");
        endName = endName.replace("車站", "");
        endName = endName.replace("站", "");

        // Both bare names reach the high speed rail app as extras "0" and "1".
        EvsaFenTools.openApp("com.jiecode.taiwanhighspeedrail", startName, endName);
    }

    /**
     * 呼叫捷運App
     * @param currentLocation 目前位置
     * @param routeName 路線名
     * @param startStationName 起點站名
     * @param endStationName 終點站名
     */
    public static void openMRTApp(JieLocation currentLocation, String routeName, String startStationName, String endStationName) {
        // The route name is only printed here; below, 機場線 in it selects the Taoyuan branch
        // regardless of location.
        JiePrint.print(routeName);

        // Names are normalized to end in exactly one 站. 捷運台北車站 loses 捷運, then every 站 (leaving
        // 台北車), then gains 站 back as 台北車站; 板橋 becomes 板橋站.
        String startName = startStationName.replace("捷運", "");
        startName = startName.replace("站", "");
        startName += "站";

        String endName = endStationName.replace("捷運", "");
        endName = endName.replace("站", "");
        endName += "站";

        // The nearest city is computed from currentLocation even when the route check below makes
        // it unused.
        JieLocation nearTaiwanCity = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(currentLocation);
        // Checks run in order, so the airport line wins over any city match. Each branch opens
        // this app itself when its package is that area's own app, and otherwise the all-Taiwan
        // app, passing the two names plus a city key as extras "0" to "2".
        if (routeName.contains("機場線")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.taoyuanmetro")) { //桃園捷運
                EvsaFenTools.openApp("com.evsafen.taoyuanmetro", startName, endName, "Taoyuan");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.taiwanmetro", startName, endName, "Taoyuan");
            }
        }
        else if (nearTaiwanCity.city.contains("臺北") || nearTaiwanCity.city.contains("新北")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.taipeimetro")) { //台北捷運
                EvsaFenTools.openApp("com.jiecode.taipeimetro", startName, endName, "Taipei");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.taiwanmetro", startName, endName, "Taipei");
            }
        }
        else if (nearTaiwanCity.city.contains("高雄")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.kaohsiungmetro")) { //高雄捷運
                EvsaFenTools.openApp("com.evsafen.kaohsiungmetro", startName, endName, "Kaohsiung");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.taiwanmetro", startName, endName, "Kaohsiung");
            }
        }
        else {
            // Locations outside the three served areas open the other-apps page rather than any
            // metro app.
            EvsaFenTools.openMoreApp();
        }
    }

    /**
     * 呼叫公車App
     * @param routeName 路線名
     * @param boardingStopName 上車站牌名
     * @param destinationName 目的地站牌名
     */
    public static void openBusApp(JieLocation currentLocation, String routeName, String boardingStopName, String destinationName, String directionName) {
        // Each name is passed through JieStringTools.substringTo with these three opening symbols:
        // a parenthesis, a square bracket and a full-width parenthesis. The route name also has 開往
        // removed.
        String[] replaceSymbols = new String[] {"(", "[", "（"};
        String checkRouteName = JieStringTools.substringTo(routeName, replaceSymbols).replace("開往", "");
        String checkBoardingStopName = JieStringTools.substringTo(boardingStopName, replaceSymbols);
        String checkDestinationName = JieStringTools.substringTo(destinationName, replaceSymbols);
        String checkDirectionName = JieStringTools.substringTo(directionName, replaceSymbols);

        // The nearest city is looked up once here and only read by the city branches below.
        JieLocation nearTaiwanCity = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(currentLocation);
        // The route-number test comes first, so a route that passes isTaiwanBusLine opens with the
        // InterCity key wherever the user is.
        if (isTaiwanBusLine(checkRouteName)) { //省道客運路線
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebustaiwan")) {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "InterCity");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.taiwanbus", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "InterCity");
            }
        }
        else if (nearTaiwanCity.city.contains("臺北") || nearTaiwanCity.city.contains("新北")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebustaipei")) { //台北
                EvsaFenTools.openApp("com.jiecode.ebustaipei", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taipei");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taipei");
            }
        }
        else if (nearTaiwanCity.city.contains("桃園")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebustaoyuan")) { //桃園
                EvsaFenTools.openApp("com.jiecode.ebustaoyuan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taoyuan");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taoyuan");
            }
        }
        else if (nearTaiwanCity.city.contains("臺中")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebustaichung")) { //台中
                EvsaFenTools.openApp("com.jiecode.ebustaichung", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taichung");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Taichung");
            }
        }
        else if (nearTaiwanCity.city.contains("臺南")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebustainan")) { //台南
                EvsaFenTools.openApp("com.jiecode.ebustainan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Tainan");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Tainan");
            }
        }
        else if (nearTaiwanCity.city.contains("高雄")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebuskaohsiung")) { //高雄
                EvsaFenTools.openApp("com.jiecode.ebuskaohsiung", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Kaohsiung");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Kaohsiung");
            }
        }
        else if (nearTaiwanCity.city.contains("基隆")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuskeelung")) { //基隆
                EvsaFenTools.openApp("com.evsafen.ebuskeelung", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Keelung");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Keelung");
            }
        }
        else if (nearTaiwanCity.city.contains("新竹")) {
            if (EvsaFenTools.getPackageName().equals("com.jiecode.ebushsinchu")) { //新竹
                EvsaFenTools.openApp("com.jiecode.ebushsinchu", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Hsinchu");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "InterCity");
            }
        }
        else if (nearTaiwanCity.city.contains("苗栗")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebusmiaoli")) { //苗栗
                EvsaFenTools.openApp("com.evsafen.ebusmiaoli", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "MiaoliCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "MiaoliCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("彰化")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuschanghua")) { //彰化
                EvsaFenTools.openApp("com.evsafen.ebuschanghua", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "ChanghuaCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "ChanghuaCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("南投")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebusnantou")) { //南投
                EvsaFenTools.openApp("com.evsafen.ebusnantou", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "NantouCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "NantouCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("雲林")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebusyunlin")) { //雲林
                EvsaFenTools.openApp("com.evsafen.ebusyunlin", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "YunlinCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "YunlinCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("嘉義")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuschiayi")) { //嘉義
                EvsaFenTools.openApp("com.evsafen.ebuschiayi", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Chiayi");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "Chiayi");
            }
        }
        else if (nearTaiwanCity.city.contains("屏東")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuspingtung")) { //屏東
                EvsaFenTools.openApp("com.evsafen.ebuspingtung", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "PingtungCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "PingtungCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("宜蘭")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebusyilan")) { //宜蘭
                EvsaFenTools.openApp("com.evsafen.ebusyilan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "YilanCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "YilanCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("花蓮")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebushualien")) { //花蓮
                EvsaFenTools.openApp("com.evsafen.ebushualien", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "HualienCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "HualienCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("臺東")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebustaitung")) { //臺東
                EvsaFenTools.openApp("com.evsafen.ebustaitung", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "TaitungCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "TaitungCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("澎湖")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuspenghu")) { //澎湖
                EvsaFenTools.openApp("com.evsafen.ebuspenghu", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "PenghuCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "PenghuCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("金門")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuskinmen")) { //金門
                EvsaFenTools.openApp("com.evsafen.ebuskinmen", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "KinmenCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "KinmenCounty");
            }
        }
        else if (nearTaiwanCity.city.contains("連江")) {
            if (EvsaFenTools.getPackageName().equals("com.evsafen.ebuslienchiang")) { //連江
                EvsaFenTools.openApp("com.evsafen.ebuslienchiang", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "LienchiangCounty");
            }
            else {
                EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "LienchiangCounty");
            }
        }
        else {
            // Any city not listed falls back to the all-Taiwan app with the InterCity key.
            EvsaFenTools.openApp("com.evsafen.ebustaiwan", checkRouteName, checkBoardingStopName, checkDestinationName, checkDirectionName, "InterCity");
        }
    }

    /**
     * 判斷是否為省道客運路線號碼
     * @param routeName 路線號碼
     */
    public static boolean isTaiwanBusLine(String routeName) {
        boolean isTaiwanBusLine = false;

        // True only for a four-character name that JieObjectTools.isNumeric accepts. For example,
        // 307 fails on length alone and is then routed by city instead.
        if (routeName.length() == 4 && JieObjectTools.isNumeric(routeName)) {
            isTaiwanBusLine = true;
        }

        return isTaiwanBusLine;
    }

    /**
     * 呼叫ubike app
     * @param location 目前位置
     */
    public static void openUbikeApp(JieLocation location) {
        // The install check comes first so that a missing app gets a tip with an install button,
        // instead of openApp's automatic store redirect. The location's lat, lng and name become
        // extras "0" to "2".
        if (EvsaFenTools.isAppInstalled("com.evsafen.taiwanubike")) {
            //開啟App
            EvsaFenTools.openApp("com.evsafen.taiwanubike", location.lat, location.lng, location.name);
        }
        else {
            //請先安裝App
            JieTips.show("請先安裝台灣微笑單車App\n安裝後即可自動連結查詢", "按此前往安裝", JieColor.orange, new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject passObject) {
                    //前往安裝App
                    EvsaFenTools.openGooglePlay("com.evsafen.taiwanubike");
                }
            });
        }
    }

    /**
     * 檢查權限是否已開啟
     */
    public static boolean checkPermission(String permission) {
        //檢查是否已開啟
        if (ContextCompat.checkSelfPermission(JieActivity.currentActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            // True only for PERMISSION_GRANTED; a denied permission and one never asked for both
            // give false.
            return true;
        }
        return false;
    }

    /**
     * The request is answered later, not through this call. requestPermissionsResult handles the
     * outcome by matching the same request code passed here.
     */
    public static void requestPermissions(int requestCode, String... permissions) {
        //申請權限
        ActivityCompat.requestPermissions(JieActivity.currentActivity, permissions, requestCode);
    }

    /***************************************************************************
     * 撥打電話
     **************************************************************************/
    //目前要撥打的電話號碼
    public static String currentCallPhone = "";

    //撥打電話請求碼
    public final static int PERMISSION_CALL_PHONE_REQUEST_CODE = 100;

    /**
     * 詢問後的權限結果
     * @param isPermit true:允許 false:不允許
     */
    public static void requestPermissionsResult(int requestCode, boolean isPermit) {
        // Each request code resumes the action that its requester stored in static fields before
        // asking; unknown codes are ignored.
        switch (requestCode) {
            case PERMISSION_CALL_PHONE_REQUEST_CODE: //撥打電話
                if (isPermit) {
                    // Retries with the number that call saved before requesting; call now finds
                    // the permission granted and dials.
                    EvsaFenTools.call(EvsaFenTools.currentCallPhone);
                }
                else {
                    // After a denial, a true rationale means the system can still ask again, so
                    // only a tip is shown. False means further requests are suppressed, so the tip
                    // offers a way to the app settings screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(JieActivity.currentActivity, Manifest.permission.CALL_PHONE)) {
                        JieTips.show("請先允許撥打電話相關權限，才能使用撥打電話功能。", JieColor.red);
                    }
                    else { //不再詢問授權
                        JieTips.show("需要開啟撥打電話相關權限，\n才能使用撥打電話功能。", "設定開啟權限", JieColor.red, new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                //跳轉到系統的權限管理頁面
                                EvsaFenTools.openDetailsSettingsForCallPhone();
                            }
                        });
                    }

                }
                break;
            case PERMISSION_LOCATION_REQUEST_CODE: //開啟定位
                // Without a stored response the result is only printed, so location outcomes act
                // only after enableLocation has stored one.
                if (EvsaFenTools.enableLocationResponse != null) {
                    if (isPermit) {
                        EvsaFenTools.enableLocationResponse.onSuccess(true);
                    }
                    else {
                        // The plain tip appears only when both fine and coarse location report a
                        // rationale; otherwise the settings route is offered.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(JieActivity.currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(JieActivity.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            JieTips.show("請先允許定位相關權限，才能使用定位功能。", JieColor.red);
                        }
                        else { //不再詢問授權
                            JieTips.show("需要開啟定位相關權限，\n才能使用定位功能。", "設定開啟權限", JieColor.red, new JieCallback() {
                                @Override
                                public void onComplete(Object result, JiePassObject passObject) {
                                    //跳轉到系統的權限管理頁面
                                    EvsaFenTools.openDetailsSettingsForLocation();
                                }
                            });
                        }
                        // Failure is reported to the stored response in both denial paths, after
                        // the tip is shown.
                        EvsaFenTools.enableLocationResponse.onFailure("請先允許定位相關權限，才能使用定位功能。");
                    }
                }
                else {
                    JiePrint.print("enableLocationResponse = null");
                }
                break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE: //儲存
                // Re-runs shareImage with the bitmap and chooser title it stored before
                // requesting.
                if (isPermit) {
                    //分享圖片
                    shareImage(EvsaFenTools.currentShareImage, EvsaFenTools.currentShareImageIntentTitle);
                }
                else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(JieActivity.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        JieTips.show("請先允許儲存相關權限，才能使用分享功能。", JieColor.red);
                    }
                    else { //不再詢問授權
                        JieTips.show("需要開啟儲存相關權限，\n才能使用分享功能。", "設定開啟權限", JieColor.red, new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                //跳轉到系統的權限管理頁面
                                EvsaFenTools.openDetailsSettingsForShareImage();
                            }
                        });
                    }

                }
                break;
            default:
            break;
        }
    }

    /**
     * 開啟設定的返回後結果
     */
    public static void settingPermissionsResult(int requestCode) {
        // Runs after returning from the settings screen, where no permission callback fires, so
        // each case re-checks the grant itself.
        switch (requestCode) {
            case PERMISSION_CALL_PHONE_REQUEST_CODE: //撥打電話
                // Dials the saved number only if CALL_PHONE is now granted; otherwise the settings
                // offer is shown again.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    call(EvsaFenTools.currentCallPhone);
                }
                else { //不再詢問授權
                    JieTips.show("需要開啟撥打電話相關權限，\n才能使用撥打電話功能。", "設定開啟權限", JieColor.red, new JieCallback() {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            //跳轉到系統的權限管理頁面
                            EvsaFenTools.openDetailsSettingsForCallPhone();
                        }
                    });
                }
                break;
            case PERMISSION_LOCATION_REQUEST_CODE: //開啟定位
                // Both coarse and fine location must now be granted for success; otherwise the
                // settings route is offered again and failure is reported.
                if (EvsaFenTools.enableLocationResponse != null) {
                    //再次檢查權限
                    if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        EvsaFenTools.enableLocationResponse.onSuccess(true);
                    }
                    else { //不再詢問授權
                        JieTips.show("需要開啟定位相關權限，\n才能使用定位功能。", "設定開啟權限", JieColor.red, new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject passObject) {
                                //跳轉到系統的權限管理頁面
                                EvsaFenTools.openDetailsSettingsForLocation();
                            }
                        });
                        EvsaFenTools.enableLocationResponse.onFailure("請先允許定位相關權限，才能使用定位功能。");
                    }
                }
                else {
                    JiePrint.print("enableLocationResponse = null");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 撥打電話
     */
    public static void call(String phone) {
        //檢查是否有撥打電話權限
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            // ACTION_CALL dials directly, which is why CALL_PHONE is checked first. The number is
            // appended after tel: without encoding.
            Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + phone));
            JieActivity.currentActivity.startActivity(intent);
        }
        else {
            //記錄要撥打的電話號碼
            EvsaFenTools.currentCallPhone = phone;
            //申請權限
            requestPermissions(PERMISSION_CALL_PHONE_REQUEST_CODE, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * 開啟「撥打電話」相關權限的應用詳情頁面
     */
    private static void openDetailsSettingsForCallPhone() {
        String alertTitle = "開啟『撥打電話』權限";
        String alertMessage = "請點選『權限管理』 → 設定允許『撥打電話』相關權限。";
        JieAlert.show(alertTitle, alertMessage, "取消", "前往開啟權限", new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // getInt turns the alert's result into a button index; only 1 opens the details
                // screen, and any other index closes the dialog with nothing done.
                int index = JieActivity.currentActivity.getInt(result);
                if (index == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", EvsaFenTools.getPackageName(), null);
                    intent.setData(uri);
                    // The request code is passed along so settingPermissionsResult can resume the
                    // call when the user comes back.
                    JieActivity.currentActivity.activityResultLauncher.launch(intent, PERMISSION_CALL_PHONE_REQUEST_CODE);
                }
            }
        });
    }

    /***************************************************************************
     * 開啟GPS定位
     **************************************************************************/
    //開啟GPS定位回應
    private static JieResponse enableLocationResponse = null;

    //開啟定位請求碼
    public final static int PERMISSION_LOCATION_REQUEST_CODE = 101;

    /**
     * 開啟GPS定位
     */
    public static void enableLocation(JieResponse response) {
        //檢查 Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申請位置權限
            requestPermissions(PERMISSION_LOCATION_REQUEST_CODE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

            //記錄回應
            EvsaFenTools.enableLocationResponse = response;
        }
        else { //直接開啟定位功能
            // Below API level M there are no runtime permissions, so success is reported at once
            // and the response is never stored.
            response.onSuccess(true);
        }
    }

    /**
     * 開啟「定位服務」相關權限的應用詳情頁面
     */
    private static void openDetailsSettingsForLocation() {
        String alertTitle = "開啟『定位』權限";
        String alertMessage = "請點選『權限管理』 → 設定允許『定位』相關權限。";
        JieAlert.show(alertTitle, alertMessage, "取消", "前往開啟權限", new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // As in the call-phone dialog, index 1 alone opens the details screen, launched
                // with the location request code that settingPermissionsResult handles.
                int index = JieActivity.currentActivity.getInt(result);
                if (index == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", EvsaFenTools.getPackageName(), null);
                    intent.setData(uri);
                    JieActivity.currentActivity.activityResultLauncher.launch(intent, PERMISSION_LOCATION_REQUEST_CODE);
                }
            }
        });
    }

    /***************************************************************************
     * 圖片分享
     **************************************************************************/
    //目前要分享的圖片
    private static Bitmap currentShareImage = null;
    //目前要分享圖片的Intent標題
    private static String currentShareImageIntentTitle = "";

    //儲存檔案權限請求碼
    public final static int PERMISSION_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * 圖片分享
     */
    public static void shareImage(Bitmap bitmap, String intentTitle) {
        // Anything thrown while saving or sharing, including a failed MediaStore insert, ends in
        // the tip below rather than propagating.
        try {
            //檢查是否有儲存權限
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //儲存圖片
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(JieActivity.currentActivity.getContentResolver(), bitmap, null, null));

                // The saved image's URI is sent as EXTRA_STREAM with a JPEG type through a chooser
                // titled intentTitle.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/jpeg");
                JieActivity.currentActivity.startActivity(Intent.createChooser(intent, intentTitle));
            }
            else {
                //記錄要分享圖片
                EvsaFenTools.currentShareImage = bitmap;
                //記錄要分享圖片的Intent標題
                EvsaFenTools.currentShareImageIntentTitle = intentTitle;
                //申請權限
                requestPermissions(PERMISSION_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        catch (Exception e) {
            JieTips.show("無法啟用圖片分享功能\n(您的手機可能不支援此功能)", JieColor.red);
        }
    }

    /**
     * 開啟「儲存空間」相關權限的應用詳情頁面
     */
    private static void openDetailsSettingsForShareImage() {
        String alertTitle = "開啟『儲存』權限";
        String alertMessage = "請點選『權限管理』 → 設定允許『儲存』相關權限。";
        JieAlert.show(alertTitle, alertMessage, "取消", "前往開啟權限", new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // Index 1 opens the details screen with the storage request code; other indexes do
                // nothing.
                int index = JieActivity.currentActivity.getInt(result);
                if (index == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", EvsaFenTools.getPackageName(), null);
                    intent.setData(uri);
                    JieActivity.currentActivity.activityResultLauncher.launch(intent, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            }
        });
    }

    /**
     * 文字分享
     */
    public static void shareText(String text, String intentTitle) {
        // Plain text share through a chooser. Unlike shareImage, it checks no permission and so
        // stores no retry state.
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        JieActivity.currentActivity.startActivity(Intent.createChooser(intent, intentTitle));
    }

    /***************************************************************************
     * 網路
     **************************************************************************/
    /**
     * 網路狀態是否為ON
     * @return 網路是否在線
     */
    public static boolean isConnectedNetwork() {
        // Without a callback, a missing connection only shows a tip with no retry button.
        return isConnectedNetwork(null);
    }

    /**
     * 網路狀態是否為ON
     * @param callback 沒有網路時，按下「重試」的回呼
     * @return 網路是否在線
     */
    public static boolean isConnectedNetwork(JieCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) JieActivity.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both null and
        // not-connected are treated as offline.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        else { //沒有網路連線
            if (callback != null) {
                // With a callback, the tip gets a retry button wired to it; either way the caller
                // still gets false immediately.
                JieTips.show("目前沒有網路連線", "重試", JieColor.red, callback);
            }
            else {
                JieTips.show("目前沒有網路連線", JieColor.red);
            }
        }

        return isAvailable;
    }

    /***************************************************************************
     * 剪貼簿
     **************************************************************************/
    /**
     * 複製文字到剪貼簿
     */
    public static void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) JieActivity.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stored as a plain text clip with a fixed label, replacing whatever the clipboard held.
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 取得剪貼簿資料
     */
    public static String getCopyText() {
        String text = null;
        ClipboardManager clipboardManager = (ClipboardManager) JieActivity.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item is read; an absent or empty clip leaves the result null.
        if (clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return text;
    }

    /**
     * 清空剪貼簿資料
     */
    public static void clearCopyText() {
        ClipboardManager clipboardManager = (ClipboardManager) JieActivity.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clearing works by overwriting the clipboard with an empty plain text clip.
        ClipData clipData = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 是否允許顯示廣告
     * @return 是否允許顯示廣告
     */
    public static boolean checkEnableAd() {
        // Always true; ad timing is handled separately by isAllowShowAd.
        return true;
    }

    /**
     * 取得View Screenshot
     */
    public static Bitmap getScreenshot(View view) {
        // Enabling the cache first makes getDrawingCache build it. Disabling it afterwards
        // discards the cache, so the bitmap copy has to be made in between.
        view.setDrawingCacheEnabled(true); // 啟用快取
        // 建立從快取讀取的 bitmap 複本
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false); // 清除快取
        return bitmap;
    }

    /**
     * 暫停程式執行 (秒)
     */
    public static void sleepSecond(int time) {
        try {
            // Multiplied as long so large inputs do not overflow int: 3,000,000 seconds is
            // 3,000,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647.
            long millisTime = 1000L * time;
            // Blocks whichever thread calls it for the whole duration. A negative value makes
            // Thread.sleep throw IllegalArgumentException, which is not caught here.
            Thread.sleep(millisTime);
        }
        catch (InterruptedException e) {
            // An interruption ends the sleep early; it is printed and the method returns normally.
            JiePrint.print(e);
        }
    }

    /**
     * 暫停程式執行 (毫秒)
     */
    public static void sleepMillis(int time) {
        try {
            // Same as sleepSecond but in milliseconds, so no long conversion is needed; a negative
            // value still throws IllegalArgumentException.
            Thread.sleep(time);
        }
        catch (InterruptedException e) {
            JiePrint.print(e);
        }
    }
}
