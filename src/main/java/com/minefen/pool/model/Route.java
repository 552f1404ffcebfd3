package com.minefen.pool.model;

import java.util.List;

/**
 * A route record: the ten-argument constructor fixes its id and text descriptors, while the user
 * count and the list of User_Routes entries are set separately and can change. The no-arg
 * constructor leaves id at 0 and every string and the list null.
 */
public  class Route {
    long id;

    public List<User_Routes> getUser_Routes() {
        return user_Routes;
    }

    public void setUser_Routes(List<User_Routes> user_Routes) {
        this.user_Routes = user_Routes;
    }

    /**
     * Stored apart from user_Routes; nothing here keeps this count equal to the list's size.
     */
    long userCount;
    /**
     * Seats and cost are held as text, so callers must parse them before doing any arithmetic.
     */
    String source,destination,vai,name,seats,cost,company,routename,access;

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    /**
     * Stays null until setUser_Routes is called; the getter hands back this same list reference.
     */
    private List<User_Routes> user_Routes;

    public Route(){


    }
    /**
     * Leaves userCount at 0 and user_Routes null.
     */
    public Route(long id, String source, String destination, String vai, String name, String seats, String cost, String company, String routename, String access) {

        this.id = id;
        this.source = source;
        this.destination = destination;
        this.vai = vai;
        this.name = name;
        this.seats = seats;
        this.cost = cost;
        this.company = company;
        this.routename = routename;
        this.access = access;
    }

    public long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public String getVai() {
        return vai;
    }

    public String getName() {
        return name;
    }

    public String getSeats() {
        return seats;
    }

    public String getCost() {
        return cost;
    }

    public String getCompany() {
        return company;
    }

    public String getRoutename() {
        return routename;
    }

    public String getAccess() {
        return access;
    }
}
