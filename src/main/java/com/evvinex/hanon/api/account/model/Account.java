/*
 * Plain user record with getters and setters, plus an enum that maps each gender constant to a
 * lowercase string.
 */
package com.evvinex.hanon.api.account.model;

/**
 * A user. The password is only set while registering.
 */
public class Account {

    String id;
    String username;
    String password;
    String email;
    String gender;
    String avatar;

    public Account() {
    }

    /**
     * Leaves id unset; it is filled later through setId.
     */
    public Account(String username, String password, String email, String gender, String avatar) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.gender = gender;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Has no setter, so among these members only the five-argument constructor fills it.
     */
    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Each constant carries its lowercase string; for example, getValue on Male gives "male".
     */
    public enum Gender {
        Male("male"), Female("female"), Unknown("unknown");

        private final String value;

        Gender(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
