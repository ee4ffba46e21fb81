package com.evsafen.bus.vo;

/**
 * A favorite stop of a route direction, stored as JSON by JieBusFavoriteDAO. A new favorite's
 * status is "載入中", the value JieBusFavoriteDAO.remove resets to before it compares stored copies.
 */
public class JieBusFavorite {
    public String routeId = "";
    public String routeCity = "";
    public String routeName = "";
    public String routeDesc = "";
    public String routeDepartureStopName = "";
    public String routeDestinationStopName = "";
    public String stopId = "";
    public String stopName = "";
    /**
     * Direction and sequence place the stop on the route; the constructor copies them from the
     * stop.
     */
    public int stopDirection = 0;
    public int stopSequence = 0;
    public String stopStatus = "載入中";

    public JieBusFavorite() {
    }

    /**
     * Copies route and stop fields only; the status stays "載入中".
     */
    public JieBusFavorite(JieBusRoute route, JieBusStop stop) {
        routeId = route.id;
        routeCity = route.city;
        routeName = route.name;
        routeDesc = route.desc;
        routeDepartureStopName = route.departureStopName;
        routeDestinationStopName = route.destinationStopName;
        stopId = stop.id;
        stopName = stop.name;
        stopDirection = stop.direction;
        stopSequence = stop.sequence;
    }

    /**
     * Rebuilds the route from the stored fields, for when the route list no longer has it.
     */
    public JieBusRoute getRoute() {
        // info and direction are not stored, so the rebuilt route has info "" and direction 0.
        JieBusRoute route = new JieBusRoute();
        route.id = routeId;
        route.city = routeCity;
        route.name = routeName;
        route.desc = routeDesc;
        route.departureStopName = routeDepartureStopName;
        route.destinationStopName = routeDestinationStopName;
        return route;
    }
}
