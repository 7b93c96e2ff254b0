/*
 * Serializable holder for one album entry's icon address and title text.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

/**
 * 达人相册 item
 */

public class AlbumItemBean implements Serializable{
    public String iconUrl;
    public String title;
}
