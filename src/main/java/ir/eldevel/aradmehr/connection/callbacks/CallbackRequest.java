/*
 * Serializable holder for a status and a list of Requestlist items; the list starts empty, not
 * null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Requestlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackRequest implements Serializable {

    public String status = "";

    public List<Requestlist> requestlists = new ArrayList<>();

    public CallbackRequest() {
    }

}
