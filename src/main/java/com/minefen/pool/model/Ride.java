/*
 * Plain data holder for one posted ride, read through getters. The constructor fills eleven
 * fields. mailId, vacancies and lastUpdatedAt stay null until their setters run. The fields are
 * package-private, so code in this package can also read them directly.
 */
package com.minefen.pool.model;

/**
 * One posted ride. The rider's name is what getName and getRiderName both return.
 */
public class Ride {
    long id, startTime, seats, userId;
    double cost;
    /**
     * name through company come from the constructor; the last three strings start as null.
     */
    String name, source, destination, vai, status, company, mailId, vacancies, lastUpdatedAt;

    /**
     * Argument order mixes longs and Strings, such as startTime after name and seats after status.
     * Swapping two of the same type still compiles, so callers must keep this order.
     */
    public Ride(long id, String name, long startTime, String source, String destination, String vai, String status, long seats, double cost, long userId, String company) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.source = source;
        this.destination = destination;
        this.vai = vai;
        this.status = status;
        this.seats = seats;
        this.cost = cost;
        this.userId = userId;
        this.company = company;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRiderName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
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

    public String getStatus() {
        return status;
    }

    public long getSeats() {
        return seats;
    }

    public double getCost() {
        return cost;
    }

    public long getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    /**
     * Vacancies are kept as text, separate from the numeric seats count. This returns null until
     * setVacancies is called.
     */
    public String getVacancies() {
        return vacancies;
    }

    public void setVacancies(String vacancies) {
        this.vacancies = vacancies;
    }

    public String getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(String lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }
}
