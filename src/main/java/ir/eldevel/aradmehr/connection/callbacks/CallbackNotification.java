/*
 * Serializable holder for a status and a list of Notification items; the list starts empty, not
 * null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackNotification implements Serializable {

    public String status = "";

    public List<Notification> notif = new ArrayList<>();

    public CallbackNotification() {
    }

}
