/*
 * Serializable target for the push EXTRA JSON. JPushReceiver reads only type and value; the other
 * string fields are not read there.
 */
package com.peltebex.halorenrenyan.baserooter.jpush;

import java.io.Serializable;

public class ReceiveBean implements Serializable {

    public String type;
    public String value;
    public String craftsman_id;

    public String id;
    public String message;
    public String icon;
    public String page;
    public String record_id;
    public String msg;

}
