package com.evsafen.ui.activity;

import static com.evsafen.ui.UiTestTools.clickRow;
import static com.evsafen.ui.UiTestTools.clickTipAction;
import static com.evsafen.ui.UiTestTools.clickToolbarItem;
import static com.evsafen.ui.UiTestTools.customTabUrl;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.row;
import static com.evsafen.ui.UiTestTools.rowTitles;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.subtitle;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitForRows;
import static com.evsafen.ui.UiTestTools.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** 路線規劃 / 導航/街景與周邊服務, and the hotel sites it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieUINearbyActivityTest {
    /**
     * These are the rows in the order the page lists them. rowTitles must equal this list exactly,
     * order included.
     */
    private static final List<String> ROWS = List.of("大眾運輸路線規劃", "開啟地圖導航", "開啟街景服務", "附近公共單車租借站查詢", "附近飯店住宿查詢");

    private MainActivity main;

    @Before
    public void startMainPage() {
        main = startApp();
        // Waiting for the menu row keeps the click below from landing on a list that is still
        // empty.
        waitForRows(main, "路線規劃");
    }

    @Test
    public void routePlanningFromTheMainMenuOpensGoogleMapsBikesAndHotels() {
        clickRow(main, "路線規劃");
        JieUINearbyActivity nearby = Robolectric.buildActivity(JieUINearbyActivity.class, next(main)).setup().get();
        // Rows fill in after setup, so every one is waited for before their order is compared.
        waitForRows(nearby, ROWS.toArray(new String[0]));
        assertEquals("路線規劃", title(nearby));
        assertEquals(ROWS, rowTitles(nearby));

        clickRow(nearby, "大眾運輸路線規劃");
        // Without a place, the links carry no destination or daddr, only the bare route and map
        // addresses.
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=transit", customTabUrl(next(nearby)));
        clickRow(nearby, "開啟地圖導航");
        assertEquals("http://maps.google.com/maps", customTabUrl(next(nearby)));
        // Without a place, street view looks at the user's location: the county seat until a fix arrives.
        clickRow(nearby, "開啟街景服務");
        assertEquals("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=24.7307143,121.7609277&heading=-45&pitch=38&fov=80", customTabUrl(next(nearby)));

        clickRow(nearby, "附近公共單車租借站查詢");
        // The bike app is not installed, so nothing is started. A tip offers its store page
        // instead.
        assertNull(next(nearby));
        waitForTip(nearby, "請先安裝台灣微笑單車App\n安裝後即可自動連結查詢");
        clickTipAction(nearby, "按此前往安裝");
        assertEquals("market://details?id=com.evsafen.taiwanubike", next(nearby).getDataString());

        clickRow(nearby, "附近飯店住宿查詢");
        Intent hotels = next(nearby);
        assertEquals(JieUIHotelSiteActivity.class.getName(), hotels.getComponent().getClassName());
        JieUIHotelSiteActivity hotelPage = Robolectric.buildActivity(JieUIHotelSiteActivity.class, hotels).setup().get();
        waitForRows(hotelPage, "Booking.com 訂房網站");
        // Without a place, the hotel header names the county, 宜蘭縣.
        assertTrue(texts(hotelPage).contains("預訂『宜蘭縣』附近住宿"));
    }

    @Test
    public void servicesOfAPlaceUseItsCoordinatesAndItsCityForHotels() {
        // No city is given here, yet the hotel links further down still point at the yilan city
        // pages.
        JieLocation stop = new JieLocation("宜蘭轉運站", 24.7545, 121.758);
        main.openActivity(JieUINearbyActivity.class, stop);
        JieUINearbyActivity nearby = Robolectric.buildActivity(JieUINearbyActivity.class, next(main)).setup().get();
        waitForRows(nearby, ROWS.toArray(new String[0]));
        assertEquals("導航/街景與周邊服務", title(nearby));
        assertEquals("宜蘭轉運站", subtitle(nearby));
        List<String> mapRow = texts(row(nearby, "開啟地圖導航"));
        // The distance reads like 約1.2公里(步行15分鐘): decimal kilometres and whole walking minutes.
        assertTrue(mapRow.toString(), mapRow.stream().anyMatch(t -> t.matches("約[\\d.]+公里\\(步行\\d+分鐘\\)")));
        assertTrue(texts(row(nearby, "附近飯店住宿查詢")).contains("預訂『宜蘭轉運站』住宿"));

        clickRow(nearby, "大眾運輸路線規劃");
        // The coordinates go in as given, latitude first, with no rounding: 24.7545,121.758.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=24.7545,121.758&travelmode=transit", customTabUrl(next(nearby)));
        clickRow(nearby, "開啟地圖導航");
        assertEquals("http://maps.google.com/maps?daddr=24.7545,121.758", customTabUrl(next(nearby)));
        clickRow(nearby, "開啟街景服務");
        assertEquals("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=24.7545,121.758&heading=-45&pitch=38&fov=80", customTabUrl(next(nearby)));

        // Hotels near the place: booking first, each site's page for the place's city.
        clickRow(nearby, "附近飯店住宿查詢");
        JieUIHotelSiteActivity hotelPage = Robolectric.buildActivity(JieUIHotelSiteActivity.class, next(nearby)).setup().get();
        waitForRows(hotelPage, "Booking.com 訂房網站", "Agoda 訂房網站", "KLOOK客路 訂房網站", "Hotels Combined 比價查詢");
        // With a place, the row order is fixed and the booking site leads.
        assertEquals(List.of("Booking.com 訂房網站", "Agoda 訂房網站", "KLOOK客路 訂房網站", "Hotels Combined 比價查詢"), rowTitles(hotelPage));
        assertTrue(texts(hotelPage).contains("預訂『宜蘭轉運站』附近住宿"));
        clickRow(hotelPage, "Agoda 訂房網站");
        assertEquals("https://www.agoda.com/zh-tw/city/yilan-tw.html?cid=YOUR_AGODA_CID", customTabUrl(next(hotelPage)));
        // The toolbar item opens the first site's city page, whichever row was tapped before.
        clickToolbarItem(hotelPage, "飯店訂房比價價詢");
        assertEquals("https://www.booking.com/city/tw/yilan.html?aid=YOUR_BOOKING_AID", customTabUrl(next(hotelPage)));
    }
}
