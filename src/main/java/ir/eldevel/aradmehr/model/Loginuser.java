package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * Login request body. type is the role spinner's position: 1 CEO, 2 accountant, 3 requester,
 * 4 procurement, 0 when none was picked.
 */
public class Loginuser implements Serializable {

    public String phone;
    public String password;
    public int type;

}
