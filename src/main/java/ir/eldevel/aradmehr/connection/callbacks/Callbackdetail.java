/*
 * Serializable holder for a status and two separate Requestlist lists, details and seperated, both
 * starting empty.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Requestlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackdetail implements Serializable {

    public String status = "";

    public List<Requestlist> details = new ArrayList<>();

    public List<Requestlist> seperated = new ArrayList<>();

    public Callbackdetail() {
    }

}
