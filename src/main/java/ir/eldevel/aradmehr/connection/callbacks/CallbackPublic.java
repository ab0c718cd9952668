/*
 * Plain serializable holder for a status and a message, both starting as empty strings.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import java.io.Serializable;

public class CallbackPublic implements Serializable {

    public String status = "";

    public String message = "";

    public CallbackPublic() {
    }

}
