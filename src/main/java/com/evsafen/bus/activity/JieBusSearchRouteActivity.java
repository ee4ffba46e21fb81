/*
 * Searches the bus routes of the current city with a custom keyboard. initView reads an optional
 * first search text and optional scroll hints, adds a city selector only when the default city is
 * "Taiwan", and hides the search box and keyboard until getRouteList finishes. A successful full
 * load shows the controls again, fills the list with an empty filter and applies the first search
 * text. Each text change then runs its own query and shows the reply in the shared routeList. A
 * city chosen in another screen comes back through returnView, which saves it and reloads.
 */
package com.evsafen.bus.activity;

import android.view.View;

import com.evsafen.bus.content.JieBusSearchRouteListContent;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusKeyboardDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.view.JieBusCitySelectorStatusFooter;
import com.evsafen.bus.view.JieBusSearchRouteKeyboard;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieBusSearchRouteActivity extends JieUISearchActivity {
    /**
     * Replaced by every full load or query reply; the list content is given the same reference
     * each time.
     */
    private ArrayList<JieBusRoute> routeList = new ArrayList<JieBusRoute>();
    private JieBusSearchRouteListContent searchRouteListContent = null;
    private JieBusCitySelectorStatusFooter citySelectorStatusFooter = null;

    private JieBusSearchRouteKeyboard searchRouteKeyboard = null;

    /**
     * Applied after every successful full load, so a reload after a city change or retry types it
     * again.
     */
    private String initSearchText = null;

    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        loadInterstitialAd();

        if (passObject.contains(0) == true) {
            initSearchText = passObject.getString(0);
        }

        setTitle("路線搜尋");

        // The city selector footer exists only in this case; the current city is restored from the
        // last queried one.
        if (JieBusCityDAO.defaultCity.equals("Taiwan") == true) {
            JieBusCityDAO.currentCity = JieBusCityDAO.getLastQueryCity();

            setUpCitySelectorStatusFooter();
        }

        setUpSearchRouteKeyboard();

        searchView.setQueryHint("請輸入搜尋路線編號");

        searchRouteListContent = new JieBusSearchRouteListContent();
        searchRouteListContent.routeList = routeList;

        //set scroll stop
        if (passObject.getObject(1) != null && passObject.getObject(2) != null) {
            searchRouteListContent.scrollDirection = getInt(passObject.getObject(1));
            searchRouteListContent.scrollStopIdOrName = passObject.getObject(2).toString();

            if (searchRouteListContent.scrollDirection == -1) {//with stop name
                if (passObject.getObject(3) != null && passObject.getObject(4) != null) {
                    searchRouteListContent.targetStopName = passObject.getString(3);
                    searchRouteListContent.directionDesc = passObject.getString(4);
                }
            }
        }

        addBodyContent(searchRouteListContent);

        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                getRouteList();
            }
        });

        // Kept hidden until the first route list arrives; getRouteList shows them on success.
        searchView.setVisibility(View.GONE);
        searchRouteKeyboard.searchKeyBoardLayout.setVisibility(View.GONE);
    }

    protected void returnView(JiePassObject passObject) {
        super.returnView(passObject);

        // Slot 0 here is a newly chosen city: the query is cleared, the city is saved as the last
        // queried one, and the full list is reloaded.
        if (passObject.getObject(0) != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();

            JieBusCityDAO.currentCity = passObject.getString(0);
            JieBusCityDAO.updateLastQueryCity(JieBusCityDAO.currentCity);
            citySelectorStatusFooter.update();
            getRouteList();
        }
    }

    private void setUpCitySelectorStatusFooter() {
        citySelectorStatusFooter = new JieBusCitySelectorStatusFooter(this);
    }

    private void getRouteList() {
        showLoading();

        // The keyboard lives in footerLayout, so hiding the footer stops input while the load
        // runs.
        footerLayout.setVisibility(View.GONE);

        searchView.setVisibility(View.GONE);
        searchRouteKeyboard.searchKeyBoardLayout.setVisibility(View.GONE);

        searchRouteListContent.updating();

        JieBusRouteDAO.getRouteList(new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                // The fetched list is passed to the callback's constructor and read back as slot 0
                // of its pass object when the body content is ready.
                addBodyContentCompleteCallback(new JieCallback(result) {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        footerLayout.setVisibility(View.VISIBLE);

                        searchView.setVisibility(View.VISIBLE);
                        searchRouteKeyboard.searchKeyBoardLayout.setVisibility(View.VISIBLE);

                        JieAnimation.fadeIn(searchView);
                        JieAnimation.fadeIn(searchRouteKeyboard.searchKeyBoardLayout);

                        update(passObject.getObject(0));
                        searchRouteKeyboard.update();

                        if (initSearchText != null) {
                            searchView.setQuery(initSearchText, true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                closeLoading();
                footerLayout.setVisibility(View.VISIBLE);
                // The retry button disables itself first and then reruns the whole load.
                searchRouteListContent.updateDefaultLayout(R.drawable.ic_error, errorMessage, "按此重試");
                searchRouteListContent.enableDefaultLayoutDescButton(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        searchRouteListContent.disableDefaultLayoutDescButton();
                        getRouteList();
                    }
                });

                JieTips.show(errorMessage, "按此回報錯誤", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        EvsaFenTools.openReport();
                    }
                });
            }
        });
    }

    /**
     * Keyboard tags: "重設" clears the query, "刪除" drops the last character and does nothing on
     * empty text, and "更多" offers extra labels. A numeric tag is appended, so "30" plus "7" gives
     * "307"; any other tag replaces the whole query.
     */
    private void setUpSearchRouteKeyboard() {
        searchRouteKeyboard = new JieBusSearchRouteKeyboard(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                String tag = getString(result);

                switch (tag) {
                    case "重設":
                        searchView.setQuery("", true);
                        break;
                    case "刪除":
                        String queryTextDeleteLast = searchView.getQuery().toString();

                        if (queryTextDeleteLast.length() > 0) {
                            queryTextDeleteLast = queryTextDeleteLast.substring(0, queryTextDeleteLast.length() - 1);

                            searchView.setQuery(queryTextDeleteLast, true);
                        }

                        break;
                    case "更多":
                        final String[] moreKeyboardLabelArray = JieBusKeyboardDAO.getMoreKeyboardLabelArray();

                        // With no extra labels configured, "更多" does nothing.
                        if (moreKeyboardLabelArray.length > 0) {
                            JieAlert.showItems("請選擇", moreKeyboardLabelArray, new JieCallback() {
                                @Override
                                public void onComplete(Object result, JiePassObject passObject) {
                                    int position = getInt(result);

                                    // A negative position picks no label and only shows the
                                    // interstitial ad.
                                    if (position >= 0) {
                                        String clickLabel = moreKeyboardLabelArray[position];

                                        searchView.setQuery(clickLabel, true);
                                    } else {
                                        showInterstitialAd();
                                    }
                                }
                            });
                        }

                        break;
                    default:
                        if (JieObjectTools.isNumeric(tag) == true) {
                            String queryText = searchView.getQuery().toString() + tag;

                            searchView.setQuery(queryText, true);
                        } else {
                            searchView.setQuery(tag, true);
                        }

                        break;
                }
            }
        });

        footerLayout.addView(searchRouteKeyboard.searchKeyBoardLayout);

        footerLayout.setVisibility(View.VISIBLE);
    }

    private void update(Object result) {
        closeLoading();

        // Unchecked cast; the DAO must return an ArrayList of JieBusRoute.
        routeList = (ArrayList<JieBusRoute>) result;

        searchRouteListContent.routeList = routeList;

        // An empty filter text shows the full loaded list.
        searchRouteListContent.update("");
    }

    /**
     * Submitting does nothing, because filtering already happens on every text change.
     */
    protected void onQueryTextSubmit(String query) {

    }

    protected void onQueryTextChange(String newText) {
        showLoading();

        footerLayout.setVisibility(View.GONE);

        final String queryText = newText;

        // Each change starts its own lookup; nothing cancels earlier ones, so replies may land out
        // of order, and a reply to a text no longer in the box is dropped.
        JieBusRouteDAO.queryRouteList(queryText, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                // Typing "3" then "30" starts two queries; if the reply for "3" arrives while the
                // box shows "30", it is dropped and leaves the loading state and hidden footer
                // alone for the "30" reply to clear.
                if (!queryText.equals(searchView.getQuery().toString())) {
                    return;
                }
                closeLoading();
                footerLayout.setVisibility(View.VISIBLE);

                routeList = (ArrayList<JieBusRoute>) result;

                searchRouteListContent.routeList = routeList;

                searchRouteListContent.update(queryText);
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                closeLoading();
                footerLayout.setVisibility(View.VISIBLE);
                // Unlike a failed full load, retry here clears the query text instead of repeating
                // the same query.
                searchRouteListContent.updateDefaultLayout(R.drawable.ic_error, errorMessage, "按此重試");
                searchRouteListContent.enableDefaultLayoutDescButton(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        searchRouteListContent.disableDefaultLayoutDescButton();
                        searchView.setQuery("", true);
                    }
                });

                JieTips.show(errorMessage, "按此回報錯誤", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        EvsaFenTools.openReport();
                    }
                });
            }
        });
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
        super.setBodyBannerAdViewHolder(adViewHolder);

        // This screen turns on top media in its banner ad holder after the base setup.
        adViewHolder.enableTopMedia();
    }
}
