/*
 * One hotel card in a guess list; every field, including prices, counts, sort order and flags, is
 * kept as a String, so callers must parse numbers themselves.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class HomeV3GuessItem implements Serializable {

    public String id;
    public String name;
    public String table_num;
    public String sort;
    public String has_pano_new;
    public String price_min;
    public String price_max;
    public String cover;
    public String region_name;
    public String cate_name;
    public List<String> tags;
    public String sale_num;
}
