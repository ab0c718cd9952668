/*
 * Serializable holder for a status, four count-like strings and a User, which stays null until
 * assigned.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.User;

import java.io.Serializable;

public class CallbackUser implements Serializable {

    public String status = "";
    public String active = "";
    public String today = "";
    public String tankhah = "";
    public String product = "";
    public User user = null;

    public CallbackUser() {
    }

}
