/*
 * Maps a city name to a hotel search URL for a given site, using a JSON array read from a bundled
 * asset. The shared instance loads the asset once, when the class initializes. getHotelSiteCityURL
 * normalizes the name, takes the first entry whose city matches, and reads the field for the
 * site's type. If nothing matches, it falls back to the site's default url.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.vo.JieHotelSite;

import java.util.ArrayList;

public class JieHotelSiteCityURLDAO {
    private static final JieHotelSiteCityURLDAO sharedInstance = new JieHotelSiteCityURLDAO();

    private ArrayList<JieJSONObject> hotelSiteCityURLObjectList = new ArrayList<>();

    /**
     * Public, but lookups only use sharedInstance, so any extra instance just reads and parses the
     * asset again.
     */
    public JieHotelSiteCityURLDAO() {
        JieJSONObject jsonObject = new JieJSONObject(JieIOTools.readAssets("HotelSiteCityURLData.json"));
        hotelSiteCityURLObjectList = jsonObject.getJSONArrayList();
    }

    public static String getHotelSiteCityURL(JieHotelSite site, String cityName) {
        // Replaces 台 with 臺 and removes 市 and 縣 everywhere in the name, so "台北市" becomes "臺北"
        // before the comparison.
        cityName = cityName.replaceAll("台", "臺").replace("市", "").replace("縣", "");
        String url = site.url;

        // The break after the switch stops at the first matching city, so duplicate city entries
        // after it are ignored.
        for (JieJSONObject jsonObject : sharedInstance.hotelSiteCityURLObjectList) {
            if (jsonObject.getString("city").equals(cityName)) {
                switch (site.type) {
                    case JieHotelSite.TYPE_HOTELS_COMBINED:
                        url = jsonObject.getString("hotelscombined");
                        break;
                    case JieHotelSite.TYPE_AGODA:
                        url = jsonObject.getString("agoda");
                        break;
                    case JieHotelSite.TYPE_BOOKING:
                        url = jsonObject.getString("booking");
                        break;
                    // Only this type checks for its key first. The other types read their key
                    // directly.
                    case JieHotelSite.TYPE_KLOOK:
                        if (jsonObject.contains("klook")) {
                            url = jsonObject.getString("klook");
                        }
                        break;
                }

                break;
            }
        }

        // An unmatched city or an unlisted site type leaves the site's own url.
        return url;
    }
}
