package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * A message the server holds for one user.
 */
public class Notification implements Serializable {

    public String id;
    public String title;
    public String content;
    public String created_at;

}
