/*
 * Response bean whose data field wraps a serializable list of banner items, on top of
 * BaseHaloBean.
 */
package library.bean;

import java.io.Serializable;
import java.util.List;

import library.base.bean.BaseHaloBean;

public class BannerBean extends BaseHaloBean {

    public BannerData data;

    public class BannerData implements Serializable {
        public List<BannerItem> list;
    }
}
