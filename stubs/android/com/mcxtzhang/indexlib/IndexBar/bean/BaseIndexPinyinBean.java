// Stand-in for SuspensionIndexBar's BaseIndexPinyinBean (index bar library, not served): an item
// of an indexed list, with the letter it is found under and the title of its group.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    /** Letter or label this item is listed under on the IndexBar. */
    public abstract String getBaseIndexTag();

    /** Group title SuspensionDecoration draws above the group's first item. */
    public abstract String getSuspensionTag();

    /** Whether SuspensionDecoration draws a group title for this item. */
    public boolean isShowSuspension() {
        return true;
    }
}
