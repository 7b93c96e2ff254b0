/*
 * One article entry with cover, tags and an H5 link; has_line starts out true for every new
 * instance unless set otherwise.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class HomeV3ArticleChildItem implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String h5_url;
    public List<String> tags;
    public boolean has_line=true;
}
