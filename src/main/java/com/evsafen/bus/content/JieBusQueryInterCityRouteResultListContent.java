/*
 * Reuses the route search list for inter-city results. update ignores its keyword and shows
 * routeList as it stands, and the result count decides the ad rows and whether the body banner is
 * on.
 */
package com.evsafen.bus.content;

public class JieBusQueryInterCityRouteResultListContent extends JieBusSearchRouteListContent {

    @Override
    public void update(String keyword) {

        if (isInitView) {

            updateAllItems(routeList);

            if (routeList.size() > 0) {

                // 只有一條路線時在最後加入廣告，否則穿插廣告
                if (routeList.size() == 1){
                    // A single route gets one ad item appended. Two or more get repeated ad rows
                    // followed by a refresh.
                    addAdItem();
                }
                else {
                    insertRepeatAdItem();
                    refreshAllItems();
                }
            }

            checkDefault();
        }
    }


    // 撰寫方法：更新預設項目(繼承自searchRouteListContent)
    @Override
    protected void checkDefault() {
        super.checkDefault();

        // The body banner is enabled only when there are no routes and disabled otherwise, after
        // the parent's placeholder handling.
        if (routeList.size() == 0) {
            activity.enableBodyBannerAd(1);
        }
        else {
            activity.disableBodyBannerAd();
        }
    }
}
