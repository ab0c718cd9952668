/*
 * Holds a user's full name and phone. There are no setters, so both keep the values given to the
 * constructor.
 */
package ir.eldevel.aradmehr.model;

import java.io.Serializable;

public class User implements Serializable {

    private String fullname;
    private String phone;

    public User(String fullname, String phone) {
        this.fullname = fullname;
        this.phone = phone;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }
}
