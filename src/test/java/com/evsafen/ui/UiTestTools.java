package com.evsafen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ebusyilan.activity.MainActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.adapter.JieUIRecyclerViewAdapter;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests of the ui jobs read from the screen and how they tap it. */
public final class UiTestTools {
    /**
     * This is the Custom Tabs session extra. customTabUrl uses its presence to tell a Custom Tab
     * apart from a plain view intent.
     */
    public static final String CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";

    private UiTestTools() {
    }

    /**
     * Starts the app as the person does. Static state earlier tests left is cleared first: the switch that moves list ads
     * to the body banner, and the tip manager (a tip of a finished test never times out, so a new tip would wait forever).
     */
    public static MainActivity startApp() {
        JieAdTools.onlyShowBodyBannerAd = false;
        forgetTips();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Material's tip queue is one object for the whole JVM and times a tip out on the main looper, which Robolectric
     * empties after each test: a tip still showing then would hold back every later tip. A new queue for each test.
     */
    public static void forgetTips() {
        try {
            // The class and field are looked up by name. If either is renamed, this throws and
            // every test that starts the app fails with an AssertionError.
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            // Only the static field is cleared, and the field is static, so the target object is
            // null.
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, giving background loads time, until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper clock. Each pass advances the looper
        // 100 ms and sleeps at least 20 ms, so in 15 s of real time the looper clock can move up
        // to about 75 s.
        long end = System.currentTimeMillis() + 15_000;
        // The condition is checked before any idling, so a condition that is already true returns
        // without advancing the clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(100);
            try {
                // The sleep gives real time to the background loads, whose results the next idle
                // then delivers on the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        // This moves Robolectric's main-looper clock by the given span and runs the tasks that
        // fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, TextView.class, new ArrayList<>());
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        collect(root, new ArrayList<>(), type, views);
        return views;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, List<String> texts, Class<T> type, List<T> views) {
        // isShown is false when any ancestor is hidden, so returning here skips a whole hidden
        // subtree. TextViews with empty text are left out of the texts but are still collected as
        // views.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (type.isInstance(view)) views.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, type, views);
        }
    }

    /** The screen's own list (not the pager that holds it). */
    private static RecyclerView list(Activity activity) {
        // The first view in depth-first order with this adapter type is chosen. The result is null
        // when the screen has none.
        for (RecyclerView view : views(activity.getWindow().getDecorView(), RecyclerView.class)) {
            if (view.getAdapter() instanceof JieUIRecyclerViewAdapter) return view;
        }
        return null;
    }

    /** Titles of the list's rows, top to bottom, ad rows left out. */
    public static List<String> rowTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        if (list != null) {
            // Only attached children are walked, so rows scrolled or laid out past the bottom of
            // the screen are missing from the result.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof JieUIDefaultAdViewHolder) continue;
                TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
                // A row whose title is absent or hidden still adds "", so positions match the
                // non-ad rows on screen.
                titles.add(title != null && title.isShown() ? title.getText().toString() : "");
            }
        }
        return titles;
    }

    /** The list's ad rows, top to bottom. */
    public static List<JieUIDefaultAdViewHolder> adRows(Activity activity) {
        List<JieUIDefaultAdViewHolder> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof JieUIDefaultAdViewHolder) rows.add((JieUIDefaultAdViewHolder) holder);
        }
        return rows;
    }

    public static void waitForRows(Activity activity, String... titles) {
        // This waits for a subset of rows. Other rows may also be present, and their order is not
        // checked.
        waitUntil("rows " + String.join(",", titles), () -> rowTitles(activity).containsAll(List.of(titles)));
    }

    /** The list row that shows the title. */
    public static View row(Activity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row) instanceof JieUIDefaultAdViewHolder) continue;
            TextView titleView = row.findViewById(R.id.titleTextView);
            // Only a shown title with exactly this text matches, and the first such non-ad row is
            // returned.
            if (titleView != null && titleView.isShown() && titleView.getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title + " in " + rowTitles(activity));
    }

    public static void clickRow(Activity activity, String title) {
        row(activity, title).performClick();
        // The short idle lets work posted by the click run before a test reads the started
        // activity.
        idle(50);
    }

    /** Taps the toolbar item with the title, as the toolbar hands it to the activity. */
    public static void clickToolbarItem(JieUIActivity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                // This calls onOptionsItemSelected directly, which is the path a toolbar tap
                // takes, instead of clicking a menu view.
                activity.onOptionsItemSelected(menu.getItem(i));
                idle(50);
                return;
            }
        }
        throw new AssertionError("no toolbar item " + title);
    }

    public static String subtitle(JieUIActivity activity) {
        return activity.getSubtitle();
    }

    public static String title(JieUIActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    public static Dialog dialog() {
        // This is the latest dialog created, whether it is showing or already dismissed. It is
        // null if no dialog was created.
        return ShadowDialog.getLatestDialog();
    }

    public static boolean dialogShowing(String text) {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    public static List<String> dialogItems() {
        ListView list = ((AlertDialog) dialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    public static void clickDialogItem(String item) {
        ListView list = ((AlertDialog) dialog()).getListView();
        int position = dialogItems().indexOf(item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle(50);
    }

    /** Taps the alert's button with the text. */
    public static void clickDialogButton(String text) {
        AlertDialog dialog = (AlertDialog) dialog();
        // Buttons are checked in the order positive, negative, neutral, and the first shown button
        // whose text matches is tapped.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && dialog.getButton(which).isShown() && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for the tip at the bottom of the screen to show the text (a tip of an earlier test may still be leaving). */
    public static void waitForTip(Activity activity, String text) {
        waitUntil("tip " + text, () -> tipView(activity, R.id.snackbar_text, text) != null);
    }

    /** Taps the action of the tip shown at the bottom of the screen. */
    public static void clickTipAction(Activity activity, String action) {
        waitUntil("tip action " + action, () -> tipView(activity, R.id.snackbar_action, action) != null);
        tipView(activity, R.id.snackbar_action, action).performClick();
        idle(50);
    }

    private static TextView tipView(Activity activity, int id, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            // Matching on both id and exact text means a leaving tip with older text is passed
            // over until the new tip shows.
            if (view.getId() == id && text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** The next activity the screen started, or null. */
    public static Intent next(Activity activity) {
        // The idle lets a start posted by a click be recorded. getNextStartedActivity removes the
        // intent it returns, so repeated calls walk through the starts in order.
        idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The URL a Custom Tab was asked to open (and that it was one). */
    public static String customTabUrl(Intent intent) {
        if (intent == null) throw new AssertionError("nothing started");
        if (!intent.hasExtra(CUSTOM_TABS_SESSION)) throw new AssertionError("not a Custom Tab: " + intent);
        return intent.getDataString();
    }

    private static DrawerLayout drawer(Activity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's slide finish (its animation advances in computeScroll). */
    public static void settleDrawer(Activity activity) {
        DrawerLayout drawer = drawer(activity);
        // This runs 100 steps of 16 ms, about 1.6 s of looper time. Each step is followed by
        // computeScroll so the slide advances.
        for (int i = 0; i < 100; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    public static boolean drawerOpen(Activity activity) {
        return drawer(activity).isDrawerOpen(GravityCompat.START);
    }

    /** The screen's web view, shown or not. */
    public static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    private static WebView webView(View view) {
        // The search is depth-first and returns the first WebView found. Unlike collect, it does
        // not check whether views are shown.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = webView(((ViewGroup) view).getChildAt(i));
            if (webView != null) return webView;
        }
        return null;
    }
}
