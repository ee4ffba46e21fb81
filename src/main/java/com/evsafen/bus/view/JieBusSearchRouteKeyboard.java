package com.evsafen.bus.view;

import android.view.View;
import android.widget.TextView;

import com.evsafen.bus.R;
import com.evsafen.bus.data.JieBusKeyboardDAO;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * On-screen keypad of the route search: 20 keys in four rows of five, labelled by
 * JieBusKeyboardDAO for the current city. A tap hands the key's label to the callback, which
 * decides what the key does.
 */
public class JieBusSearchRouteKeyboard {

    /**
     * The order matters. Label k goes on the key at index k, filling the rows left to right, top
     * to bottom.
     */
    private static final int[] keyTextViewIds = new int[]{
            R.id.keyTextView1, R.id.keyTextView2, R.id.keyTextView3, R.id.keyTextView4, R.id.keyTextView5,
            R.id.keyTextView6, R.id.keyTextView7, R.id.keyTextView8, R.id.keyTextView9, R.id.keyTextView10,
            R.id.keyTextView11, R.id.keyTextView12, R.id.keyTextView13, R.id.keyTextView14, R.id.keyTextView15,
            R.id.keyTextView16, R.id.keyTextView17, R.id.keyTextView18, R.id.keyTextView19, R.id.keyTextView20
    };

    public View searchKeyBoardLayout = null;
    /**
     * Sized from the id array so the two always stay the same length.
     */
    private TextView[] keyTextViews = new TextView[keyTextViewIds.length];

    public JieBusSearchRouteKeyboard(final JieCallback callback) {
        // Inflated with whichever activity is current when the keyboard is built.
        searchKeyBoardLayout = JieActivity.currentActivity.getLayoutInflater(R.layout.jie_bus_layout_search_route_keyboard);

        for (int k = 0; k < keyTextViewIds.length; k++) {
            keyTextViews[k] = searchKeyBoardLayout.findViewById(keyTextViewIds[k]);
            keyTextViews[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the key's current text, so a blank key hands the callback "".
                    callback.onComplete(((TextView) view).getText().toString());
                }
            });
        }
    }

    /**
     * Relabels the keys for the current city; a city without labels leaves the keys blank.
     */
    public void update() {
        String[] labelArray = JieBusKeyboardDAO.getKeyboardLabelArray();

        for (int k = 0; k < keyTextViews.length; k++) {
            // Labels beyond the 20th are ignored; missing ones leave keys blank.
            keyTextViews[k].setText(k < labelArray.length ? labelArray[k] : "");
        }
    }
}
