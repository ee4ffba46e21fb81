/*
 * Shows a route-planning screen: a JieDirections value from the pass object is handed to a web
 * content. Only after that content reports completion does the activity ask JieLocationTools for
 * the user's position and load a map directions page with that position as origin. A failed
 * location lookup switches the web content to its default error layout and shows a red tip
 * instead. The toolbar gets a close item that finishes the activity.
 */
package com.evsafen.ui.activity;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIDirectionsWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieDirections;

public class JieUIDirectionsActivity extends JieUIActivity {

    /**
     * Starts as an empty JieDirections, so the web content gets a non-null value even when nothing
     * suitable is passed in.
     */
    private JieDirections directions = new JieDirections();

    private JieUIDirectionsWebContent directionWebContent = null;
    public JieUIStatusFooter statusFooter = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);

        // Replaces the default only when slot 0 exists and really holds a JieDirections; any other
        // object there is ignored rather than cast.
        if(jiePassObject.contains(0) && jiePassObject.getObject(0) instanceof JieDirections) {
            directions = (JieDirections) jiePassObject.getObject(0);
        }

        setTitle("   路線規劃");
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setIcon(R.drawable.ic_directions);
        }

        appBarLayout.setBackgroundColor(JieColor.getColor("#4285F4"));

        // 其他元件
        statusFooter = new JieUIStatusFooter(this);
        statusFooter.descTextView.setText("正在查詢路線規劃中，請稍候...");
        // The footer area is hidden from the start on this screen.
        footerLayout.setVisibility(View.GONE);


        directionWebContent = new JieUIDirectionsWebContent();
        directionWebContent.directions = directions;
        addBodyContent(directionWebContent);
        // Location is requested only from the completion callback, so loadUrl runs only after the
        // web content has been set up.
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject jiePassObject) {
                JieLocationTools.getLocation(new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject jiePassObject) {
                        // Only the last-known-location result loads the page, using userLocation's
                        // lat,lng as the origin; the changed-location result just stops further
                        // updates and does not reload the page.
                        if(object.equals(JieLocationTools.TYPE_LAST_LOCATION)) {
                            directionWebContent.loadUrl( "https://www.google.com/maps/dir/?api=1" +
                                    "&origin=" + JieLocationTools.userLocation.lat + "," + JieLocationTools.userLocation.lng +
                                    "&dir_action=navigate");
                        }
                        else if(object.equals(JieLocationTools.TYPE_CHANGED_LOCATION)) {
                            // 已取得更新後的定位
                            JieLocationTools.stopUpdate();
                        }
                    }

                    @Override
                    public void onFailure(String message, JiePassObject jiePassObject) {
                        // The default layout is filled with the error icon and texts before it is
                        // shown, then a red tip repeats the message.
                        directionWebContent.updateDefaultLayout(R.drawable.ic_error,"定位失敗","無法取得目前所在位置");
                        directionWebContent.showDefaultLayout();
                        JieTips.show("定位失敗，無法取得目前所在位置。", JieColor.red);
                    }
                });
            }
        });
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("關閉路線規劃", R.drawable.ic_close);
    }



    @Override
    protected void clickToolbarMenu(int position, String title)
    {
        super.clickToolbarMenu(position, title);
        // Matched by title, so this string must stay identical to the one passed to
        // addToolbarMenu.
        if (title.equals("關閉路線規劃"))
        {
            finish();
        }
    }

}
