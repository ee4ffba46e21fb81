// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

public interface DeviceIdProvider {
    String getDeviceModel();

    String getDeviceName();

    String getAdvertisingId();

    boolean hasAdvertisingInfo();

    AdvertisingInfo getAdvertisingInfo();

    boolean isBound();

    boolean isConnected();

    boolean isExpired();

    boolean isOutdated();

    void connect();

    void fetchAdvertisingInfo();
}
