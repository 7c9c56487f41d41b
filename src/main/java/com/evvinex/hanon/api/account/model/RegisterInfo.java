/*
 * Carries a single userId string through its getter and setter.
 */
package com.evvinex.hanon.api.account.model;

public class RegisterInfo {

    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
