package pelvarix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for device, app, screen and network details, built once from the first Context
 * passed to getInstance.
 */
public final class DeviceInfo extends DeviceInfoBase {
    public String appId;
    public WindowManager windowManager;
    public String packageName;
    public TelephonyManager telephonyManager;
    public WifiManager wifiManager;
    public AccountManager accountManager;
    public DeviceIdProvider infoProvider;
    public int overrideNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    public volatile Looper networkTypeLooper = null;

    public static DeviceInfo instance = null;

    public String getDeviceModel() {
        return this.infoProvider.getDeviceModel();
    }

    public String getDeviceName() {
        return this.infoProvider.getDeviceName();
    }

    public String getAdvertisingId() {
        return this.infoProvider.getAdvertisingId();
    }

    /**
     * Without advertising info, tracking counts as limited, so callers fall back to the
     * restrictive case.
     */
    public boolean isTrackingLimited() {
        if(infoProvider.hasAdvertisingInfo()) {
            return infoProvider.getAdvertisingInfo().isLimitAdTrackingEnabled();
        } else {
            return true;
        }
    }

    public String getVendorId() {
        return infoProvider.getAdvertisingInfo().getId();
    }

    public String getZeroUuid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    // Deprecated API
    public String getDeviceId() {
        // Without phone state permission or a telephony service, this returns an empty string
        // rather than null.
        if(scorer.hasPhoneStatePermission() && telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();

            String deviceId = "";
            // From Android 10 no hardware ID is read at all. Between O and Q the IMEI or MEID is
            // chosen by phone type, and any other phone type yields "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // android 10 deprecated
                deviceId = "";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    deviceId = telephonyManager.getImei();
                } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    deviceId = telephonyManager.getMeid();
                }
            } else {
                deviceId = telephonyManager.getDeviceId();
            }

            return deviceId;
        }

        return "";
    }

    public boolean hasCamera() {
        if(this.contextRef != null && this.contextRef.get() != null) {
            PackageManager packageManager = this.contextRef.get().getPackageManager();
            if(packageManager != null) {
                try {
                    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                } catch(Exception ex) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when the package can't be found. On API 28+ the long version code is cast to int,
     * so its high bits are dropped.
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.contextRef.get().getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Reads the override network type once and then unregisters itself, so each registration
     * yields at most one update.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            AdLogger.log("PhoneStateListener", "onDisplayInfoChanged");

            // getOverrideNetworkType exists only from API R. Below that the field keeps
            // NETWORK_TYPE_UNKNOWN.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            }

            if(telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
            // The looper thread of getNetworkTypeString has nothing more to wait for.
            if(networkTypeLooper != null) {
                networkTypeLooper.quitSafely();
            }
        }
    };

    public String getNetworkTypeString() {
        // The background thread only schedules an update. This call returns the last value stored,
        // which is NETWORK_TYPE_UNKNOWN until the first callback arrives.
        if(telephonyManager != null && scorer.hasPhoneStatePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // the listener needs a looper thread to receive display info callbacks
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any earlier registration of the shared listener is dropped first, and
                    // Looper.prepare must run before listen so the callbacks are bound to this
                    // thread's looper.
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    Looper.prepare();
                    // The thread of an earlier call, whose registration was just dropped, ends.
                    if(networkTypeLooper != null) {
                        networkTypeLooper.quitSafely();
                    }
                    networkTypeLooper = Looper.myLooper();
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    Looper.loop();
                }
            }).start();
        }

        return String.valueOf(overrideNetworkType);
    }

    /**
     * Not synchronized. Later calls ignore their context and reuse the one captured first.
     */
    public static DeviceInfo getInstance(Context context) {
        if(instance == null) {
            instance = new DeviceInfo(context);
        }

        return instance;
    }

    /**
     * Only a weak reference to the context is kept. Every service is fetched here while the
     * context is surely alive, and the WifiManager comes from the application context.
     */
    public DeviceInfo(Context context) {
        this.contextRef = new WeakReference<>(context);
        windowManager = (WindowManager) this.contextRef.get().getSystemService(Context.WINDOW_SERVICE);
        telephonyManager = (TelephonyManager) this.contextRef.get().getSystemService(Context.TELEPHONY_SERVICE);
        this.scorer = new LocationScorer(this.contextRef.get());

        ConnectivityManager connManager = (ConnectivityManager) this.contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager)this.contextRef.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        this.contextRef.get().getSharedPreferences("_vpon_advertisingId", Context.MODE_PRIVATE);

        // Must run before infoProvider is created, because it sets packageName and appId from the
        // context.
        this.initAppIdentity();

        this.infoProvider = new DefaultDeviceIdProvider(this.contextRef.get());
    }

    /**
     * Reconnects the provider when it is unbound, disconnected or expired. Otherwise the existing
     * connection is left alone.
     */
    public void startMonitoring() {
        if(!infoProvider.isBound() || !infoProvider.isConnected() || infoProvider.isExpired()) {
            infoProvider.connect();
        }
    }

    public void stopMonitoring() {
        // Fetches the advertising info again only when none is held yet or it is outdated.
        if(!infoProvider.hasAdvertisingInfo() || infoProvider.isOutdated()) {
            infoProvider.fetchAdvertisingInfo();
        }
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * For version code 42 and package com.example.app, appId becomes "42.android.com.example.app".
     */
    public final void initAppIdentity() {
        packageName = this.contextRef.get().getPackageName();
        this.appId = getAppVersionCode() + "." + "android" + "." + packageName;
    }

    // Begin Get Screen Information - Width, Height, DisplayMetrics, Orientation
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        if(windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }

        return metrics;
    }
    
    /**
     * Returns density-independent pixels. For example, 1080 px at density 2.625 rounds to 411 dp.
     * Without a WindowManager it returns (0, 0).
     */
    public Point getScreenSize() {
        Point screenSize = new Point();
        if(windowManager != null) {
            windowManager.getDefaultDisplay().getSize(screenSize);

            // convert the size from pixels to density-independent pixels
            DisplayMetrics metrics = getDisplayMetrics();
            screenSize.x = Math.round(screenSize.x / metrics.density);
            screenSize.y = Math.round(screenSize.y / metrics.density);
        }

        return screenSize;
    }

    public int getOrientation() {
        Context context = this.contextRef.get();
        return context == null ? Configuration.ORIENTATION_UNDEFINED :  context.getResources().getConfiguration().orientation;
    }

    /**
     * Rotation 90 or 270 counts as horizontal ("h"). Every other case, including a missing
     * WindowManager, gives "v".
     */
    public String getOrientationCode() {
        if(windowManager != null) {
            int degree = windowManager.getDefaultDisplay().getRotation();
            return degree == Surface.ROTATION_90 || degree == Surface.ROTATION_270 ? "h" : "v";
        } else {
            return "v";
        }
    }

    // End Get Screen Information - Width, Height, DisplayMetrics, Orientation

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getAndroidId() {
        String androidId = "";
        if(this.contextRef.get() != null) {
            androidId = Settings.Secure.getString(this.contextRef.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return androidId;
    }

    /**
     * Null or empty IDs are returned as they are, with no hashing. On any exception the result is
     * null.
     */
    public String getAndroidIdMd5(){
        try {
            String androidId = getAndroidId();

            if (androidId == null || androidId.isEmpty()) {
                return androidId;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(androidId.getBytes());

            return bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            AdLogger.e("VponDevice","getMacMD5 failed");
        }
        return null;
    }

    /**
     * Same contract as the MD5 variant: null or empty passes through, and a failure returns null.
     */
    public String getAndroidIdSha1() {
        try {
            String androidId = getAndroidId();

            if (androidId == null || androidId.isEmpty()) {
                return androidId;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(androidId.getBytes());

            return bytesToHex(messageDigest.digest());

        } catch (Exception e) {
            AdLogger.e("VponDevice","getAndroidIdSha1 failed");
        }
        return null;
    }

    /**
     * Two lowercase hex digits per byte. For example, {0x0a, -1} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes){
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Each interface that owns localAddress adds two entries: its display name, then its MAC. The
     * list is empty when nothing matches or enumeration throws.
     */
    public final ArrayList<String> getInterfaceMacs(InetAddress localAddress) {

        ArrayList<String> macList = new ArrayList<>();

        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : networkInterfaceList) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress thisAddr : addrs) {
                    if (thisAddr.equals(localAddress)) {
                        byte[] macBytes = intf.getHardwareAddress();
                        if (macBytes == null) {
                            continue;
                        }
                        StringBuilder buf = new StringBuilder();

                        for (byte b: macBytes)
                        {
                            int intMac = b & 0xff;
                            // The zero padding here applies only to values 0-9. Values 10-15 still
                            // come out as one digit ("a" to "f"), which formatMacAddress pads
                            // afterwards.
                            if (intMac / 10 == 0) {
                                buf.append("0")
                                        .append(Integer.toHexString(intMac))
                                        .append(":");
                            } else {
                                buf.append(Integer.toHexString(intMac))
                                        .append(":");
                            }
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        macList.add(intf.getDisplayName());
                        String macAddrStr = buf.toString();
                        // A full MAC with six octets is 17 characters long. Any other length is
                        // passed through formatMacAddress to pad its octets.
                        if (buf.toString().length() != 17) {
                            macAddrStr = formatMacAddress(buf.toString());
                        }
                        macList.add(macAddrStr); // android mac address

                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return macList;
    }

    public String getRawMacAddress() {
        // Works only over Wi-Fi and with both permissions granted. In every other case, and on any
        // exception, the result is "".
        if(scorer.hasWifiStatePermission() && scorer.hasNetworkStatePermission() && wifiManager != null && NetworkMonitor.getInstance(this.contextRef.get()).getConnectionType() == NetworkMonitor.TYPE_WIFI) {
            InetAddress ipAddress;
            try {
                int ipAddressInt = wifiManager.getConnectionInfo().getIpAddress();

                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                    ipAddressInt = Integer.reverseBytes(ipAddressInt);

                byte[] ipByteArray = BigInteger.valueOf(ipAddressInt).toByteArray();

                ipAddress = InetAddress.getByAddress(ipByteArray);
                ArrayList<String> result = getInterfaceMacs(ipAddress);
                // Index 1 holds the MAC that follows the interface name. An empty list throws here
                // and falls into the catch, which returns "".
                return result.get(1);
            } catch(Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Pads single-character octets with a leading zero, so "a:1b" becomes "0a:1b".
     */
    public final String formatMacAddress(String mac) {
        ArrayList<String> macArray = new ArrayList<String>();
        if (mac.split(":").length > 0) {
            String[] macArrays = mac.split(":");
            for (String octet : macArrays) {
                if (octet.length() == 1) {
                    octet = "0".concat(octet);
                }
                macArray.add(octet);
            }
        }
        return TextUtils.join(":", macArray);
    }

    public String getMacAddress() {
        final String mac = getRawMacAddress();
        AdLogger.log("VponDevice", "mac : " + mac);
        // Strips the colons and uppercases, so "0a:1b:..." becomes "0A1B...".
        return mac != null ? mac.replaceAll(":", "").toUpperCase() : "";
    }

    /**
     * Returns null without the accounts permission or an AccountManager. Accounts that share a
     * type overwrite each other, so the last name wins.
     */
    public JSONObject getAccountsJson() {
        if(scorer.hasAccountsPermission()) {
            final JSONObject accountsJson = new JSONObject();
            final AccountManager aManager = this.accountManager;

            if(aManager != null) {
                Account[] accountArray = aManager.getAccounts();
                for (Account account : accountArray) {
                    try {
                        accountsJson.putOpt(account.type, account.name);
                    } catch(JSONException ex) {
                    }
                }

                return accountsJson;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public List<String> getInstalledLaunchablePackages(List<String> prefixFilters) {
        List<String> apps = new ArrayList<String>();

        if(this.contextRef.get() == null) {
            return apps;
        }

        final PackageManager pm = this.contextRef.get().getPackageManager();
        // get a list of installed apps.
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (final ApplicationInfo appInfo : packages) {
            final String packageName = appInfo.packageName;
            // Keeps only packages that have a launch intent and whose names match none of the
            // given prefixes.
            if(pm.getLaunchIntentForPackage(packageName) != null && !matchesAnyPrefix(packageName, prefixFilters)) {
                apps.add(packageName);
            }
        }

        return apps;
    }

    /**
     * A null or empty filter list never matches anything.
     */
    public final boolean matchesAnyPrefix(String targetString, List<String> prefixFilters) {
        if(prefixFilters == null) {
            return false;
        }

        Boolean matched = false;
        for(int i = 0; i < prefixFilters.size(); i++) {
            if (targetString.startsWith(prefixFilters.get(i))) {
                matched = true;
                break;
            }
        }

        return matched;
    }

}
