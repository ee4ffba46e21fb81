package com.evsafen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.bus.view.JieBusReportStatusFooter;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUIReferenceActivity;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pages show their header and body contents in the pagers, rows answer taps, and footers add
 * themselves below the body.
 */
@RunWith(RobolectricTestRunner.class)
public class JieUIContentPagesTest {

    private static JieUIHotelSiteActivity openHotelPage(JieLocation location) {
        // Any JieUIActivity can open the hotel page. The reference screen serves only as the
        // opener.
        JieUIActivity opener = Robolectric.buildActivity(JieUIReferenceActivity.class).setup().get();
        opener.openHotelSiteActivity(location);
        // The hotel page is started for a result, so it is read from the for-result queue.
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        JieUIHotelSiteActivity page = Robolectric.buildActivity(JieUIHotelSiteActivity.class, intent).setup().get();
        // Idling lets the lists fill. Clearing afterwards leaves the tap below as the only start
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page).clearNextStartedActivities();
        return page;
    }

    /**
     * Returns the first fragment of the given type, or null when the page holds none.
     */
    private static <T extends Fragment> T content(JieUIActivity page, Class<T> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void hotelPageShowsLocationHeaderAndOpensTheTappedSiteForThatCity() {
        JieLocation location = new JieLocation("宜蘭轉運站", "宜蘭縣", 24.7547, 121.7578);
        JieUIHotelSiteActivity page = openHotelPage(location);

        JieUIHotelSiteHeaderContent header = content(page, JieUIHotelSiteHeaderContent.class);
        assertEquals("預訂『宜蘭轉運站』附近住宿", header.headerTitleTextView.getText().toString());

        RecyclerView list = content(page, JieUIHotelSiteListContent.class).getView().findViewById(R.id.recyclerView);
        JieUIListItemViewHolder firstSite = null;
        // Rows before the first site may be other kinds, so the loop walks on. It has no bound and
        // fails on a null holder if no site row is laid out.
        for (int i = 0; firstSite == null; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder.getClass() == JieUIListItemViewHolder.class) {
                firstSite = (JieUIListItemViewHolder) holder;
            }
        }
        // With a location, booking.com comes first.
        assertEquals("Booking.com 訂房網站", firstSite.titleTextView.getText().toString());

        firstSite.itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://www.booking.com/"));
    }

    @Test
    public void reportFooterSitsBelowTheBodyAndItsButtonOffersReports() {
        // A null location still opens the page. The footer needs only a host page.
        JieUIHotelSiteActivity page = openHotelPage(null);
        JieBusReportStatusFooter footer = new JieBusReportStatusFooter(page);

        assertEquals(View.VISIBLE, page.footerLayout.getVisibility());
        // The footer appends itself as the last child and makes the footer layout visible.
        assertEquals(footer.statusFooterLayout, page.footerLayout.getChildAt(page.footerLayout.getChildCount() - 1));
        assertTrue(footer.enableValueButton);

        footer.valueTextView.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the picker is the app-fault report, and picking it opens reportURL.
        assertEquals("App查詢功能故障回報", ((TextView) picker.getListView().getAdapter().getView(2, null, picker.getListView())).getText().toString());
        picker.getListView().performItemClick(null, 2, 2);
        // Idling lets the pick's handler run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(JieResource.getString(R.string.reportURL), opened.getDataString());

        // Once disabled, the value button opens no picker, so nothing starts.
        footer.disableValueButton();
        footer.valueTextView.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
