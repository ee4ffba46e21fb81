/*
 * Supplies a fallback ad entry: either a hotel-site entry or one of a set of app entries. The app
 * entries are parsed lazily from an embedded JSON array through JieConfigDAO.parseMenuList and
 * cached in a static list. getDefaultADMenu chooses between the two kinds by random draws. When
 * the chosen app is already installed on the device, it falls back to a hotel entry.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.vo.JieHotelSite;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieDefaultAdDAO {
    /**
     * Cache of parsed entries, where empty means not yet parsed. parseMenuList removes any entry
     * whose data is this app's package name, so the cache can be shorter than the embedded array.
     */
    private static ArrayList<JieMenu> defaultAdMenuList = new ArrayList<>();

    /**
     * Parses only while the cache is empty. If parsing yields no entries, each later call parses
     * the same text again.
     */
    private static ArrayList<JieMenu> getDefaultAdMenuList() {
        if (defaultAdMenuList.size() == 0) {
            // Every entry has type "app" with a package name in data, so parseMenuList stores data
            // as a string; getDefaultADMenu later uses that string for the installed-app check.
            JieJSONObject defaultAdListObject = new JieJSONObject("[\n" +
                    "{\n" +
                    "  \"data\": \"com.evsafen.taiwanrails\",\n" +
                    "  \"desc\": \"台鐵/高鐵時刻表快速查詢與訂票\",\n" +
                    "  \"iconColor\": \"#11476A\",\n" +
                    "  \"iconSource\": \"ic_train\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/YOEAYPcW06-FYmQccwMIb-yRDCqIxU3SSnFw_e-OiMIgG_LY01F0vKSsgiSLMtGGoTwmZJBsl6P6aMzBzPm1NGSSsV5rUTRRP7pos7yytIMALCCNJJHw0o5RiksHDUeg_k2AqLQgP4tbrfwQwLPDL8pDb52OE5NVw10hd_hSYlHs-EkNBKIvzVKcspG_BkFzMsUARrJA9o0X4uiGvbHCYAcBraPXZ79QNrvHW3jj0hsRGKJYr8aHx4363HXRGtN3z9uNcaeT5IrzGp-uhX39t1NrKLbOJnLxdbw-UEonlOlOxPvN8txmTt-xLImwLlJdGZdXRsxS0450_3xwaSR7bRrP5sFUN37nk-KGCafz7a8JZL_RcAxURYPdwqj-tG4UROpa08_qxlelqeRsX0Y_MSudEjetnv0z00Bd84o0umngWv7Wks5BP2BuwslZUTFtU0OPPCeTjGzC2wZsDHPgr4ZpkCPHb7HtcsrHE3SB7BTmIsqTc9AUu266jqRkr2x0Owa6OAvXJZ_uYLuRKM3TBdsrLeZuvc6i-jnZnSJibUb3ZUWlRxHqEYm492qWz2R38EpPjgAnPxYaoywE5P_DBHhZtEomiQCIsirqvI5X1R9xLviXthTX5hfQcowM2gLKfFJQNXgOkS2xl1FvFXQAIlaCtg=s144-no\",\n" +
                    "  \"title\": \"雙鐵訂票通\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.jiecode.taiwanrailway\",\n" +
                    "  \"desc\": \"台鐵時刻表快速查詢與訂票\",\n" +
                    "  \"iconColor\": \"#8BC34A\",\n" +
                    "  \"iconSource\": \"ic_train\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/Btrqv9B-AqKbWnsRpIqFd9INIGjPSKkPsDZ653pdBfhZ7gtrYcSEkSgzmZPCsdpNDJvVePI6qTZtdX-zNupmWUcrG4u9jxnqr6IMK7_sFXInC-CUwWBy6_bsSEDPtW8qMuAHhtH2cDis_DTJ4yaLzzrgi1q6s4dve56wla6ennfKv4NN8f4r99t5stwHqS46gBO-WaUQqIdBucFsni0JwWJSBlDMAIXsFIF1ZTzC4V03pzjY9bGR69YPJyvco6j0KbAWF3K0-7elNbHwlvoJvhpgGfK24kToL8hBSoKqXmDwtsK4qpubXd4CjnW65yJzigHyzUAA3wDQdvI0LOUJFrKbtctFs85Ck_40iv48aAeca_fQ4BCy4k0tyd6dOrdRQ8oKQFllF4abYQxMVDGGdWlQHntBeumXCoeG24j3GZwpKj-ymCjoLu34_qJNeCp-pJFGibv4cYcCZ19bQCGzxEIHFncWfmsu3XD0T3HqRswqd0xGNwiwzUn_qEVa8V0BIc0wKs-ecjnwTqURj90dgveyBY8A5BWop2QRGODlkJ4Aj6l9OqMhoy4rwqi-W9XkNQd7j2rWaqf7min4nd-X3DdU2J-GvsSXe1fsl5bnIOeK9ND161UR2ZZm0_IucrzILdsovOtwKPc73xQGzGCHHMOx4Q=s144-no\",\n" +
                    "  \"title\": \"台鐵訂票通\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.jiecode.taiwanhighspeedrail\",\n" +
                    "  \"desc\": \"高鐵時刻表快速查詢與訂票\",\n" +
                    "  \"iconColor\": \"#FF8800\",\n" +
                    "  \"iconSource\": \"ic_train\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/TCQ_qGfxApWkXdMAUDkX4k5ZsTLGcaDwFmzTJLsT0K_j0ljc051kkIda33l5tijQ6ZPviyuX2ky0TWv2rvuZjge8JW6Ny0Mclg4wc27kYpINdn6H8eE6NPRVcgVauOwbQYLh9yWoO3uR0FRRvy1LkJckJolo_Zs6LlXrDum0VMRG-NWX0FO4fTg-KNIb0gQ-XKP0sFoJawlZQ0Ep_JF7P10nYhbqN5DRkmwZ7gJClfeQ1N6_9EnYMsSEAMXjaF-rJkTmLf7CDJDeUf-cKy5EjbNaJXAVwbrHFmT68P12ptyPxTGdeZJDDeTSJv8PMHkASlzz-a8uUCiUuEX-wpjNrn3zviqPC2BpE47pPaDZoffw6yX4bTcQ6MfjvgJbgYEsUTv6IzizqQSwdh1mAFHVRZgvemoOGW7apZYz0nj3Cr_2qeEnT9FvPoROWbHvaJSTzOMvYkBduYfp-fHzJzCRItKdFant8dRSTxXioduUnkWMzTCVuoUdCVv49ppmP2Fhw-eGemuvuP8Q7Me6roSACcZv0-72sommpB0auC3JjHEFVbN47LHV0SyQqo5SC5EMF-wnhbnehLLT-FsE1RyrATmWmYRbqyIfHn_F3KmdiH5HInUT50y2OuA2tAaQZ_dfgmjTtfunbVVVb7yd7jiSvjZc0g=s144-no\",\n" +
                    "  \"title\": \"高鐵訂票通\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.evsafen.taiwanmetro\",\n" +
                    "  \"desc\": \"台灣捷運路線規劃與票價查詢\",\n" +
                    "  \"iconColor\": \"#1976D2\",\n" +
                    "  \"iconSource\": \"ic_train\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/Fb93VONHDc-fUqj8ZK6U4OFRn0WuxKW4zNHyUqvN6gWsfnVuc9zl4Uj5yoI8IiQJ-Ppf09VfkxgNXkEh6ps=s288-rw\",\n" +
                    "  \"title\": \"台灣搭捷運\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.evsafen.taiwanbus\",\n" +
                    "  \"desc\": \"國道公路客運即時動態查詢\",\n" +
                    "  \"iconColor\": \"#008866\",\n" +
                    "  \"iconSource\": \"ic_bus\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/3kTosFZfvcH-cfgPu0dqHqGDB923m5Jv2J6OfZVRbfuRAwmfp08SIwWRiYE5Y8nMUNA8ZldAGYUwKcDRJqPRuSKdU0jv_fp3LNZRgC2vg0c=s288-rw\",\n" +
                    "  \"title\": \"公路客運通\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.evsafen.ebustaiwan\",\n" +
                    "  \"desc\": \"全台公車即時動態時刻表查詢\",\n" +
                    "  \"iconColor\": \"#008866\",\n" +
                    "  \"iconSource\": \"ic_bus\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/2hZwzSCmMo2oLnpGGDa-LrbI8BfrtZS3hSoKmdDdzJl4BYtd4j-2R-tFeU3vLTg-Tt3Oujc-l-mOqFeYUA9LCROu7Y73Uj_DBLUsXUnoZ08=s288-rw\",\n" +
                    "  \"title\": \"台灣搭公車\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "},\n" +
                    "{\n" +
                    "  \"data\": \"com.evsafen.taiwanubike\",\n" +
                    "  \"desc\": \"全台公共單車租借即時動態\",\n" +
                    "  \"iconColor\": \"#FF9800\",\n" +
                    "  \"iconSource\": \"ic_bike\",\n" +
                    "  \"iconURL\": \"https://lh3.googleusercontent.com/jf3gTWRTKLhDI1Y-v_a3sRtwHTt800mVxC87btQaEyvvypbqwKrzQL-Bmq76zd2xz9yH_v4-6_aDa5zFiL8=s288-rw\",\n" +
                    "  \"title\": \"台灣YouBike微笑單車\",\n" +
                    "  \"type\": \"app\",\n" +
                    "  \"value\": \"\",\n" +
                    "  \"valueColor\": \"\"\n" +
                    "}\n" +
                    "]");

            // The keyless getJSONArrayList reads the top-level array of the embedded text.
            defaultAdMenuList = JieConfigDAO.parseMenuList(defaultAdListObject.getJSONArrayList());
        }

        // After the first successful parse, every call returns this same list instance.
        return defaultAdMenuList;
    }

    /**
     * Returns null only when the first draw is nonzero and the cached list is empty.
     */
    public static JieMenu getDefaultADMenu() {
        JieMenu objectMenu = null;

        // A draw of 0 goes straight to a hotel entry; any other draw tries an app entry from the
        // cached list.
        if (JieRandomTools.getRandomInt(3) == 0) {
            objectMenu = getHotelAdMenu();
        } else if (getDefaultAdMenuList().size() > 0) {
            // The list is fetched through the getter here, so the first app-entry request is also
            // where the embedded JSON is parsed.
            int index = JieRandomTools.getRandomInt(getDefaultAdMenuList().size() - 1);

            objectMenu = getDefaultAdMenuList().get(index);

            // An app the user already has is not promoted. The hotel entry replaces it instead of
            // another app being drawn.
            if (EvsaFenTools.isAppInstalled(objectMenu.data.toString())) {
                objectMenu = getHotelAdMenu();
            }
        }

        return objectMenu;
    }

    /**
     * Builds a "url" type menu from a hotel site chosen by a random index drawn with bounds 0 and
     * 2.
     */
    private static JieMenu getHotelAdMenu() {
        JieHotelSite hotelSite = new JieHotelSite(JieRandomTools.getRandomInt(0, 2));
        // The site's url becomes the menu data, and its valueBackgroundColor is passed as the last
        // constructor argument.
        JieMenu hotelMenu = new JieMenu("url", hotelSite.title, hotelSite.desc, hotelSite.url, "", hotelSite.iconResource, hotelSite.valueBackgroundColor);
        // The site's value text and background color are also copied into value and valueColor, so
        // the menu shows a colored value label.
        hotelMenu.value = hotelSite.value;
        hotelMenu.valueColor = hotelSite.valueBackgroundColor;

        return hotelMenu;
    }
}
