package com.evsafen.bus.content;

import android.view.View;

import com.evsafen.bus.activity.JieBusQueryInterCityRouteActivity;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIHeaderContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;

/**
 * Query form of the inter-city route search: the from city on the title, the to city on the
 * description; tapping either opens the city list for it.
 */
public class JieBusQueryInterCityRouteContent extends JieUIHeaderContent {

    /**
     * Start as "" rather than null, because doQuery and update test for "" to mean not chosen.
     */
    public String fromCity = "";
    public String toCity = "";

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        headerIconImageView.setColorFilter(JieColor.white);
        headerIconImageView.setImageResource(R.drawable.ic_place);
        // Shows any city set before the views existed, or the placeholders.
        update();

        // The cast needs this content to be hosted by JieBusQueryInterCityRouteActivity.
        addClickListener(headerTitleTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ((JieBusQueryInterCityRouteActivity) activity).openCitySelector(JieBusQueryInterCityRouteActivity.FROM_CITY);
            }
        });

        addClickListener(headerDescTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                ((JieBusQueryInterCityRouteActivity) activity).openCitySelector(JieBusQueryInterCityRouteActivity.TO_CITY);
            }
        });
    }

    public void update() {
        // Before initView there are no views yet; initView shows the values then.
        if (headerTitleTextView != null) {
            headerTitleTextView.setText("出發：" + (fromCity.equals("") ? "請選擇縣市" : fromCity));
            // The description view is taken to exist whenever the title view does.
            headerDescTextView.setText("抵達：" + (toCity.equals("") ? "請選擇縣市" : toCity));
        }
    }
}
