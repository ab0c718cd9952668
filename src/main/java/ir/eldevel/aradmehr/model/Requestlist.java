/*
 * Holds one order item as strings. qty, detail, mahal, other and selected are public fields that
 * callers may set directly. id, code, ejbar and hamahang are private and reached only through
 * their getters and setters. The constructor fills every field except id and code.
 */
package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * One item of an order. selected is "1" for an item marked to be split off, and the two flags are
 * "true" or "false".
 */
public class Requestlist implements Serializable {

    /**
     * id and code stay null after construction; the constructor never sets them, so they hold
     * values only once setId and setCode are called.
     */
    private String id;
    private String code;
    public String qty;
    public String detail;
    public String mahal;
    public String other;
    /**
     * selected has no getter or setter, so it is read and written only through the public field.
     */
    public String selected;
    private String ejbar;
    private String hamahang;

    /**
     * Takes its arguments in the order qty, detail, mahal, other, selected, ejbar, hamahang. All
     * seven are Strings, so swapping two of them still compiles and silently stores values in the
     * wrong fields.
     */
    public Requestlist(String qty, String detail, String mahal, String other, String selected, String ejbar, String hamahang) {
        this.qty = qty;
        this.detail = detail;
        this.mahal = mahal;
        this.other = other;
        this.selected = selected;
        this.ejbar = ejbar;
        this.hamahang = hamahang;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMahal() {
        return mahal;
    }

    public void setMahal(String mahal) {
        this.mahal = mahal;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getEjbar() {
        return ejbar;
    }

    public void setEjbar(String ejbar) {
        this.ejbar = ejbar;
    }

    public String getHamahang() {
        return hamahang;
    }

    public void setHamahang(String hamahang) {
        this.hamahang = hamahang;
    }
}
