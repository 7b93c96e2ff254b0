// Stand-in for the index bar library's city header bean (not served): a group of cities shown as
// one header row (current location, recent, hot), with its title and its IndexBar label.
package com.mcxtzhang.indexlib.cityselectebean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class RegionHeaderBean extends BaseIndexPinyinBean {
    private List<RegionInfo> cityList;
    private final String suspensionTag;
    private final String indexBarTag;

    public RegionHeaderBean(List<RegionInfo> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        this.indexBarTag = indexBarTag;
    }

    public List<RegionInfo> getCityList() {
        return cityList;
    }

    public void setCityList(List<RegionInfo> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }

    @Override
    public String getBaseIndexTag() {
        return indexBarTag;
    }

    /** The header row shows its own title. */
    @Override
    public boolean isShowSuspension() {
        return false;
    }
}
