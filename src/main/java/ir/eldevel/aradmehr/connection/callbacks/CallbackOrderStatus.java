/*
 * Serializable holder for a status and a list of Orderhistory entries; the list starts empty, not
 * null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Orderhistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackOrderStatus implements Serializable {

    public String status = "";

    public List<Orderhistory> orderhistoryList = new ArrayList<>();

    public CallbackOrderStatus() {
    }

}
