/*
 * Data holder for one seat request. It is built by one of two constructors that fill different
 * fields. The first takes a mobile number and company and leaves startTime at 0. The second takes
 * startTime and leaves mobileno and company null. Code reading a Seeker must know which
 * constructor built it, because getters for unset fields return 0 or null. company and mialId can
 * also be filled in later through setters.
 */
package com.minefen.pool.model;

/**
 * One seat request on a ride: a seeker of the rider's ride list, or one of the user's own requests.
 */
public class Seeker {
    long id, userId, rideId, routeId, seats, startTime;
    double price;
    /**
     * mialId is set by neither constructor; it stays null until setMialId runs.
     */
    String mobileno, from, to, via, status, name, company, mialId;

    /**
     * Here rideId comes before routeId, the reverse of the other constructor. Swapped longs
     * compile silently.
     */
    public Seeker(long id, long userId, String mobileno, String from, String to, String via, long seats, String status, double price, String name, long rideId, long routeId, String company) {
        this.id = id;
        this.userId = userId;
        this.mobileno = mobileno;
        this.from = from;
        this.to = to;
        this.via = via;
        this.seats = seats;
        this.status = status;
        this.price = price;
        this.name = name;
        this.rideId = rideId;
        this.routeId = routeId;
        this.company = company;
    }

    /**
     * Leaves mobileno, company and mialId null. Callers that need company must call setCompany
     * afterwards.
     */
    public Seeker(long id, long userId, long routeId, long rideId, long startTime, String from, String via, String name, String status, String to, long seats, double price) {
        this.id = id;
        this.userId = userId;
        this.routeId = routeId;
        this.rideId = rideId;
        this.startTime = startTime;
        this.from = from;
        this.via = via;
        this.name = name;
        this.status = status;
        this.to = to;
        this.seats = seats;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public long getRideId() {
        return rideId;
    }

    public long getRouteId() {
        return routeId;
    }

    public long getSeats() {
        return seats;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getPrice() {
        return price;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getVia() {
        return via;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMialId() {
        return mialId;
    }

    public void setMialId(String mialId) {
        this.mialId = mialId;
    }
}
