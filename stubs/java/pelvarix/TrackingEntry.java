// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import java.util.ArrayList;
import java.util.List;

// One verification entry of the "om" policy: key "k", value "p" and the URL list "u". AdConfig reads
// them as plugin key/plugin URL/report URLs, AbsOmController as vendor key/parameters/resource URLs.
public class TrackingEntry {
    private final String key;
    private final String value;
    private final ArrayList<String> urls;

    public TrackingEntry(String key, String value, List<String> urls) {
        this.key = key;
        this.value = value;
        this.urls = new ArrayList<>(urls);
    }

    public String getPluginKey() {
        return key;
    }

    public String getVendorKey() {
        return key;
    }

    public String getPluginUrl() {
        return value;
    }

    public String getParameters() {
        return value;
    }

    public ArrayList<String> getReportUrls() {
        return urls;
    }

    public ArrayList<String> getResourceUrls() {
        return urls;
    }
}
