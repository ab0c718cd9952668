package ir.eldevel.aradmehr.model;

import java.io.Serializable;
import java.util.List;

/**
 * The split request: the order's code, the items to move and the procurement person to hand them to.
 */
public class SendEditList implements Serializable {

    private String sendto;
    private List<Editorder> list;
    private String code;

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public void setList(List<Editorder> list) {
        this.list = list;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
