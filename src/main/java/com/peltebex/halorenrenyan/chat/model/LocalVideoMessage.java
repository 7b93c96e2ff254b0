/*
 * Builds a video message with no cover and a duration of 0.
 */
package com.peltebex.halorenrenyan.chat.model;

/**
 * 本机已有的视频文件（没有封面和时长）
 */
public class LocalVideoMessage extends VideoMessage {

    public LocalVideoMessage(String path) {
        super(path, null, 0);
    }
}
