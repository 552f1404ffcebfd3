package com.minefen.pool.model;

/**
 * One accepted member of a route group.
 */
public class user {
    long userId, routeId;
    String name, company, type, last_travelled, mobile, status, adminType;

    public user(long userId, long routeId, String name, String company, String type, String last_travelled) {
        this.userId = userId;
        this.routeId = routeId;
        this.name = name;
        this.company = company;
        this.type = type;
        this.last_travelled = last_travelled;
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

    public String getType() {
        return type;
    }

    public String getLast_travelled() {
        return last_travelled;
    }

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

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }
}
