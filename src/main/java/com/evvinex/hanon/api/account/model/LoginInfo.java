/*
 * Holds a ticket string and an Account user, each read and written through a plain getter and
 * setter.
 */
package com.evvinex.hanon.api.account.model;

public class LoginInfo {

    String ticket;
    Account user;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }

}
