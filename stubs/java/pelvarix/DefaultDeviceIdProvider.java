// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): there is no advertising-ID service here, so it never has an advertising ID.
package pelvarix;

import android.content.Context;
import android.os.Build;

public class DefaultDeviceIdProvider implements DeviceIdProvider {
    public DefaultDeviceIdProvider(Context context) {
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceName() {
        return Build.DEVICE;
    }

    @Override
    public String getAdvertisingId() {
        return null;
    }

    @Override
    public boolean hasAdvertisingInfo() {
        return false;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo() {
        return null;
    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isOutdated() {
        return false;
    }

    @Override
    public void connect() {
    }

    @Override
    public void fetchAdvertisingInfo() {
    }
}
