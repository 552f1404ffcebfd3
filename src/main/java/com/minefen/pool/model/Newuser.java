/*
 * Holds one user's link to a route. The constructor fixes the user and route ids, name, company,
 * from, to and type, and nothing here changes them afterwards. Mobile and status are filled in
 * later through their setters.
 */
package com.minefen.pool.model;

public class Newuser {
    /**
     * The constructor sets neither of these, so both stay null until setMobile or setStatus is
     * called.
     */
    String mobile,status;
    long userId,routeId;
    String name,company,from,to,type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Newuser(long userId, long routeId, String name, String company, String from, String to, String type) {
        this.userId = userId;
        this.routeId = routeId;
        this.name = name;
        this.company = company;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getfrom() {
        return from;
    }

    public String getto() {
        return to;
    }

    public String gettype() {
        return type;
    }
}
