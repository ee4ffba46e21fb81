package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusQueryInterCityRouteContent;
import com.evsafen.bus.content.JieBusQueryInterCityRouteListContent;
import com.evsafen.bus.content.JieBusQueryInterCitySelectorListContent;
import com.evsafen.bus.data.JieBusQueryDAO;
import com.evsafen.bus.vo.JieBusQuery;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;

/**
 * 起訖縣市搜尋: the query form (from city, to city) above the recent queries; the button starts the
 * query. Opened with a mode in slot 0 (FROM_CITY or TO_CITY), the same page is the city list for
 * that field and returns the chosen city to the form.
 */
public class JieBusQueryInterCityRouteActivity extends JieUIActivity {

    /**
     * Mode passed in slot 0 to open the city list, and sent back in slot 1 with the chosen city.
     */
    public static final int FROM_CITY = 0;
    public static final int TO_CITY = 1;

    /**
     * Stays null on the city list page; returnView checks it, so only the form page takes a chosen
     * city.
     */
    public JieBusQueryInterCityRouteContent queryInterCityRouteContent = null;
    private JieBusQueryInterCityRouteListContent queryInterCityRouteListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        // A non-null slot 0 makes this page the city list; the form page is opened without it.
        if (passObject.getObject(0) != null) {
            int mode = passObject.getInt(0);

            // Any mode other than FROM_CITY gets the arrival title.
            setTitle(mode == FROM_CITY ? "選擇出發縣市" : "選擇抵達縣市");

            JieBusQueryInterCitySelectorListContent selectorListContent = new JieBusQueryInterCitySelectorListContent();
            selectorListContent.mode = mode;
            addBodyContent(selectorListContent);
        } else {
            setTitle("起訖縣市搜尋");
            setHeaderContentHeight(120);

            queryInterCityRouteContent = new JieBusQueryInterCityRouteContent();
            addHeaderContent(queryInterCityRouteContent);

            queryInterCityRouteListContent = new JieBusQueryInterCityRouteListContent();
            addBodyContent(queryInterCityRouteListContent);

            enableFloatingActionButton(false, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    doQuery();
                }
            });
        }
    }

    /**
     * The city list answers through returnActivity(mode, city): the city in slot 0, the mode in
     * slot 1.
     */
    @Override
    protected void returnView(JiePassObject passObject) {
        super.returnView(passObject);

        // A return with no city in slot 0 leaves both fields as they were.
        if (queryInterCityRouteContent != null && passObject.getObject(0) != null) {
            // Any mode other than TO_CITY fills the from city.
            if (passObject.getInt(1) == TO_CITY) {
                queryInterCityRouteContent.toCity = passObject.getString(0);
            } else {
                queryInterCityRouteContent.fromCity = passObject.getString(0);
            }
            queryInterCityRouteContent.update();
        }
    }

    public void openCitySelector(int mode) {
        // Opens a second instance of this activity in city list mode; its answer arrives in
        // returnView.
        openActivity(JieBusQueryInterCityRouteActivity.class, mode);
    }

    /**
     * Saves the query to the history and opens the routes between the two cities.
     */
    public void doQuery() {
        String fromCity = queryInterCityRouteContent.fromCity;
        String toCity = queryInterCityRouteContent.toCity;

        // "" means not chosen, as the form fields start.
        if (fromCity.equals("") || toCity.equals("")) {
            JieTips.show("請選擇出發及抵達縣市", JieColor.orange);
        } else {
            JieBusQuery query = new JieBusQuery();
            query.fromCity = fromCity;
            query.toCity = toCity;
            // Stored before the list refreshes, so the refreshed list already has this query at
            // the top.
            JieBusQueryDAO.insert(query);

            queryInterCityRouteListContent.update();

            openActivity(JieBusQueryInterCityRouteResultActivity.class, fromCity, toCity);
        }
    }
}
