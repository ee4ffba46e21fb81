package com.evsafen.ui.activity;

import static com.evsafen.ui.UiTestTools.clickRow;
import static com.evsafen.ui.UiTestTools.clickToolbarItem;
import static com.evsafen.ui.UiTestTools.customTabUrl;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.row;
import static com.evsafen.ui.UiTestTools.rowTitles;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsafen.ebusyilan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** 預訂飯店住宿 from the main menu: no place, so every site opens its general page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JieUIHotelSiteActivityTest {

    @Test
    public void hotelSitesFromTheMainMenuOpenEachSitesGeneralPage() {
        // The class-wide h1200dp qualifier keeps all four site rows laid out at once.
        MainActivity main = startApp();
        waitForRows(main, "預訂飯店住宿");
        clickRow(main, "預訂飯店住宿");
        JieUIHotelSiteActivity hotelPage = Robolectric.buildActivity(JieUIHotelSiteActivity.class, next(main)).setup().get();

        // The site titles are listed in display order. They are compared exactly with rowTitles,
        // which leaves out ad rows.
        List<String> sites = List.of("Hotels Combined 比價查詢", "Agoda 訂房網站", "Booking.com 訂房網站", "KLOOK客路 訂房網站");
        waitForRows(hotelPage, sites.toArray(new String[0]));
        assertEquals("飯店訂房比價查詢", title(hotelPage));
        assertTrue(texts(hotelPage).containsAll(List.of("全球飯店訂房比價", "▼ 請選擇訂房網站")));
        assertEquals(sites, rowTitles(hotelPage));
        // The ad label has a space on each side, and the match is on exact text.
        assertTrue(texts(row(hotelPage, "Agoda 訂房網站")).containsAll(List.of(" AD ", "立即預訂")));

        clickRow(hotelPage, "Agoda 訂房網站");
        // No place is passed from the main menu, so each site's link carries no location and opens
        // its general page.
        assertEquals("https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AGODA_CID", customTabUrl(next(hotelPage)));
        clickRow(hotelPage, "KLOOK客路 訂房網站");
        assertEquals("https://affiliate.klook.com/redirect?aid=YOUR_KLOOK_AID&aff_adid=YOUR_KLOOK_ADID&k_site=https%3A%2F%2Fwww.klook.com%2Fzh-TW%2Fhotels%2F", customTabUrl(next(hotelPage)));
        // The toolbar item is matched by its exact title and opens the same comparison site as the
        // first row.
        clickToolbarItem(hotelPage, "飯店訂房比價價詢");
        assertEquals("https://www.hotelscombined.com/?a_aid=YOUR_HOTELSCOMBINED_AID", customTabUrl(next(hotelPage)));
    }
}
