package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * One order. color is "0" waiting, "1" accepted, "2" cancelled, and status is its text.
 * sender_status is "-1" before the order is handed to procurement, "0" while it is open there and
 * "1" once it is complete.
 */
public class Orderhistory implements Serializable {

    public long id;
    public String code;
    public String user_id;
    public String name;
    public String status;
    public String color;
    public String created_at;
    public String sender_status;

}
