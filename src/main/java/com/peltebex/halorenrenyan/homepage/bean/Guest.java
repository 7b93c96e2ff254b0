/*
 * Serializable guest profile used in VideoBean's guest list, with is_follow kept as an int flag.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class Guest implements Serializable {
    public String id;
    public String share_url;
    public String avatar;
    public String name;
    public String position;
    public String intro;
    public int is_follow;
}
