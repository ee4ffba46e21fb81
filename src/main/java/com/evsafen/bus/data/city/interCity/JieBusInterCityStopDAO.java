/*
 * Finds bus stops near a location by scanning the raw text of bundled stop JSON assets.
 * getNearStopList always scans the inter-city asset first. For any other current city, it chains
 * to that city's asset and, for county cities, to the "<city>County" asset. Each step appends
 * stops whose names are not yet in the shared list, and the merged list is then sorted by
 * distance. Each asset's text is cached in stopSourceDataMap by getStopSourceData.
 */
package com.evsafen.bus.data.city.interCity;

import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieLoader;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class JieBusInterCityStopDAO {
    /**
     * Holds each asset's whole file text, keyed by asset folder name, so memory grows with every
     * city scanned.
     */
    public static HashMap<String, String> stopSourceDataMap = new HashMap<>();
    /**
     * Reads the asset off the caller's thread through JieLoader on first use and stores it on the
     * UI thread. Later calls answer at once from the map. Two calls before the first load finishes
     * both read the file.
     */
    public static void getStopSourceData(final String city, final JieCallback callback){
        final String sourceData = stopSourceDataMap.get(city);
        if(sourceData == null){
            new JieLoader(){
                private String stopSourceData;
                @Override
                public void load(){
                    // The asset path follows the pattern "<city>/BusStop<city>.json".
                    stopSourceData = JieIOTools.readAssets(city+"/BusStop"+city+".json");
                }
                @Override
                public void complete(){
                    stopSourceDataMap.put(city, stopSourceData);
                    callback.onComplete(stopSourceData);
                }
            };
        }else{
            callback.onComplete(sourceData);
        }
    }
    public static void getNearStopList(final JieLocation location, final JieResponse response){
        getStopSourceData(JieBusCityDAO.INTER_CITY, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ArrayList<JieBusStop> nearStopList = parseNearStopList(JieBusCityDAO.INTER_CITY, result.toString(), location);
                JiePrint.print("InterCity"+"找到"+nearStopList.size()+"個站點");
                // When the current city is the inter-city set, this list is the answer. Otherwise
                // it becomes the seed list that later scans add to.
                if(JieBusCityDAO.currentCity.equals(JieBusCityDAO.INTER_CITY)){
                    response.onSuccess(nearStopList);
                }else{
                    getCityNearStopList(location, nearStopList, response);
                }
            }
        });
    }
    private static void getCityNearStopList(final JieLocation location, final ArrayList<JieBusStop> otherCityStopList, final JieResponse response){
        getStopSourceData(JieBusCityDAO.currentCity, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                ArrayList<JieBusStop> nearStopList = parseNearStopList(JieBusCityDAO.currentCity, result.toString(), location);
                JiePrint.print(JieBusCityDAO.currentCity+"找到"+nearStopList.size()+"個站點");
                for(JieBusStop stop : nearStopList){
                    // Stops are matched by name only, so a city stop that shares a name with a
                    // listed stop is dropped even if it stands elsewhere. The earlier entry wins.
                    if(JieArrayListTools.getObjectByKey("name", stop.name, otherCityStopList) == null){
                        otherCityStopList.add(stop);
                    }
                }
                if(JieBusCityDAO.isCityWithCounty()){
                    getCountyCityNearStopList(location, otherCityStopList, response);
                }else{
                    // Sorts again because the appended stops were only sorted within their own
                    // list.
                    response.onSuccess(JieArrayListTools.orderByKeyList("distance", otherCityStopList, true));
                }
            }
        });
    }
    private static void getCountyCityNearStopList(final JieLocation location, final ArrayList<JieBusStop> otherCityStopList, final JieResponse response){
        final String countyCity = JieBusCityDAO.currentCity+"County";
        getStopSourceData(countyCity, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                // Stops from the county asset are tagged with the base city code, not with the
                // "County" asset name.
                ArrayList<JieBusStop> nearStopList = parseNearStopList(JieBusCityDAO.currentCity, result.toString(), location);
                JiePrint.print(countyCity+"找到"+nearStopList.size()+"個站點");
                for(JieBusStop stop : nearStopList){
                    if(JieArrayListTools.getObjectByKey("name", stop.name, otherCityStopList) == null){
                        otherCityStopList.add(stop);
                    }
                }
                response.onSuccess(JieArrayListTools.orderByKeyList("distance", otherCityStopList, true));
            }
        });
    }
    /**
     * Scans the raw JSON text instead of parsing it. Each chunk after a "StopID" key is one stop,
     * kept when its text contains the location's latitude and longitude cut to two decimals,
     * or either neighbour a hundredth away.
     */
    private static ArrayList<JieBusStop> parseNearStopList(String queryCity, String stopSourceData, JieLocation location){
        ArrayList<JieBusStop> nearStopList = new ArrayList<>();
        // Coordinates in the source JSON always use '.' as decimal separator
        String latS = String.format(Locale.US, "%.2f", Math.floor(location.lat * 100) / 100);
        // Example: a latitude of 25.0369 gives "25.03", so "25.04" and "25.02" also match, which
        // covers 25.02 to 25.0499.
        String latSplusS = String.format(Locale.US, "%.2f", Double.parseDouble(latS)+0.01);
        String latSminusS = String.format(Locale.US, "%.2f", Double.parseDouble(latS)-0.01);
        // Longitude uses the same cut-and-neighbour scheme. Example: 121.5654 gives "121.56", with
        // "121.57" and "121.55" also matching.
        String lngS = String.format(Locale.US, "%.2f", Math.floor(location.lng * 100) / 100);
        String lngSplusS = String.format(Locale.US, "%.2f", Double.parseDouble(lngS)+0.01);
        String lngSminusS = String.format(Locale.US, "%.2f", Double.parseDouble(lngS)-0.01);
        // The contains checks can match these digits anywhere in a chunk, even inside another
        // number. The distance test below is what finally decides. The text before the first
        // "StopID" forms a chunk too.
        for(String stopS : stopSourceData.split("\"StopID\":")){
            if(stopS.contains(latS) || stopS.contains(latSplusS) || stopS.contains(latSminusS)){
                if(stopS.contains(lngS) || stopS.contains(lngSplusS) || stopS.contains(lngSminusS)){
                    // Latitude is the text between "PositionLat": and the next comma. Longitude
                    // also has line breaks removed before parsing. A malformed number throws
                    // NumberFormatException out of the callback.
                    double lat = Double.parseDouble(JieStringTools.substringAfterFromTo(stopS, "\"PositionLat\":", ","));
                    double lng = Double.parseDouble(JieStringTools.removeAllNextLine(JieStringTools.substringAfterFromTo(stopS, "\"PositionLon\":", ",")));
                    double distance = JieLocationTools.getDistanceBetween(location.lat, location.lng, lat, lng);
                    // Only stops whose getDistanceBetween result is at most 1 are kept.
                    if(distance <= 1){
                        // Takes the first "Zh_tw" value and the first "StopSequence" value found
                        // in the chunk.
                        String name = JieStringTools.substringAfterFromTo(stopS, "\"Zh_tw\":\"", "\"");
                        int sequence = Integer.parseInt(JieStringTools.substringAfterFromTo(stopS, "StopSequence\":", ","));

                        // Stops with empty names are skipped. For a repeated name, the first stop
                        // in file order is kept, not the nearest one.
                        if(!name.equals("")){
                            if(JieArrayListTools.getObjectByKey("name", name, nearStopList) == null){
                                JieBusStop stop = new JieBusStop();
                                stop.name = name;
                                stop.sequence = sequence;
                                stop.lat = lat;
                                stop.lng = lng;
                                stop.distance = distance;
                                stop.city = queryCity;

                                nearStopList.add(stop);
                            }
                        }
                    }
                }
            }
        }
        // Sorting happens here, so each scan hands back a list already ordered by distance.
        return (ArrayList<JieBusStop>) JieArrayListTools.orderByKeyList("distance", nearStopList, true);
    }
}
