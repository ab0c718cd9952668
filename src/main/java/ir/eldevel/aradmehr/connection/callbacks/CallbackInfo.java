/*
 * Serializable holder pairing a status string with an Info object, which stays null until
 * assigned.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Info;

import java.io.Serializable;

public class CallbackInfo implements Serializable {

    public String status = "";
    public Info info = null;

    public CallbackInfo() {
    }

}
