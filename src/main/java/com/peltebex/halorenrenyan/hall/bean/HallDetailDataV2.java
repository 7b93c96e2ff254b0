package com.peltebex.halorenrenyan.hall.bean;

import com.peltebex.halorenrenyan.baserooter.bean.ShareData;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallScheduleMonthItem;
import com.peltebex.halorenrenyan.manager.module.bean.BaseRecordCollect;

import java.io.Serializable;
import java.util.List;

public class HallDetailDataV2 extends HallDetailDataBase implements Serializable {

  public IMCardInfo card;

  public HotelSimple hotel;//		所属场地信息

  public List<RecommendSale> recommend_sale;//		推荐场地日期

  public List<HallImageItem> attach;  //场地的图片列表

  public List<HallScheduleMonthItem> sale_day;//		场地的大概档期

  public RecordCollect record;   //用于足迹 收藏

  public HousePlan house_plan;

  public ShareData share;

  /**
   * Static nested, so it can be serialized on its own.
   */
  public static class HotelSimple implements Serializable {
    public String id;//	字符	酒店id
    public String name;
    public String region_code;//	大区code
  }

  /**
   * This is an inner (non-static) class. Each instance refers to its HallDetailDataV2, which is
   * serialized along with it.
   */
  public class RecommendSale implements Serializable {
    public String id;
    public String hotel_id;
    public String hall_id;
    public String moment;//	次时间戳
    public String price;//	字符	价格
    public String date;//	字符	日期
    public String week;//	字符	星期几
    public String created_at;
    public String updated_at;
  }

  /**
   * 足迹 收藏 数据
   */
  public class RecordCollect extends BaseRecordCollect {

    public String hall_id;
    public String hotel_id;
    public String name;//	字符	场地类型的名字
    public String region_name;//	大区和城市名字
    public String hotel_name;//	酒店名字
    public String origin_price;//	字符	原价
    public String discount_price;//字符  折扣后的价格
    public String price;//	字符	价格
    public String start_day;//	字符	开始时间
    public String end_day;//	字符	过期时间
    public String cover;//		封面图
    public String pillar_num;//立柱数量
    public String table_num;
    public String has_pano;//是否有全景图   1有  0没有
    public String is_sale;//是否特价
  }
}
