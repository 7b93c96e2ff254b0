/*
 * VideoView subclass for the login background, with a code constructor and an XML-inflation
 * constructor and no added behaviour.
 */
package com.peltebex.halorenrenyan.baserooter.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 登录页的背景视频
 */
public class LoginVideoView extends VideoView {

    public LoginVideoView(Context context) {
        super(context);
    }

    public LoginVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
