/*
 * Serializable base for server response beans: return code and info, data source, time, cache
 * flag, and the request parameters that were sent.
 */
package library.base.bean;

import java.io.Serializable;

import library.http.HLRequestParamsEntity;

public class BaseHaloBean implements Serializable {
   public String iRet;//return
   public String info;
   public int data_from;//数据来源
   public String time;
   public int cache_tag;//是否有缓存
   public HLRequestParamsEntity requestParamsEntity;// 记录请求的参数
}
