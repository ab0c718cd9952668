package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * One item to split off an order; code holds the item's id.
 */
public class Editorder implements Serializable {

    public String code;

    public Editorder(String code) {
        this.code = code;
    }
}
