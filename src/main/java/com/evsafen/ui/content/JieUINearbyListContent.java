/*
 * Builds a fixed action list for one place: directions, map, street view, bike rental search and
 * hotel search, plus an ad in one of two forms. Rows are stored as integer codes 0 to 4.
 * setItemViewHolder and clickItemViewHolder both convert the item with activity.getInt and switch
 * on the code, so the two switches must stay aligned. The public location and streetViewLocation
 * fields are set by the caller; when they are null, each action falls back to the user's location
 * or a generic call.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

public class JieUINearbyListContent extends JieUIListContent {
    /**
     * 目前地點座標
     */
    public JieLocation location = null;
    /**
     * 目前地點街景座標
     */
    public JieLocation streetViewLocation = null;

    @Override
    protected void initView(View view) {
        super.initView(view);
        /*
        內建項目：地圖導航
         */
        addItem(0);
        addItem(1);
        addItem(2);
        /*
        自定義項目
         */
        if (!EvsaFenTools.getPackageName().contains("bike")) {
            // The bike rental row (code 3) is left out when the package name contains "bike".
            addItem(3);
        }
        addItem(4);
        /*
        廣告項目
         */
        if (JieRandomTools.getHalfProbability()) {
            // The ad is placed at a random position, with 1 replaced by 2. For example, with five
            // rows a draw of 1 puts the ad at index 2.
            int random = JieRandomTools.getRandomInt(getItemListSize());
            if (random != 1) {
                insertAdItem(random);
            } else {
                insertAdItem(2);
            }
        } else {
            // Without a list ad, a header or body banner is shown instead, so each run uses one of
            // the two.
            activity.enableHeaderOrBodyBannerAd();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        int type = activity.getInt(getItem(position));
        int iconSource = 0;
        int iconColor = 0;
        String title = "";
        String desc = "";
        String value = "";
        int valueColor = JieColor.cyan;
        // A recycled holder may come with its description hidden by a case below.
        holder.descTextView.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                //導航
                String directionsMode;
                if (location != null) {
                    directionsMode = location.directionsMode;
                } else {
                    // Transit is the default when no place is set, matching the fallback in
                    // clickItemViewHolder.
                    directionsMode = "transit";
                }
                iconSource = R.drawable.ic_directions;
                iconColor = JieColor.purple;
                // An unknown directionsMode leaves the title and description empty.
                switch (directionsMode) {
                    case "driving":
                        title = "行車路線規劃";
                        desc = "(行駛建議路線規劃導航)";
                        break;
                    case "walking":
                        title = "步行路線規劃";
                        desc = "(步行建議路線規劃導航)";
                        break;
                    case "bicycling":
                        title = "騎行路線規劃";
                        desc = "(單車騎行建議路線規劃導航)";
                        break;
                    case "transit":
                        title = "大眾運輸路線規劃";
                        desc = "(公車+捷運+鐵路)";
                        break;
                }
                valueColor = JieColor.purple;
                value = "路線規劃";
                break;
            case 1:
                //地圖
                iconSource = R.drawable.ic_map;
                iconColor = JieColor.green;
                if (location != null) {
                    // Shows the distance and walk time from the user to the place.
                    desc = JieLocationTools.getDistanceAndWalkTimeString(JieLocationTools.getDistanceFromUser(location.lat, location.lng));
                } else {
                    holder.descTextView.setVisibility(View.GONE);
                }
                valueColor = JieColor.lightGreen;
                title = "開啟地圖導航";
                value = "開啟導航";
                break;
            case 2:
                //街景
                iconSource = R.drawable.ic_streetview;
                iconColor = JieColor.yellowDark;
                holder.descTextView.setVisibility(View.GONE);
                valueColor = JieColor.lightGreen;
                title = "開啟街景服務";
                value = "查看街景";
                break;
            case 3:
                //UBike查詢
                iconSource = R.drawable.ic_bike;
                iconColor = JieColor.orange;
                valueColor = JieColor.cyan;
                title = "附近公共單車租借站查詢";
                desc = "(UBike/TBike/PBike)";
                value = "站點查詢";
                break;
            case 4:
                //飯店
                iconSource = R.drawable.ic_hotel;
                iconColor = JieColor.blue;
                if (location != null) {
                    desc = "預訂『" + location.name + "』住宿";
                } else {
                    holder.descTextView.setVisibility(View.GONE);
                }
                valueColor = JieColor.cyan;
                title = "附近飯店住宿查詢";
                value = "訂房比價";
                break;
        }
        holder.iconImageView.setImageResource(iconSource);
        // Every code sets its own tint, so recycled rows do not keep an earlier colour.
        holder.iconImageView.setColorFilter(iconColor);
        holder.titleTextView.setText(title);
        holder.descTextView.setText(desc);
        holder.valueTextView.setText(value);
        holder.setValueTextViewBackgroundColor(valueColor);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        int type = activity.getInt(getItem(position));
        switch (type) {
            case 0:
                //導航
                if (location != null) {
                    EvsaFenTools.openGoogleMapDirections(location.lat, location.lng, location.directionsMode);
                } else {
                    // With no place, directions open in transit mode.
                    EvsaFenTools.openGoogleMapDirections("transit");
                }
                break;
            case 1:
                //地圖
                if (location != null) {
                    EvsaFenTools.openGoogleMap(location.lat, location.lng);
                } else {
                    EvsaFenTools.openGoogleMap();
                }
                break;
            case 2:
                //街景
                if (streetViewLocation != null) {
                    EvsaFenTools.openStreetView(streetViewLocation.lat, streetViewLocation.lng);
                } else {
                    // Without a street view point, street view opens at the user's location.
                    EvsaFenTools.openStreetView(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng);
                }
                break;
            case 3:
                //UBike查詢
                if (location != null) {
                    EvsaFenTools.openUbikeApp(location);
                } else {
                    EvsaFenTools.openUbikeApp(JieLocationTools.userLocation);
                }
                break;
            case 4:
                //飯店
                JieLocation hotelLocation;
                if (location != null) {
                    // Writes the nearest Taiwan city into the shared location object itself before
                    // it is passed on, so the change remains on the field.
                    location.city = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(location).city;
                    hotelLocation = location;
                } else {
                    hotelLocation = JieLocationTools.userLocation;
                }
                openActivity(JieUIHotelSiteActivity.class, hotelLocation);
                break;
        }
    }
}
