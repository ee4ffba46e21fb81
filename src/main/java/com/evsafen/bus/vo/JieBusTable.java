package com.evsafen.bus.vo;

import java.util.ArrayList;

/**
 * The stops of a route in both directions: goStopList for direction 0, backStopList for 1.
 */
public class JieBusTable {
    public JieBusRoute route = null;
    public String updateTime = "";
    public ArrayList<JieBusStop> goStopList = new ArrayList<JieBusStop>();
    public ArrayList<JieBusStop> backStopList = new ArrayList<JieBusStop>();

    public JieBusTable() {
    }

    /**
     * Index of the stop with this id, or else this name, in the given direction's list; -1 when
     * there is none.
     */
    public int getIndexByStopName(String stopIdOrName, int direction) {
        // Any direction other than 0 reads the back list.
        ArrayList<JieBusStop> stopList = (direction == 0) ? goStopList : backStopList;

        for (int k = 0; k < stopList.size(); k++) {
            // Ids are searched before names. With id "A" at index 5 and name "A" at index 2, the
            // result is 5.
            if (stopList.get(k).id.equals(stopIdOrName)) {
                return k;
            }
        }
        for (int k = 0; k < stopList.size(); k++) {
            if (stopList.get(k).name.equals(stopIdOrName)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Direction (0 go, 1 back) of a ride from stopIdOrName to targetStopName: the list where the
     * target comes after the boarding stop wins; otherwise 1 when directionDesc names the
     * departure stop (a ride heading back), else 0.
     */
    public int getDirection(String directionDesc, String stopIdOrName, String targetStopName) {
        // Go is tried first, so a ride that fits both lists returns 0.
        for (int direction = 0; direction <= 1; direction++) {
            int fromIndex = getIndexByStopName(stopIdOrName, direction);
            int toIndex = getIndexByStopName(targetStopName, direction);

            // Same boarding and target stop gives equal indexes, so no list matches.
            if (fromIndex != -1 && toIndex != -1 && fromIndex < toIndex) {
                return direction;
            }
        }

        // The empty check is needed because contains("") is always true and would make every ride
        // return 1. route must be set.
        if (!route.departureStopName.equals("") && directionDesc.contains(route.departureStopName)) {
            return 1;
        }
        return 0;
    }
}
