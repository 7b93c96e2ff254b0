/*
 * Visitor record whose im credentials, identifier and userSig, are used to log in to IM when no
 * session exists yet.
 */
package com.peltebex.halorenrenyan.manager.bean;

import java.io.Serializable;

public class VisitorData implements Serializable {


    public ImBean im;
    public String visitor_id;

    public static class ImBean implements Serializable {

        public String identifier;
        public String userSig;
    }
}
