package com.evsafen.ui.data;

import static com.evsafen.ui.UiTestTools.clickDialogButton;
import static com.evsafen.ui.UiTestTools.dialog;
import static com.evsafen.ui.UiTestTools.idle;
import static com.evsafen.ui.UiTestTools.next;
import static com.evsafen.ui.UiTestTools.startApp;
import static com.evsafen.ui.UiTestTools.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.vo.JieMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The rules of the remote config: update prompt, one-time messages, remote menu entries. */
@RunWith(RobolectricTestRunner.class)
public class JieConfigDAOTest {
    private MainActivity main;

    @Before
    public void startMainPage() {
        // No replacement server here: the main page's own config load fails quietly.
        main = startApp();
        // This lets that load settle, so no late dialog mixes into the titles counted below.
        idle(500);
    }

    @Test
    public void aMessageShowsUntilDontShowAgainAndOneAtATime() {
        ArrayList<JieJSONObject> messages = list("[{\"title\":\"停駛公告\",\"data\":\"颱風停駛,恢復另行公告\",\"time\":\"t-1\"},"
                + "{\"title\":\"改道公告\",\"data\":\"中山路施工改道\",\"time\":\"t-2\"}]");

        // Only the first message not yet dismissed for good is shown. The next one waits for a
        // later parse.
        JieConfigDAO.parseMessageList(messages);
        assertEquals(List.of("停駛公告"), shownTitles());
        // Commas in data become line breaks, with one more at the end.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("颱風停駛\n恢復另行公告\n"));
        // Closing hides the message only for now, so the next parse shows it again.
        clickDialogButton("關閉訊息");

        JieConfigDAO.parseMessageList(messages);
        assertEquals(List.of("停駛公告"), shownTitles());
        // 不再顯示 keeps this message's time, t-1, so it is skipped from then on.
        clickDialogButton("不再顯示");

        JieConfigDAO.parseMessageList(messages);
        assertEquals(List.of("改道公告"), shownTitles());
        clickDialogButton("不再顯示");

        JieConfigDAO.parseMessageList(messages);
        assertEquals(List.of(), shownTitles());

        // Times the server no longer lists are forgotten: listed again later, their messages show again.
        JieConfigDAO.parseMessageList(new ArrayList<>());
        JieConfigDAO.parseMessageList(list("[{\"title\":\"改道公告\",\"data\":\"中山路施工改道\",\"time\":\"t-2\"}]"));
        assertEquals(List.of("改道公告"), shownTitles());
    }

    @Test
    public void aNewerVersionPromptsToUpdateInsteadOfShowingMessages() throws Exception {
        String message = "\"message\":[{\"title\":\"停駛公告\",\"data\":\"颱風停駛\",\"time\":\"t-9\"}],";
        String menus = "\"menu\":[" + menu("url", "客運時刻表", "https://www.taiwanbus.tw/eBUSPage/") + ","
                + menu("app", "宜蘭公車", "com.evsafen.ebusyilan") + "]";

        // Version 202 prompts and 201 below does not, so the installed version is at least 201 and
        // below 202. The prompt replaces the messages.
        parseConfig("{\"forceUpdateVersion\":0,\"packageName\":\"com.evsafen.ebusyilan\",\"version\":202,\"versionHW\":202," + message + menus + "}");
        assertEquals(List.of("發現更新版本"), shownTitles());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否前往更新？\n(強烈建議您更新)"));
        clickDialogButton("下次提醒");
        // Postponing starts nothing, and the same prompt returns with the next config.
        assertNull(next(main));
        // Remote menus are kept either way; an entry for this very app is left out.
        assertEquals(List.of("客運時刻表"), menuTitles());

        parseConfig("{\"forceUpdateVersion\":0,\"packageName\":\"com.evsafen.ebusyilan\",\"version\":202,\"versionHW\":202," + message + menus + "}");
        assertEquals(List.of("發現更新版本"), shownTitles());
        clickDialogButton("立即更新");
        assertEquals("market://details?id=com.evsafen.ebusyilan", next(main).getDataString());
        // An ordinary update leaves the app running. The forced one below finishes it.
        assertFalse(main.isFinishing());

        parseConfig("{\"forceUpdateVersion\":0,\"packageName\":\"com.evsafen.ebusyilan\",\"version\":201,\"versionHW\":201," + message + menus + "}");
        assertEquals(List.of("停駛公告"), shownTitles());
        clickDialogButton("關閉訊息");

        // forceUpdateVersion 202 asks for a major update with no 下次提醒 button, and updating
        // finishes the main page.
        parseConfig("{\"forceUpdateVersion\":202,\"packageName\":\"com.evsafen.ebusyilan\",\"version\":202,\"versionHW\":202," + message + menus + "}");
        assertEquals(List.of("發現重大更新版本"), shownTitles());
        assertFalse(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        clickDialogButton("立即更新");
        assertEquals("market://details?id=com.evsafen.ebusyilan", next(main).getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * Dialogs up to this count were already reported. shownTitles returns only the newer ones.
     */
    private int seenDialogs = 0;

    /** Titles of the dialogs shown since the last call. */
    private List<String> shownTitles() {
        idle(50);
        List<String> titles = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(seenDialogs, shown.size())) {
            // A dialog's first text is its title.
            titles.add(texts(dialog.getWindow().getDecorView()).get(0));
        }
        seenDialogs = shown.size();
        return titles;
    }

    private static List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (JieMenu menu : JieConfigDAO.menuList) titles.add(menu.title);
        return titles;
    }

    private static ArrayList<JieJSONObject> list(String json) {
        return new JieJSONObject(json).getJSONArrayList();
    }

    private static String menu(String type, String title, String data) {
        // This builds a full menu entry in which only type, title and data vary.
        return "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"desc\":\"\",\"data\":\"" + data
                + "\",\"iconURL\":\"\",\"iconSource\":\"ic_bus\",\"iconColor\":\"#1565C0\",\"value\":\"\",\"valueColor\":\"\"}";
    }

    /** The config block as getConfig hands it on (the replacement server's config never asks to update). */
    private static void parseConfig(String json) throws Exception {
        // parseConfig is private on the shared instance, so it is reached by reflection. Renaming
        // either member breaks this helper.
        Field shared = JieConfigDAO.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        Method parse = JieConfigDAO.class.getDeclaredMethod("parseConfig", JieJSONObject.class);
        parse.setAccessible(true);
        parse.invoke(shared.get(null), new JieJSONObject(json));
    }
}
