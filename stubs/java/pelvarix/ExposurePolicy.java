// Stand-in for an internal class of the Vpon ad SDK (no registry serves it).
package pelvarix;

import java.util.ArrayList;
import java.util.List;

// The parsed "om" policy: type "t" and its entries. AdConfig reads them as type/entries,
// VponNativeAdController as mode/config.
public class ExposurePolicy {
    private final String type;
    private final ArrayList<TrackingEntry> entries;

    public ExposurePolicy(String type, List<TrackingEntry> entries) {
        this.type = type;
        this.entries = new ArrayList<>(entries);
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return type;
    }

    public ArrayList<TrackingEntry> getEntries() {
        return entries;
    }

    public List<TrackingEntry> getConfig() {
        return entries;
    }
}
