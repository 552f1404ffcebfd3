package com.minefen.pool.model;

/**
 * Pairs a route id with a status string for that route; the constructor sets both, and the setters
 * let either change later.
 */
public class User_Routes {
    private long routeId;
    private String route_status;

    public User_Routes(long rId,String status){
        this.routeId=rId;
        this.route_status=status;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public String getRoute_status() {
        return route_status;
    }

    public void setRoute_status(String route_status) {
        this.route_status = route_status;
    }
}
