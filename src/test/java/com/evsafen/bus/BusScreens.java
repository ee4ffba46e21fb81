package com.evsafen.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.activity.JieBusSearchRouteActivity;
import com.evsafen.bus.activity.JieBusTableActivity;
import com.evsafen.bus.content.JieBusSearchRouteListContent;
import com.evsafen.bus.content.JieBusTableListContent;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.city.interCity.JieBusInterCityDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.UiTestTools;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the bus tests share: the replacement server for each class, waiting on the main looper, opening the next screen,
 * reading rows, tips and dialogs.
 */
abstract class BusScreens {

    /**
     * One server per test class, serving the app's own assets.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(new File("src/main/assets"));
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Server settings are static and outlive the class, so they are reset for the classes that
        // follow.
        stopServer();
    }

    /** Runs the main looper (network replies arrive from other threads) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        UiTestTools.waitUntil(what, condition);
    }

    /**
     * Advances the main looper by 100 ms of virtual time. The real 20 ms sleep gives background
     * threads time to post their replies.
     */
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the replacement server and gives it back its own clock for the tests that follow. */
    static void stopServer() {
        StubServer.stop();
        // Tests that fix the clock with at() would otherwise leave it frozen for later classes.
        StubServer.clock = Clock.systemDefaultZone();
        StubServer.eBusDown = false;
        UiTestTools.forgetTips();
    }

    /** Each test starts with no favourites, eBus up and not in backup mode, the bus statuses computed at h:m. */
    static void freshStart(int hour, int minute) {
        UiTestTools.forgetTips();
        // The app's resource helpers read the current activity, so one exists before any bus data class is touched.
        Robolectric.buildActivity(JieActivity.class).create();
        at(hour, minute);
        StubServer.eBusDown = false;
        StubServer.eBusMissingStop = null;
        // Zero means not in backup mode.
        JieBusInterCityDAO.backupModeCount = 0;
        JieBusFavoriteDAO.clear();
    }

    /** Fixes the time every bus status is computed at: today at h:m in Taipei. */
    static void at(int hour, int minute) {
        ZoneId taipei = ZoneId.of("Asia/Taipei");
        // Today's date is taken in Taipei, so at(8, 40) is 08:40 +08:00 of the current day there.
        StubServer.clock = Clock.fixed(LocalDate.now(taipei).atTime(hour, minute).atZone(taipei).toInstant(), taipei);
    }

    /** The route table of a route as the search screen opens it: type its key, tap its row. */
    static ActivityController<JieBusTableActivity> openTable(String key, String route) {
        JieBusSearchRouteActivity search = Robolectric.buildActivity(JieBusSearchRouteActivity.class).setup().get();
        RecyclerView results = list(content(search, JieBusSearchRouteListContent.class, 0));
        waitFor("keyboard", () -> search.findViewById(R.id.searchView).getVisibility() == View.VISIBLE);
        // The key narrows the list; the route row must then show up before it can be tapped.
        tap(search, key);
        waitFor(route + " row", () -> row(results, route) != null);
        row(results, route).itemView.performClick();
        ActivityController<JieBusTableActivity> table = start(search, JieBusTableActivity.class);
        // Content and its view may not exist yet. The table counts as loaded once its last row has
        // left 載入中.
        waitFor("live statuses", () -> {
            JieBusTableListContent go = content(table.get(), JieBusTableListContent.class, 0);
            List<JieUIListItemViewHolder> rows = go == null || go.getView() == null ? new ArrayList<>() : rows(list(go));
            return !rows.isEmpty() && !text(rows.get(rows.size() - 1).valueTextView).equals("載入中");
        });
        return table;
    }

    /** Picks a toolbar item the way the toolbar does. */
    static void menu(JieUIActivity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // Fed straight to the activity's handler, not clicked on the toolbar view.
                activity.onOptionsItemSelected(menu.getItem(i));
                step();
                return;
            }
        }
        // An unknown title fails the test rather than doing nothing.
        fail("no toolbar item " + title);
    }

    /** Sets the last update time of a screen's timer footer (a private field of the screen) to some seconds ago. */
    static void lastUpdated(Activity activity, String footerField, int secondsAgo) throws Exception {
        // Only fields declared on the screen's own class are found; an inherited field throws
        // NoSuchFieldException.
        Field field = activity.getClass().getDeclaredField(footerField);
        field.setAccessible(true);
        // Uses real wall time, not the fixed server clock. The long factor keeps large second
        // counts from overflowing int.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
        ((JieUIUpdateTimerStatusFooter) field.get(activity)).updateLastUpdateTime(time);
    }

    /** The screen the given one started last, built from the very Intent it started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Takes the started intent off the queue, so each started screen can be opened once. With
        // none started this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Fragment> T content(FragmentActivity activity, Class<T> type, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only matching fragments count down index, so index 1 is the second fragment of that
            // type.
            if (type.isInstance(fragment) && index-- == 0) return type.cast(fragment);
        }
        return null;
    }

    /** The map a map content got: the map stand-in keeps the markers, lines and camera the content set. */
    static GoogleMap map(FragmentActivity activity, Class<? extends Fragment> type) {
        // The content's view must exist before its child map fragment can be looked up.
        waitFor("map content", () -> content(activity, type, 0) != null && content(activity, type, 0).getView() != null);
        SupportMapFragment fragment = (SupportMapFragment) content(activity, type, 0).getChildFragmentManager().findFragmentById(R.id.mapFragment);
        GoogleMap[] map = new GoogleMap[1];
        // The map may be handed over later on the looper, hence the wait below.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        waitFor("map", () -> map[0] != null);
        return map[0];
    }

    static RecyclerView list(Fragment content) {
        return content.getView().findViewById(R.id.recyclerView);
    }

    /** The data rows laid out on screen, ad rows left out. */
    static List<JieUIListItemViewHolder> rows(RecyclerView list) {
        List<JieUIListItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows not laid out have no holder and are skipped. The exact class check leaves out
            // other holder types.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.getClass() == JieUIListItemViewHolder.class) rows.add((JieUIListItemViewHolder) holder);
        }
        return rows;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (JieUIListItemViewHolder row : rows(list)) titles.add(text(row.titleTextView));
        return titles;
    }

    static JieUIListItemViewHolder row(RecyclerView list, String title) {
        for (JieUIListItemViewHolder row : rows(list)) if (text(row.titleTextView).equals(title)) return row;
        return null;
    }

    /** A text as read on screen: "" when hidden, the value's automatic line breaks taken out. */
    static String text(TextView view) {
        // Hidden views read as "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString().replace("\n", "") : "";
    }

    static int badgeColor(JieUIListItemViewHolder row) {
        // Assumes the badge background is a GradientDrawable.
        return ((GradientDrawable) row.valueTextView.getBackground()).getColor().getDefaultColor();
    }

    /** Whether some visible text under the window of the activity contains the given text (tips, footers, headers). */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    private static TextView find(View view, String text, boolean whole) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // whole means trimmed exact equality, otherwise substring. The first match in
            // depth-first order wins.
            if (whole ? shown.trim().equals(text) : shown.contains(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the visible text that reads exactly so (a key, a footer button, a default-layout button). */
    static void tap(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text, true);
        if (view == null) fail("no \"" + text + "\" on screen");
        view.performClick();
        step();
    }

    /** Whether a tip (snackbar) with this text is on screen. */
    static boolean tip(Activity activity, String text) {
        return !views(activity.getWindow().getDecorView(), R.id.snackbar_text, text, new ArrayList<>()).isEmpty();
    }

    /** Taps the action of the tip on screen that offers it, once the tip has finished sliding in. */
    static void tapTip(Activity activity, String action) {
        // Three steps let the tip finish sliding in before its action is tapped.
        for (int i = 0; i < 3; i++) step();
        List<TextView> actions = views(activity.getWindow().getDecorView(), R.id.snackbar_action, action, new ArrayList<>());
        if (actions.isEmpty()) fail("no tip offering \"" + action + "\"");
        // With several tips offering the action, the last one in tree order is tapped.
        actions.get(actions.size() - 1).performClick();
        step();
    }

    private static List<TextView> views(View view, int id, String text, List<TextView> found) {
        // Assumes every view with this id is a TextView. Unlike find(), visibility is not checked.
        if (view.getId() == id && ((TextView) view).getText().toString().contains(text)) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, text, found);
        }
        return found;
    }

    static AlertDialog dialog() {
        // Only the latest dialog is checked; an older one still showing is not seen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) fail("no dialog showing");
        return dialog;
    }

    static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        ListView listView = dialog.getListView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) items.add(listView.getAdapter().getItem(i).toString());
        return items;
    }

    static void choose(String item) {
        AlertDialog dialog = dialog();
        int index = items(dialog).indexOf(item);
        if (index < 0) fail("no \"" + item + "\" in " + items(dialog));
        // No item view is passed; the position doubles as the item id.
        dialog.getListView().performItemClick(null, index, index);
        step();
    }
}
