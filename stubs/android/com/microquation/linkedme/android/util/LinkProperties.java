// Stand-in for the deep-link SDK's link data (com.microquation.linkedme.android.util.LinkProperties): the
// parameters of an incoming link, handed to the handle activity as a Parcelable extra.
package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private String channel;
    private String lmLink;
    private boolean lmNewUser;
    private HashMap<String, String> controlParams = new HashMap<>();

    LinkProperties() {
    }

    /** Every query parameter of the link becomes a control parameter; "channel" is also the channel. */
    public static LinkProperties fromUri(Uri uri) {
        LinkProperties properties = new LinkProperties();
        properties.lmLink = uri.toString();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                properties.controlParams.put(name, uri.getQueryParameter(name));
            }
            properties.channel = uri.getQueryParameter("channel");
        }
        return properties;
    }

    public String getChannel() {
        return channel;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getLMLink() {
        return lmLink;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    @Override
    public String toString() {
        return "LinkProperties{channel=" + channel + ", link=" + lmLink + ", params=" + controlParams + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeInt(lmNewUser ? 1 : 0);
        dest.writeSerializable(controlParams);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        @SuppressWarnings("unchecked")
        public LinkProperties createFromParcel(Parcel in) {
            LinkProperties properties = new LinkProperties();
            properties.channel = in.readString();
            properties.lmLink = in.readString();
            properties.lmNewUser = in.readInt() == 1;
            properties.controlParams = (HashMap<String, String>) in.readSerializable();
            return properties;
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
