/*
 * Holds the settings of one ad slot, its banner, impression, click and tracking URLs, and the
 * rules for app detection and exposure reporting. The impression and tracking URLs carry bracketed
 * placeholders that the apply and update methods replace in place with numbers. Setting the banner
 * URL also reads its "om" query parameter as JSON and turns it into an ExposurePolicy.
 * hasExposureRule and isVideoExposure then test that policy by its type code. The block list is a
 * synchronized list filled from semicolon-separated strings.
 */
package pelvarix;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {

    public String slotId;
    public String bannerUrl;
    public String impressionUrl;
    public String clickUrl;
    public String trackingUrl;
    public int refreshInterval;
    public boolean appDetectionSwitch;
    public String appDetectionMethod;
    public String appDetectionUrl;

    /**
     * Synchronized so that each single add or read is atomic; iterating over it from several
     * threads still needs a lock on the list. addBlockList only appends, so duplicates are kept.
     */
    public List<String> appDetectionBlockList = Collections.synchronizedList(new ArrayList<String>());
    public AdView2.DetectionMode detectionMode = AdView2.DetectionMode.NONE;

    public boolean loaded = false;
    public boolean enabled = true;
    /**
     * Substituted into the tracking URL by updateTrackingExposure, so setResponseTime must run
     * before that call for the real time to appear.
     */
    public long responseTime = 0;
    public ExposurePolicy exposurePolicy;

    public String getAppDetectionUrl() {
        return appDetectionUrl;
    }

    public List<String> getAppDetectionBlockList() {
        return appDetectionBlockList;
    }

    /**
     * Replacement is in place and one-shot: once a token is replaced it is gone, so later calls
     * leave the URL unchanged. For example "e=[current_exposure_percent]&r=[get_resp_time]" with
     * 50 and responseTime 120 becomes "e=50&r=120".
     */
    public void updateTrackingExposure(int trackingExposure) {
        if (trackingUrl != null) {
            trackingUrl = trackingUrl.replace("[current_exposure_percent]", String.valueOf(trackingExposure));
            trackingUrl = trackingUrl.replace("[get_resp_time]", String.valueOf(responseTime));
        }
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAppDetectionUrl(String appDetectionUrl) {
        this.appDetectionUrl = appDetectionUrl;
    }

    public void setAppDetectionMethod(String appDetectionMethod) {
        this.appDetectionMethod = appDetectionMethod;
    }

    public boolean isAppDetectionSwitch() {
        return appDetectionSwitch;
    }

    public void setAppDetectionSwitch(boolean appDetectionSwitch) {
        this.appDetectionSwitch = appDetectionSwitch;
    }

    public boolean hasClickUrl() {
        return clickUrl != null && !clickUrl.isEmpty();
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;

        // Re-derives the exposure policy from the new URL; if that URL has no "om" parameter the
        // policy set earlier is left as it was.
        applyOmPolicy();
    }

    public void setExposurePolicy(ExposurePolicy exposurePolicy) {
        this.exposurePolicy = exposurePolicy;
    }

    public ExposurePolicy getExposurePolicy() {
        return exposurePolicy;
    }

    public void applyCurrentExposure(int exposure) {
        if (impressionUrl != null) {
            // One-shot like the tracking update: after the first call the token no longer exists,
            // so a later exposure value is not written.
            impressionUrl = impressionUrl.replace("[current_exposure_percent]", String.valueOf(exposure));
        }
    }

    public void applyMaxExposure(int exposure) {
        if (impressionUrl != null) {
            // Works on the same impressionUrl as applyCurrentExposure, so the two tokens can be
            // filled in either order.
            impressionUrl = impressionUrl.replace("[max_exposure_percent]", String.valueOf(exposure));
        }
    }

    public boolean isImpressionUrlEmpty() {
        return impressionUrl == null || impressionUrl.isEmpty();
    }

    @Override
    public String toString() {
        // Pipe-separated dump; slotId, trackingUrl, exposurePolicy and the state flags are not
        // included.
        return
                "refreshInterval : " + refreshInterval +
                        "|bannerUrl : " + bannerUrl +
                        "|impressionUrl : " + impressionUrl +
                        "|clickUrl : " + clickUrl +
                        "|appDetectionSwitch : " + appDetectionSwitch +
                        "|appDetectionUrl : " + appDetectionUrl +
                        "|appDetectionMeth : " + appDetectionMethod +
                        "|appDetectionBlockList : " + appDetectionBlockList;
    }

    public void setDetectionMode(AdView2.DetectionMode detectionMode) {
        this.detectionMode = detectionMode;
    }

    public AdView2.DetectionMode getDetectionMode() {
        return detectionMode;
    }

    public void addBlockList(String blockList) {
        if (blockList != null && !blockList.isEmpty()) {
            // String.split drops trailing empty pieces but keeps inner ones, so "a;;b;" adds "a",
            // "" and "b".
            String split[] = blockList.split(";");
            Collections.addAll(appDetectionBlockList, split);
        }

    }

    /**
     * True only if the policy has at least one entry with a usable report URL; the fields an entry
     * must have depend on the type code, and an unknown type gives false.
     */
    public boolean hasExposureRule() {
        if (exposurePolicy == null) {
            return false;
        }

        if (exposurePolicy.getEntries() == null || exposurePolicy.getEntries().isEmpty()) {
            return false;
        }

        String type = exposurePolicy.getType();
        if ("dv".equals(type) || "n".equals(type) || "nv".equals(type) || "v".equals(type)) {
            // For these types an entry counts only when its plugin key, plugin URL and at least
            // one report URL are all non-empty; entries that fail are skipped and the next one is
            // tried.
            for (TrackingEntry entry : exposurePolicy.getEntries()) {
                if (entry.getPluginKey() == null || entry.getPluginKey().isEmpty()) {
                    continue;
                }

                if (entry.getPluginUrl() == null || entry.getPluginUrl().isEmpty()) {
                    continue;
                }

                if (entry.getReportUrls() == null || entry.getReportUrls().isEmpty()) {
                    continue;
                }

                for (String s : entry.getReportUrls()) {
                    if (s != null && !s.isEmpty()) {
                        return true;
                    }
                }
            }
        } else if ("d".equals(type)) {
            // d 模式只有 reportUrl, 沒有 pluginUrl / pluginKey

            for (TrackingEntry entry : exposurePolicy.getEntries()) {
                // Unlike the branch above, an entry without report URLs ends the whole check with
                // false, so entries after it are not examined.
                if (entry.getReportUrls() == null || entry.getReportUrls().isEmpty()) {
                    return false;
                }

                for (String s : entry.getReportUrls()) {
                    if (s != null && !s.isEmpty()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isVideoExposure() {
        ExposurePolicy policy = getExposurePolicy();
        if (policy == null) {
            return false;
        }
        String type = getExposurePolicy().getType();

        // Only "dv" and "v" count as video; "d", "n", "nv" and any other type do not.
        return "dv".equals(type) || "v".equals(type);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public final void applyOmPolicy() {
        if (bannerUrl == null || bannerUrl.isEmpty()) {
            return;
        }

        // getQueryParameter returns the decoded value, so percent-encoded JSON in the URL reaches
        // the parser as plain JSON.
        String queryString = Uri.parse(bannerUrl).getQueryParameter("om");
        if (queryString == null || queryString.isEmpty()) {
            return;
        }

        // parseExposurePolicy returns null when nothing usable is found, which clears any earlier
        // policy.
        setExposurePolicy(parseExposurePolicy(queryString));
    }

    /**
     * Expects an object with a string "t" and an array "v" of cells; each cell needs a "u" array
     * of report URLs and, unless the type is "d", string fields "k" and "p". For example
     * {"t":"d","v":[{"u":["r1",""]}]} yields one entry with empty key and URL and report URLs
     * ["r1"].
     */
    public final ExposurePolicy parseExposurePolicy(String omData) {
        try {
            JSONObject root = new JSONObject(omData);

            String type = root.getString("t");
            JSONArray v = root.getJSONArray("v");

            int count = v.length();

            List<TrackingEntry> list = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                JSONObject cell = v.getJSONObject(i);

                String pluginKey = "";
                String pluginUrl = "";
                List<String> reportUrls = new ArrayList<>();

                // A cell without "u" adds nothing, even if it has "k" and "p".
                if (cell.has("u")) {
                    try {
                        JSONArray u = cell.getJSONArray("u");

                        for (int j = 0; j < u.length(); j++) {
                            // Empty strings are dropped, so a cell whose "u" holds only empty
                            // strings adds no entry.
                            if (!u.getString(j).isEmpty()) {
                                reportUrls.add(u.getString(j));
                            }
                        }
                    } catch (JSONException ignore) {
                        // parsing reportUrl failed. skip the current cell
                        continue;
                    }

                    // The key and URL are read only after the report URLs, so for type "d" they
                    // stay empty strings.
                    if (!"d".equals(type)) {
                        if (!cell.has("k") || !cell.has("p")) {
                            // parsing pluginKey, pluginUrl failed. skip the current cell

                            continue;
                        }

                        // A JSONException here is not caught by the inner handler; it reaches the
                        // outer catch and the whole parse returns null.
                        pluginKey = cell.getString("k");
                        pluginUrl = cell.getString("p");

                    }

                    if (!reportUrls.isEmpty()) {
                        list.add(new TrackingEntry(pluginKey, pluginUrl, reportUrls));
                    }
                }
            }

            // Null rather than an empty policy, so callers and hasExposureRule see "no policy"
            // when every cell was skipped.
            if (list.isEmpty()) {
                return null;
            } else {
                return new ExposurePolicy(type, list);
            }
        } catch (JSONException ignore) {
            return null;
        }
    }

}
