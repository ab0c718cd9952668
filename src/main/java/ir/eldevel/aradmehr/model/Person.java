package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * A procurement person an order can be handed to.
 */
public class Person implements Serializable {

    public String user_id;
    public String user_fullname;

}
