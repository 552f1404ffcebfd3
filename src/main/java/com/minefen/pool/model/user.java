package com.minefen.pool.model;

/**
 * An accepted member of a route group: the same member row as Newuser, whose destination is the
 * place last travelled to, with the member's admin type.
 */
public class user extends Newuser {
    /**
     * Not set by the constructor; null until setAdminType.
     */
    String adminType;

    public user(long userId, long routeId, String name, String company, String type, String last_travelled) {
        // last_travelled goes into the slot that getLast_travelled reads back as to, and the empty
        // string fills the slot before it.
        super(userId, routeId, name, company, "", last_travelled, type);
    }

    public String getType() {
        return type;
    }

    public String getLast_travelled() {
        return to;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }
}
