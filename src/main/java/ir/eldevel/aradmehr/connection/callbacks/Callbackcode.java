/*
 * Serializable holder for status, message, full name and mobile phone, all starting empty.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import java.io.Serializable;

public class Callbackcode implements Serializable {

    public String status = "";
    public String message = "";
    public String fullname = "";
    public String mobilephone = "";

    public Callbackcode() {
    }

}
