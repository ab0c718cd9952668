/*
 * Plain serializable holder for a status and a market name, both starting empty.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import java.io.Serializable;

public class Callbacklastorder implements Serializable {

    public String status = "";

    public String marketname = "";

    public Callbacklastorder() {
    }

}
