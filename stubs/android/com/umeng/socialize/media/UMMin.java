// Stand-in for the share SDK's mini-program card (com.umeng.socialize.media.UMMin): the system share sheet
// has no mini-program card, so its fallback web page link is what gets shared.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
