/*
 * Serializable holder for a status and a list of Person records, starting empty rather than null.
 */
package ir.eldevel.aradmehr.connection.callbacks;

import ir.eldevel.aradmehr.model.Person;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackPerson implements Serializable {

    public String status = "";

    public List<Person> list = new ArrayList<>();

    public CallbackPerson() {
    }

}
