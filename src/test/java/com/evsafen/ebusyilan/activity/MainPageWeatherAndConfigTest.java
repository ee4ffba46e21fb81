package com.evsafen.ebusyilan.activity;

import static com.evsafen.ui.UiTestTools.clickDialogButton;
import static com.evsafen.ui.UiTestTools.clickRow;
import static com.evsafen.ui.UiTestTools.customTabUrl;
import static com.evsafen.ui.UiTestTools.dialog;
import static com.evsafen.ui.UiTestTools.dialogShowing;
import static com.evsafen.ui.UiTestTools.idle;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.row;
import static com.evsafen.ui.UiTestTools.rowTitles;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.subtitle;
import static com.evsafen.ui.UiTestTools.texts;
import static com.evsafen.ui.UiTestTools.title;
import static com.evsafen.ui.UiTestTools.waitForRows;
import static com.evsafen.ui.UiTestTools.waitForTip;
import static com.evsafen.ui.UiTestTools.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evsafen.ui.activity.JieUIMenuActivity;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** What the main page loads from the network: the weather in the toolbar and the remote config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MainPageWeatherAndConfigTest {

    /**
     * The stub server is started once for the whole class with the app's assets folder and stopped
     * after the last test, so every test here runs against it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(new File("src/main/assets"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void mainPageShowsTheWeatherTheMessageAndTheRemoteMenus() {
        // The class-wide h1400dp qualifier gives a screen tall enough that all ten rows are laid
        // out; rowTitles reads only the rows the list has attached.
        MainActivity main = startApp();

        waitUntil("weather", () -> subtitle(main).startsWith("宜蘭縣 "));
        // The subtitle is the county, a word, then a low and a high temperature joined by a dash,
        // either of which may be negative, then a word. For example, "-2℃--1℃" matches the
        // temperature part.
        assertTrue(subtitle(main), subtitle(main).matches("宜蘭縣 \\S+ -?\\d+℃--?\\d+℃ \\S+"));

        // The dialog can appear at any point after start, because waitUntil keeps running the
        // looper while it checks.
        waitUntil("message", () -> dialogShowing("宜蘭公車公告"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("到站時間為預估值，僅供參考\n資料來源：交通部公路局、TDX 運輸資料流通服務\n"));
        clickDialogButton("關閉訊息");

        waitForRows(main, "公路客運時刻表", "台灣公共單車");
        // Comparing the whole list pins the order: the local rows come first, and the remote rows
        // follow after 更多功能. Ad rows are never in this list.
        assertEquals(List.of("路線搜尋", "最愛站牌", "附近站牌", "站牌地圖", "路線規劃", "預訂飯店住宿", "更多功能", "公路客運時刻表", "更多交通查詢", "台灣公共單車"), rowTitles(main));
        List<String> appRow = texts(row(main, "台灣公共單車"));
        assertTrue(appRow.toString(), appRow.contains("AD") && appRow.contains("安裝"));
        assertTrue(texts(row(main, "公路客運時刻表")).contains("查詢"));

        clickRow(main, "公路客運時刻表");
        assertEquals("https://www.taiwanbus.tw/eBUSPage/", customTabUrl(next(main)));
        clickRow(main, "台灣公共單車");
        // The bike app's row opens the store listing rather than the app, and a tip then says to
        // install it first.
        assertEquals("market://details?id=com.evsafen.taiwanubike", next(main).getDataString());
        waitForTip(main, "請先安裝App\n安裝後即可自動連結查詢");
    }

    @Test
    public void aRemoteSubMenuRowOpensItsPageWhoseRowsOpenTheirUrls() {
        MainActivity main = startApp();
        waitForRows(main, "更多交通查詢");
        clickRow(main, "更多交通查詢");
        JieUIMenuActivity page = Robolectric.buildActivity(JieUIMenuActivity.class, next(main)).setup().get();

        assertEquals("更多交通查詢", title(page));
        assertTrue(texts(page).contains("臺鐵時刻與國道路況"));
        waitForRows(page, "臺鐵時刻表", "國道即時路況");
        assertEquals(List.of("臺鐵時刻表", "國道即時路況"), rowTitles(page));
        clickRow(page, "國道即時路況");
        assertEquals("https://1968.freeway.gov.tw/", customTabUrl(next(page)));
    }

    @Test
    public void offlineMainPageShowsTheMenuWithoutWeatherOrRemoteMenus() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline. It is set before startApp so the page
        // sees it from its first check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = startApp();
        waitForRows(main, "路線搜尋", "更多功能");
        // The extra second of looper time gives any late load the chance to fill the subtitle or
        // add rows, so the checks below are not passing only because nothing has run yet.
        idle(1000);

        assertEquals("", subtitle(main));
        // More功能 being the last row means no remote row was appended.
        assertEquals("更多功能", rowTitles(main).get(rowTitles(main).size() - 1));
        assertTrue(dialog() == null || !dialog().isShowing());
        waitForTip(main, "目前沒有網路連線");
    }

    @Test
    public void weatherIconFollowsTheForecastWords() {
        String[][] cases = {
                {"晴時多雲偶陣雨", "ic_weather_rain_sun"},
                {"多雲短暫雨", "ic_weather_rain"},
                {"陰有雨", "ic_weather_rain_umbrella"},
                {"多雲時晴", "ic_weather_cloudy_sun"},
                {"晴時多雲", "ic_weather_cloud_sun"},
                {"多雲時陰", "ic_weather_cloudy"},
                {"多雲", "ic_weather_cloudy"},
                {"晴天", "ic_weather_sunny"},
        };
        JieWeather weather = new JieWeather();
        for (String[] c : cases) {
            weather.weatherDesc = c[0];
            // The most specific phrase wins. "晴時多雲偶陣雨" contains "晴時多雲" yet maps to the rain icon,
            // and "多雲時陰" maps to cloudy, not cloudy_sun. The icon is compared by its resource
            // entry name.
            int icon = JieWeatherTaiwanDAO.getWeatherIconResource(weather);
            assertEquals(c[0], c[1], RuntimeEnvironment.getApplication().getResources().getResourceEntryName(icon));
        }
        // A description that matches no case gives 0, meaning no icon resource.
        weather.weatherDesc = "有霾";
        assertEquals(0, JieWeatherTaiwanDAO.getWeatherIconResource(weather));
    }
}
