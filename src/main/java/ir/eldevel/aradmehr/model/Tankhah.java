package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * A petty-cash request. status is the accountant's verdict and admin_status the CEO's: "0"
 * waiting, "1" accepted, "2" rejected. price and mande are plain digits.
 */
public class Tankhah implements Serializable {

    public String id;
    public String user_id;
    public String code;
    public String name;
    public String price;
    public String rasmi;
    public String bedehkar;
    public String bestankar;
    public String status;
    public String admin_status;
    public String mande;
    public String dalil;
    public String created_at;

}
