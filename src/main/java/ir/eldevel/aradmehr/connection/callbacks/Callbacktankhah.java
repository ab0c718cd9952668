/*
 * Serializable holder for a status and a list of Tankhah entries, starting empty rather than null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Tankhah;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbacktankhah implements Serializable {

    public String status = "";

    public List<Tankhah> details = new ArrayList<>();

    public Callbacktankhah() {
    }

}
