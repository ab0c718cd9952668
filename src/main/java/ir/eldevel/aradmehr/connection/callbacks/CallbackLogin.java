/*
 * Serializable holder for a login result and the user's profile fields; every field starts empty
 * except user_id, which starts null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import java.io.Serializable;

public class CallbackLogin implements Serializable {

    public String status = "";
    public String message = "";
    public String fullname = "";
    public String user_id;
    public String phone = "";
    public String role = "";
    public String userstatus = "";

    public CallbackLogin() {
    }

}
