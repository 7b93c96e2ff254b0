/*
 * Article section of the home page: a name and description heading a list of article entries.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class HomeV3ArticleItem implements Serializable {
    public String name;
    public String desc;
    public List<HomeV3ArticleChildItem> list;
}
